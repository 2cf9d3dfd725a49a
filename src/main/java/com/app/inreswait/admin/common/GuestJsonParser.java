/*
 * Turns server JSON responses for the guest app into result objects, and for login and preference
 * responses writes values through the InRestoGuestApplication singleton's shared-preference
 * setters. Each parse method first echoes the raw text through logLongMessage. It then reads
 * fields with has() or opt*() checks, so missing keys give fallback values. A field that is
 * present but not convertible makes getInt or getString throw JSONException, and the method then
 * returns null. parsePreferenceResult does most of the work: it reads its fields first and only
 * then normalizes colours and writes settings, so a JSONException in those first reads happens
 * before anything is stored.
 */
package com.app.inreswait.admin.common;

import android.util.Log;

import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.data.Address;
import com.fenraro.app.inrestoguest.data.GuestInfo;
import com.fenraro.app.inrestoguest.data.ThankYouViewPreferences;
import com.fenraro.app.inrestoguest.data.UserDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the class keeps no state of its own; stored results live in the
 * application singleton and in ThankYouViewPreferences.
 */
public class GuestJsonParser {


    /**
     * Returns a LoginResult whose only filled field is guestInfo, so code and message keep their
     * defaults. Missing numbers become -1 and missing strings become empty. A present value that
     * getInt cannot convert throws, and the method returns null. The waiting-list and history ids
     * are stored rather than returned.
     */
    public static ParserKeys.LoginResult parseLoginResult(String response) {

        InRestoGuestApplication app = InRestoGuestApplication.getInstance();
        logLongMessage(response, "parseLoginResult");
        ParserKeys.LoginResult result = new ParserKeys.LoginResult();
        try {
            JSONObject responseObject = new JSONObject(response);
            String name = responseObject.has(ParserKeys.nameKey) ? responseObject.getString(ParserKeys.nameKey) : "";
            int position = responseObject.has(ParserKeys.positionKey) ? responseObject.getInt(ParserKeys.positionKey) : -1;
            int category = responseObject.has(ParserKeys.categoryKey) ? responseObject.getInt(ParserKeys.categoryKey) : -1;
            int time = responseObject.has(ParserKeys.timeKey) ? responseObject.getInt(ParserKeys.timeKey) : -1;
            int found = responseObject.has(ParserKeys.foundKey) ? responseObject.getInt(ParserKeys.foundKey) : -1;
            int overallPosition = responseObject.has(ParserKeys.overallPositionKey) ? responseObject.getInt(ParserKeys.overallPositionKey) : -1;
            // The waiting-list id comes from the response's "_id" field, the same JSON name
            // ParserKeys uses for the guest id in preference responses.
            String waitingListId = responseObject.has(ParserKeys.waitingListIdKey) ? responseObject.getString(ParserKeys.waitingListIdKey) : "";
            String historyItemId = responseObject.has(ParserKeys.historyItemIdKey) ? responseObject.getString(ParserKeys.historyItemIdKey) : "";


            // Both ids are written even when the keys are absent, in which case empty strings are
            // stored.
            app.setSharedPreferenceUrl(ParserKeys.waitingListIdResultKey, waitingListId);
            app.setSharedPreferenceUrl(ParserKeys.historyIdResultKey, historyItemId);

            GuestInfo guestInfo = new GuestInfo(name, position, time, category, found, overallPosition);

            result.guestInfo = guestInfo;


            return result;
        } catch (JSONException e) {
            // malformed response
        }
        // Reached only after a JSONException, so callers get null rather than a partly filled
        // result.
        return null;
    }

