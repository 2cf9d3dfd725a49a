/*
 * Asks for the guest's optional email address, stores it in the shared guest data builder, and
 * moves on to the guest count screen. The button beside the field is enabled and reads Skip when
 * the field is empty, and reads Next when there is text. It is enabled only when the text matches
 * the platform's email pattern, and a text watcher updates it on each edit. The button, a left
 * swipe and the keyboard's next action all go forward through onNextClicked. A swipe or next
 * action on an invalid address still goes forward but leaves the stored email empty. A right swipe
 * goes back, and a tap hides the keyboard.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;

import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.ThemeDrawables;

public class CustomerEmailFragment extends Fragment {

    private GuestDataBuilder guestDataBuilder;
    private EditText mCustomerEmail;
    private Button mNext;
    /**
     * Kept from onAttach so onViewCreated can reach the host's builder. The host must be a
     * GuestEntryActivity.
     */
    private Context mContext;

    public static CustomerEmailFragment newInstance() {
        return new CustomerEmailFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_email_screen, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched before initUI, which reads the stored email from it.
        guestDataBuilder = ((GuestEntryActivity) mContext).getGuestDataBuilder();
        ThemeDrawables themeDrawables = new ThemeDrawables(getActivity());
        initUI(themeDrawables);
        initialiseListeners(themeDrawables);
    }

    private void initUI(ThemeDrawables themeDrawables) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        mNext = (Button) getView().findViewById(R.id.next_customer_email);
        mCustomerEmail = (EditText) getView().findViewById(R.id.customer_email);
        mCustomerEmail.setHintTextColor(themeDrawables.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
        mNext.setBackgroundDrawable(themeDrawables.createButtonStateList());
        mNext.setTextColor(themeDrawables.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
        String email = guestDataBuilder.getGuestEmail();
        // With no stored email the button reads Skip; a stored email is refilled and the button
        // reads Next. This runs before the text watcher is added, so refilling does not run
        // validation and the button stays enabled whatever the stored text is.
        if (TextUtils.isEmpty(email)) {
            mNext.setEnabled(true);
            mNext.setText(getContext().getString(R.string.skip));
            mNext.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            mNext.setVisibility(View.VISIBLE);
            fillEmailAndSelection(email);
            mNext.setEnabled(true);
            mNext.setText(getContext().getString(R.string.next));
            mNext.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Puts the cursor after the last character so the guest can keep typing at the end.
     */
    private void fillEmailAndSelection(String email) {
        mCustomerEmail.setText(email);
        int length = mCustomerEmail.getText().toString().length();
        mCustomerEmail.setSelection(length);
    }

    private void initialiseListeners(ThemeDrawables themeDrawables) {
        // Focus and keyboard go to the field as soon as the screen opens.
        mCustomerEmail.requestFocus();
        AndroidUtils.showKeyboard(mCustomerEmail, getContext());
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });

        // Assumes the email field sits two levels inside a ScrollView in customer_email_screen.
        // Any other nesting makes this cast throw.
        ScrollView scrollView = (ScrollView) mCustomerEmail.getParent().getParent();
        scrollView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
                // The button is disabled only while the text is non-empty and fails the email
                // pattern. In that case the swipe still moves on, and the email saved by
                // onNextClicked is then overwritten with empty, so a text like "abc" is never
                // kept.
                if (mNext.isEnabled()) {
                    onNextClicked();
                } else {
                    onNextClicked();
                    guestDataBuilder.setEmail("");
                }
            }

            @Override
            public void onSwipeRight() {
                ((GuestEntryActivity) getActivity()).popBackStackByBackArrow();
            }
            @Override
            public boolean singleTap() {
                mCustomerEmail.clearFocus();
                AndroidUtils.hideKeyboard(mCustomerEmail, CustomerEmailFragment.this.getContext());
                return true;
            }
        });
        addTextWatcher(themeDrawables);
        mCustomerEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Applies the same rule as the left swipe to the keyboard's next action. Returning
                // false lets the editor's default handling of the action run as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mNext.isEnabled()) {
                        onNextClicked();
                    } else {
                        onNextClicked();
                        guestDataBuilder.setEmail("");
                    }
                }
                return false;
            }
        });


    }

    /**
     * Saves the raw, untrimmed text, so an empty field stores an empty email. It then hides the
     * keyboard and opens a new GuestCountFragment.
     */
    private void onNextClicked() {
        AndroidUtils.hideKeyboard(mCustomerEmail, getContext());
        guestDataBuilder.setEmail(mCustomerEmail.getText().toString());
        GuestCountFragment guestCountFragment = GuestCountFragment.newInstance();
        ((GuestEntryActivity) getActivity()).showFragment(guestCountFragment, "guestcount");
    }

    private void addTextWatcher(ThemeDrawables themeDrawables) {
        mCustomerEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (TextUtils.isEmpty(text)) {
                    mNext.setEnabled(true);
                    mNext.setText(getContext().getString(R.string.skip));
                    mNext.setTextColor(getContext().getResources().getColor(R.color.white));
                } else if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    mNext.setEnabled(false);
                    mNext.setText(getContext().getString(R.string.next));
                    mNext.setTextColor(themeDrawables.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
                } else {
                    mNext.setEnabled(true);
                    mNext.setText(getContext().getString(R.string.next));
                    mNext.setTextColor(getContext().getResources().getColor(R.color.white));
                }
            }
        });
    }

}
