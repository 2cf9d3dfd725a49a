/*
 * Collects the guest's phone number as one step of a flow hosted by GuestEntryActivity, whose
 * shared GuestDataBuilder is fetched in onAttach and read and written throughout. onViewCreated
 * builds the theme, then calls initUI, which picks the field's length and hint from the stored
 * country code and restores any saved number, and then initialiseListeners, which wires the Next
 * button, the keyboard action, swipes and the country-code picker. A text watcher reports back
 * through textChanged to toggle Next. onNextClicked stores the typed number and shows the name
 * step, and a country list is parsed from an asset file when the builder has none.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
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

import com.app.inreswait.admin.common.ParserKeys;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.common.TextWatcherCallBack;
import com.fenraro.app.inrestoguest.common.Utils;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;
import com.fenraro.app.inrestoguest.data.CountryCodes;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.ThemeDrawables;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneNumberFragment extends Fragment implements TextWatcherCallBack {

    private EditText mPhoneEditText,mCountryCode;
    private Button mNext;
    private ThemeDrawables theme;
    private GuestDataBuilder guestDataBuilder;


    /**
     * Digit count handed to the text watcher: 10 for "+91", the stored digitsKey value for the
     * application's appended code, and otherwise left at the int default of zero.
     */
    private int mPhoneNumberLength;
    /**
     * Reads views through getView(), so it is valid only once onCreateView has returned a view.
     */
    private void initUI(ThemeDrawables theme) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        this.mPhoneEditText = (EditText) getView().findViewById(R.id.ph_no);
        mPhoneEditText.setHintTextColor(theme.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
       mCountryCode= (EditText) getView().findViewById(R.id.country_code);
        this.mNext = (Button) getView().findViewById(R.id.next_phone_number);
        mNext.setBackgroundDrawable(theme.createButtonStateList());
        // With no stored code the field stays empty and only shows "+91" as a hint.
        if((guestDataBuilder!=null)&&(guestDataBuilder.getCountryCode()!=null))
            mCountryCode.setText(guestDataBuilder.getCountryCode());
        else
            mCountryCode.setHint("+91");
        if((guestDataBuilder!=null)&&(guestDataBuilder.getCountryCode()!=null)&&(guestDataBuilder.getCountryCode().equals("+91"))) {
            mPhoneNumberLength = 10;
            // The two extra places over the ten digits leave room for spaces, which onNextClicked
            // strips before comparing with the stored number.
            setEditTextMaxLength(mPhoneEditText, 10 + 2);
            mPhoneEditText.setHint(getActivity().getResources().getString(R.string.ph_hint));
        }
        else
        {
            if((guestDataBuilder!=null)&&(guestDataBuilder.getCountryCode()!=null)&&(guestDataBuilder.getCountryCode().equals(InRestoGuestApplication.getInstance().getAppendedCountryCode()))) {
                // For this code the preference value is used both as the digit count and as the
                // exact max length, with no extra room for separators.
                mPhoneNumberLength = InRestoGuestApplication.getInstance().getSharedPreferenceInt(ParserKeys.digitsKey);
                setEditTextMaxLength(mPhoneEditText, mPhoneNumberLength);
                mPhoneEditText.setHint(getActivity().getResources().getString(R.string.ph_hint_other));
            }
            else
            {
                mPhoneEditText.setHint(getActivity().getResources().getString(R.string.ph_hint_other));
            }

        }
        // The asset is parsed only while the builder has no list, so later visits reuse the first
        // result.
        if(guestDataBuilder.getCountryCodesList()==null)
        {
            getCountryCodes();
        }

        // A saved number, for example from going back a step, is shown again; "+91" numbers are
        // passed through AndroidUtils.formatCode first.
        if(!TextUtils.isEmpty(guestDataBuilder.getPhoneNumber())) {
            if(guestDataBuilder.getCountryCode().equals("+91")) {
                String formatedNum = AndroidUtils.formatCode(guestDataBuilder.getPhoneNumber());
                mPhoneEditText.setText(formatedNum);
            }
            else {
                mPhoneEditText.setText(guestDataBuilder.getPhoneNumber());
            }
            setNextEnabled(true,theme);
        }
        else
            setNextEnabled(false,theme);
    }

    private  void initialiseListeners(final ThemeDrawables theme){
        mPhoneEditText.requestFocus();
        // Not focusable, so a tap reaches the click listener below and opens the code search
        // instead of a keyboard.
        mCountryCode.setFocusable(false);
        AndroidUtils.showKeyboard(mPhoneEditText, getContext());
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
        // Uses mPhoneNumberLength set by initUI, so initUI has to run before this method.
        Utils.INSTANCE.addTextWatcher(mPhoneEditText, this,guestDataBuilder.getCountryCode(), mPhoneNumberLength);
        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // When Next is disabled, returning true consumes the Next action so it does
                // nothing; when enabled, the step advances and false is returned.
                if (i==EditorInfo.IME_ACTION_NEXT){
                    if(mNext.isEnabled())
                        onNextClicked();
                    else
                        return true;
                }
                return false;
            }
        });
        // The cast relies on the phone field sitting exactly three parents below the ScrollView in
        // phone_number_screen.
        ScrollView scrollView = (ScrollView)mPhoneEditText.getParent().getParent().getParent();
        scrollView.setOnTouchListener(new OnSwipeTouchListener(getActivity()){
            @Override
            public boolean singleTap(){
                mPhoneEditText.clearFocus();
                AndroidUtils.hideKeyboard(mPhoneEditText,getContext());
                return true;
            }
            @Override
            public void onSwipeLeft() {
                // A left swipe acts as Next, but only while the button is enabled.
                if(mNext.isEnabled())
                    onNextClicked();
            }

            @Override
            public void onSwipeRight() {
                AndroidUtils.hideKeyboard(mPhoneEditText,getContext());
                ((GuestEntryActivity)getActivity()).popBackStackByBackArrow();
            }
        });

        mCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboard(mCountryCode,getContext());
                CountryCodeSearchFragment countryCodesListFragment =  CountryCodeSearchFragment.newInstance();
                ((GuestEntryActivity) getActivity()).showFragment(countryCodesListFragment,"countrycodesearch");
            }
        });
    }

    public static PhoneNumberFragment newInstance(){
        PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
        return phoneNumberFragment;
    }

    private void onNextClicked() {
        // Spaces are stripped before comparing, so "98765 43210" against a stored "9876543210"
        // counts as unchanged; the raw text, spaces included, is what gets stored.
        boolean changed = !mPhoneEditText.getText().toString().replaceAll(" ","").equals(guestDataBuilder.getPhoneNumber());
        guestDataBuilder.setPhoneNumber(mPhoneEditText.getText().toString(), true, changed);
        CustomerNameFragment customerNameFragment = CustomerNameFragment.newInstance();
        ((GuestEntryActivity)getActivity()).showFragment(customerNameFragment,"customername");
    }


    /**
     * Removes the character at pos; length is the caller's value, not s.length(). Example:
     * ("abcd", 1, 4) gives "a" + "cd" = "acd", while ("abcd", 2, 2) drops the tail and gives "ab".
     */
    public static String removeCharAt(String s, int pos,int length) {
        String temp;
        if(length>pos) {
            temp = s.substring(pos + 1);
        }
        else
            temp="";

        return s.substring(0, pos) + temp;
    }

    /**
     * A disabled button keeps white text at the faded alpha instead of changing colour.
     */
    private void setNextEnabled(boolean enable, ThemeDrawables theme){
        if (enable) {
            mNext.setEnabled(true);
            mNext.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        else {
            mNext.setEnabled(false);
            mNext.setTextColor(theme.withAlpha(ContextCompat.getColor(getContext(), R.color.white), AppConstants.fadedAlpha));
        }
    }

    /**
     * Entries are appended on each getCountryCodes call, and the builder is given this same list
     * object.
     */
    public  ArrayList<CountryCodes> list =  new ArrayList<CountryCodes>();
    /**
     * Expects a JSON object whose "countries" array holds objects with "name" and "code";
     * optString yields an empty string for a missing key. Any exception is caught and dropped,
     * leaving the builder's list as it was or partly filled.
     */
    public  void getCountryCodes(){

        String json = null;
        try {

            json = AndroidUtils.readAssetFile(InRestoGuestApplication.getInstance().getApplicationContext(), "country.txt");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("countries");
            for(int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);
                String name = object.optString("name");
                String code = object.optString("code");
                CountryCodes codesObject = new CountryCodes(name,code);
                list.add(codesObject);
                guestDataBuilder.setCountryCodesList(list);
            }
        } catch (Exception e) {
        }


    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GuestEntryActivity, and the builder is in place before onViewCreated
        // uses it.
        guestDataBuilder = ((GuestEntryActivity)context).getGuestDataBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_number_screen,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        theme = new ThemeDrawables(getActivity());
        // initUI must come first, because the listeners use its views and mPhoneNumberLength.
        initUI(theme);
        initialiseListeners(theme);
    }

    @Override
    public void textChanged(boolean check) {
        if (check) {
            setNextEnabled(true, theme);
        }
        else
            setNextEnabled(false, theme);

    }
    /**
     * Replaces every existing filter on the field with this single length filter.
     */
    public void  setEditTextMaxLength( EditText editText, int length ) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter( length );
        editText.setFilters(filterArray);
    }


}
