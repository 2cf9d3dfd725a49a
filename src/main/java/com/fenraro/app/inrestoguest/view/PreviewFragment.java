/*
 * Shows a read-only summary of the guest entry held by the host activity's shared GuestDataBuilder
 * and lets the guest confirm it or go back. onAttach takes the builder from the
 * GuestEntryActivity. onViewCreated calls initUI only when that builder is non-null; initUI binds
 * the views and then fills them through fillData. onViewCreated then always wires the listeners.
 * Submitting, by button or left swipe, checks connectivity and validation before handing off to
 * ThankyouFragment. Tapping edit restarts entry at the phone-number screen, and a right swipe
 * steps back.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.dialog.AndroidUtils;
import app.dialog.ThemeDrawables;

import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;
import com.fenraro.app.inrestoguest.data.UserPreferences;

/**
 * Preview fragment - displays and confirm preferences and information entered
 */

public class PreviewFragment extends Fragment {

    private ImageButton mPreviewSmokePreference;
    private ImageButton mPreviewLowMusicPreference;
    private ImageButton mPreviewKidFriendlyPreference;
    private TextView mPreviewText;
    private TextView mEditRequest;
    private Button mSubmit;
    private TextView mPreviewPhoneNo;
    private TextView mPreviewGuestEmail;
    private TextView mPreviewGuestName;
    private TextView mPreviewGuestCount;
    private TextView mPreviewComments;
    private LinearLayout mPreviewPreferencesLayout;
    private GuestDataBuilder guestDataBuilder;

    public PreviewFragment() {

    }

