package com.fenraro.app.inrestoguest;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.app.inreswait.admin.common.ParserKeys;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import network.VolleyQueue;

/**
 * The application: the app's settings live in the default shared preferences.
 */
public class InRestoGuestApplication extends Application {

    private static final String KEY_APP_VERSION = "app_version";

    /**
     * Set in onCreate, which runs before any activity starts, so screens can rely on getInstance.
     */
    private static InRestoGuestApplication sInstance;

    /**
     * The restaurant's settings as GuestJsonParser.parsePreferenceResult stores them, and the
     * logo and thank-you image saved from them.
     */
    private static final String[] SERVER_DATA_KEYS = {
            "email", "dnd", "confirmdetail", "saveOutletSetting", ParserKeys.quotedWaitKey,
            ParserKeys.digitsKey, ParserKeys.countryCodeKey, "g_preferences", "preferences_smoking",
            "preferences_music", "preferences_family", "g_count", ParserKeys.enableGuestDetailsKey,
            ParserKeys.guestIdKey, ParserKeys.restaurantNameKey, ParserKeys.appTextColorKey,
            ParserKeys.appBgColorKey, ParserKeys.appActionBarColorKey, ParserKeys.appActionBarTitleColorKey,
            ParserKeys.appLogoKey, ParserKeys.fbLogoEnabledKey, ParserKeys.enableWalkInKey,
            ParserKeys.enableWaitTimeKey, ParserKeys.landingPageImageKey, ParserKeys.landingPageTextKey,
            ParserKeys.enableCommentsScreenKey, ParserKeys.iconLocalPathKey, "thankyoulocalurl"
    };

    public static InRestoGuestApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything below that goes through getInstance finds it.
        sInstance = this;

        // Every request is built on the saved server, or the first preset one.
        String url = getSharedPreferenceUrl("url");
        // Index 0 is the first preset server, the local one.
        VolleyQueue.baseUrl = url != null ? url : BuildConfig.server_ip_addresses_per_country[0];

        // Inflated text views get this default font, read from the app's assets.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("Montserrat-Regular.ttf")
                        .build()))
                .build());
    }

    private SharedPreferences getPreferences() {
        // One preference file for all settings; ThemeDrawables reads its colours from the same
        // one.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public String getSharedPreferenceItem(String key) {
        // null when the key was never stored.
        return getPreferences().getString(key, null);
    }

    public void setSharedPreferenceItem(String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public String getSharedPreferenceUrl(String key) {
        // Same store as the string items; only the name differs.
        return getSharedPreferenceItem(key);
    }

    public void setSharedPreferenceUrl(String key, String value) {
        setSharedPreferenceItem(key, value);
    }

    public int getSharedPreferenceInt(String key) {
        // 0 when absent, so a missing country code shows as "+0".
        return getPreferences().getInt(key, 0);
    }

    public void setSharedPreferenceInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * The restaurant's country code with "+", e.g. "+91".
     */
    public String getAppendedCountryCode() {
        // A stored 91 gives "+91".
        return "+" + getSharedPreferenceInt(ParserKeys.countryCodeKey);
    }

    /**
     * True when the stored version is not this app's version, i.e. the app was updated (or never
     * logged in) since the last updateAppVersion.
     */
    public boolean isAppUpdated() {
        // A version never stored reads as -1.
        return getPreferences().getInt(KEY_APP_VERSION, -1) != getAppVersion();
    }

    public void updateAppVersion() {
        setSharedPreferenceInt(KEY_APP_VERSION, getAppVersion());
    }

    /**
     * Drops the previous restaurant's settings before a new login loads its own.
     */
    public void removePreferenceServerData() {
        // One editor, so all the removals are applied together in a single write.
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : SERVER_DATA_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    private int getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
