/*
 * Collects the JSON field names that GuestJsonParser reads, the storage keys it writes, and the
 * small result holders it returns. Several strings serve both roles: digits, countrycode,
 * quotedwait and the colour and flag keys are read from the response and reused unchanged as
 * storage keys. Every result type carries ResultBase's code and message.
 */
package com.app.inreswait.admin.common;

import com.fenraro.app.inrestoguest.data.GuestInfo;
import com.fenraro.app.inrestoguest.data.UserDetails;

import java.util.ArrayList;

public class ParserKeys {

    // landing page
    public static String landingPageImageKey = "gusAppLndPgImg";
    public static String landingPageTextKey = "gusAppLndPgTxt";
    public static String enableCommentsScreenKey = "enbCmtsScreen";

    // Login result keys
    public static String nameKey = "name";
    public static String positionKey = "position";
    public static String timeKey = "time";
    public static String categoryKey = "category";
    public static String foundKey = "found";
    public static String overallPositionKey = "overallpos";
    /**
     * Same JSON name as guestIdKey below; one is read from login responses, the other from
     * preference responses.
     */
    public static String waitingListIdKey = "_id";
    public static String historyItemIdKey = "wlhistoryitemid";
    // Preference
    public static String restaurantNameKey = "restaurantName";
    public static String guestIdKey = "_id";
    public static String appTextColorKey = "apptextColor";
    public static String appBgColorKey = "appbgColor";
    public static String appActionBarTitleColorKey = "appactionbartitleColor";
    public static String appActionBarColorKey = "appactionbarColor";
    public static String appLogoKey = "appLogo";
    public static String digitsKey = "digits";
    public static String countryInfoKey = "countryInfo";
    public static String countryCodeKey = "countrycode";
    public static String fbLogoEnabledKey = "FbLgoEnb";
    public static String enableWalkInKey = "enbGusAppWalk";
    public static String enableGuestDetailsKey = "enbGuestDetails";
    // SharedPreferences keys
    public static String waitingListIdResultKey = "guestWaitingListIdResult";
    public static String historyIdResultKey = "guestHistoryIdResult";
    public static String quotedWaitKey = "quotedwait";

    public static String iconLocalPathKey = "icon_local_path";
    public static String enableWaitTimeKey = "enbGusAppWaitTime";


    public static class StatusResult extends ResultBase {
    }

    public static class LoginResult extends ResultBase {
        public GuestInfo guestInfo;
    }

    public static class PreferenceResult extends ResultBase {
    }

    /**
     * Unlike its siblings this class is not static, so creating one needs an enclosing ParserKeys
     * instance, as in parser.new GuestListResult().
     */
    public class GuestListResult extends ResultBase {
        public ArrayList<UserDetails> guests;
    }

    /**
     * code and message default to 0 and null; among the parsers, only parseStatusResult sets them.
     */
    public static class ResultBase {
        public int code;
        public String message;
    }

}
