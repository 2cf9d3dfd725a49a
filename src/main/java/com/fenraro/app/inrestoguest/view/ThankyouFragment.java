/*
 * Confirms a submitted walk-in. The fragment observes the shared GuestDataBuilder from onAttach
 * until onDestroyView. onViewCreated shows a progress overlay, binds the views, wires the
 * new-walk-in and add-guest buttons, and builds an AdditionalGuestData from stored values. When
 * the builder sends a Message with code 8, update hides the overlay and fills in the thank-you
 * text. It also sets the queue or success text and the configured image. Events arriving with no
 * context or no view are ignored.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.dialog.ThemeDrawables;

import com.app.inreswait.admin.common.ParserKeys;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.data.AdditionalGuestData;
import com.fenraro.app.inrestoguest.data.GuestInfo;
import com.fenraro.app.inrestoguest.data.ThankYouViewPreferences;

import java.util.Observable;
import java.util.Observer;

/**
 * Fragment that confirms a new walkin request.
 */

public class ThankyouFragment extends Fragment implements Observer {

    private TextView thanksText;
    private TextView walkinSuccessMessage;
    private TextView walkinInfo;
    private TextView message;
    private RelativeLayout progressbar;
    private GuestDataBuilder guestDataBuilder;
    private Context context;
    private AdditionalGuestData newGuestData;

    /**
     * The name and phone come from stored strings keyed "customername" and "phonenumber". The
     * party count is fixed at 1 and stored as the string "1".
     */
    private void initGuestData() {
        String person_name= InRestoGuestApplication.getInstance().getSharedPreferenceUrl("customername");
        String phone=InRestoGuestApplication.getInstance().getSharedPreferenceUrl("phonenumber");
        int count=1;

        newGuestData = new AdditionalGuestData(person_name);
        newGuestData.setPhoneNo(phone);
        newGuestData.setCount(String.valueOf(count));
    }

