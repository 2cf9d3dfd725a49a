/*
 * Tests how the guest screens are left and how errors are handled. The logout menu and the back
 * key both ask for the PIN; logout clears the session cookie and the stored PIN and opens
 * UserLoginActivity, while leaving by back keeps the PIN. It also checks the reactions to a
 * missing network, a session the server does not know and a changed app version. Finally it drives
 * three Volley error listeners directly with four kinds of error, reading each outcome from one
 * string built by the after helper.
 */
package com.fenraro.app.inrestoguest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.AppRun;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.model.GuestCheckErrorController;
import com.fenraro.app.inrestoguest.model.GuestInputModel;
import com.fenraro.app.inrestoguest.model.WalkinErrorListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.ErrorDialog;
import app.login.listeners.LoginErrorListener;

@RunWith(RobolectricTestRunner.class)
public class LeaveAndErrorsTest extends GuestScreens {

    private InRestoGuestApplication app;

    @Before
    public void getApplication() {
        app = InRestoGuestApplication.getInstance();
    }

    @Test
    public void logoutMenuAsksPinAndReturnsToLogin() {
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        // The logout button opens a popup menu, and clicking its first row starts the PIN check.
        guest.findViewById(R.id.logout).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        // Fewer than four characters and a wrong PIN each give their own toast and leave the
        // activity open; 1234 is the PIN accepted here.
        AppRun.enterPin("123");
        assertTrue(ShadowToast.showedCustomToast("Should enter atleast 4 characters.", R.id.toast_message));
        AppRun.enterPin("4321");
        assertTrue(ShadowToast.showedCustomToast("Invalid Pin!", R.id.toast_message));
        assertFalse(guest.isFinishing());

        Dialog pin = AppRun.enterPin("1234");
        // Logout completes asynchronously, so the test idles until the activity is finishing.
        AppRun.idleUntil(guest::isFinishing);
        assertFalse(pin.isShowing());
        // Logout removes both the session cookie and the stored PIN.
        assertNull(app.getSharedPreferenceItem("connect.sid"));
        assertNull(app.getSharedPreferenceItem("user_pin"));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnFirstScreenAsksPinAndCloses() {
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        guest.findViewById(R.id.add_walkin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the phone number screen returns to the intro screen without showing a PIN
        // dialog.
        guest.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("intro", guest.getActiveFragment());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back on the intro screen asks for the PIN and closes the activity; unlike logout, it
        // keeps the stored PIN.
        guest.onBackPressed();
        AppRun.enterPin("1234");
        assertTrue(guest.isFinishing());
        assertEquals("1234", app.getSharedPreferenceItem("user_pin"));
    }

    @Test
    public void noConnectionShowsNetworkErrorDialog() {
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        // With no active network, going on from the phone number shows an ErrorDialog. Its OK
        // button only dismisses it, and the flow stays on the phone number screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enterPhone(guest);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("phonenumber", guest.getActiveFragment());
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        // The server accepts only session ids it issued at login, so with "expired" its session
        // routes answer 401. The app then clears the cookie, shows the invalid-login toast and
        // returns to login.
        app.setSharedPreferenceItem("connect.sid", "expired");
        enterPhone(guest);
        AppRun.idleUntil(guest::isFinishing);
        assertNull(app.getSharedPreferenceItem("connect.sid"));
        assertTrue(ShadowToast.showedCustomToast(guest.getString(R.string.invalid_login), R.id.toast_message));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appUpdateLogsOutOnResume() {
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        // Changing the installed versionCode between pause and resume makes the activity log out
        // on resume, clearing the cookie and opening login.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(guest);
        instrumentation.callActivityOnResume(guest);
        AppRun.idleUntil(guest::isFinishing);
        assertNull(app.getSharedPreferenceItem("connect.sid"));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorListenerBranches() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        TextView message = login.findViewById(R.id.login_message);
        // Four errors cover the branches: no connection, a 401 auth failure, a plain error whose
        // message is "No auth", and a 500 server error.
        VolleyError noConnection = new NoConnectionError(new ConnectException("failed to connect to /127.0.0.1 (port 80)"));
        VolleyError unauthorized = new AuthFailureError(new NetworkResponse(401, new byte[0], false, 0, Collections.emptyList()));
        VolleyError noAuth = new VolleyError("No auth");
        VolleyError other = new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList()));

        // The login listener gets no model, so no events are recorded. Both cases leave the cookie
        // and the pending request as they were and differ only in the text shown:
        // could_not_connect for no connection, invalid_login for the server error.
        LoginErrorListener loginErrors = new LoginErrorListener(login);
        assertEquals("[] null old", after(loginErrors, noConnection, null));
        assertEquals(login.getString(R.string.could_not_connect), message.getText().toString());
        assertTrue(ShadowToast.showedCustomToast(login.getString(R.string.could_not_connect), R.id.toast_message));
        assertEquals("[] null old", after(loginErrors, other, null));
        assertEquals(login.getString(R.string.invalid_login), message.getText().toString());

        GuestInputModel model = new GuestInputModel(login);
        GuestCheckErrorController check = new GuestCheckErrorController(model);
        // The check controller sends event 10 for no connection and for the server error, leaving
        // preferences alone. A 401 or a "No auth" message sends 11 and removes both the cookie and
        // the pending request.
        assertEquals("[10] s old", after(check, noConnection, model));
        assertEquals("[11] null null", after(check, unauthorized, model));
        assertEquals("[11] null null", after(check, noAuth, model));
        assertEquals("[10] s old", after(check, other, model));

        // The walk-in listener holds its request's JSON. No connection sends 10, removes the
        // pending request and keeps the cookie. A 401 or "No auth" sends 11, removes the cookie
        // and stores that JSON as the pending request. A server error sends 10 and changes
        // nothing.
        WalkinErrorListener walkin = new WalkinErrorListener(model, "{\"guestname\":\"A\"}");
        assertEquals("[10] s null", after(walkin, noConnection, model));
        assertEquals("[11] null {\"guestname\":\"A\"}", after(walkin, unauthorized, model));
        assertEquals("[11] null {\"guestname\":\"A\"}", after(walkin, noAuth, model));
        assertEquals("[10] s old", after(walkin, other, model));
    }

    /** The model's events, the session cookie and the pending request after the error. */
    private String after(Response.ErrorListener listener, VolleyError error, GuestInputModel model) {
        // Known values before each call keep each result independent of the previous case; a
        // removed preference prints as "null".
        app.setSharedPreferenceItem("connect.sid", "s");
        app.setSharedPreferenceItem("requestStr", "old");
        List<Integer> events = new ArrayList<>();
        if (model != null) {
            // Observers from the previous case are removed, or their lists would grow too. Each
            // notification is an android.os.Message whose what field holds the event code.
            model.deleteObservers();
            model.addObserver((o, m) -> events.add(((Message) m).what));
        }
        listener.onErrorResponse(error);
        // The list prints in brackets, giving strings such as "[11] null null".
        return events + " " + app.getSharedPreferenceItem("connect.sid") + " " + app.getSharedPreferenceItem("requestStr");
    }

    private static void enterPhone(GuestEntryActivity guest) {
        guest.findViewById(R.id.add_walkin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) guest.findViewById(R.id.ph_no)).setText("9876543210");
        // Next is tapped after a ten-digit number, and the idle runs the work the click posts
        // before the caller checks.
        guest.findViewById(R.id.next_phone_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
