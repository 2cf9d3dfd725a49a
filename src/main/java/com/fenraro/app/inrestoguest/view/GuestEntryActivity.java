/*
 * Hosts the guest-entry flow: one container swaps fragments, each pushed onto the back stack under
 * its tag, and that tag drives the progress bar and back arrow through setScreenProgress. It owns
 * the GuestDataBuilder, receives its screen requests through GuestDataBuilder.GuestEntryCallback,
 * and listens as an Observer for controller events that finish the activity, show a network error
 * or send the user to login. Back navigation depends on the tag: the guest list asks for
 * confirmation, the lone intro screen asks for the stored PIN, and other screens pop one entry.
 * Reaching the thank-you screen saves the guest's details to shared preferences and resets the
 * flow to intro.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.inreswait.admin.common.ParserKeys;
import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;

import java.util.Observable;
import java.util.Observer;

import app.dialog.AndroidUtils;
import app.dialog.ErrorDialog;
import app.dialog.PinDialog;
import app.dialog.ThemeDrawables;
import app.dialog.ToastHelper;

import network.VolleyQueue;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class GuestEntryActivity extends AppCompatActivity implements GuestDataBuilder.GuestEntryCallback, Observer {

    private LinearLayout mBackView;
    private LinearLayout mBackArrow;
    private ProgressBar mProgressbar;
    /**
     * Held in a field so its own listener can dismiss it.
     */
    private GuestAlertDialog alertDialog;

    private GuestDataBuilder mGuestDataBuilder;

    private void createActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Default icon and title are hidden so the inflated custom view is the only action-bar
            // content.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            View makeDefaultView = getLayoutInflater().inflate(R.layout.waiting_list_custom_actionbar, null);
            actionBar.setCustomView(makeDefaultView);
            actionBar.setDisplayShowCustomEnabled(true);
            TextView restaurantName = makeDefaultView.findViewById(R.id.restaurantName);
            // 30dp of left padding, converted to pixels for the screen density.
            restaurantName.setPadding(AndroidUtils.dpToPx(getResources(), 30), 0, 0, 0);

            String restaurantColor = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.appActionBarColorKey);
            // The background colour applies only when a colour string is stored.
            if (null != restaurantColor) {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(restaurantColor)));
            }
            String restaurantNameStr = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.restaurantNameKey);
            // The title colour is read only when a non-blank name is stored; otherwise the title
            // is blanked.
            if (restaurantNameStr != null && !(restaurantNameStr.trim().length() == 0)) {
                restaurantName.setText(restaurantNameStr);

                String colorCode = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.appActionBarTitleColorKey);
                if (null != colorCode) {
                    restaurantName.setTextColor(Color.parseColor(colorCode));
                }
            } else {
                restaurantName.setText("");
            }
            // setTextSize(float) takes scaled pixels, so this is 30sp.
            restaurantName.setTextSize(30);
        }
    }

    private void getFragmentNameAndProgress() {
        String fragStr = getActiveFragment();
        if (null != fragStr) {
            // Syncs progress bar and back arrow with the tag now on top; an empty back stack
            // leaves them unchanged.
            setScreenProgress(fragStr);
        }
    }

    private void handleLogout() {
        mGuestDataBuilder.logout();
    }

    private void initUI() {
        ThemeDrawables mThemeDrawables = new ThemeDrawables(getContext());

        mProgressbar = findViewById(R.id.progressbar);
        mBackView = findViewById(R.id.activity_guest_entry);
        mBackView.setBackgroundColor(mThemeDrawables.resolveColor(mThemeDrawables.getThemeColor()));

        mBackArrow = findViewById(R.id.back_arrow);
        createActionBar();

        setProgressBarMaxValue();

        // Runs before initialiseListeners creates mGuestDataBuilder; this works because the
        // "intro" path in showFragment does not read the builder and commit() only schedules the
        // transaction, so IntroFragment.onAttach reads getGuestDataBuilder later.
        showFragment(IntroFragment.newInstance(), "intro");
    }

    private void initialiseListeners() {
        String baseUrl = InRestoGuestApplication.getInstance().getSharedPreferenceUrl("url");
        // Overwrites the static VolleyQueue.baseUrl only when a URL is stored.
        if (baseUrl != null) VolleyQueue.baseUrl = baseUrl;

        mGuestDataBuilder = new GuestDataBuilder(this);
        // The activity receives controller events in update(); onDestroy removes it again.
        mGuestDataBuilder.registerDataChangeListener(this);
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before going back a screen.
                AndroidUtils.hideKeyboard(view, getContext());
                popBackStackByBackArrow();
            }
        });
    }

    private void setProgressBarMaxValue() {
        // Six steps when the stored email flag is 1, five otherwise.
        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt("email") == 1){
            mProgressbar.setMax(6);
        }else{
            mProgressbar.setMax(5);
        }
    }

    @Override
    protected void attachBaseContext(Context newContext) {
        // Wraps the base context with ViewPump so inflated views pass through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newContext));
    }

    @Override
    public void clearAllFragments(boolean isRemoveFromList) {
        // True also wipes the collected guest data; false only resets the screens.
        if (isRemoveFromList) {
            mGuestDataBuilder.clear();
        }
        // pop the whole back stack, inclusive
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Popping with a null name and INCLUSIVE empties the back stack, so intro becomes the only
        // entry, which onBackPressed treats as the last screen.
        showFragment(IntroFragment.newInstance(), "intro");
    }

    public String getActiveFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        // Returns the name given to addToBackStack, which showFragment sets to the fragment's tag.
        return getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
    }

    public GuestDataBuilder getGuestDataBuilder() {
        return mGuestDataBuilder;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isCommentScreenEnabled() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the default SharedPreferences with 1 as the fallback, so the comment screen is on
        // unless another value is stored.
        int status = mPrefs.getInt(ParserKeys.enableCommentsScreenKey, 1);
        return status == 1;
    }

    @Override
    public void onBackPressed() {
        String frag = getActiveFragment();
        // On the guest list, back asks for confirmation; confirming wipes the data and returns to
        // intro instead of popping one screen.
        if (frag.equals("guestList")) {
            alertDialog = new GuestAlertDialog(this,
                    getResources().getString(R.string.skip_message),
                    "CONFIRM",
                    "CANCEL",
                    new GuestAlertDialog.AlertDialogListener() {
                        @Override
                        public void onNegativeButtonClicked() {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onPositiveButtonClicked() {
                            alertDialog.dismiss();
                            clearAllFragments(true);
                        }
                    });

            alertDialog.show();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            showPinDialog(false);
        } else {
            super.onBackPressed();
            // Progress is resynced from the new top tag after the pop.
            getFragmentNameAndProgress();
        }
    }

    public void onCommentScreenShowRequest() {
        // Any attached view serves as the window token for hiding the keyboard.
        AndroidUtils.hideKeyboard(mProgressbar, getContext());
        // With the comment screen disabled the flow goes straight to preview.
        if (isCommentScreenEnabled()) {
            showFragment(CommentsFragment.newInstance(), "comments");
        } else {
            showFragment(PreviewFragment.newInstance(), "preview");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_guest_entry);
        initUI();
        initialiseListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.in_resto_guest_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Controller teardown and data wipe run first, then the activity stops observing.
        mGuestDataBuilder.onDestroy();
        mGuestDataBuilder.removeDataChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.logout) {
            // Logout from the menu is gated by the PIN dialog.
            showPinDialog(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume on which isAppUpdated() reports true triggers a logout.
        if (InRestoGuestApplication.getInstance().isAppUpdated()) {
            handleLogout();
        }

    }

    public void popBackStack() {
        // Asynchronous: the top entry is removed only when the transaction runs.
        getSupportFragmentManager().popBackStack();
    }

    public void popBackStackByBackArrow() {
        // The immediate pop is needed so getFragmentNameAndProgress reads the new top entry rather
        // than the one being removed.
        getSupportFragmentManager().popBackStackImmediate();
        getFragmentNameAndProgress();
    }

    /**
     * Toggles the bar's parent, which the layout must make a LinearLayout, so the whole bar row
     * shows or hides.
     */
    public void setProgressBarVisibility(int visibility) {
        ((LinearLayout) mProgressbar.getParent()).setVisibility(visibility);
    }

    public void setScreenProgress(String fragmentName) {
        ((LinearLayout) mProgressbar.getParent()).setVisibility(View.VISIBLE);
        // Bar row and arrow are made visible first; only the cases below that hide them override
        // this.
        mBackArrow.setVisibility(View.VISIBLE);
        switch (fragmentName) {
            case "countrycodesearch":
                mProgressbar.setProgress(0);
                setProgressBarVisibility(View.GONE);
                mBackArrow.setVisibility(View.GONE);
                break;
            case "phonenumber":
                // Values line up with the max of 5 or 6 from setProgressBarMaxValue; comments and
                // preferences share 5, while preview, guest list and thank-you all use 6.
                mProgressbar.setProgress(1);
                break;
            case "customername":
                mProgressbar.setProgress(2);
                break;
            case "customeremail":
                mProgressbar.setProgress(3);
                break;
            case "guestcount":
                mProgressbar.setProgress(4);
                break;
            case "preferences":
                mProgressbar.setProgress(5);
                break;
            case "preview":
                mProgressbar.setProgress(6);
                break;
            case "comments":
                mProgressbar.setProgress(5);
                break;
            case "guestList":
                mBackArrow.setVisibility(View.GONE);
                mProgressbar.setProgress(6);
                break;
            case "thankyou":
                mProgressbar.setProgress(6);
                mBackArrow.setVisibility(View.GONE);
                break;
            case "intro":
                mProgressbar.setProgress(0);
                setProgressBarVisibility(View.GONE);
                mBackArrow.setVisibility(View.GONE);
                break;
            default:
                // Unknown tags reset and hide the bar but leave the back arrow visible.
                mProgressbar.setProgress(0);
                setProgressBarVisibility(View.GONE);
                break;
        }
    }

    public void showAuthError() {
        String toastMessage = getResources().getString(R.string.invalid_login);
        ToastHelper.INSTANCE.showShortText(toastMessage, false);
    }

    @Override
    public void showFragment(Fragment fragment, String fragName) {
        // Details are saved before clearAllFragments(true) wipes the Guest; that call also
        // rebuilds the stack with intro, so thank-you is then pushed on top of intro, giving a
        // two-entry stack.
        if (fragName.equals("thankyou")) {
            InRestoGuestApplication.getInstance().setSharedPreferenceUrl("customername", mGuestDataBuilder.getGuestName());
            InRestoGuestApplication.getInstance().setSharedPreferenceUrl("phonenumber", mGuestDataBuilder.getPhoneNumber());
            InRestoGuestApplication.getInstance().setSharedPreferenceInt("guestcount", mGuestDataBuilder.getGuestCount());
            InRestoGuestApplication.getInstance().setSharedPreferenceUrl("CountryCode", mGuestDataBuilder.getCountryCode());
            clearAllFragments(true);
        }

        // Progress is set from the tag before the transaction is committed.
        setScreenProgress(fragName);
        // Only the animation set differs between branches; each replaces the container and pushes
        // the tag so getActiveFragment can read it back.
        if (fragName.equals("countrycodesearch")) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_down)
                    .replace(R.id.fragment_container, fragment, fragName)
                    .addToBackStack(fragName)
                    .commit();
        } else if (fragName.equals("phonenumber") && mGuestDataBuilder.isCountryCodeSelected()) {
            // Phone number gets this fade-in set only when a country code is already selected;
            // otherwise it falls to the default slide set.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.slide_down, R.anim.slide_out_left, R.anim.slide_in_right)
                    .replace(R.id.fragment_container, fragment, fragName)
                    .addToBackStack(fragName)
                    .commit();
        } else if (fragName.equals("guestList")) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.slide_down, R.anim.slide_out_left, R.anim.slide_in_right)
                    .replace(R.id.fragment_container, fragment, fragName)
                    .addToBackStack(fragName)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right)
                    .replace(R.id.fragment_container, fragment, fragName)
                    .addToBackStack(fragName)
                    .commit();
        }
    }

    public void showNetWorkFailurePopUp() {
      final ErrorDialog errorDialog = new ErrorDialog(this);
        errorDialog.setListener(new ErrorDialog.OkListener() {
            @Override
            public void onOkClicked() {
                errorDialog.dismiss();
                // After dismissal one screen is popped, unless a single entry remains.
                if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
                    popBackStackByBackArrow();
                }
            }
        });
        errorDialog.show();
    }

    //Show Pin-dialog
    public void showPinDialog(final boolean isLogout) {
        final PinDialog pinDialog = new PinDialog(this);
        pinDialog.setListener(new PinDialog.PinListener() {
            @Override
            public void onPinEntered(String input) {
                String pin = InRestoGuestApplication.getInstance().getSharedPreferenceItem("user_pin");

                // Inputs of 3 characters or fewer are rejected before the comparison; on any
                // failure the dialog stays open for another try.
                if (input.length() <= 3) {
                    ToastHelper.INSTANCE.showLongText("Should enter atleast 4 characters.", false);
                } else if (!input.equals(pin)) {
                    ToastHelper.INSTANCE.showLongText("Invalid Pin!", false);
                } else if (isLogout) {
                    handleLogout();
                    pinDialog.dismiss();
                } else {
                    pinDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onCancelled() {
            }

        });
        pinDialog.show();
    }

    @Override
    public void update(Observable observable, Object o) {
        // The observed object must be an android.os.Message; its what field selects the action.
        int eventId = ((Message) o).what;

        // Ids other than 9, 10 and 11 are ignored.
        switch (eventId) {
            case 9:
                finish();
                break;

            case 10:
                showNetWorkFailurePopUp();
                break;
            case 11:
                // The login screen is started, an invalid-login toast shown, then this activity
                // finishes.
                startActivity(new Intent(this, UserLoginActivity.class));
                showAuthError();
                finish();
                break;
        }

    }

}
