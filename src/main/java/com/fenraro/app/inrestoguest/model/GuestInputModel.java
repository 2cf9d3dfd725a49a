/*
 * Acts as the Observable model behind the guest screen. It sends requests through the shared
 * Volley queue for the phone lookup, joining the waiting list, bulk answers and logout. Each
 * request is wired to a listener pair that calls back into this model. Each callback wraps its
 * result in a Message whose what field names the event: 1 bulk status, 8 walk-in result, 9 logout,
 * 10 network error, 11 auth error, 12 guest lookup. Observers read that Message in update().
 * Settings such as the walk-in flag and the logo come from the application's shared preferences.
 */
package com.fenraro.app.inrestoguest.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.android.volley.Request;
import com.app.inreswait.admin.common.ParserKeys;
import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.data.GuestInfo;
import com.fenraro.app.inrestoguest.data.UserDetails;

import java.util.ArrayList;
import java.util.Observable;

import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.CookieJsonArrayRequest;
import app.dialog.CookieJsonObjectRequest;

import network.VolleyQueue;

import org.json.JSONObject;

public class GuestInputModel extends Observable {

    private static final String API_ADD_TO_WAITING_LIST_BY_GUEST = "/admin/addtowaitinglistbyguest";
    private static final String API_SUBMIT_BULK_ANSWER = "/api/addBulkSetuAnswers";
    private static final String API_ADD_TO_WAITING_LIST = "/admin/addtowaitinglist";
    private static final String API_LOGOUT = "/admin/logout";
    private static final String API_GUEST_NAME_CHECK = "/admin/userprofile";
    private Context mContext;

    public GuestInputModel(Context context) {
        mContext = context;
    }

    /**
     * setChanged() must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set. The flag is cleared again after each delivery.
     */
    private void notifyObservers(Object obj, int msgType) {
        Message message = new Message();
        message.what = msgType;
        message.obj = obj;
        setChanged();
        this.notifyObservers(message);
    }

    /**
     * Only the phone number goes through Uri.encode; the stored guest id is appended as it stands.
     * The request runs asynchronously, and its result arrives through GuestCheckResponseController
     * or GuestCheckErrorController.
     */
    public void checkGuestName(String phoneNumber) {

        String api = VolleyQueue.baseUrl + API_GUEST_NAME_CHECK
                + "?phoneno=" + Uri.encode(phoneNumber) + "&restoUqId="
                + InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.guestIdKey);

        CookieJsonArrayRequest jsonArrayReq = new CookieJsonArrayRequest(api, null, new GuestCheckResponseController(this),
                new GuestCheckErrorController(this));
        VolleyQueue.getInstance(mContext).add(jsonArrayReq);
    }

    public String getCountryCode() {
        return InRestoGuestApplication.getInstance().getAppendedCountryCode();
    }

    /**
     * Returns null unless the logo flag equals 1 and a stored icon path exists that differs from
     * AppConstants.appName (ignoring case).
     */
    public Bitmap getLogo() {
        Bitmap logo = null;
        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.fbLogoEnabledKey) == 1) {
            String iconPath = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.iconLocalPathKey);
            if (iconPath != null && !iconPath.equalsIgnoreCase(AppConstants.appName)) {
                // a logo image is stored locally
                logo = AndroidUtils.loadBitmap(InRestoGuestApplication.getInstance().
                        getSharedPreferenceItem(ParserKeys.iconLocalPathKey), "logo.jpg");
            }
        }
        return logo;
    }

    /**
     * Any stored value other than 0 enables preferences.
     */
    public boolean isPreferencesEnabled() {
        return InRestoGuestApplication.getInstance().getSharedPreferenceInt("g_preferences") != 0;
    }

    public void logout() {
        JSONObject jsonBody = new JSONObject();
        String url = VolleyQueue.baseUrl + API_LOGOUT;
        // The body is an empty JSON object. On an auth error, WalkinErrorListener therefore stores
        // "{}" as the request string.
        CookieJsonObjectRequest request = new CookieJsonObjectRequest(Request.Method.GET, url, jsonBody, new LogoutResponseListener(this), new WalkinErrorListener(this, jsonBody.toString()));
        VolleyQueue.getInstance(mContext).add(request);
    }

    /**
     * Opens the login view and notifies observers of the logout.
     */
    public void notifyLogout() {
        // The login screen is started before observers get message 9, using whatever context was
        // given to the constructor.
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        mContext.startActivity(intent);
        notifyObservers(null, 9);
    }

    public void onAuthError() {
        notifyObservers(null, 11);
    }

    /**
     * Removes every observer, so responses that arrive later update nothing.
     */
    public void onDestroy() {
        deleteObservers();
    }

    public void onGuestCheckResponse(ArrayList<UserDetails> guests) {
        notifyObservers(guests, 12);
    }

    public void onNetworkError() {
        notifyObservers(null, 10);
    }

    public void onWalkinResponse(GuestInfo result) {
        notifyObservers(result, 8);
    }

    public void setResponse(JSONObject response) {
        // optInt gives 0 when the response has no status field, so observers then receive 0.
        notifyObservers(response.optInt("status"), 1);
    }

    public void submitSetuResults(JSONObject jsonBody) {
        String url = VolleyQueue.baseUrl + API_SUBMIT_BULK_ANSWER;
        CookieJsonObjectRequest request = new CookieJsonObjectRequest(Request.Method.POST, url, jsonBody, new AddBulkSetuListener(this), new WalkinErrorListener(this, jsonBody.toString()));
        VolleyQueue.getInstance(mContext).add(request);
    }

    public void submitWaitingList(JSONObject jsonBody) {
        // A stored value of exactly 1 selects /admin/addtowaitinglist; any other value, including
        // a missing setting, selects /admin/addtowaitinglistbyguest.
        int walkinEnable = InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.enableWalkInKey);
        String url = VolleyQueue.baseUrl;
        if (walkinEnable == 1) {
            url += API_ADD_TO_WAITING_LIST;
        } else {
            url += API_ADD_TO_WAITING_LIST_BY_GUEST;
        }
        CookieJsonObjectRequest request = new CookieJsonObjectRequest(url, jsonBody, new WalkinResponseListener(this), new WalkinErrorListener(this, jsonBody.toString()));
        VolleyQueue.getInstance(mContext).add(request);
    }
}
