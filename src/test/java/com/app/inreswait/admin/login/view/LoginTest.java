/*
 * Drives the login screen, the server settings screen and the PIN dialog with Robolectric against
 * a RestaurantServer that is started before each test and stopped after it. The AppRun helpers
 * type the credentials, tap login and enter the PIN. The tests then check what the app stored in
 * shared preferences, which screen it started, and whether an activity finishes. Server answers
 * are handled on the main looper, so the tests idle it, directly or through AppRun.idleUntil,
 * before each check.
 */
package com.app.inreswait.admin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.inreswait.admin.common.Settings;
import com.fenraro.app.inrestoguest.AppRun;
import com.fenraro.app.inrestoguest.BuildConfig;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.view.GuestEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import restaurant.RestaurantServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private RestaurantServer server;
    private InRestoGuestApplication app;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so changes one test makes through server.settings() do not carry
        // over to the next.
        server = RestaurantServer.start(0);
        app = InRestoGuestApplication.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsServerBecomesBaseUrl() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Tapping settings starts the Settings activity. The test captures that intent and builds
        // Settings from it, so Settings' result can later be handed back to the login activity.
        login.findViewById(R.id.settings).performClick();
        Intent toSettings = shadowOf(login).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, toSettings).setup().get();
        EditText url = settings.findViewById(R.id.url);
        // The first preset address reaches the URL field only after the main looper runs, so the
        // check waits for an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuildConfig.server_ip_addresses_per_country[0], url.getText().toString());

        ((Spinner) settings.findViewById(R.id.preset_server_address)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the second preset leaves only the scheme in the field.
        assertEquals("http://", url.getText().toString());
        // Saving an empty URL must keep the screen open and show a toast asking for data.
        url.setText("");
        settings.findViewById(R.id.save).performClick();
        assertFalse(settings.isFinishing());
        assertTrue(ShadowToast.showedCustomToast("Please fill the data before submitting", R.id.toast_message));

        url.setText(server.baseUrl());
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());
        // Hands Settings' result code and intent to the login activity, as a finished activity's
        // result would arrive; login then stores the URL.
        shadowOf(login).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(server.baseUrl(), app.getSharedPreferenceItem("url"));
        // A login and PIN against the newly saved base URL shows that the saved URL is the one
        // used.
        AppRun.login(login, "staff", "staff123");
        AppRun.enterPin("1234");
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginLoadsSettingsAndPinOpensGuestMode() {
        // A stale outlet setting is planted and the server's outletSettings removed, so the
        // assertion below shows that logging in clears the old value instead of keeping it.
        app.setSharedPreferenceItem("saveOutletSetting", "{\"old\":1}");
        server.settings().remove("outletSettings");
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        // Once guest mode opens, the PIN is stored, the password is not, and the session cookie is
        // kept under connect.sid.
        assertEquals("1234", app.getSharedPreferenceItem("user_pin"));
        assertNull(app.getSharedPreferenceItem("password"));
        assertTrue(app.getSharedPreferenceItem("connect.sid") != null);
        assertTrue(guest != null);
        assertFalse(app.isAppUpdated());
        assertNull(app.getSharedPreferenceItem("saveOutletSetting"));

        assertEquals("Spice Garden", app.getSharedPreferenceItem("restaurantName"));
        assertEquals("#8B0000", app.getSharedPreferenceItem("appactionbarColor"));
        assertEquals(91, app.getSharedPreferenceInt("countrycode"));
        assertEquals(1, app.getSharedPreferenceInt("email"));
        // The logo is saved into the app's files directory, and that directory's path is stored.
        // The thank-you image is fetched later, so the test waits for its key before checking the
        // file.
        File files = app.getFilesDir();
        assertEquals(files.getAbsolutePath(), app.getSharedPreferenceItem("icon_local_path"));
        assertTrue(new File(files, "logo.jpg").length() > 0);
        AppRun.idleUntil(() -> app.getSharedPreferenceItem("thankyoulocalurl") != null);
        assertTrue(new File(files, "thankyouimage.jpg").length() > 0);
    }

    @Test
    public void rejectedLoginShowsMessageStaysAndFailureClearsCookie() throws Exception {
        UserLoginActivity login = AppRun.openLogin(server);
        TextView message = login.findViewById(R.id.login_message);
        // An old cookie is planted so the later failed login can show that it gets cleared.
        app.setSharedPreferenceItem("connect.sid", "old");
        AppRun.login(login, "staff", "wrong");
        // The server's rejection text appears in login_message once its answer is handled.
        AppRun.idleUntil(() -> message.length() > 0);
        assertEquals("Wrong password", message.getText().toString());

        // The app still uses the URL of the stopped server, so the second login fails. Afterwards
        // the cookie is gone, no activity starts, and login stays open.
        server.stop();
        server = RestaurantServer.start(0);
        AppRun.login(login, "staff", "staff123");
        AppRun.idleUntil(() -> message.length() > 0);
        assertNull(app.getSharedPreferenceItem("connect.sid"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortPinIsRefused() {
        AppRun.login(AppRun.openLogin(server), "staff", "staff123");
        // A three-digit PIN is refused with a toast. The dialog stays open without a cancel
        // button, and no PIN is stored.
        Dialog pin = AppRun.enterPin("123");
        assertTrue(ShadowToast.showedCustomToast("Should enter atleast 4 characters.", R.id.toast_message));
        assertTrue(pin.isShowing());
        assertEquals(View.GONE, pin.findViewById(R.id.cancel).getVisibility());
        assertNull(app.getSharedPreferenceItem("user_pin"));
    }
}
