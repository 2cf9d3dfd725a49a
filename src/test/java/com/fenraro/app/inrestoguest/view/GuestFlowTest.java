/*
 * Walks guest mode screen by screen, using helpers that address a view by fragment tag and id,
 * after AppRun.openGuestMode has logged in and set the PIN against the test server. Each test ends
 * by checking what the server recorded in its waiting list or what the final screen shows. The
 * tests cover a walk-in by a guest the server already knows, the queue place shown on the
 * thank-you screen, and the country search that returns to the phone step.
 */
package com.fenraro.app.inrestoguest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraro.app.inrestoguest.AppRun;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.GuestInputController;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Observable;

@RunWith(RobolectricTestRunner.class)
public class GuestFlowTest extends GuestScreens {

    @Test
    public void walkInOfKnownGuestReachesWaitingList() {
        // With enbGusAppWalk set before guest mode opens, the submitted entry is expected on
        // /admin/addtowaitinglist with walkintype 0, unlike the next test's
        // /admin/addtowaitinglistbyguest.
        server.settings().addProperty("enbGusAppWalk", 1);
        guest = AppRun.openGuestMode(server);
        // The phone field groups ten digits as 3, 3 and 4 while they are typed.
        assertEquals("987 654 3210", enterPhone("9876543210"));
        // The server knows this number, so the name step fills in from its answer and greets the
        // guest as returning.
        AppRun.idleUntil(() -> "Asha Rao".equals(text("customername", R.id.customer_name)));
        assertEquals("Welcome back!", text("customername", R.id.cust_name_textview));
        tap("customername", R.id.next_customer_name);
        assertEquals("asha.rao@example.com", text("customeremail", R.id.customer_email));
        tap("customeremail", R.id.next_customer_email);
        type("guestcount", R.id.manualentry, "4");
        tap("guestcount", R.id.next_guest_count);
        // Tapping the special request text opens the comments step. Its done button returns to
        // preferences with the comment filled in.
        tap("preferences", R.id.smoking_preference);
        tap("preferences", R.id.special_request_text);
        type("comments", R.id.first_comment, "Window seat");
        tap("comments", R.id.done);
        assertEquals("Window seat", text("preferences", R.id.preference_comment).trim());
        tap("preferences", R.id.preview);
        AppRun.idleUntil(() -> !server.waitingList().isEmpty());

        JsonObject entry = server.waitingList().get(0);
        assertEquals("/admin/addtowaitinglist", entry.get("endpoint").getAsString());
        // The phone goes out as one number with country code 91 in front, so 9876543210 becomes
        // 919876543210. The country code is also sent separately as "+91".
        assertEquals(919876543210L, entry.get("guestphoneno").getAsLong());
        assertEquals("+91", entry.get("countrycode").getAsString());
        assertEquals("Asha Rao", entry.get("guestname").getAsString());
        assertEquals("asha.rao@example.com", entry.get("email").getAsString());
        assertEquals(4, entry.get("guestcount").getAsInt());
        assertEquals(1, entry.getAsJsonObject("pref").get("smoke").getAsInt());
        assertEquals("Window seat", entry.get("guestcomment").getAsString().trim());
        assertEquals(0, entry.get("walkintype").getAsInt());
        assertEquals("web", entry.get("source").getAsString());
    }

    @Test
    public void thankYouShowsQueuePlaceFromServer() throws Exception {
        // With these three flags at 0, the flow below goes from the party size step straight to
        // comments, with no preferences step.
        JsonObject pref = server.settings().getAsJsonObject("pref");
        for (String key : new String[]{"lowmusic", "family", "smoking"}) {
            pref.addProperty(key, 0);
        }
        guest = AppRun.openGuestMode(server);
        // The thank-you image must be stored before the thank-you screen appears, because that
        // screen's image view is later checked for a bitmap.
        AppRun.idleUntil(() -> InRestoGuestApplication.getInstance().getSharedPreferenceItem("thankyoulocalurl") != null);
        // A second guest is posted over plain HTTP with the app's session cookie. The app's own
        // entry therefore becomes second in the queue, with overallpos 2.
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "/admin/addtowaitinglist").openConnection();
        other.setRequestProperty("Cookie", "connect.sid=" + InRestoGuestApplication.getInstance().getSharedPreferenceItem("connect.sid"));
        other.setDoOutput(true);
        other.getOutputStream().write("{\"guestname\":\"Lee\",\"guestphoneno\":6591234567,\"guestcount\":2}".getBytes());
        assertEquals(200, other.getResponseCode());
        enterPhone("9123456789");
        AppRun.idleUntil(() -> view("customername", R.id.next_customer_name).getVisibility() == View.VISIBLE);
        type("customername", R.id.customer_name, "Ravi Kumar");
        tap("customername", R.id.next_customer_name);
        tap("customeremail", R.id.next_customer_email);
        type("guestcount", R.id.manualentry, "5");
        tap("guestcount", R.id.next_guest_count);
        tap("comments", R.id.preview);
        assertEquals("Ravi Kumar", text("preview", R.id.preview_guest_name));
        View submit = view("preview", R.id.submit_preview);
        synchronized (server) {
            // the stand-in answers after the thank-you screen is queued, as over a real network
            submit.performClick();
        }
        // The progress bar hides once the server's answer is shown.
        AppRun.idleUntil(() -> view("thankyou", R.id.progressbar).getVisibility() == View.GONE);

