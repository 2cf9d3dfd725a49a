/*
 * Keeps the thank-you page settings in one shared instance: the message text, a remote image URL,
 * a local image path and whether the wait time is shown. loadDataFromFile fills these from the
 * app's default SharedPreferences. Until it runs, the message and URLs are null and the wait time
 * is shown. getThankYouImage loads the bitmap from the local path.
 */
package com.fenraro.app.inrestoguest.data;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.app.inreswait.admin.common.ParserKeys;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;

import app.dialog.AndroidUtils;

/**
 * thank you page related preferences.
 */
public class ThankYouViewPreferences {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ThankYouViewPreferences sInstance = new ThankYouViewPreferences();

    private String imageUrl;
    private String imageUrlLocal;
    private String displayWaitSuggestion;
    /**
     * Defaults to true, so the wait time is shown before any settings are loaded.
     */
    private boolean displayWiatingTime = true;

    private ThankYouViewPreferences() {

    }

    public static ThankYouViewPreferences getInstance() {
        return sInstance;
    }

    public String getDisplayWaitSuggestion() {
        return displayWaitSuggestion;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns null when no local image path is stored; otherwise the result depends on what
     * AndroidUtils.loadBitmap returns for that path.
     */
    public Bitmap getThankYouImage() {
        Bitmap image = null;
        if (imageUrlLocal != null) {
            image = AndroidUtils.loadBitmap(imageUrlLocal, "thankyouimage.jpg");
        }
        return image;
    }

    public boolean isWaitingTimeEnabled() {
        return displayWiatingTime;
    }

    /**
     * Overwrites all four fields, with a default for each missing key. The message falls back to
     * the walkin_message string resource, and both image fields fall back to null.
     */
    public void loadDataFromFile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InRestoGuestApplication.getInstance());
        setDisplayWaitSuggestion(prefs.getString(ParserKeys.landingPageTextKey, InRestoGuestApplication.getInstance().getString(R.string.walkin_message)));
        setImageUrlLocal(prefs.getString("thankyoulocalurl", null));
        setImageUrl(prefs.getString(ParserKeys.landingPageImageKey, null));
        // Only a stored int of exactly 1, or a missing key, enables the wait time. For example, a
        // stored 0 or 2 gives false.
        setDisplayWiatingTime(prefs.getInt(ParserKeys.enableWaitTimeKey, 1) == 1);
    }

    public void setDisplayWaitSuggestion(String displayWaitSuggestion) {
        this.displayWaitSuggestion = displayWaitSuggestion;
    }

    public void setDisplayWiatingTime(boolean displayWiatingTime) {
        this.displayWiatingTime = displayWiatingTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrlLocal(String imageUrlLocal) {
        this.imageUrlLocal = imageUrlLocal;
    }
}
