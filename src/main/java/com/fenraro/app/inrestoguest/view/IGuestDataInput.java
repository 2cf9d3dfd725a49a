/*
 * Declares the guest-data setters and preferences getter that GuestDataBuilder implements for
 * input screens.
 */
package com.fenraro.app.inrestoguest.view;

import com.fenraro.app.inrestoguest.data.UserPreferences;

public interface IGuestDataInput {

    UserPreferences getPreference();

    void setCount(int count);

    void setEmail(String email);

    void setName(String name);

    void setPhoneNumber(String number, boolean keepCountryCode, boolean isChanged);

}
