/*
 * Parses the guest lookup response into guest profiles and passes the list to the model, which
 * sends it to observers as message type 12.
 */
package com.fenraro.app.inrestoguest.model;

import com.android.volley.Response;
import com.app.inreswait.admin.common.GuestJsonParser;
import com.app.inreswait.admin.common.ParserKeys;

import org.json.JSONArray;

public class GuestCheckResponseController implements Response.Listener<JSONArray> {
    private GuestInputModel mModel;

    public GuestCheckResponseController(GuestInputModel model) {
        this.mModel = model;
    }

    @Override
    public void onResponse(JSONArray response) {
        ParserKeys.GuestListResult guestListResult = GuestJsonParser.parseGuestCheck(response);
        // When the parser returns null, observers are not notified at all, and no error callback
        // runs either.
        if (guestListResult != null) {
            mModel.onGuestCheckResponse(guestListResult.guests);
        }
    }
}
