package com.fenraro.app.inrestoguest.common;

/**
 * Told by Utils.addTextWatcher, after every edit, whether the typed number is complete.
 */
public interface TextWatcherCallBack {
    /**
     * Called once per edit; the field's own regrouping adds no extra call.
     */
    void textChanged(boolean check);
}
