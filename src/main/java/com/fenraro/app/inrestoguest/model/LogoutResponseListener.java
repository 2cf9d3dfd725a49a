/*
 * Handles a successful logout reply. It ignores the response body, clears the stored session
 * cookie and user pin, then asks the model to open the login screen and notify observers.
 */
package com.fenraro.app.inrestoguest.model;

import com.android.volley.Response;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;

import org.json.JSONObject;

public class LogoutResponseListener implements Response.Listener<JSONObject> {

    private GuestInputModel model;

    public LogoutResponseListener(GuestInputModel model) {
        this.model = model;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Both values are cleared before notifyLogout, so they are already gone when the login
        // screen starts.
        InRestoGuestApplication.getInstance().setSharedPreferenceItem("connect.sid", null);
        InRestoGuestApplication.getInstance().setSharedPreferenceItem("user_pin", null);
        model.notifyLogout();
    }
}
