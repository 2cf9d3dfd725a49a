/*
 * Receives the server's reply to a bulk answer submission and passes it to the model, which
 * reports its status to observers.
 */
package com.fenraro.app.inrestoguest.model;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * add bulk setu listener.
 */
class AddBulkSetuListener implements Response.Listener<JSONObject> {

    private GuestInputModel model;

    public AddBulkSetuListener(GuestInputModel model) {
        this.model = model;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response is dropped, so observers get no message of type 1 in that case.
        if (response != null) {
            model.setResponse(response);
        }
    }
}
