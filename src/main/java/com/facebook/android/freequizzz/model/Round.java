/*
 * Mutable record of one round in which every field stays empty until its setter runs; getDuration
 * derives the answer time from the two timestamps.
 */
package com.facebook.android.freequizzz.model;

/**
 * One round: the friend to find among four proposals, when it started and ended, and its success
 * (null until the round is answered).
 */
public class Round {

    private Friend friendToPlay;
    private Friend[] friendProposals;
    /**
     * Both times default to 0, so with only the start set getDuration is negative.
     */
    private long startDate;
    private long endDate;
    private Boolean success;

    public Friend getFriendToPlay() {
        return friendToPlay;
    }

    public void setFriendToPlay(Friend friendToPlay) {
        this.friendToPlay = friendToPlay;
    }

    public Friend[] getFriendProposals() {
        return friendProposals;
    }

    public void setFriendProposals(Friend[] friendProposals) {
        this.friendProposals = friendProposals;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /** Time taken to answer, in ms. */
    public long getDuration() {
        // Example: start 1000 and end 3500 give 2500 ms.
        return endDate - startDate;
    }
}
