/*
 * Fetches a JSON array while sharing CookieJsonObjectRequest's session handling: outgoing headers
 * gain the stored cookie, and any matching Set-Cookie in a response is saved before the body is
 * parsed.
 */
package app.dialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.Map;

import org.json.JSONArray;

/**
 * A GET for a JSON array that carries the session cookie "connect.sid".
 */
public class CookieJsonArrayRequest extends JsonArrayRequest {

    public CookieJsonArrayRequest(String url, JSONArray jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The method is always GET, even when jsonRequest is given.
        super(Request.Method.GET, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return CookieJsonObjectRequest.addSessionCookie(super.getHeaders());
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // Storing comes before parsing, so the cookie is kept even when the body is not a valid
        // array.
        CookieJsonObjectRequest.storeSessionCookie(response);
        return super.parseNetworkResponse(response);
    }
}
