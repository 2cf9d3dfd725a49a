/*
 * Checks GuestJsonParser's static parse methods by feeding them JSON strings or arrays and reading
 * back either what they return or what parsePreferenceResult stored in the application's shared
 * preferences and in ThankYouViewPreferences. The preference tests read through the
 * InRestoGuestApplication instance, so each assertion sees the values the parse call just wrote.
 * The other tests cover status, login and guest-check results, including unusable input, for which
 * each parser must return null.
 */
package com.app.inreswait.admin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.data.GuestInfo;
import com.fenraro.app.inrestoguest.data.ThankYouViewPreferences;
import com.fenraro.app.inrestoguest.data.UserDetails;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuestJsonParserTest {

    /**
     * Reads through the application singleton, so assertions see the same preferences the parser
     * writes.
     */
    private InRestoGuestApplication app() {
        return InRestoGuestApplication.getInstance();
    }

    @Test
    public void coloursGetTheHashOrTheirDefault() {
        // Three colour inputs cover three cases. Six hex digits without '#' get the hash prefixed.
        // An eight-digit value that already has '#' is kept as it is. The three-character "abc" is
        // not taken, so the action bar colour falls back to its default. The action bar title
        // colour, absent from the input, also gets its default of white.
        assertNotNull(GuestJsonParser.parsePreferenceResult(
                "{\"apptextColor\":\"FF0000\",\"appbgColor\":\"#12345678\",\"appactionbarColor\":\"abc\"}"));
        assertEquals("#FF0000", app().getSharedPreferenceItem("apptextColor"));
        assertEquals("#12345678", app().getSharedPreferenceItem("appbgColor"));
        assertEquals("#8B0000", app().getSharedPreferenceItem("appactionbarColor"));
        assertEquals("#FFFFFF", app().getSharedPreferenceItem("appactionbartitleColor"));
    }

    @Test
    public void missingSettingsTakeDefaults() {
        // Only enbGusAppWalk is present, and it is JSON null; the result is still non-null and
        // that key is stored as 0. Every absent key gets its default, such as ten phone digits and
        // country code 91. The missing landing image stays null while a missing _id becomes an
        // empty string, so the missing-value default differs by key.
        assertNotNull(GuestJsonParser.parsePreferenceResult("{\"enbGusAppWalk\":null}"));
        assertEquals("#000000", app().getSharedPreferenceItem("apptextColor"));
        assertEquals("#F5F1DE", app().getSharedPreferenceItem("appbgColor"));
        assertEquals(10, app().getSharedPreferenceInt("digits"));
        assertEquals(91, app().getSharedPreferenceInt("countrycode"));
        assertEquals(0, app().getSharedPreferenceInt("enbGusAppWalk"));
        assertEquals(1, app().getSharedPreferenceInt("enbGusAppWaitTime"));
        assertEquals(1, app().getSharedPreferenceInt("enbCmtsScreen"));
        assertEquals(app().getString(R.string.walkin_message), app().getSharedPreferenceItem("gusAppLndPgTxt"));
        assertNull(app().getSharedPreferenceItem("gusAppLndPgImg"));
        assertEquals("", app().getSharedPreferenceItem("_id"));
    }

    @Test
    public void givenSettingsAreStored() {
        // Nested objects are flattened into plain keys: countryInfo supplies digits and
        // countrycode, uiconf supplies email, and pref holds the flags that sit beside the derived
        // keys checked below.
        GuestJsonParser.parsePreferenceResult("{\"_id\":\"r1\",\"restaurantName\":\"Spice\","
                + "\"countryInfo\":{\"digits\":9,\"countrycode\":65},\"enbGusAppWaitTime\":0,"
                + "\"uiconf\":{\"email\":1},\"pref\":{\"lowmusic\":0,\"family\":1,\"smoking\":0,\"grouptype\":0},"
                + "\"outletSettings\":{\"a\":1},\"gusAppLndPgImg\":\"http://h/i.png\",\"enbGuestDetails\":1}");
        assertEquals("r1", app().getSharedPreferenceItem("_id"));
        assertEquals("Spice", app().getSharedPreferenceItem("restaurantName"));
        // The stored country code 65 comes back with a plus sign through getAppendedCountryCode.
        assertEquals("+65", app().getAppendedCountryCode());
        assertEquals(9, app().getSharedPreferenceInt("digits"));
        assertEquals(0, app().getSharedPreferenceInt("enbGusAppWaitTime"));
        assertEquals(1, app().getSharedPreferenceInt("email"));
        // None of confirmdetail, g_preferences or g_count appears in the input. The parser sets
        // them from the given settings, and for this input they must come out as 1, 1 and 0.
        assertEquals(1, app().getSharedPreferenceInt("confirmdetail"));
        assertEquals(1, app().getSharedPreferenceInt("g_preferences"));
        assertEquals(0, app().getSharedPreferenceInt("g_count"));
        assertEquals(1, app().getSharedPreferenceInt("enbGuestDetails"));
        // outletSettings is stored as its raw JSON text, not split into separate keys.
        assertEquals("{\"a\":1}", app().getSharedPreferenceItem("saveOutletSetting"));
        // The landing image URL goes to ThankYouViewPreferences rather than to the shared
        // preferences.
        assertEquals("http://h/i.png", ThankYouViewPreferences.getInstance().getImageUrl());
    }

    @Test
    public void malformedOrIncompleteJsonGivesNull() throws Exception {
        // Each call gets input it cannot use: text that is not JSON, a status without its message,
        // truncated JSON, and a guest array whose element is a number instead of an object. All
        // four must yield null.
        assertNull(GuestJsonParser.parsePreferenceResult("not json"));
        assertNull(GuestJsonParser.parseStatusResult("{\"resultCode\":1}"));
        assertNull(GuestJsonParser.parseStatusResult("{"));
        assertNull(GuestJsonParser.parseLoginResult("["));
        assertNull(GuestJsonParser.parseGuestCheck(new JSONArray("[1]")));
    }

    @Test
    public void statusAndWaitingListResults() {
        // resultCode 0 and clientMessage are read into StatusResult's code and message fields.
        ParserKeys.StatusResult status = GuestJsonParser.parseStatusResult("{\"resultCode\":0,\"clientMessage\":\"Wrong password\"}");
        assertEquals(0, status.code);
        assertEquals("Wrong password", status.message);
        GuestInfo info = GuestJsonParser.parseLoginResult(
                "{\"name\":\"Asha\",\"position\":2,\"category\":1,\"_id\":\"w1\",\"wlhistoryitemid\":\"h1\"}").guestInfo;
        assertEquals("Asha", info.getName());
        assertEquals(2, info.getPosition());
        assertEquals(1, info.getCategory());
        // Time and overall position are absent from the login JSON, so GuestInfo must report -1
        // for both.
        assertEquals(-1, info.getTime());
        assertEquals(-1, info.getOverAllPos());
        // The waiting-list and history ids are not kept in GuestInfo; they are written to shared
        // preferences under their own keys.
        assertEquals("w1", app().getSharedPreferenceItem("guestWaitingListIdResult"));
        assertEquals("h1", app().getSharedPreferenceItem("guestHistoryIdResult"));
    }

    @Test
    public void guestCheckReadsGuestsAndAddresses() throws Exception {
        // Two guests are given. The first has a numeric _id, which getType returns, plus a
        // LastAddr and one address. The second lacks _id and LastAddr and has an empty address
        // array.
        List<UserDetails> guests = GuestJsonParser.parseGuestCheck(new JSONArray("[{\"_id\":101,\"Name\":\"Asha Rao\","
                + "\"LastAddr\":\"MG Road\",\"address\":[{\"city\":\"Pune\"}]},{\"Name\":\"Ravi\",\"address\":[]}]")).guests;
        assertEquals(2, guests.size());
        assertEquals("Asha Rao", guests.get(0).getName());
        assertEquals(101, guests.get(0).getType());
        assertEquals("MG Road", guests.get(0).getAddress());
        assertEquals("Pune", guests.get(0).getAddressList().get(0).city);
        // Missing fields give -1 for the type and an empty address. An empty address array gives a
        // null list rather than an empty one.
        assertEquals(-1, guests.get(1).getType());
        assertEquals("", guests.get(1).getAddress());
        assertNull(guests.get(1).getAddressList());
    }
}
