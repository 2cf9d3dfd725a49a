/*
 * Holds the form state for one guest joining the list: name, email, phone, party size, comments,
 * chosen country code and seating preferences. Two flags record whether the country code was
 * picked by the user and whether the phone text was edited. The setters keep these flags in step,
 * and clear() puts every field back to its starting value so one instance can be reused for the
 * next guest.
 */
package com.fenraro.app.inrestoguest.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class Guest {
    private String name = "";
    private String email = "";
    private String phoneNumber;
    /**
     * Party size starts at 2, and clear() restores the same value.
     */
    private int count = 2;
    private String comments = "";

    private ArrayList<CountryCodes> countryCodesList;
    private String countryCode = "";
    /**
     * Set to true only by setCountryCode; setPhoneNumber can reset it, and
     * setCountryCodeFromServer leaves it unchanged.
     */
    private boolean isCountryCodeSelected = false;
    private boolean isPhoneNumberChanged = false;
    private UserPreferences preferences;

    public Guest() {
        preferences = new UserPreferences();
    }

    /**
     * Resets every field, but keeps the same UserPreferences object and clears it in place.
     * Callers holding that object therefore see it reset too.
     */
    public void clear() {
        name = "";
        email = "";
        phoneNumber = "";
        count = 2;
        comments = "";
        countryCodesList = null;
        countryCode = "";
        isCountryCodeSelected = false;
        isPhoneNumberChanged = false;
        preferences.clear();
    }

    public String getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ArrayList<CountryCodes> getCountryCodesList() {
        return countryCodesList;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns "" when the name is null or empty, so callers never get null from this getter.
     */
    public String getName() {
        if (name != null && !TextUtils.isEmpty(name)) {
            return name;
        } else {
            return "";
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public UserPreferences getPreferences() {
        return preferences;
    }

    public boolean isCountryCodeSelected() {
        return isCountryCodeSelected;
    }

    public boolean isPhoneNumberChanged() {
        return isPhoneNumberChanged;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A code chosen by the user marks the selection flag, unlike setCountryCodeFromServer, which
     * only stores the value.
     */
    public void setCountryCode(String code) {
        this.countryCode = code;
        isCountryCodeSelected = true;
    }

    public void setCountryCodeFromServer(String code) {
        this.countryCode = code;
    }

    public void setCountryCodesList(ArrayList<CountryCodes> countryCodesList) {
        this.countryCodesList = countryCodesList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Removes all whitespace before storing, so "555 12 34" is stored as "5551234"; num must not
     * be null. When keepCountryCode is false, a manual country-code selection is forgotten.
     */
    public void setPhoneNumber(String num, boolean keepCountryCode, boolean isTextchanged) {
        this.phoneNumber = num.replaceAll("\\s+", "");
        this.isPhoneNumberChanged = isTextchanged;
        if (!keepCountryCode) {
            isCountryCodeSelected = false;
        }
    }

    public void setPreferences(UserPreferences preferences) {
        this.preferences = preferences;
    }
}