    private void initUI() {

        progressbar = (RelativeLayout) getView().findViewById(R.id.progressbar);
        ThemeDrawables drawables = new ThemeDrawables(getContext());
        // The overlay colour is the theme's secondary colour, parsed and then darkened;
        // Color.parseColor throws IllegalArgumentException for an unparseable string.
        int color = drawables.darken(Color.parseColor(drawables.getSecondaryColor()));
        progressbar.setBackgroundColor(color);
        progressbar.setVisibility(View.VISIBLE);

        walkinSuccessMessage = (TextView) getView().findViewById(R.id.walkin_queue_textview);
        walkinInfo = (TextView) getView().findViewById(R.id.info);
        message = (TextView) getView().findViewById(R.id.message);

        thanksText = (TextView) getView().findViewById(R.id.thank_you_textview);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        ((LinearLayout) getView().findViewById(R.id.add_new_walkin_layout)).setBackgroundDrawable(drawables.createPressedStateDrawable());

        LinearLayout llAddGuest = (LinearLayout) getView().findViewById(R.id.lladdGuest);

        // The add-guest row appears only when the guest-details flag equals 1; any other value
        // hides it.
        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.enableGuestDetailsKey) == 1) {
            llAddGuest.setVisibility(View.VISIBLE);
            llAddGuest.setBackgroundDrawable(drawables.createPressedStateDrawable());
        } else {
            llAddGuest.setVisibility(View.GONE);
        }
    }

    private void initialiseListeners() {

        getView().findViewById(R.id.add_new_walkin_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starting a new walk-in clears all fragments, passing true, before showing a
                // fresh phone-number screen.
                PhoneNumberFragment phoneNumberFragment = PhoneNumberFragment.newInstance();
                ((GuestEntryActivity)getActivity()).clearAllFragments(true);
                ((GuestEntryActivity)getActivity()).showFragment(phoneNumberFragment, "phonenumber");

            }
        });

        getView().findViewById(R.id.lladdGuest).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // newGuestData is set by initGuestData at the end of onViewCreated, so it is
                // filled before any click can be dispatched.
                GuestListFragment guestListFragment = GuestListFragment.newInstance(newGuestData);
                ((GuestEntryActivity)getActivity()).showFragment(guestListFragment, "guestList");

            }
        });

    }

    public ThankyouFragment() {

    }

    public static ThankyouFragment newInstance() {

        return new ThankyouFragment();
    }

    /**
     * The thank-you display settings are loaded from file before the fragment registers as a
     * listener, so update can read them when a result arrives.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        this.context = context;
        guestDataBuilder = ((GuestEntryActivity)context).getGuestDataBuilder();
        ThankYouViewPreferences.getInstance().loadDataFromFile();
        if(guestDataBuilder != null){
            guestDataBuilder.registerDataChangeListener(this);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Unregistering here stops further callbacks once the view is gone.
        if(guestDataBuilder != null){
            guestDataBuilder.removeDataChangeListener(this);
        }
    }

    /**
     * Returns true only when all five checks pass: not removing, attached to an activity, not
     * detached, added, and holding a view.
     */
    public static boolean isSafeFragment(Fragment fragment) {

        return (!fragment.isRemoving() && fragment.getActivity() != null && !fragment.isDetached()
                && fragment.isAdded() && fragment.getView() != null);
    }

    @Override
    public View onCreateView  (LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        return inflater.inflate(R.layout.thank_you_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initUI();

        initialiseListeners();
        initGuestData();
    }

    @Override
    public void update(Observable o, Object arg) {

        // The observed argument is expected to be an android.os.Message; any other object makes
        // this cast throw.
        Message msg = (Message) arg;

        if (context == null || getView() == null) {
            return;
        }
        // Only message code 8 changes the screen; every other code falls through to the empty
        // default.
        switch(msg.what) {
            // walk-in successfully registered
            case 8:
                GuestInfo guestInfo = (GuestInfo) msg.obj;
                progressbar.setVisibility(View.GONE);
                thanksText.setText(context.getResources().getString(R.string.thank_you)
                        + " " + guestInfo.getName() + ".");
                String walkinSuccessString = "";
                String infoString = "";
                // When the walk-in flag equals 1, a plain success text is shown and the info and
                // suggestion views are made INVISIBLE, which keeps their layout space. Otherwise
                // the queue text carries the overall position. The info line is formatted from the
                // category range, the position and the time.
                if(InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.enableWalkInKey) == 1)
                {
                    walkinSuccessString = getString(R.string.walkin_success);
                    walkinInfo.setVisibility(View.INVISIBLE);
                    message.setVisibility(View.INVISIBLE);
                } else{
                    walkinSuccessString = getString(R.string.walkin_queue, guestInfo.getOverAllPos());
                    infoString = getString(R.string.walkin_info, guestDataBuilder.getCategoryRange(guestInfo.getCategory()),
                            guestInfo.getPosition(), guestInfo.getTime());
                    walkinInfo.setText(infoString);
                }

                ThankYouViewPreferences thankYouViewPreferences = ThankYouViewPreferences.getInstance();
                Bitmap thankyouImage = thankYouViewPreferences.getThankYouImage();
                String thankyouImageString = ThankYouViewPreferences.getInstance().getImageUrl();
                // The configured image replaces the layout's image only when both a bitmap and a
                // non-empty image URL are present.
                if (thankyouImage != null) {
                    if (!TextUtils.isEmpty(thankyouImageString)) {
                        ((ImageView) getView().findViewById(R.id.thankyouimage)).setImageBitmap(thankyouImage);
                    }
                }
                walkinSuccessMessage.setText(walkinSuccessString);

                // With waiting time disabled, the info line is hidden even in the queue branch
                // that just filled it.
                if(!thankYouViewPreferences.isWaitingTimeEnabled())
                {
                    walkinInfo.setVisibility(View.INVISIBLE);
                }
                // A non-empty wait suggestion replaces the message text, but it stays hidden if
                // the walk-in branch above made that view invisible.
                if (!TextUtils.isEmpty(thankYouViewPreferences.getDisplayWaitSuggestion())) {
                    message.setText(thankYouViewPreferences.getDisplayWaitSuggestion());
                }

                break;
            default:
                break;
        }
    }
}
