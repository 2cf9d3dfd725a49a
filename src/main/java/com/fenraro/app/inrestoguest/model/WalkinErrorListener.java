/*
 * Maps failures of the walk-in, bulk-answer and logout requests to model callbacks. It remembers
 * the JSON body of the failed request. On a 401 status or "No auth" error, it clears the session
 * cookie, saves that body under requestStr and reports an auth error. On a connection failure, it
 * clears requestStr and reports a network error.
 */
package com.fenraro.app.inrestoguest.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;

public class WalkinErrorListener implements Response.ErrorListener {

    private GuestInputModel model;
    /**
     * Holds the serialized request body captured when the request was built. Only the two auth
     * branches write it to preferences.
     */
    private final String mRequestStr;

    public WalkinErrorListener(GuestInputModel model, String requestStr) {
        this.model = model;
        this.mRequestStr = requestStr;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is ignored, and no observer is notified.
        if (error != null) {
            if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
                model.onNetworkError();
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("requestStr", null);
            } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("connect.sid", null);
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("requestStr", mRequestStr);
                model.onAuthError();
            } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("connect.sid", null);
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("requestStr", mRequestStr);
                model.onAuthError();
            } else {
                model.onNetworkError();
            }
        }
    }
}
