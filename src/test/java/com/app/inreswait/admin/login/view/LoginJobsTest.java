package com.app.inreswait.admin.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenraro.app.inrestoguest.AppRun;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.view.GuestEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import restaurant.RestaurantServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private RestaurantServer server;

    @Before
    public void startServer() throws Exception {
        server = RestaurantServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginLoadsSettingsAndPinOpensGuestMode() {
        GuestEntryActivity guest = AppRun.openGuestMode(server);
        InRestoGuestApplication app = InRestoGuestApplication.getInstance();
        assertEquals("1234", app.getSharedPreferenceItem("user_pin"));
        assertTrue(app.getSharedPreferenceItem("connect.sid") != null);
        assertTrue(guest != null);
    }
}
