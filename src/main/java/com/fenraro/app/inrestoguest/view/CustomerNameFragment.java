/*
 * Collects the guest's name as one step of the guest entry flow in GuestEntryActivity, then opens
 * the email screen or the guest count screen. On view creation it takes the activity's
 * GuestDataBuilder and registers itself as that builder's observer. It then either shows a stored
 * name, or asks the builder to look the guest up while a progress overlay hides the Next button.
 * The lookup result comes back through update, which fills in or clears the name and email. The
 * Next button, a left swipe and the keyboard's next action all lead to onNextClicked, and each is
 * gated by Next being enabled, which the text watcher ties to the name length.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;
import com.fenraro.app.inrestoguest.data.UserDetails;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.ThemeDrawables;

public class CustomerNameFragment extends Fragment implements Observer{
    private Button mNext;
    private EditText mCustomerName;
    private GuestDataBuilder guestDataBuilder;
    private RelativeLayout mProgressBar;
    private TextView mNameTextView;
    /**
     * Set in onAttach, which runs before onViewCreated; used there to reach the host activity and
     * in update to load string resources.
     */
    private Context mContext;
    public static CustomerNameFragment newInstance() {
        return new CustomerNameFragment();
    }

    /**
     * Re-evaluates Next after every edit: it is enabled only when the name, with all whitespace
     * removed, has at least three characters, and otherwise shows white faded by
     * AppConstants.fadedAlpha.
     */
    private void addTextWatcher(final ThemeDrawables theme) {
        EditText customerName = ((EditText) getView().findViewById(R.id.customer_name));
        customerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace inside the name is removed too, so "A B" counts as "AB" (2
                // characters, Next stays disabled) while "Al Bo" counts as "AlBo" (4, enabled).
                String customerNameString = s.toString().trim().replaceAll("\\s", "");

                if (!TextUtils.isEmpty(customerNameString) && customerNameString.length()>=3) {
                    mNext.setEnabled(true);
                    mNext.setTextColor(getContext().getResources().getColor(R.color.white));
                } else {
                    mNext.setEnabled(false);
                    mNext.setTextColor( theme.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
                }

            }
        });
    }


    /**
     * Must run after guestDataBuilder is set, since it reads the stored name. The overlay is shown
     * and Next hidden first; a lookup leaves them that way until update swaps them, while a
     * returning guest swaps them at once.
     */
    private void initUI(ThemeDrawables theme) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        mNext = (Button) getView().findViewById(R.id.next_customer_name);
        mCustomerName = (EditText) getView().findViewById(R.id.customer_name);
        mNameTextView = (TextView)getView().findViewById(R.id.cust_name_textview);
        mCustomerName.setHintTextColor(theme.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
        mProgressBar = (RelativeLayout) getView().findViewById(R.id.progressbar_for_customer_name);
        mProgressBar.setBackgroundColor(theme.darken(Color.parseColor(theme.getSecondaryColor())));
        mProgressBar.setVisibility(View.VISIBLE);
        mNext.setVisibility(View.GONE);
        mNext.setBackgroundDrawable(theme.createButtonStateList());
        mNext.setTextColor(theme.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));

        String name = guestDataBuilder.getGuestName();

        if(!name.equals(null)){
          name = name.trim();
        }
        // A lookup runs when no name is stored or the phone number is flagged as changed; in both
        // cases the plain name prompt is shown instead of the welcome-back title.
        if(TextUtils.isEmpty(name) || guestDataBuilder.isPhoneNumberChanged()){
            checkGuest();
            mNameTextView.setText(getView().getResources().getString(R.string.customer_name));
        }
        else {
            mNameTextView.setText(getView().getResources().getString(R.string.welcome_back));
            mProgressBar.setVisibility(View.GONE);
            mNext.setVisibility(View.VISIBLE);
            fillNameAndSelection(name);
            // The text watcher is only attached later in initialiseListeners, so filling the field
            // here does not touch Next; it is enabled by hand, even for a stored name shorter than
            // three characters.
            mNext.setEnabled(true);
            mNext.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * set the name and selection
     */
    private void fillNameAndSelection(String name){
        mCustomerName.setText(name);
        // Placing the cursor after the last character lets the user edit from the end right away.
        int curPos = mCustomerName.getText().toString().length();
        mCustomerName.setSelection(curPos);
    }

    /**
     * Without an active connection the builder is not asked, and the overlay stays up behind the
     * network failure pop-up, because only update hides it.
     */
    private void checkGuest() {
        ConnectivityManager cn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cn.getActiveNetworkInfo() != null && cn.getActiveNetworkInfo().isConnected()) {
            guestDataBuilder.checkGuest();
        } else {
            ((GuestEntryActivity) getActivity()).showNetWorkFailurePopUp();
        }
    }

    private void initialiseListeners(final ThemeDrawables theme) {

        mCustomerName.requestFocus();

        AndroidUtils.showKeyboard(mCustomerName,getContext());

        // This also runs before the watcher is attached, so a stored name again enables Next by
        // hand, while an empty one disables it.
        if(guestDataBuilder.getGuestName().isEmpty()){
            mNext.setEnabled(false);
        }
        else
        {
            fillNameAndSelection(guestDataBuilder.getGuestName());

            mNext.setEnabled(true);
            mNext.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onNextClicked();
            }
        });
        ((ScrollView) (mCustomerName.getParent()).getParent()).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                if (mNext.isEnabled()) {
                    onNextClicked();
                }
            }

            @Override
            public void onSwipeRight() {
              ((GuestEntryActivity) getActivity()).popBackStackByBackArrow();
            }
            @Override
            public boolean singleTap() {

                mCustomerName.clearFocus();
                AndroidUtils.hideKeyboard(mCustomerName,getContext());
               return true;
            }
        });
        addTextWatcher(theme);
        mCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true while Next is disabled consumes the next action, so the default
                // focus move does not happen. In every other case false is returned and default
                // handling goes on.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (!mNext.isEnabled()) {
                        return true;
                    }

                    onNextClicked();
                }
                return false;
            }
        });
    }

    /**
     * Saves the typed text exactly as entered, without trimming, and re-sets the builder's phone
     * number to its current value with both flags false. It then opens the email screen when the
     * shared preference "email" is 1, and the guest count screen otherwise.
     */
    private void onNextClicked() {

        AndroidUtils.hideKeyboard(mCustomerName,getContext());
        guestDataBuilder.setName(mCustomerName.getText().toString());
        guestDataBuilder.setPhoneNumber(guestDataBuilder.getPhoneNumber(),false,false);

        if (InRestoGuestApplication.getInstance().getSharedPreferenceInt("email") == 1) {
            CustomerEmailFragment customerEmailFragment = CustomerEmailFragment.newInstance();
            ((GuestEntryActivity)getActivity()).showFragment(customerEmailFragment, "customeremail");
        } else {
            GuestCountFragment guestCountFragment = GuestCountFragment.newInstance();
            ((GuestEntryActivity)getActivity()).showFragment(guestCountFragment, "guestcount");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_name_screen, container, false);
    }

    @Override
    public void onDestroyView() {

        // Pairs with the registration in onViewCreated, so update no longer reaches this
        // fragment's views once they are destroyed. The registration runs again if the view is
        // recreated.
        guestDataBuilder.removeDataChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The host must be a GuestEntryActivity, or this cast fails.
        guestDataBuilder = ((GuestEntryActivity) mContext).getGuestDataBuilder();
        guestDataBuilder.registerDataChangeListener(this);

        ThemeDrawables theme = new ThemeDrawables(getActivity());
        initUI(theme);
        initialiseListeners(theme);


    }
    /**
     * Only message code 12 is handled. Its obj is read as a list of UserDetails, and only the
     * first entry is used. The overlay is removed and Next shown whether or not a guest was found.
     */
    @Override
    public void update(Observable o, Object arg) {

        Message msg = (Message)arg;
        switch (msg.what){
            case 12:
                ArrayList<UserDetails> mGuestData = (ArrayList<UserDetails>)msg.obj;
                mProgressBar.setVisibility(View.GONE);
                mNext.setVisibility(View.VISIBLE);

                if(mGuestData != null && mGuestData.size()>0) {

                    UserDetails userDetails = mGuestData.get(0);

                    String name = userDetails.getName();
                    String email = userDetails.getEmail();

                    // A found name is stored and shown with the welcome-back title. Without one,
                    // the builder's name is emptied, but the field keeps whatever text it already
                    // holds.
                    if (name != null) {

                        mNameTextView.setText(mContext.getResources().getString(R.string.welcome_back));
                        guestDataBuilder.setName(name);
                        fillNameAndSelection(name);

                    } else {
                        guestDataBuilder.setName("");
                        mNameTextView.setText(mContext.getResources().getString(R.string.customer_name));
                    }

                    // The email is kept only if it is not the literal text "null" and matches
                    // Android's email pattern. Otherwise the builder's email is set to an empty
                    // string.
                    if ((email != null) && !email.equals("null") && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        guestDataBuilder.setEmail(email);
                    } else {
                        guestDataBuilder.setEmail("");
                    }
                }
                else {
                    mNameTextView.setText(mContext.getResources().getString(R.string.customer_name));
                    // Clearing the field fires the text watcher, which disables Next because the
                    // name is now empty.
                    mCustomerName.getEditableText().clear();
                    guestDataBuilder.setName("");
                    guestDataBuilder.setEmail("");
                }
                break;
            default:
                break;
        }
    }
}
