/*
 * Holds three seating preferences for a guest, each off by default, with a clear() that turns them
 * all off again.
 */
package com.fenraro.app.inrestoguest.data;

/**
 * user preferences.
 */
public class UserPreferences {

    private boolean kidFriendly;
    private boolean lowMusic;
    private boolean smokingArea;

    /**
     * Guest.clear() calls this on its own instance, so a reused guest starts with no preferences.
     */
    public void clear() {
        lowMusic = false;
        kidFriendly = false;
        smokingArea = false;
    }

    public boolean isKidFriendly() {
        return kidFriendly;
    }

    public boolean isLowMusic() {
        return lowMusic;
    }

    public boolean isSmokingArea() {
        return smokingArea;
    }

    public void setKidFriendly(boolean kidFriendly) {
        this.kidFriendly = kidFriendly;
    }

    public void setLowMusic(boolean lowMusic) {
        this.lowMusic = lowMusic;
    }

    public void setSmokingArea(boolean smokingArea) {
        this.smokingArea = smokingArea;
    }
}
