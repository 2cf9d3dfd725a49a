/*
 * Tests the guest list reached from the thank-you screen, where one info dialog per guest collects
 * a name, a phone and answers to the server's health questions before a single submit sends them.
 * walkInToThankYou runs the app from login to the thank-you screen for a given party size, and
 * addGuestFromThankYou opens the list. save fills whichever dialog is latest, and row finds views
 * inside the list's rows. The tests check which entries reach the server's answers, which toast
 * shows, whether submit is enabled, and which fragment ends up active.
 */
package com.fenraro.app.inrestoguest.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenraro.app.inrestoguest.AppRun;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuestListTest extends GuestScreens {

    @Test
    public void partyAnswersReachTheServerAndThePhoneStepReturns() {
        walkInToThankYou(2);
        addGuestFromThankYou();
        // The first dialog is already open, and saving it without typing a name or phone succeeds
        // once all three questions are answered.
        save(null, null, 1, 1, 2);
        click(row(1, R.id.guest_item_add));
        save("Ravi Rao", "9811111111", 0, 1, 0);
        // Two saved guests fill the party of 2, which enables submit; removing one disables it
        // again.
        assertTrue(submit().isEnabled());
        // Editing row 1 replaces its phone and answers, and the server later receives only these
        // edited values.
        click(row(1, R.id.guest_item_entry));
        save(null, "9822222222", 1, 1, 1);
        click(row(0, R.id.guest_item_remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.guest_alert_positive));
        assertFalse(submit().isEnabled());
        click(row(1, R.id.guest_item_add));
        save("Asha Rao", "9876543210", 1, 0, 2);

        // Only the two remaining guests are sent, in list order. Each carries the restaurant id,
        // the walk-in's waiting and history ids, and answer texts taken from the server's question
        // options by index.
        click(submit());
        AppRun.idleUntil(() -> server.answers().size() == 2);
        JsonObject walkIn = server.waitingList().get(0);
        assertEquals(List.of(sent(walkIn, "Ravi Rao", "9822222222", 1, 1, 1), sent(walkIn, "Asha Rao", "9876543210", 1, 0, 2)),
                server.answers());
        AppRun.idleUntil(() -> toast().equals(guest.getString(R.string.setu_success_message)));
        // After the success toast, a second of looper time lets the app move back to the phone
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("phonenumber", guest.getActiveFragment());
        assertTrue(guest.findViewById(R.id.ph_no).isShown());
    }

    @Test
    public void aRefusedSubmitShowsFailureAndSubmitAgain() {
        walkInToThankYou(2);
        // The stand-in refuses a list without answers; the stored party size the list leaves at 0 lets one through.
        InRestoGuestApplication.getInstance().setSharedPreferenceInt("guestcount", 0);
        addGuestFromThankYou();
        save(null, null, 1, 1, 2);
        // With the only guest removed, the submit carries no answers, so the server refuses it.
        click(row(0, R.id.guest_item_remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.guest_alert_positive));

        click(submit());
        // On failure no answer is stored, submit stays visible, the progress bar is hidden and the
        // list stays active, so the user can submit again.
        AppRun.idleUntil(() -> toast().equals(guest.getString(R.string.setu_failure_message)));
        assertTrue(server.answers().isEmpty());
        assertEquals(View.VISIBLE, submit().getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.progressbar_for_guest_list_fragment).getVisibility());
        assertEquals("guestList", guest.getActiveFragment());
    }

    @Test
    public void leavingRightAfterSuccessDoesNotCrash() {
        walkInToThankYou(1);
        addGuestFromThankYou();
        save(null, null, 1, 1, 2);
        click(submit());
        AppRun.idleUntil(() -> toast().equals(guest.getString(R.string.setu_success_message)));
        // Going back right after success asks for confirmation. After accepting and running a
        // second of looper time, which covers the later return to the phone step, the app must end
        // on the intro.
        guest.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.guest_alert_positive));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("intro", guest.getActiveFragment());
    }

    @Test
    public void entriesAreCheckedCountedAndRenumbered() {
        walkInToThankYou(2);
        addGuestFromThankYou();
        Dialog first = ShadowDialog.getLatestDialog();
        // An empty name keeps the first dialog open with the incomplete-info toast. Filling in the
        // name then saves it, and the earlier picks are kept.
        save("", null, 1, 1, 2);
        assertTrue(first.isShowing());
        assertEquals(guest.getString(R.string.guest_info_incomplete), toast());
        save("Asha Rao", null);
        assertFalse(first.isShowing());
        // One saved guest in a party of 2 is not enough to enable submit.
        assertFalse(submit().isEnabled());

        click(row(1, R.id.guest_item_add));
        Dialog second = ShadowDialog.getLatestDialog();
        // Only two of the three questions are answered, so the second dialog stays open. The next
        // save leaves those answers and picks option 0 of the third question, and the dialog
        // closes.
        save("Ravi Rao", "9811111111", 0, 1);
        assertTrue(second.isShowing());
        save(null, null, -1, -1, 0);
        assertFalse(second.isShowing());
        assertTrue(submit().isEnabled());
        // Removing row 0 renumbers the rest: the add row now reads guest 2, and the remaining
        // entry's dialog title reads guest 1.
        click(row(0, R.id.guest_item_remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.guest_alert_positive));
        assertFalse(submit().isEnabled());
        assertEquals(guest.getString(R.string.guest_item_add, "2"), ((TextView) row(1, R.id.guest_item_add)).getText().toString());
        click(row(0, R.id.guest_item_entry));
        assertEquals(guest.getString(R.string.guest_info_title, "1"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.guest_info_title)).getText().toString());
    }

    /** From the launcher: Add walk-in, a known phone, the welcome back, email, party size, preferences, submit. */
    private void walkInToThankYou(int party) {
        guest = AppRun.openGuestMode(server);
        click(guest.findViewById(R.id.add_walkin));
        ((EditText) guest.findViewById(R.id.ph_no)).setText("9876543210");
        // The number is known to the server, so the name step shows its next button once the
        // lookup answers.
        click(guest.findViewById(R.id.next_phone_number));
        AppRun.idleUntil(() -> guest.findViewById(R.id.next_customer_name).getVisibility() == View.VISIBLE);
        click(guest.findViewById(R.id.next_customer_name));
        click(guest.findViewById(R.id.next_customer_email));
        ((EditText) guest.findViewById(R.id.manualentry)).setText(String.valueOf(party));
        click(guest.findViewById(R.id.next_guest_count));
        guest.findViewById(R.id.preview).performClick();
        // The stand-in answers within the click; a device shows the thank-you screen before any answer comes.
        guest.getSupportFragmentManager().executePendingTransactions();
        // The thank-you fragment is found by tag only after pending transactions run. Its progress
        // bar hiding marks the server's answer as handled.
        View progress = guest.getSupportFragmentManager().findFragmentByTag("thankyou").requireView().findViewById(R.id.progressbar);
        AppRun.idleUntil(() -> progress.getVisibility() == View.GONE);
    }

    private void addGuestFromThankYou() {
        // The add-guest entry must be visible on the thank-you screen before it is tapped.
        assertTrue(guest.findViewById(R.id.lladdGuest).isShown());
        click(guest.findViewById(R.id.lladdGuest));
        assertEquals("guestList", guest.getActiveFragment());
    }

    /** Fills the open info dialog (null leaves a field; -1 or a missing pick leaves a question) and taps save. */
    private static void save(String name, String phone, int... picks) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.guest_info_name)).setText(name);
        }
        if (phone != null) {
            ((EditText) dialog.findViewById(R.id.guest_info_phone)).setText(phone);
        }
        ViewGroup questions = dialog.findViewById(R.id.guest_info_questions);
        // i walks every child of the questions container while q counts only the RadioGroups, so
        // picks line up with questions even when other views sit between them. picks[q] selects
        // that group's child by index.
        for (int i = 0, q = 0; i < questions.getChildCount(); i++) {
            if (questions.getChildAt(i) instanceof RadioGroup) {
                RadioGroup group = (RadioGroup) questions.getChildAt(i);
                if (q < picks.length && picks[q] >= 0) {
                    group.getChildAt(picks[q]).performClick();
                }
                q++;
            }
        }
        click(dialog.findViewById(R.id.guest_info_save));
    }

    /**
     * Builds the entry the server should store for one guest: phone and name as strings, the
     * restaurant id from the settings, the waiting and history ids from the walk-in entry, and the
     * question description with the option text for each pick. For example, picks 1, 0, 2 give
     * option 1 of question 0, option 0 of question 1 and option 2 of question 2.
     */
    private JsonObject sent(JsonObject walkIn, String name, String phone, int... picks) {
        JsonObject entry = new JsonObject();
        entry.addProperty("guestphoneno", phone);
        entry.addProperty("guestname", name);
        entry.addProperty("restId", server.settings().get("_id").getAsString());
        entry.addProperty("waitId", walkIn.get("_id").getAsString());
        entry.addProperty("histId", walkIn.get("wlhistoryitemid").getAsString());
        JsonArray asked = server.settings().getAsJsonObject("outletSettings").getAsJsonObject("healthQuests").getAsJsonArray("questions");
        JsonArray quests = new JsonArray();
        for (int i = 0; i < picks.length; i++) {
            JsonObject question = asked.get(i).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("quest", question.get("description").getAsString());
            answer.addProperty("answer", question.getAsJsonArray("options").get(picks[i]).getAsString());
            quests.add(answer);
        }
        entry.add("quests", quests);
        return entry;
    }

    private View row(int position, int id) {
        RecyclerView list = guest.findViewById(R.id.rlGuestList);
        // Idles first so the adapter has bound the row; a position without a bound view holder
        // gives null and then a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private View submit() {
        return guest.findViewById(R.id.submit);
    }

    private static String toast() {
        // Gives "" when no toast has shown, so callers can compare with equals without a null
        // check.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idles after each click so any resulting dialog, fragment change or request is handled
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
