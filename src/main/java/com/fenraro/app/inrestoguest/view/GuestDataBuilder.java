/*
 * Collects one guest's waiting-list entry across a sequence of fragments and turns it into a JSON
 * request for GuestInputController. build() must run first: it creates or resets the shared Guest,
 * reseeds its country code from the controller, and shows the phone-number screen, and most other
 * methods use that Guest without a null check. Screens write fields through the setters,
 * validateEntry() gates the data with toast messages, and submit() serialises it and hands it to
 * the controller. Data-change observers are registered on the controller, and the host receives
 * the screens to display through GuestEntryCallback.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Patterns;

import androidx.fragment.app.Fragment;

import com.app.inreswait.admin.common.ParserKeys;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.GuestInputController;
import com.fenraro.app.inrestoguest.data.CountryCodes;
import com.fenraro.app.inrestoguest.data.Guest;
import com.fenraro.app.inrestoguest.data.UserPreferences;

import java.util.ArrayList;
import java.util.Observer;
import java.util.UUID;

import app.dialog.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestDataBuilder implements IGuestDataInput {
    /**
     * Host that supplies the Context for the controller and displays the fragments this class asks
     * for.
     */
    private GuestEntryCallback callback;
    private GuestInputController controller;
    /**
     * Null until the first build(); clear() and onDestroy() wipe its fields but keep the instance.
     */
    private Guest guestData;

    public GuestDataBuilder(GuestEntryCallback callback) {
        this.callback = callback;
        // The Context is taken from the callback once, at construction, so the callback must
        // already be able to supply one.
        this.controller = new GuestInputController(callback.getContext());
    }


    // To prepare guest data request object from fragments
    private JSONObject getRequestObject(){
        JSONObject guestRequest = new JSONObject();
        JSONObject externalObj = new JSONObject();
        try {
            UserPreferences prefs = guestData.getPreferences();
            if (prefs != null) {
                // Preferences are sent as 1/0 flags under "pref"; when the Guest has none, "pref"
                // is still sent, as an empty object.
                externalObj.put("smoke", prefs.isSmokingArea() ? 1 : 0);
                externalObj.put("music", prefs.isLowMusic() ? 1 : 0);
                externalObj.put("family", prefs.isKidFriendly() ? 1 : 0);
            }
            guestRequest.put("guestname", guestData.getName());
            // Whitespace anywhere in the country code is removed, not just at the ends, so " +4 4"
            // becomes "+44".
            guestRequest.put("countrycode", guestData.getCountryCode().trim().replaceAll("\\s", ""));
            // Country code and number are joined and the first character (the '+') is dropped
            // before parsing: "+1" and "5550100" give 15550100. Only JSONException is caught
            // below, so digits that do not parse as a long throw NumberFormatException out of
            // submit().
            guestRequest.put("guestphoneno", Long.parseLong((guestData.getCountryCode().trim().replaceAll("\\s", "") + guestData.getPhoneNumber()).substring(1)));
            guestRequest.put("email", guestData.getEmail());
            guestRequest.put("guestcount", guestData.getCount());
            guestRequest.put("pref", externalObj);
            guestRequest.put("guestcomment", guestData.getComments());

            // One reading feeds both regTime and modifiedtime, so they are equal on a new entry.
            long currentTimeStamp = System.currentTimeMillis();

            guestRequest.put("regTime", currentTimeStamp);
            guestRequest.put("modifiedtime", currentTimeStamp);
            // A new UUID on each call, so calling submit() twice yields two distinct client ids.
            guestRequest.put("clientLocalId", UUID.randomUUID().toString());
            guestRequest.put("src", 10);
            // Walk-in fields are added only when the stored flag equals exactly 1.
            if (InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.enableWalkInKey) == 1) {
                guestRequest.put("walkintype", 0);
                guestRequest.put("source", "web");
            }

        } catch (JSONException e) {
            // On failure the partly filled object is still returned and submitted.
            e.printStackTrace();
        }

        return guestRequest;
    }

    /**
     * Creates or wipes the Guest and reapplies the controller's country code before the first
     * screen is shown, so the phone-number screen starts from a fresh record.
     */
    public void build() {
        if (guestData == null) {
            guestData = new Guest();
            setCountryCodeFromServer();
        } else {
            guestData.clear();
            setCountryCodeFromServer();
        }
        callback.showFragment(PhoneNumberFragment.newInstance(), "phonenumber");
    }

    public void checkGuest() {
        // Sends the same joined, '+'-stripped digits as the request's guestphoneno, but as a
        // string rather than a long.
        controller.checkGuest((guestData.getCountryCode().trim().replaceAll("\\s", "") + guestData.getPhoneNumber()).substring(1));
    }

    public void clear() {
        // Does nothing before build() because there is no Guest yet; otherwise the country code is
        // reseeded after the wipe.
        if (guestData != null) {
            guestData.clear();
            setCountryCodeFromServer();
        }
    }

    public String getComments() {
        return guestData.getComments();
    }

    public String getCountryCode() {
        return guestData.getCountryCode();
    }

    public ArrayList<CountryCodes> getCountryCodesList() {
        return guestData.getCountryCodesList();
    }

    public int getGuestCount() {
        return guestData.getCount();
    }

    public String getGuestEmail() {
        return guestData.getEmail();
    }

    public String getGuestName() {
        // The only getter that tolerates a missing Guest, returning "" before build().
        return guestData != null ? guestData.getName() : "";
    }

    public Bitmap getLogo() {
        return controller.getLogo();
    }

    public String getPhoneNumber() {
        return guestData.getPhoneNumber();
    }

    @Override
    public UserPreferences getPreference() {
        return guestData.getPreferences();
    }

    public boolean isCountryCodeSelected() {
        return guestData.isCountryCodeSelected();
    }

    public boolean isPreferencesEnabled() {
        return controller.isPreferencesEnabled();
    }

    public boolean isPhoneNumberChanged() {
        return guestData.isPhoneNumberChanged();
    }

    public void logout() {
        controller.logout();
    }

    public void onDestroy() {
        // Controller teardown runs first, then the collected data is wiped through clear().
        controller.onDestroy();
        clear();
    }

    public void registerDataChangeListener(Observer iObserver) {
        controller.addDataChangeObserver(iObserver);
    }

    public void removeDataChangeListener(Observer iObserver) {
        controller.removeDataChangeObserver(iObserver);
    }

    public void setComment(String comment) {
        guestData.setComments(comment);
    }

    @Override
    public void setCount(int count) {
        guestData.setCount(count);
    }

    public void setCountryCode(String countryCode) {
            guestData.setCountryCode(countryCode);
    }

    public void setCountryCodeFromServer() {
        // Called after each reset in build() and clear() so the default code comes back from the
        // controller.
        guestData.setCountryCodeFromServer(controller.getCountryCode());
    }

    public void setCountryCodesList(ArrayList<CountryCodes> codesList) {
        guestData.setCountryCodesList(codesList);
    }

    @Override
    public void setEmail(String email) {
            guestData.setEmail(email);
    }

    @Override
    public void setName(String name) {
            guestData.setName(name);
    }

    @Override
    public void setPhoneNumber(String number, boolean keepCountryCode, boolean isChanged) {
            guestData.setPhoneNumber(number, keepCountryCode, isChanged);
    }

    public void setPreference(UserPreferences pref) {
            guestData.setPreferences(pref);
    }

    public void submit() {
        // The request is rebuilt from the current Guest on every call, with fresh timestamps and
        // client id.
        JSONObject reqObj = getRequestObject();
        controller.submit(reqObj);
    }

    public void submitSetuResults(JSONObject notifyObj) {
        controller.submitSetuResults(notifyObj);
    }

    public boolean validateEntry() {
        // Minimum phone length: 10 for "+91", the stored digit count for the app's appended
        // country code, otherwise 0, so only emptiness is checked.
        int count = 0;
        if (getCountryCode().equals("+91")) {
            count = 10;
        } else if (getCountryCode().equals(InRestoGuestApplication.getInstance().getAppendedCountryCode())) {
            count = InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.digitsKey);
        }

        // Checks run phone, name, count, email and stop at the first failure, so only one toast
        // shows. Example: code "+91" and number "98765" gives 5 < 10 and fails here.
        if (guestData.getPhoneNumber().isEmpty() ||  (guestData.getPhoneNumber().length() < count) ) {
            ToastHelper.INSTANCE.showLongResource(R.string.fill_ph, false);
            return false;
        }
        if (guestData.getName().isEmpty()) {
            ToastHelper.INSTANCE.showLongResource(R.string.fill_name, false);
            return false;
        }
        if (guestData.getCount() == 0) {
            ToastHelper.INSTANCE.showLongResource(R.string.fill_grp, false);
            return false;
        }

        // Email is optional: null or empty passes, anything else must match the platform email
        // pattern.
        if(guestData.getEmail() != null && ! guestData.getEmail().isEmpty()){
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(guestData.getEmail()).matches()) {
                ToastHelper.INSTANCE.showLongResource(R.string.email_error, false);
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a category index to its party-size label, e.g. 2 gives "4 - 5"; any value outside 1 to
     * 4 returns null.
     */
    public String getCategoryRange(int count) {
        String retStr = null;
        if (count == 1) {
            retStr = "1 - 3";
        } else if (count == 2) {
            retStr = "4 - 5";
        } else if (count == 3) {
            retStr = "6 - 8";
        } else if (count == 4) {
            retStr = "9 + ";
        }
        return retStr;
    }

    /**
     * Implemented by GuestEntryActivity, which hosts the screens this builder drives.
     */
    public interface GuestEntryCallback {
        void clearAllFragments(boolean isRemoveFromList);

        Context getContext();

        void showFragment(Fragment fragment, String tag);
    }

}