        // Index 1 is the app's entry; index 0 is the one posted directly above.
        JsonObject entry = server.waitingList().get(1);
        assertEquals(2, entry.get("overallpos").getAsInt());
        assertEquals("/admin/addtowaitinglistbyguest", entry.get("endpoint").getAsString());
        // An entry made by the guest goes to the by-guest endpoint and carries no walkintype.
        assertFalse(entry.has("walkintype"));
        assertEquals("Thank you Ravi Kumar.", text("thankyou", R.id.thank_you_textview));
        assertEquals("You are number " + entry.get("overallpos").getAsInt() + " in the queue.",
                text("thankyou", R.id.walkin_queue_textview));
        // The info line uses the server's position and wait time, and a party of 5 is shown in the
        // 4 - 5 band.
        assertEquals("Party size 4 - 5: number " + entry.get("position").getAsInt() + " in line, about "
                + entry.get("time").getAsInt() + " min wait.", text("thankyou", R.id.info));
        assertEquals(View.VISIBLE, view("thankyou", R.id.info).getVisibility());
        assertEquals(server.settings().get("gusAppLndPgTxt").getAsString(), text("thankyou", R.id.message));
        assertTrue(((ImageView) view("thankyou", R.id.thankyouimage)).getDrawable() instanceof BitmapDrawable);

        // Adding another walk-in goes back to the phone step. By then the screens of this visit
        // must have stopped observing the controller's model, leaving one observer.
        tap("thankyou", R.id.add_new_walkin_layout);
        assertEquals("phonenumber", guest.getActiveFragment());
        assertEquals("only the activity still listens for answers", 1, modelObservers());
    }

    @Test
    public void countryPickedFromSearchReturnsToPhoneStep() {
        guest = AppRun.openGuestMode(server);
        tap("intro", R.id.add_walkin);
        tap("phonenumber", R.id.country_code);
        ListView list = (ListView) view("countrycodesearch", R.id.country_name_listview);
        // The list starts with 11 countries. Typing "zea" narrows it to one only after the main
        // looper advances 250 ms.
        assertEquals(11, list.getAdapter().getCount());
        type("countrycodesearch", R.id.search_country, "zea");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("New Zealand", ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        // Picking the row sets the code to +64 and returns to the phone step.
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+64", text("phonenumber", R.id.country_code));
        assertEquals("phonenumber", guest.getActiveFragment());
    }

    /**
     * Reads by reflection the private controller of the activity's GuestDataBuilder, then that
     * controller's mModel, an Observable, and returns its observer count. Renaming either field
     * breaks this helper.
     */
    private int modelObservers() throws ReflectiveOperationException {
        Field controller = GuestDataBuilder.class.getDeclaredField("controller");
        controller.setAccessible(true);
        Field model = GuestInputController.class.getDeclaredField("mModel");
        model.setAccessible(true);
        return ((Observable) model.get(controller.get(guest.getGuestDataBuilder()))).countObservers();
    }

    /**
     * Opens the phone step from the intro and types the number. It captures the formatted text
     * before tapping next, because the step changes after the tap.
     */
    private String enterPhone(String number) {
        tap("intro", R.id.add_walkin);
        type("phonenumber", R.id.ph_no, number);
        String shown = text("phonenumber", R.id.ph_no);
        tap("phonenumber", R.id.next_phone_number);
        return shown;
    }
}
