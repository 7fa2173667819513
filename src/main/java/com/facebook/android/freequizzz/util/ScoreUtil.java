/*
 * Static helpers that turn quiz durations into a score, penalties and a star rating name;
 * getScoreDrawable divides by 1000 to get seconds, so durations are treated as milliseconds.
 */
package com.facebook.android.freequizzz.util;

public class ScoreUtil {
    
    /**
     * Rounds half up to two decimals: 3.14159 becomes 314.159, then 314, then 3.14.
     */
    public static double round(double value) {
       value = Math.round(value * 100);
       return value / 100;
    }
    
    public static double getScoreFromDuration(double durationIncludingMalus) {
        // The score is one million divided by the duration, so shorter is better: 40000 gives
        // 25.0.
        return round(1d / (durationIncludingMalus / 1000000d));
    }

    public static double getScoreFromDuration(String durationIncludingMalus) {
        return getScoreFromDuration(Double.valueOf(durationIncludingMalus).doubleValue());
    }

    public static double getDifficultyMalus(double totalDuration, int nbRounds) {
        // Takes nbRounds percent of the duration; for example, 20 rounds over 30000 gives 6000,
        // while the 10-round quiz gets the negative value, -3000 for the same time.
        double malus = totalDuration * (nbRounds / 100d);
        if (nbRounds == 10) {
            malus = - malus;
        }
        return malus;
    }

    public static double getWrongAnswersMalus(int nbWrongRounds, long wrongAnswerMalus) {
        return nbWrongRounds * wrongAnswerMalus;
    }

    public static String getScoreDrawable(double durationIncludingMalus, int nbRounds) {
        String starDrawable = "stars1";
        // The mean number of seconds per round picks the rating: 25000 over 10 rounds is 2.5 s,
        // which gives stars4, while 5 s or more, or NaN, gives stars1.
        double meanTimePerRound = durationIncludingMalus / nbRounds / 1000d;
        if (meanTimePerRound < 2) { starDrawable = "stars5"; }
        else if (meanTimePerRound < 3) { starDrawable = "stars4"; }
        else if (meanTimePerRound < 4) { starDrawable = "stars3"; }
        else if (meanTimePerRound < 5) { starDrawable = "stars2"; }
        return starDrawable;
    }

    public static String getScoreDrawable(String score, int nbRounds) {
        return getScoreDrawable(Double.valueOf(score).doubleValue(), nbRounds);
    }

}
