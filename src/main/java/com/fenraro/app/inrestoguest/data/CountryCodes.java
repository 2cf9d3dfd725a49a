/*
 * Holds one country's display name and dialing code as a pair set once in the constructor and read
 * through two getters.
 */
package com.fenraro.app.inrestoguest.data;

public class CountryCodes {

    private String mName;
    private String mCode;

    public CountryCodes(String name, String code) {
        this.mName = name;
        this.mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    public String getCountry() {
        return mName;
    }
}
