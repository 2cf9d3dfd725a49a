/*
 * Holds one guest's entry as returned after joining the list: name, position, time, category, a
 * found value and an overall position. Everything is set in the constructor and only read
 * afterwards.
 */
package com.fenraro.app.inrestoguest.data;

public class GuestInfo {
    private String mName;
    private int mPosition;
    private int mTime;
    private int mCategory;
    private int mFound;
    private int mOverAllPos;

    public GuestInfo(String name, int position, int time, int category, int found, int overallPos) {
        this.mName = name;
        this.mPosition = position;
        this.mTime = time;
        this.mCategory = category;
        this.mFound = found;
        this.mOverAllPos = overallPos;
    }

    public int getCategory() {
        return mCategory;
    }

    public int getFound() {
        return mFound;
    }

    public String getName() {
        return mName;
    }

    public int getOverAllPos() {
        return mOverAllPos;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getTime() {
        return mTime;
    }
}
