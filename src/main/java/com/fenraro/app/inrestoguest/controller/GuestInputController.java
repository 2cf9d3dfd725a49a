/*
 * Thin layer between the guest screen and its GuestInputModel: it builds the model from a context
 * and forwards each call unchanged. Observers registered through addDataChangeObserver receive the
 * model's notifications. The request methods here return nothing.
 */
package com.fenraro.app.inrestoguest.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenraro.app.inrestoguest.model.GuestInputModel;

import java.util.Observer;

import org.json.JSONObject;

/**
 * Passes GuestDataBuilder's requests on to the GuestInputModel it owns; observers registered here
 * receive the model's notifications.
 */
public class GuestInputController {

    private GuestInputModel mModel;

    public GuestInputController(Context context) {
        mModel = new GuestInputModel(context);
    }

    /**
     * The model itself holds the observers, so removeDataChangeObserver must get the same instance
     * to stop its notifications.
     */
    public void addDataChangeObserver(Observer observer) {
        mModel.addObserver(observer);
    }

    public void removeDataChangeObserver(Observer observer) {
        mModel.deleteObserver(observer);
    }

    public void checkGuest(String phoneNumber) {
        mModel.checkGuestName(phoneNumber);
    }

    public Bitmap getLogo() {
        return mModel.getLogo();
    }

    public boolean isPreferencesEnabled() {
        return mModel.isPreferencesEnabled();
    }

    public void logout() {
        mModel.logout();
    }

    /**
     * Forwarded to the model when the owning screen ends; observers added here stay registered
     * until they are removed.
     */
    public void onDestroy() {
        mModel.onDestroy();
    }

    /**
     * The country code the restaurant's settings give, e.g. "+91".
     */
    public String getCountryCode() {
        return mModel.getCountryCode();
    }

    public void submit(JSONObject request) {
        mModel.submitWaitingList(request);
    }

    public void submitSetuResults(JSONObject request) {
        mModel.submitSetuResults(request);
    }
}
