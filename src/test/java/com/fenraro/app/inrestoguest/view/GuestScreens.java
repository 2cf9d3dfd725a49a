/*
 * Gives each Robolectric test a fresh RestaurantServer on a free port, stopped after the test. It
 * also provides view lookups inside the fragment added under a given tag, plus text, typing and
 * tap helpers built on them.
 */
package com.fenraro.app.inrestoguest.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import restaurant.RestaurantServer;

/** The stand-in per test and the guest screens' views, found by fragment tag and id. */
abstract class GuestScreens {

    RestaurantServer server;
    GuestEntryActivity guest;

    @Before
    public void startServer() throws Exception {
        server = RestaurantServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    View view(String tag, int id) {
        // Idling first lets pending fragment transactions and posted work finish, so the tagged
        // fragment exists. A missing tag or a fragment without a view throws.
        shadowOf(Looper.getMainLooper()).idle();
        return guest.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    String text(String tag, int id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    void type(String tag, int id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    void tap(String tag, int id) {
        view(tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
