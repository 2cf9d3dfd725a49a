package com.fenraro.app.inrestoguest.view;

import com.fenraro.app.inrestoguest.data.UserPreferences;

/**
 * Input side of the guest builder that the entry fragments write to.
 */
public interface IGuestDataInput {

    UserPreferences getPreference();

    void setCount(int count);

    void setEmail(String email);

    void setName(String name);

    /**
     * The parameter names are not in the same order as GuestDataBuilder's (isChanged,
     * isCountryCodeSelected). Only the position of each argument matters.
     */
    void setPhoneNumber(String phNum, boolean isCountryCode, boolean isNumberChanged);

}
