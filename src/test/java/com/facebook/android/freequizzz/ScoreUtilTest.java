/*
 * Pins ScoreUtil's arithmetic with exact worked values; a delta of 0 makes each double match
 * exactly.
 */
package com.facebook.android.freequizzz;

import static org.junit.Assert.assertEquals;

import com.facebook.android.freequizzz.util.ScoreUtil;

import org.junit.Test;

public class ScoreUtilTest {

    @Test
    public void scoreIsMillionOverDurationToTwoDecimals() {
        assertEquals(25.0, ScoreUtil.getScoreFromDuration(40000), 0);
        // A stored duration string is parsed first: 1000000 / 30000 = 33.333..., which rounds to
        // 33.33.
        assertEquals(33.33, ScoreUtil.getScoreFromDuration("30000.0"), 0);
    }

    @Test
    public void malusesAddWrongAnswersAndLengthWhereTenRoundsGiveBonus() {
        // 20 rounds add 20% of 60000 ms, while 10 rounds take 10% off as a bonus.
        assertEquals(12000, ScoreUtil.getDifficultyMalus(60000, 20), 0);
        assertEquals(-6000, ScoreUtil.getDifficultyMalus(60000, 10), 0);
        assertEquals(30000, ScoreUtil.getWrongAnswersMalus(3, 10000), 0);
    }

    @Test
    public void starsFallAsMeanSecondsPerRoundRise() {
        // Mean seconds per round decide the stars: 1.999 gives stars5, 2 gives stars4, 3 gives
        // stars3, 4 gives stars2 and 5 gives stars1.
        assertEquals("stars5", ScoreUtil.getScoreDrawable(19990, 10));
        assertEquals("stars4", ScoreUtil.getScoreDrawable(20000, 10));
        assertEquals("stars3", ScoreUtil.getScoreDrawable(60000, 20));
        assertEquals("stars2", ScoreUtil.getScoreDrawable(120000, 30));
        assertEquals("stars1", ScoreUtil.getScoreDrawable("50000.0", 10));
    }
}
