/*
 * Sends JSON object requests that keep a server session across calls. Before sending,
 * addSessionCookie adds a Cookie header built from the stored value. After a response arrives,
 * storeSessionCookie saves the value from a matching Set-Cookie header. CookieJsonArrayRequest
 * uses both static helpers too, so both request types share one stored session.
 */
package app.dialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON object request that carries the session cookie "connect.sid", kept (its value only) in
 * the preference of that name.
 */
public class CookieJsonObjectRequest extends JsonObjectRequest {

    private static final String SESSION_COOKIE = "connect.sid";

    /**
     * POST when a body is given, GET otherwise.
     */
    public CookieJsonObjectRequest(String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public CookieJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return addSessionCookie(super.getHeaders());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        storeSessionCookie(response);
        return super.parseNetworkResponse(response);
    }

    static Map<String, String> addSessionCookie(Map<String, String> headers) {
        // With no stored value the headers come back unchanged and no Cookie header is sent.
        String value = InRestoGuestApplication.getInstance().getSharedPreferenceItem(SESSION_COOKIE);
        if (value == null) {
            return headers;
        }
        // A copy is written instead of the map from super.getHeaders(), which in Volley can be an
        // immutable empty map.
        Map<String, String> withCookie = new HashMap<>(headers);
        // Any Cookie header already present is replaced, not merged.
        withCookie.put("Cookie", SESSION_COOKIE + "=" + value);
        return withCookie;
    }

    static void storeSessionCookie(NetworkResponse response) {
        if (response.allHeaders == null) {
            return;
        }
        for (Header header : response.allHeaders) {
            String cookie = header.getValue();
            if (header.getName().equalsIgnoreCase("Set-Cookie") && cookie.startsWith(SESSION_COOKIE + "=")) {
                int end = cookie.indexOf(';');
                // The value runs from just after "connect.sid=" to the first ';' or the end:
                // "connect.sid=abc; Path=/" stores "abc". If several headers match, the last one
                // wins.
                String value = cookie.substring(SESSION_COOKIE.length() + 1, end >= 0 ? end : cookie.length());
                InRestoGuestApplication.getInstance().setSharedPreferenceItem(SESSION_COOKIE, value);
            }
        }
    }
}
