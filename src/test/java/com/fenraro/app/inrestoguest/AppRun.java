package com.fenraro.app.inrestoguest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.view.GuestEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.dialog.PinDialog;
import restaurant.RestaurantServer;

/** Runs the app as its launcher does, against the restaurant server's stand-in. */
public final class AppRun {

    private AppRun() {
    }

    /** Idles the main looper, where Volley answers, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // Robolectric's main looper runs posted work only when idled. The short sleep gives
        // background network threads time to post their replies.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The test fails after 10 s rather than hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves the server as the app's "url" setting and opens the launcher. */
    public static UserLoginActivity openLogin(RestaurantServer server) {
        // commit() writes synchronously, so the address is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("url", server.baseUrl()).commit();
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /** Types the account and taps login. */
    public static void login(UserLoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    /** Waits for the PIN prompt and enters the PIN. */
    public static Dialog enterPin(String pin) {
        // An earlier dialog may still be the latest one, so the check needs both a PinDialog and
        // one that is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PinDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_code)).setText(pin);
        dialog.findViewById(R.id.done).performClick();
        // Runs whatever the done button posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Logs in with the stand-in's staff account, sets PIN 1234 and opens guest mode as the app does. */
    public static GuestEntryActivity openGuestMode(RestaurantServer server) {
        UserLoginActivity login = openLogin(server);
        login(login, "staff", "staff123");
        enterPin("1234");
        // Robolectric only records the started activity, so guest mode is built from that recorded
        // intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(GuestEntryActivity.class, next).setup().get();
    }
}
