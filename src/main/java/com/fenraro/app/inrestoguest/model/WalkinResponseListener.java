/*
 * Handles a successful reply to joining the waiting list. It parses the JSON into a login result,
 * clears any saved request string and passes the parsed guest entry to the model, which notifies
 * observers with message type 8.
 */
package com.fenraro.app.inrestoguest.model;

import com.android.volley.Response;
import com.app.inreswait.admin.common.GuestJsonParser;
import com.app.inreswait.admin.common.ParserKeys;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;

import org.json.JSONObject;

public class WalkinResponseListener implements Response.Listener<JSONObject> {

    private GuestInputModel model;

    WalkinResponseListener(GuestInputModel model) {
        this.model = model;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The JSON object is turned back into a string, because the parser takes text.
        ParserKeys.LoginResult result = GuestJsonParser.parseLoginResult(response.toString());
        // requestStr is cleared on every successful reply, even when parsing returns null.
        InRestoGuestApplication.getInstance().setSharedPreferenceItem("requestStr", null);
        // If parsing fails, observers are not notified, so the screen gets neither a result nor an
        // error.
        if (result != null) {
            model.onWalkinResponse(result.guestInfo);
        }
    }
}
