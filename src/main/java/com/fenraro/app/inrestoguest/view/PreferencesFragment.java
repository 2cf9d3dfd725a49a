/*
 * Final step of the guest-entry flow: shows optional seating toggles (smoking, low music,
 * kid-friendly), previews the phone, name, count, email and comment already held in the shared
 * GuestDataBuilder, and submits. onViewCreated reads the builder's UserPreferences and passes them
 * to initUI, then initialiseListeners. onClick flips a toggle's flag and redraws its oval, or
 * navigates back to the phone or comments steps, and it always writes the preferences back to the
 * builder. The Preview button or a left swipe stores the preferences and calls submit, which
 * checks connectivity and validation before submitting and showing the thank-you screen.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.graphics.Paint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;
import com.fenraro.app.inrestoguest.data.UserPreferences;

import app.dialog.AndroidUtils;
import app.dialog.ThemeDrawables;

public class PreferencesFragment extends Fragment implements View.OnClickListener{

    private TextView mSpecialRequestText;
    private ImageButton mSmokePreference;
    private ImageButton mLowMusicPreference;
    private ImageButton mKidFriendlyPreference;
    private Button mPreview;
    private Button mEditPreferenceComment;
    private GuestDataBuilder guestDataBuilder;
    private TextView mPreviewPreferenceComment;
    private Button mEditRequest;
    private TextView mPreviewPhoneNo;
    private TextView mPreviewGuestEmail;
    private TextView mPreviewGuestName;
    private TextView mPreviewGuestCount;

    /**
     * Both arguments are ignored: every call enables Preview and sets its text to white.
     */
    private void checkEnabling(UserPreferences preference, ThemeDrawables theme){

        mPreview.setEnabled(true);
                    mPreview.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * Writes the builder's data into the preview fields that initUI looked up, so it has to run
     * after those lookups.
     */
    private void fillData() {

        if (guestDataBuilder.getCountryCode().equals("+91")) {
            String formatedNum = AndroidUtils.formatCode(guestDataBuilder.getPhoneNumber());
            mPreviewPhoneNo.setText(formatedNum);
        } else {
            mPreviewPhoneNo.setText(guestDataBuilder.getPhoneNumber());

        }
        mPreviewGuestName.setText(guestDataBuilder.getGuestName());
        // Appending "" turns the count into text, so a numeric count is not taken by setText as a
        // string resource id.
        mPreviewGuestCount.setText(guestDataBuilder.getGuestCount()+"");
        String email = guestDataBuilder.getGuestEmail();
        if(email != null)
            email = email.trim().replaceAll("\\s","");

        if (TextUtils.isEmpty(email))
            ((LinearLayout) mPreviewGuestEmail.getParent()).setVisibility(View.GONE);
        else
            mPreviewGuestEmail.setText(email);
    }


    private void initUI(UserPreferences userPreferences, ThemeDrawables theme) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        this.mSmokePreference = (ImageButton) getView().findViewById(R.id.smoking_preference);
        this.mLowMusicPreference = (ImageButton) getView().findViewById(R.id.low_music_preference);
        this.mKidFriendlyPreference = (ImageButton) getView().findViewById(R.id.kid_friendly_preference);
        this.mPreviewPreferenceComment=(TextView)getView().findViewById(R.id.preference_comment) ;
        // Each oval is drawn from the stored flag, so the toggles start in their saved state.
        mSmokePreference.setBackgroundDrawable(theme.createOvalOverlay(userPreferences.isSmokingArea()));
        mLowMusicPreference.setBackgroundDrawable(theme.createOvalOverlay(userPreferences.isLowMusic()));
        mKidFriendlyPreference.setBackgroundDrawable(theme.createOvalOverlay(userPreferences.isKidFriendly()));
        this.mPreview = (Button) getView().findViewById(R.id.preview);

        mPreview.setBackgroundDrawable(theme.createButtonStateList());
        this.mEditPreferenceComment=(Button) getView().findViewById(R.id.edit_preference_comment);
        this.mEditRequest=(Button) getView().findViewById(R.id.edit_request);
        this.mSpecialRequestText=(TextView) getView().findViewById(R.id.special_request_text);
        mEditPreferenceComment.setTextColor(getContext().getResources().getColor(R.color.white));
        mEditRequest.setTextColor(getContext().getResources().getColor(R.color.white));
        mSpecialRequestText.setPaintFlags(mSpecialRequestText.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
        mEditPreferenceComment.setBackgroundDrawable(theme.createPressedStateDrawable());
        mEditRequest.setBackgroundDrawable(theme.createPressedStateDrawable());
        // These preview views are found through the activity's view tree, not this fragment's
        // view.
        mPreviewPhoneNo =  (TextView) getActivity().findViewById(R.id.preview_phone_no);
        mPreviewGuestEmail =  (TextView) getActivity().findViewById(R.id.preview_guest_email);
        mPreviewGuestName =  (TextView) getActivity().findViewById(R.id.preview_guest_name);
        mPreviewGuestCount=  (TextView) getActivity().findViewById(R.id.preview_guest_count);
        fillData();

        // The comment's edit button is hidden when the comment is null, empty, only newlines (for
        // example "\n\n") or only spaces; otherwise the comment text is shown.
        if(TextUtils.isEmpty(guestDataBuilder.getComments())||guestDataBuilder.getComments().replaceAll("\n","").isEmpty()
        || guestDataBuilder.getComments().replaceAll(" ","").isEmpty()) {
            mEditPreferenceComment.setVisibility(View.GONE);
        }
        else
        {
            mPreviewPreferenceComment.setText(guestDataBuilder.getComments());
            mEditPreferenceComment.setVisibility(View.VISIBLE);
        }


    }

    private void  initialiseListeners(final UserPreferences preferences, final ThemeDrawables theme){
        // Hides toggle rows that the application settings turn off before any listeners are
        // attached.
        setPreference();
        // This disable does not last, because checkEnabling at the end of this method enables the
        // button again.
        mPreview.setEnabled(false);
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviewClicked(preferences);
            }
        });
        mEditPreferenceComment.setOnClickListener(this);
        mSpecialRequestText.setOnClickListener(this);
        mEditRequest.setOnClickListener(this);
        // The cast relies on the comment text sitting exactly three parents below the ScrollView
        // in preferences_screen.
        ScrollView scrollView = (ScrollView)mPreviewPreferenceComment.getParent().getParent().getParent();
        scrollView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
                // A left swipe always submits; if Preview is disabled, the chosen preferences are
                // cleared first.
                if(mPreview.isEnabled())
                    onPreviewClicked(preferences);
                else {
                    preferences.clear();
                    onPreviewClicked(preferences);
                }
            }

            @Override
            public void onSwipeRight() {
                ((GuestEntryActivity)getActivity()).popBackStackByBackArrow();
            }
        });
        mSmokePreference.setOnClickListener(this);
        mLowMusicPreference.setOnClickListener(this);
        mKidFriendlyPreference.setOnClickListener(this);

        checkEnabling(preferences, theme);

    }

    public static PreferencesFragment newInstance(){
        PreferencesFragment preferencesFragment = new PreferencesFragment();
        return preferencesFragment;
    }

    /**
     * Stores the preferences on the builder before submit, so the submitted data includes the
     * toggles.
     */
    private void onPreviewClicked(UserPreferences preferences) {
        guestDataBuilder.setPreference(preferences);
        submit();
    }

    /**
     * Each toggle row is shown only when its application-level int setting is non-zero; this has
     * no link to the builder's setPreference.
     */
    private void setPreference() {
        if(InRestoGuestApplication.getInstance().getSharedPreferenceInt("preferences_smoking")==0) {

            ((LinearLayout) mSmokePreference.getParent()).setVisibility(View.GONE);
        }
        else {
            ((LinearLayout) mSmokePreference.getParent()).setVisibility(View.VISIBLE);
        }
        if(InRestoGuestApplication.getInstance().getSharedPreferenceInt("preferences_music")==0) {
            ((LinearLayout) mLowMusicPreference.getParent()).setVisibility(View.GONE);
        }
        else {
            ((LinearLayout) mLowMusicPreference.getParent()).setVisibility(View.VISIBLE);
        }
        if(InRestoGuestApplication.getInstance().getSharedPreferenceInt("preferences_family")==0) {
            ((LinearLayout) mKidFriendlyPreference.getParent()).setVisibility(View.GONE);
        }
        else {
            ((LinearLayout) mKidFriendlyPreference.getParent()).setVisibility(View.VISIBLE);
        }


    }

    /**
     * With no connected network only the failure popup is shown. With a network but a failed
     * validateEntry, nothing happens here and the screen stays as it is.
     */
    private void submit(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();


        if(activeNetworkInfo!=null && activeNetworkInfo.isConnected()){
            if(guestDataBuilder.validateEntry()){
                guestDataBuilder.submit();
                ThankyouFragment thankyouFragment =  ThankyouFragment.newInstance();
                ((GuestEntryActivity) getActivity()).showFragment(thankyouFragment,"thankyou");
                }
        }
        else
        {
            ((GuestEntryActivity) getActivity()).showNetWorkFailurePopUp();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GuestEntryActivity; the builder is needed before onViewCreated runs.
        guestDataBuilder = ((GuestEntryActivity)context).getGuestDataBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferences_screen,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeDrawables theme = new ThemeDrawables(getContext());
        // One UserPreferences object is shared by initUI and the listeners, and the Preview and
        // swipe handlers later store it back on the builder.
        final UserPreferences preference = guestDataBuilder.getPreference();
        initUI(preference, theme);
        initialiseListeners(preference, theme);
    }

    /**
     * Handles the three toggles and the edit controls; a fresh theme and the builder's current
     * preferences are fetched on each click.
     */
    @Override
    public void onClick(View view) {
        ThemeDrawables theme = new ThemeDrawables(getContext());
        UserPreferences userPreference = guestDataBuilder.getPreference();

        switch (view.getId()){
            case R.id.smoking_preference:
                // Each toggle flips its flag and redraws the oval with the new state, so the icon
                // always matches the stored value.
                if(userPreference.isSmokingArea()){
                    userPreference.setSmokingArea(false);
                    mSmokePreference.setBackgroundDrawable(theme.createOvalOverlay(false));
                }
                else {
                    userPreference.setSmokingArea(true);
                    mSmokePreference.setBackgroundDrawable(theme.createOvalOverlay(true));
                }
                break;
            case R.id.low_music_preference:
                if(userPreference.isLowMusic()){
                    userPreference.setLowMusic(false);
                    mLowMusicPreference.setBackgroundDrawable(theme.createOvalOverlay(false));
                }
                else {
                    userPreference.setLowMusic(true);
                    mLowMusicPreference.setBackgroundDrawable(theme.createOvalOverlay(true));
                }
                break;
            case R.id.kid_friendly_preference:
                if(userPreference.isKidFriendly()){
                    userPreference.setKidFriendly(false);
                    mKidFriendlyPreference.setBackgroundDrawable(theme.createOvalOverlay(false));
                }
                else {
                    userPreference.setKidFriendly(true);
                    mKidFriendlyPreference.setBackgroundDrawable(theme.createOvalOverlay(true));
                }
                break;
            case R.id.edit_request:
                ((GuestEntryActivity) getActivity()).clearAllFragments(false);
                PhoneNumberFragment phoneNumberFragment = PhoneNumberFragment.newInstance();
                ((GuestEntryActivity) getActivity()).showFragment(phoneNumberFragment,"phonenumber");
                break;
            // Falls through, so the underlined request text and the comment's edit button both
            // open the comments step after saving the toggles.
            case R.id.special_request_text:
            case R.id.edit_preference_comment:
                guestDataBuilder.setPreference(userPreference);
                CommentsFragment commentsFragment = CommentsFragment.newInstance();
                ((GuestEntryActivity) getActivity()).showFragment(commentsFragment,"comments");

                break;
        }
        // Runs after every case, the navigation ones included, saving the preferences and
        // re-enabling Preview.
        guestDataBuilder.setPreference(userPreference);
        checkEnabling(userPreference, theme);
    }
}