    /**
     * Each preference icon gets an oval overlay that reflects its boolean and is then disabled, so
     * it only shows state and cannot be toggled here.
     */
    private void fillData(final UserPreferences preferences, final ThemeDrawables drawables) {

        mPreviewSmokePreference.setBackgroundDrawable(drawables.createOvalOverlay(preferences.isSmokingArea()));
        mPreviewLowMusicPreference.setBackgroundDrawable(drawables.createOvalOverlay(preferences.isLowMusic()));
        mPreviewKidFriendlyPreference.setBackgroundDrawable(drawables.createOvalOverlay(preferences.isKidFriendly()));

        mPreviewSmokePreference.setEnabled(false);
        mPreviewLowMusicPreference.setEnabled(false);
        mPreviewKidFriendlyPreference.setEnabled(false);

        mSubmit.setEnabled(true);

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                submit();
            }
        });

        // The number goes through AndroidUtils.formatCode only when the stored country code is
        // exactly the string "+91"; any other code shows the raw number.
        if(guestDataBuilder.getCountryCode().equals("+91")){
            mPreviewPhoneNo.setText(AndroidUtils.formatCode(guestDataBuilder.getPhoneNumber()));
        }else{
            mPreviewPhoneNo.setText(guestDataBuilder.getPhoneNumber());
        }     mPreviewGuestName.setText(guestDataBuilder.getGuestName());
        // Concatenating with an empty string turns the count into text, so 4 becomes "4"; passing
        // the int directly would pick setText(int), which treats it as a string-resource id.
        mPreviewGuestCount.setText(""+guestDataBuilder.getGuestCount());

        String comment = guestDataBuilder.getComments();
        if (comment != null) {
            comment = comment.trim();
        }
        // A null comment, or one that is empty after trimming such as "   ", hides the whole
        // parent row instead of showing an empty field.
        if(TextUtils.isEmpty(comment)){
            ((LinearLayout)mPreviewComments.getParent()).setVisibility(View.GONE);
        } else {
            mPreviewComments.setText(comment);
        }

        String email = guestDataBuilder.getGuestEmail();

        if(email != null)
        {
            email = email.trim().replaceAll("\\s","");
        }

        if(TextUtils.isEmpty(email)){
            ((LinearLayout)mPreviewGuestEmail.getParent()).setVisibility(View.GONE);
        } else {
            mPreviewGuestEmail.setText(email);
        }
    }

    /**
     * Must run after the view exists. The text views are looked up through the activity's whole
     * hierarchy, while the preference buttons and submit are looked up inside this fragment's own
     * view.
     */
    private void initUI(final UserPreferences preferences,final ThemeDrawables drawables) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        mPreviewText = (TextView)getActivity().findViewById(R.id.preview_and_confirm);
        mEditRequest = (TextView)getActivity().findViewById(R.id.edit_request);
        mPreviewPhoneNo = (TextView)getActivity().findViewById(R.id.preview_phone_no);
        mPreviewGuestEmail = (TextView)getActivity().findViewById(R.id.preview_guest_email);
        mPreviewGuestName = (TextView)getActivity().findViewById(R.id.preview_guest_name);
        mPreviewGuestCount = (TextView)getActivity().findViewById(R.id.preview_guest_count);
        mPreviewComments = (TextView)getActivity().findViewById(R.id.preview_comments);

        mPreviewPreferencesLayout = (LinearLayout)getActivity().findViewById(R.id.preview_preferences_layout);

        mPreviewSmokePreference = (ImageButton)getView().findViewById(R.id.preview_smoking_preference);
        mPreviewLowMusicPreference = (ImageButton)getView().findViewById(R.id.preview_low_music_preference);
        mPreviewKidFriendlyPreference = (ImageButton)getView().findViewById(R.id.preview_kid_friendly_preference);

        // Dims the heading text to a quarter opacity.
        mPreviewText.setAlpha(0.25f);

        mSubmit = (Button)getView().findViewById(R.id.submit_preview);

        mSubmit.setBackgroundDrawable(drawables.createButtonStateList());

        mSubmit.setTextColor(getContext().getResources().getColor(R.color.white));

        // When the builder reports preferences as disabled, the whole preferences block is hidden,
        // whatever the per-preference flags set in setPreference.
        if (!guestDataBuilder.isPreferencesEnabled()) {
            mPreviewPreferencesLayout.setVisibility(View.GONE);
        }

        fillData(preferences, drawables);
    }

    /**
     * setPreference runs first so each preference row's visibility is settled before the gesture
     * and click handlers are attached.
     */
    private void initialiseListeners() {

        setPreference();

        ((LinearLayout)mEditRequest.getParent()).setOnClickListener(new View.OnClickListener() {

            // Tapping the row that contains the edit label clears the fragment stack, passing
            // false, and then shows a fresh PhoneNumberFragment tagged "phonenumber".
            @Override
            public void onClick(View v) {

                ((GuestEntryActivity)getActivity()).clearAllFragments(false);

                PhoneNumberFragment phoneNumberFragment = PhoneNumberFragment.newInstance();
                ((GuestEntryActivity)getActivity()).showFragment(phoneNumberFragment, "phonenumber");
            }
        });

        ((ScrollView)mPreviewPreferencesLayout.getParent().getParent()).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

                    // The swipe listener sits on the ScrollView two levels above the preferences
                    // layout. A left swipe follows the same submit path as the button.
                    @Override
                    public void onSwipeLeft() {

                        submit();
                    }

                    // A right swipe asks the activity to pop back one step, as the back arrow
                    // would.
                    @Override
                    public void onSwipeRight() {

                        ((GuestEntryActivity) getActivity()).popBackStackByBackArrow();
                    }
        });

    }

    public static PreviewFragment newInstance() {

        PreviewFragment fragment = new PreviewFragment();
        return fragment;
    }

    /**
     * Does nothing until the view exists. Each of the stored integer flags "preferences_smoking",
     * "preferences_music" and "preferences_family" hides its row when it is 0 and shows it for any
     * other value.
     */
    private void setPreference() {
        if (getView() == null) {
            return;
        }

        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt("preferences_smoking") == 0) {
            ((LinearLayout)mPreviewSmokePreference.getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout)mPreviewSmokePreference.getParent()).setVisibility(View.VISIBLE);
        }

        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt("preferences_music") == 0) {
            ((LinearLayout)mPreviewLowMusicPreference.getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout)mPreviewLowMusicPreference.getParent()).setVisibility(View.VISIBLE);
        }

        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt("preferences_family") == 0) {
            ((LinearLayout)mPreviewKidFriendlyPreference.getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout)mPreviewKidFriendlyPreference.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * No active connected network shows the activity's network-failure pop-up. When connected, a
     * failed validateEntry leaves the screen unchanged. Only a passing entry is submitted through
     * the builder and followed by ThankyouFragment, which then waits for the builder's result
     * message.
     */
    private void submit() {

        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(isConnected) {
            if (guestDataBuilder.validateEntry()) {
                guestDataBuilder.submit();
                ThankyouFragment thankyouFragment = ThankyouFragment.newInstance();
                ((GuestEntryActivity) getActivity()).showFragment(thankyouFragment, "thankyou");
            }
        }else
        {
            ((GuestEntryActivity) getActivity()).showNetWorkFailurePopUp();
        }
    }
    /**
     * The host must be a GuestEntryActivity; any other context makes this cast throw
     * ClassCastException.
     */
    @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            guestDataBuilder = ((GuestEntryActivity)context).getGuestDataBuilder();
        }

        @Override
        public View onCreateView  (LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

                return inflater.inflate(R.layout.preview_screen, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            super.onViewCreated(view, savedInstanceState);

            ThemeDrawables drawables = new ThemeDrawables(getContext());

            // If the activity supplied no builder, the views are neither bound nor filled.
            if(guestDataBuilder != null){
                initUI(guestDataBuilder.getPreference(), drawables);
            }

            initialiseListeners();
        }
}
