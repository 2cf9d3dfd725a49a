/*
 * Checks the walk-in entry rules of the guest screens against a RestaurantServer started fresh for
 * each test. The rules covered are phone length and grouping driven by the country code, the order
 * in which the entry builder rejects fields, how Guest normalises and clears its data, how
 * UserDetails shows a visit time, and how the progress bar and country search react. Tests that
 * need the walk-in flow first change the server's settings, then open guest mode and tap through
 * the screens. The GuestScreens helpers idle the main looper before each view lookup, so fragment
 * changes have landed before the asserts run.
 */
package com.fenraro.app.inrestoguest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenraro.app.inrestoguest.AppRun;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.common.Utils;
import com.fenraro.app.inrestoguest.data.Guest;
import com.fenraro.app.inrestoguest.data.UserDetails;
import com.fenraro.app.inrestoguest.data.UserPreferences;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GuestRulesTest extends GuestScreens {

    @Test
    public void phoneLengthFollowsCountryCode() {
        // The country is set to +65 with 8 digits, so the phone field takes at most eight digits
        // and needs all eight before Next is enabled.
        openWithCountry(65, 8);
        assertEquals("+65", text("phonenumber", R.id.country_code));
        EditText phone = (EditText) view("phonenumber", R.id.ph_no);
        View next = view("phonenumber", R.id.next_phone_number);
        phone.setText("1234567");
        assertFalse(next.isEnabled());
        // Nine typed digits are cut to the first eight, and for this 8-digit country no spaces are
        // inserted, unlike the +91 case below.
        phone.setText("123456789");
        assertEquals("12345678", phone.getText().toString());
        assertTrue(next.isEnabled());

        // A one-element array lets the lambda record the last completeness flag, since a lambda
        // can only capture effectively final locals.
        boolean[] complete = new boolean[1];
        EditText india = new EditText(RuntimeEnvironment.getApplication());
        // With "+91" and 10 digits the watcher groups digits as 3, 3 and 4: "98765" becomes "987
        // 65" and is incomplete, while in "98765 43210" the typed space is ignored and the ten
        // digits regroup to "987 654 3210", which is complete.
        Utils.INSTANCE.addTextWatcher(india, ok -> complete[0] = ok, "+91", 10);
        india.setText("98765");
        assertEquals("987 65", india.getText().toString());
        assertFalse(complete[0]);
        india.setText("98765 43210");
        assertEquals("987 654 3210", india.getText().toString());
        assertTrue(complete[0]);
        EditText other = new EditText(RuntimeEnvironment.getApplication());
        // With a digit count of 0 no grouping is applied and any non-empty text counts as
        // complete; clearing the field reports incomplete.
        Utils.INSTANCE.addTextWatcher(other, ok -> complete[0] = ok, "+44", 0);
        other.setText("2079460");
        assertEquals("2079460", other.getText().toString());
        assertTrue(complete[0]);
        other.setText("");
        assertFalse(complete[0]);
    }

    @Test
    public void validateEntryChecksInOrderAndRequestJoinsCodeDigits() {
        openWithCountry(65, 8);
        GuestDataBuilder entry = guest.getGuestDataBuilder();
        // Checks run phone, name, party size and email in that order, and each failure shows its
        // own toast. "1234 567" has only seven digits once the space is dropped, so the phone
        // check fails before the empty name is looked at.
        entry.setPhoneNumber("1234 567", true, false);
        assertFalse(entry.validateEntry());
        assertEquals(guest.getString(R.string.fill_ph), toast());
        entry.setPhoneNumber("1234 5678", true, false);
        assertFalse(entry.validateEntry());
        assertEquals(guest.getString(R.string.fill_name), toast());
        entry.setName("Mina Tan");
        // A party size of 0 is rejected, while 3 passes.
        entry.setCount(0);
        assertFalse(entry.validateEntry());
        assertEquals(guest.getString(R.string.fill_grp), toast());
        entry.setCount(3);
        entry.setEmail("mina@");
        assertFalse(entry.validateEntry());
        assertEquals(guest.getString(R.string.email_error), toast());
        // An empty email is accepted, while a malformed one such as "mina@" is not.
        entry.setEmail("");
        assertTrue(entry.validateEntry());
        // Switching the code to "+91" makes the same eight digits invalid again, while " + 4 4 "
        // is accepted with them, its spaces ignored.
        entry.setCountryCode("+91");
        assertFalse(entry.validateEntry());
        entry.setCountryCode(" + 4 4 ");
        assertTrue(entry.validateEntry());

        // Submitting sends the request asynchronously, so the test idles until the server has
        // recorded it.
        entry.submit();
        AppRun.idleUntil(() -> !server.waitingList().isEmpty());
        JsonObject sent = server.waitingList().get(0);
        // The sent country code has its spaces stripped, and guestphoneno joins the code's digits
        // with the phone digits: "44" followed by "12345678" gives 4412345678.
        assertEquals("+44", sent.get("countrycode").getAsString());
        assertEquals(4412345678L, sent.get("guestphoneno").getAsLong());
        // A walk-in added through this flow carries no walkintype field.
        assertFalse(sent.has("walkintype"));
    }

    @Test
    public void guestSetPhoneNumberAndClear() {
        Guest guestData = new Guest();
        guestData.setCountryCode("+44");
        // setPhoneNumber drops every whitespace character, tabs as well as spaces, leaving
        // "2079460018". Its two flags set isCountryCodeSelected and isPhoneNumberChanged.
        guestData.setPhoneNumber(" 20 7946\t0018 ", true, true);
        assertEquals("2079460018", guestData.getPhoneNumber());
        assertTrue(guestData.isCountryCodeSelected());
        assertTrue(guestData.isPhoneNumberChanged());
        // Each call overwrites the flags, so passing false clears isCountryCodeSelected again.
        guestData.setPhoneNumber("1", false, false);
        assertFalse(guestData.isCountryCodeSelected());

        UserPreferences preferences = guestData.getPreferences();
        preferences.setSmokingArea(true);
        guestData.setName("Mina");
        guestData.setCount(7);
        // clear() empties name, phone and country code, resets the party size to 2 rather than 0
        // and drops the country list. It keeps the same preferences object while resetting its
        // values.
        guestData.clear();
        assertEquals("", guestData.getName());
        assertEquals("", guestData.getPhoneNumber());
        assertEquals("", guestData.getCountryCode());
        assertEquals(2, guestData.getCount());
        assertNull(guestData.getCountryCodesList());
        assertSame(preferences, guestData.getPreferences());
        assertFalse(preferences.isSmokingArea());
    }

    @Test
    public void userDetailsShowsUtcVisitInLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // Kolkata is UTC+5:30, so 19:30 UTC becomes 01:00 on the next day. The US locale fixes
            // the month name, and the expected text has no space after the comma.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            Locale.setDefault(Locale.US);
            assertEquals("May 13,2024 01:00",
                    new UserDetails("Asha", "", "2024-05-12T19:30:00.000Z", 3, 101, null).getLastVisit());
            // Text that does not parse as an ISO UTC timestamp comes back unchanged.
            assertEquals("yesterday", new UserDetails("Asha", "", "yesterday", 3, 101, null).getLastVisit());
        } finally {
            // The JVM-wide defaults are restored so later tests in the same run keep their own
            // zone and locale.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void screenProgressPerStep() {
        guest = AppRun.openGuestMode(server);
        ProgressBar bar = guest.findViewById(R.id.progressbar);
        View box = (View) bar.getParent();
        View back = guest.findViewById(R.id.back_arrow);
        // The bar counts six steps, one per screen from phone number to preview, and each of those
        // screens shows the bar and the back arrow.
        assertEquals(6, bar.getMax());
        String[] steps = {"phonenumber", "customername", "customeremail", "guestcount", "comments", "preview"};
        int[] progress = {1, 2, 3, 4, 5, 6};
        for (int i = 0; i < steps.length; i++) {
            guest.setScreenProgress(steps[i]);
            // The step name is the assertion message, so a failure names the screen.
            assertEquals(steps[i], progress[i], bar.getProgress());
            assertEquals(View.VISIBLE, box.getVisibility());
            assertEquals(View.VISIBLE, back.getVisibility());
        }
        // The thank-you screen keeps the bar full at 6 but hides the back arrow.
        guest.setScreenProgress("thankyou");
        assertEquals(6, bar.getProgress());
        assertEquals(View.GONE, back.getVisibility());
        // The country search hides the whole bar container and the back arrow, and resets progress
        // to 0.
        guest.setScreenProgress("countrycodesearch");
        assertEquals(0, bar.getProgress());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void countrySearchWithoutMatchShowsNoResults() {
        guest = AppRun.openGuestMode(server);
        tap("intro", R.id.add_walkin);
        // Tapping the country code on the phone screen opens the country search screen.
        tap("phonenumber", R.id.country_code);
        ListView list = (ListView) view("countrycodesearch", R.id.country_name_listview);
        // A query matching no country hides the list and shows the no-results view.
        search("atlantis");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, view("countrycodesearch", R.id.no_results).getVisibility());
        // Leading, trailing and repeated spaces in the query still leave exactly one match for
        // "united k".
        search("  united   k ");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view("countrycodesearch", R.id.no_results).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the search restores the full list, 11 entries here.
        tap("countrycodesearch", R.id.clear);
        assertEquals(11, list.getAdapter().getCount());
    }

    /**
     * The server applies setting changes only to later requests, so the country is changed before
     * openGuestMode. The helper then goes from the intro screen to the phone number screen.
     */
    private void openWithCountry(int code, int digits) {
        JsonObject country = server.settings().getAsJsonObject("countryInfo");
        country.addProperty("countrycode", code);
        country.addProperty("digits", digits);
        guest = AppRun.openGuestMode(server);
        tap("intro", R.id.add_walkin);
    }

    private void search(String query) {
        ((EditText) view("countrycodesearch", R.id.search_country)).setText(query);
        // Advances the main looper's clock 250 ms so that any work the text change posts with a
        // delay up to that long runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /**
     * Reads the newest toast's text from the toast_message view of its custom layout; this expects
     * the latest toast to use that layout.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
