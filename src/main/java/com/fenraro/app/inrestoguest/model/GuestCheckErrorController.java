/*
 * Maps failures of the guest phone lookup to model callbacks. A connection failure becomes a
 * network error. A 401 status or a "No auth" message clears the stored session cookie and saved
 * request string, then reports an auth error. Everything else is reported as a network error.
 */
package com.fenraro.app.inrestoguest.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;

public class GuestCheckErrorController implements Response.ErrorListener {
    GuestInputModel mModel;

    public GuestCheckErrorController(GuestInputModel model) {
        mModel = model;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error is ignored, and no observer is notified.
        if (error != null) {
            // Checks the text of the cause first. For example, a 401 whose cause message contains
            // "failed to connect" is still treated as a network error.
            if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("failed to connect")) {
                mModel.onNetworkError();
            } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("connect.sid", null);
                // Unlike WalkinErrorListener, this lookup stores nothing under requestStr on an
                // auth error; it clears the key instead.
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("requestStr", null);
                mModel.onAuthError();
            } else if (error.getMessage() != null && error.getMessage().contains("No auth")) {
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("connect.sid", null);
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("requestStr", null);
                mModel.onAuthError();
            } else {
                mModel.onNetworkError();
            }
        }
    }
}