    /**
     * Builds a UserDetails list from a JSON array of guest objects. An empty array gives an empty
     * list, not null. Null comes back only when an element is not an object, which aborts the
     * whole array.
     */
    public static ParserKeys.GuestListResult parseGuestCheck(JSONArray response) {
        logLongMessage(response.toString(), "parseGuestCheck");
        ParserKeys parser = new ParserKeys();
        // GuestListResult is a non-static inner class of ParserKeys, so a throwaway ParserKeys
        // instance is needed to create it.
        ParserKeys.GuestListResult result = parser.new GuestListResult();
        result.guests = new ArrayList<UserDetails>();
        try {
            if (response.length() > 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject guest = response.getJSONObject(i);
                    // optInt turns a non-numeric "_id" into 0, so -1 marks only a missing key.
                    int guestId = guest.has("_id") ? guest.optInt("_id") : -1;
                    UserDetails guestObject = new UserDetails(guest.optString("Name"), guest.optString("Email"), guest.optString("LastVisit"), guest.optInt("NumVisits"), guestId, null);
                    // LastAddr is kept as a single string, separate from the structured address
                    // list built below.
                    guestObject.setAddress(guest.has("LastAddr") ? guest.getString("LastAddr") : "");
                    // The guest is added before its addresses are parsed; setAddressList later
                    // updates the same object already in the list.
                    result.guests.add(guestObject);
                    JSONArray addressarray = guest.optJSONArray("address");
                    // Stays null when the address array is missing or empty, so setAddressList
                    // receives null rather than an empty list.
                    ArrayList<Address> addressList = null;
                    if (addressarray != null) {
                        if (addressarray.length() > 0)
                            addressList = new ArrayList<Address>();
                        for (int j = 0; j < addressarray.length(); j++) {
                            // A bad entry, such as a non-object element, is printed and skipped
                            // while the remaining addresses are still read.
                            try {
                                JSONObject addressObj = addressarray.getJSONObject(j);
                                Address address = new Address();
                                // optString yields an empty string for a missing field, so every
                                // Address field ends up non-null.
                                address.name = addressObj.optString("name");
                                address.pincode = addressObj.optString("pincode");
                                address.address = addressObj.optString("address");
                                address.landmark = addressObj.optString("landmark");
                                address.city = addressObj.optString("city");
                                address.state = addressObj.optString("state");
                                address.phno = addressObj.optString("phno");
                                address.id = addressObj.optString("_id");
                                addressList.add(address);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    guestObject.setAddressList(addressList);
                }
            }
            return result;

        } catch (JSONException e) {
            // Any guest element that is not an object ends up here, which discards the guests
            // already collected.
            Log.i("WaitlistJSONParser", "Exception parseGuestCheck :::: " + e.getMessage());
            return null;
        }

    }

    /**
     * Requires both resultCode and clientMessage, the field names taken from the ResultKey
     * constants. If either is missing or not convertible, the method returns null instead of a
     * result with defaults.
     */
    public static ParserKeys.StatusResult parseStatusResult(String response) {

        logLongMessage(response, "parseLoginResult");
        ParserKeys.StatusResult result = new ParserKeys.StatusResult();
        try {
            JSONObject responseObject = new JSONObject(response);
            int code = responseObject.getInt(ResultKey.resultCode.toString());
            String message = responseObject.getString(ResultKey.clientMessage.toString());
            result.code = code;
            result.message = message;
            return result;
        } catch (JSONException e) {
            // malformed response
        }
        return null;
    }

    /**
     * Stores the outlet's preference response as app settings and returns an empty
     * PreferenceResult whose code and message stay 0 and null. Callers learn of success only from
     * a non-null return; the values themselves go to the application singleton and
     * ThankYouViewPreferences.
     */
    public static ParserKeys.PreferenceResult parsePreferenceResult(String response) {
        logLongMessage(response, "parsePrefResult");
        ParserKeys.PreferenceResult result = new ParserKeys.PreferenceResult();

        try {
            JSONObject responseObject = new JSONObject(response);
            String guestId = responseObject.has(ParserKeys.guestIdKey) ? responseObject.getString(ParserKeys.guestIdKey) : "";
            String restaurantName = responseObject.has(ParserKeys.restaurantNameKey) ? responseObject.getString(ParserKeys.restaurantNameKey) : "";
            String textColor = responseObject.has(ParserKeys.appTextColorKey) ? responseObject.getString(ParserKeys.appTextColorKey) : "";
            String bgColor = responseObject.has(ParserKeys.appBgColorKey) ? responseObject.getString(ParserKeys.appBgColorKey) : "";
            String actionBarTextColor = responseObject.has(ParserKeys.appActionBarTitleColorKey) ? responseObject.getString(ParserKeys.appActionBarTitleColorKey) : "";
            String actionBarBgColor = responseObject.has(ParserKeys.appActionBarColorKey) ? responseObject.getString(ParserKeys.appActionBarColorKey) : "";
            String logo = responseObject.has(ParserKeys.appLogoKey) ? responseObject.getString(ParserKeys.appLogoKey) : "";
            // Flag defaults differ. Walk-in defaults to 0 when missing or JSON null, while wait
            // time and the comments screen default to 1. fbLogoEnabled uses optInt, so even a
            // non-numeric value becomes 0 instead of throwing.
            int fbLogoEnabled = responseObject.has(ParserKeys.fbLogoEnabledKey) ? responseObject.optInt(ParserKeys.fbLogoEnabledKey) : 0;
            int enableWalkIn = responseObject.has(ParserKeys.enableWalkInKey) && !responseObject.isNull(ParserKeys.enableWalkInKey) ? responseObject.getInt(ParserKeys.enableWalkInKey) : 0;
            int enableWaitTime = responseObject.has(ParserKeys.enableWaitTimeKey) && !responseObject.isNull(ParserKeys.enableWaitTimeKey)? responseObject.getInt(ParserKeys.enableWaitTimeKey) : 1;

            // A missing image key leaves the URL null, and that null is stored and handed to
            // ThankYouViewPreferences as is. A missing text key falls back to the walk_in message
            // string resource.
            String landingPageImageUrl = responseObject.has(ParserKeys.landingPageImageKey) ? responseObject.optString(ParserKeys.landingPageImageKey) : null;
            String landingPageText = responseObject.has(ParserKeys.landingPageTextKey) ? responseObject.optString(ParserKeys.landingPageTextKey) : InRestoGuestApplication.getInstance().getString(R.string.walkin_message);
            int enableCommentsScreen = responseObject.has(ParserKeys.enableCommentsScreenKey) && !responseObject.isNull(ParserKeys.enableCommentsScreenKey) ? responseObject.getInt(ParserKeys.enableCommentsScreenKey) : 1;

            // The defaults of 10 digits and code 91 apply when countryInfo is absent or lacks
            // either field, and each field falls back on its own.
            int digits = 10;
            int contry_code = 91;
            if (responseObject.has(ParserKeys.countryInfoKey)) {

                JSONObject countryInfo = (JSONObject) responseObject.get(ParserKeys.countryInfoKey);
                if (countryInfo != null) {
                    digits = countryInfo.has(ParserKeys.digitsKey) ? countryInfo.optInt(ParserKeys.digitsKey) : 10;
                    contry_code = countryInfo.has(ParserKeys.countryCodeKey) ? countryInfo.optInt(ParserKeys.countryCodeKey) : 91;
                }
            }

            InRestoGuestApplication guestApp = InRestoGuestApplication.getInstance();
            // The uiconf flags are written on both branches. A response without uiconf therefore
            // resets email and dnd to 0 and confirmdetail to 1.
            int uiemail = 0;
            if (responseObject.has("uiconf")) {
                JSONObject uiconf = (JSONObject) responseObject.get("uiconf");
                uiemail = uiconf.has("email") ? uiconf.optInt("email") : 0;
                guestApp.setSharedPreferenceInt("email", uiemail);
                guestApp.setSharedPreferenceInt("dnd", uiconf.has("dnd") ? uiconf.optInt("dnd") : 0);
                guestApp.setSharedPreferenceInt("confirmdetail", uiconf.has("confirmdetail") ? uiconf.optInt("confirmdetail") : 1);
            }
            else {
                guestApp.setSharedPreferenceInt("email", uiemail);
                guestApp.setSharedPreferenceInt("dnd", 0);
                guestApp.setSharedPreferenceInt("confirmdetail", 1);
            }
            if (responseObject.has("outletSettings")) {
                // The outlet settings object is stored as its JSON text. optJSONObject returns
                // null for a non-object value, and String.valueOf turns that into the text "null".
                guestApp.setSharedPreferenceUrl("saveOutletSetting", String.valueOf(responseObject.optJSONObject("outletSettings")));
            }

            // optInt stores 0 when quotedwait is missing.
            guestApp.setSharedPreferenceInt(ParserKeys.quotedWaitKey, responseObject.optInt(ParserKeys.quotedWaitKey));

            // digits and countrycode reuse their JSON field names as storage keys.
            guestApp.setSharedPreferenceInt(ParserKeys.digitsKey, digits);
            guestApp.setSharedPreferenceInt(ParserKeys.countryCodeKey, contry_code);
            //Guest Preferences saving
            JSONObject guestPref;
            // When "pref" is absent, none of these preference keys are written.
            if (responseObject.has("pref")) {
                guestPref = (JSONObject) responseObject.get("pref");
                int music = guestPref.optInt("lowmusic");
                int family = guestPref.optInt("family");
                int smoking = guestPref.optInt("smoking");
                int groupcount = guestPref.optInt("grouptype");

                // g_preferences is 1 if any of the three flags is set. For example, lowmusic 1,
                // family 0 and smoking 0 sum to 1, so 1 is stored; all zero stores 0. g_count
                // likewise reduces grouptype to 0 or 1.
                if ((music + family + smoking) == 0)
                    guestApp.setSharedPreferenceInt("g_preferences", 0);
                else
                    guestApp.setSharedPreferenceInt("g_preferences", 1);
                guestApp.setSharedPreferenceInt("preferences_smoking", smoking);
                guestApp.setSharedPreferenceInt("preferences_music", music);
                guestApp.setSharedPreferenceInt("preferences_family", family);
                if (groupcount == 0) {
                    guestApp.setSharedPreferenceInt("g_count", 0);
                } else {
                    guestApp.setSharedPreferenceInt("g_count", 1);
                }
            }

            guestApp.setSharedPreferenceInt(ParserKeys.enableGuestDetailsKey, responseObject.has(ParserKeys.enableGuestDetailsKey) ? responseObject.optInt(ParserKeys.enableGuestDetailsKey) : 0);

            // store server response in shared preferences
            guestApp.setSharedPreferenceItem(ParserKeys.guestIdKey, guestId);
            guestApp.setSharedPreferenceItem(ParserKeys.restaurantNameKey, restaurantName);

            // Each colour gets a leading # if it lacks one, and is then kept only at length 7 or 9
            // (the #RRGGBB and #AARRGGBB forms); otherwise a fixed default is stored. For example,
            // "FF0000" becomes "#FF0000" and is kept, while a missing value "" becomes "#" and
            // falls back to "#000000". Only the length is checked, not the characters.
            if (!textColor.startsWith("#")) {
                textColor = "#" + textColor;
            }
            if (textColor.length() == 7 || textColor.length() == 9) {
                guestApp.setSharedPreferenceItem(ParserKeys.appTextColorKey, textColor);
            } else {
                guestApp.setSharedPreferenceItem(ParserKeys.appTextColorKey, "#000000");
            }

            // Same normalization; the background falls back to #F5F1DE.
            if (!bgColor.startsWith("#")) {
                bgColor = "#" + bgColor;
            }
            if (bgColor.length() == 7 || bgColor.length() == 9) {
                guestApp.setSharedPreferenceItem(ParserKeys.appBgColorKey, bgColor);
            } else {
                guestApp.setSharedPreferenceItem(ParserKeys.appBgColorKey, "#F5F1DE");
            }

            // The action bar background falls back to #8B0000, and its title colour below falls
            // back to #FFFFFF.
            if (!actionBarBgColor.startsWith("#")) {
                actionBarBgColor = "#" + actionBarBgColor;
            }
            if (actionBarBgColor.length() == 7 || actionBarBgColor.length() == 9) {
                guestApp.setSharedPreferenceItem(ParserKeys.appActionBarColorKey, actionBarBgColor);
            } else {
                guestApp.setSharedPreferenceItem(ParserKeys.appActionBarColorKey, "#8B0000");
            }


            if (!actionBarTextColor.startsWith("#")) {
                actionBarTextColor = "#" + actionBarTextColor;
            }
            if (actionBarTextColor.length() == 7 || actionBarTextColor.length() == 9) {
                guestApp.setSharedPreferenceItem(ParserKeys.appActionBarTitleColorKey, actionBarTextColor);
            } else {
                guestApp.setSharedPreferenceItem(ParserKeys.appActionBarTitleColorKey, "#FFFFFF");
            }
            guestApp.setSharedPreferenceItem(ParserKeys.appLogoKey, logo);
            guestApp.setSharedPreferenceInt(ParserKeys.fbLogoEnabledKey, fbLogoEnabled);
            guestApp.setSharedPreferenceInt(ParserKeys.enableWalkInKey, enableWalkIn);
            guestApp.setSharedPreferenceInt(ParserKeys.enableWaitTimeKey, enableWaitTime);

            // landing page
            guestApp.setSharedPreferenceItem(ParserKeys.landingPageImageKey, landingPageImageUrl);
            guestApp.setSharedPreferenceItem(ParserKeys.landingPageTextKey, landingPageText);
            guestApp.setSharedPreferenceInt(ParserKeys.enableCommentsScreenKey, enableCommentsScreen);
            // Besides the stored copy, the image URL is also set directly on the
            // ThankYouViewPreferences singleton.
            ThankYouViewPreferences.getInstance().setImageUrl(landingPageImageUrl);
            return result;
        } catch (JSONException e) {
            Log.e(ParserKeys.PreferenceResult.class.getSimpleName(), e.getLocalizedMessage());
        }
        // Null tells callers the response could not be read.
        return null;
    }

    /**
     * The constant names, through toString(), double as the JSON field names that
     * parseStatusResult reads.
     */
    private enum ResultKey {
        resultCode, clientMessage,
    }

    /**
     * Logcat truncates long single entries, so the text is split into pieces between START and End
     * marker lines.
     */
    public static void logLongMessage(String message, String tag) {
        Log.i("WaitlistJSONParser", "***********************" + tag + "[START]***********************");
        // log the message in chunks of 1000 characters
        int end;
        // end becomes the next start, and the last piece uses substring(start) so it never reads
        // past the end. A 2500-character message prints [0,1000), [1000,2000) and [2000,2500). An
        // empty message skips the loop and prints only the markers.
        for (int start = 0; start < message.length(); start = end) {
            end = start + 1000;
            Log.i("WaitlistJSONParser", end < message.length() ? message.substring(start, end) : message.substring(start));
        }
        Log.i("WaitlistJSONParser", "***********************" + tag + "[End]***********************");
    }
}
