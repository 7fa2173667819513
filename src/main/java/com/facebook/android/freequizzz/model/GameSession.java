/*
 * Holds the state of one quiz run: its length, the pool of friends, the rounds and the colours and
 * icons chosen for that length. The caller fills the pool with addFriend, may shuffle it, then
 * calls prepareRounds off the UI thread. That call picks an unplayed friend per round, adds three
 * other distinct friends as shuffled answer choices, and downloads the pictures to guess. During
 * play, each Round's tri-state success drives the success, failure and completed counters. At the
 * end, isNewRecord compares the total duration with the best one saved through Storage under a key
 * per round count.
 */
package com.facebook.android.freequizzz.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.android.freequizzz.R;
import com.facebook.android.freequizzz.util.BitmapDecoder;
import com.facebook.android.freequizzz.util.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GameSession {
    
    /**
     * Prefix of the preference key that holds the best duration for each quiz length, for example
     * SCORE_20 for the 20-round quiz; lower stored values are better.
     */
    public static String STORAGE_SCORE_PREFIX = "SCORE_";
    
    private int nbTotalRounds;
    private Storage storage;
    /**
     * Penalty added for each wrong answer: 6000, 10000 or 12000 depending on the quiz length.
     */
    private long wrongAnswerMalus;
    
    /**
     * getAllFriends returns this same list, so callers share it rather than getting a copy.
     */
    private List<Friend> allFriends;
    private List<Round> rounds;
    private int background;
    private int backColor;
    private int number1icon, number2icon, number3icon, number4icon;
    /**
     * A name that ImageGetter resolves to the eclair1, eclair2 or eclair3 drawable.
     */
    private String quizzHeaderIcon;
    private int initQuizzMessage;
    
    public GameSession(int nbTotalRounds, Storage storage) {
        this.nbTotalRounds = nbTotalRounds;
        this.storage = storage;
        this.allFriends = new ArrayList<Friend>();
        this.rounds = new ArrayList<Round>(nbTotalRounds);
        // Only 10, 20 and 30 set these fields; any other count leaves the ints and the malus at 0
        // and the header icon null.
        switch (nbTotalRounds) { 
        case 10: background = R.drawable.bkg_blue; backColor = Color.parseColor("#21829E"); wrongAnswerMalus = 6000; number1icon = R.drawable.number1_blue; number2icon = R.drawable.number2_blue; number3icon = R.drawable.number3_blue; number4icon = R.drawable.number4_blue; initQuizzMessage = R.string.init_quiz1;  quizzHeaderIcon = "eclair1"; break;
        case 20: background = R.drawable.bkg_purple; backColor = Color.parseColor("#9966FF"); wrongAnswerMalus = 10000; number1icon = R.drawable.number1_purple; number2icon = R.drawable.number2_purple; number3icon = R.drawable.number3_purple; number4icon = R.drawable.number4_purple; initQuizzMessage = R.string.init_quiz2; quizzHeaderIcon = "eclair2"; break;
        case 30: background = R.drawable.bkg_red; backColor = Color.parseColor("#CC6666"); wrongAnswerMalus = 12000; number1icon = R.drawable.number1_red; number2icon = R.drawable.number2_red; number3icon = R.drawable.number3_red; number4icon = R.drawable.number4_red; initQuizzMessage = R.string.init_quiz3; quizzHeaderIcon = "eclair3"; break;
        }
    }

    public List<Friend> getAllFriends() {
        return allFriends;
    }

    /**
     * Drops friends whose name or id is null or empty, so every pooled friend has both values set.
     */
    public void addFriend(Friend f) {
        if (f.getName() != null && !f.getName().equals("") &&
            f.getId() != null && !f.getId().equals("")) {
            allFriends.add(f);
        }
    }
    
    /**
     * Counts rounds whose success is TRUE; unanswered rounds hold null and are also skipped by
     * getNbFailure and getNbCompletedRounds.
     */
    public int getNbSuccess() {
        int cpt = 0;
        for (Round r : rounds) {
            if (Boolean.TRUE.equals(r.getSuccess())) {
                cpt++;
            }
        }
        return cpt;
    }
    
    public int getNbFailure() {
        int cpt = 0;
        for (Round r : rounds) {
            if (Boolean.FALSE.equals(r.getSuccess())) {
                cpt++;
            }
        }
        return cpt;
    }
    
    /**
     * Counts rounds answered either way, so it equals getNbSuccess plus getNbFailure.
     */
    public int getNbCompletedRounds() {
        int cpt = 0;
        for (Round r : rounds) {
            if (r.getSuccess() != null) {
                cpt++;
            }
        }
        return cpt;
    }
    
    public int getNbTotalRounds() {
        return nbTotalRounds;
    }
    
    public List<Round> getRounds() {
        return rounds;
    }
    
    public int getBackground() {
        return background;
    }
    
    public int getBackColor() {
        return backColor;
    }
    
    public long getWrongAnswerMalus() {
        return wrongAnswerMalus;
    }

    public int getNumber1icon() {
        return number1icon;
    }

    
    public int getNumber2icon() {
        return number2icon;
    }

    public int getNumber3icon() {
        return number3icon;
    }

    public int getNumber4icon() {
        return number4icon;
    }

    public int getInitQuizzMessage() {
        return initQuizzMessage;
    }
    
    public String getQuizzHeaderIcon() {
        return quizzHeaderIcon;
    }
    
    public void shuffleListFriends() {
        Collections.shuffle(allFriends);
    }
    
    /**
     * Scans the pool in order, so shuffling the pool first changes which friends come up; marking
     * the chosen friend as played makes later rounds skip it.
     */
    private Friend selectFriendToPlay() {
        Iterator<Friend> iterator = allFriends.iterator();
        while (iterator.hasNext()) {
            Friend f = iterator.next();
            if (!f.wasAlreadyPlayed()) {
                f.setAlreadyPlayed(true);
                return f;
            }
        }
        // We should normally never return here.
        return getAllFriends().get(0);
    }
    
    /**
     * The pool needs at least four distinct friends, because the loop keeps drawing random entries
     * until it has collected four that contains does not match.
     */
    private Friend[] selectFriendProposals(Friend friendToPlay) {
        List<Friend> proposals = new ArrayList<Friend>(4);
        // First add the friend to play
        proposals.add(friendToPlay);
        // Then add some others
        Random r = new Random();
        while (proposals.size() < 4) {
            Friend f = allFriends.get(r.nextInt(allFriends.size()));
            if (!proposals.contains(f)) {
                proposals.add(f);
            }
        }
        // Puts the correct friend in a random answer slot instead of always the first one.
        Collections.shuffle(proposals);
        return proposals.toArray(new Friend[4]);
    }
    
    
    /**
     * Runs on the caller's thread and only fetches the friend to guess in each round. A failed
     * download leaves the picture null and the result false.
     */
    private boolean cacheFriendPictures() {
        boolean allCached = true;
        for (Round r : rounds) {
            Friend f = r.getFriendToPlay();
            // Pictures already set, for example by an earlier call, are not downloaded again.
            if (f.getPicture() == null) {
                Bitmap b = BitmapDecoder.getBitmapFromURL(f.getPictureUrl());
                if (b != null) {
                    f.setPicture(b);
                } else {
                    allCached = false;
                }
            }
        }
        return allCached;
    }
    
    /**
     * Appends to the existing rounds, so a second call adds more. The pictures are fetched after
     * all rounds are added, on the caller's thread, which must not be the UI thread. Returns false
     * when a round's picture could not be fetched.
     */
    public boolean prepareRounds() {
        // Each round is added before its friend is chosen; once no unplayed friend is left,
        // selectFriendToPlay falls back to the first pooled friend, which can repeat.
        for (int i = 0; i < nbTotalRounds; i++) {
            Round r = new Round();
            rounds.add(r);
            Friend f = selectFriendToPlay();
            r.setFriendToPlay(f);
            r.setFriendProposals(selectFriendProposals(f));
        }
        
        // Cache Friend Pictures before the first round shows
        return cacheFriendPictures();
    }

    /**
     * A lower duration wins, and a tie also counts as a record. With SCORE_10 holding 42000.0, a
     * duration of 40000 returns true and stores 40000.0, while 43000 returns false and keeps the
     * old value. The first result for a length always becomes the record.
     */
    public boolean isNewRecord(double totalDuration) {
        String storageKey = STORAGE_SCORE_PREFIX + nbTotalRounds; 
        String score = storage.retrieveStringPreference(storageKey);
        if (score == null || Double.valueOf(score) >= totalDuration) {
            storage.storePreference(storageKey, String.valueOf(totalDuration));
            return true;
        }
        return false;
    }
    
}
