/*
 * Asks for the number of guests, either by picking 1 to 50 from a horizontal list or by typing a
 * number in a text field, and keeps the two in step. guestCount holds the chosen value, and both
 * the list adapter and the text watcher update it and the Next button's state. When Next fires
 * through the button, a left swipe or the keyboard's next action, the count is saved to the
 * GuestDataBuilder. The flow then moves to the preferences screen if preferences are enabled, and
 * to the comment screen otherwise.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;

import java.util.ArrayList;

import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.ThemeDrawables;

public class GuestCountFragment extends Fragment {

    LinearLayoutManager mLayoutManager;
    protected RecyclerView mGuestCountView;
    protected GuestCountAdapter mGuestCountAdapter;
    private Button mNext;
    private GuestDataBuilder guestDataBuilder;
    private ScrollView container;
    private EditText manualEntry;
    /**
     * -1 until a count is chosen; it is then set from the builder's stored count, a list tap or
     * typed text.
     */
    private int guestCount =-1;

    public static GuestCountFragment newInstance() {
        return new GuestCountFragment();
    }
    private void addTextWatcher(final ThemeDrawables theme) {
        manualEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String guestCountString = s.toString();

                // Typing "12" sets guestCount to 12, selects list position 11 and enables Next.
                // Typing "0" selects position -1, so nothing is highlighted, and Next is disabled
                // because 0 is not above zero.
                if (!TextUtils.isEmpty(guestCountString.trim())) {
                    guestCount = Integer.valueOf(guestCountString);
                    mGuestCountAdapter.setGuestCount(guestCount - 1);
                    setEnabled(guestCount > 0, theme);
                } else {
                    mGuestCountAdapter.setGuestCount(-1);
                    setEnabled(false, theme);
                }

            }
        });
    }

    /**
     * Builds the list items "1" to "50" and hands the adapter the builder, which guestDataBuilder
     * already holds because onAttach ran first.
     */
    private void initUI(final ThemeDrawables theme) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        mNext = (Button) getView().findViewById(R.id.next_guest_count);
        mNext.setBackgroundDrawable(theme.createButtonStateList());
        mGuestCountView = (RecyclerView) getView().findViewById(R.id.guest_count);
        container = (ScrollView) getView().findViewById(R.id.scrollview);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mGuestCountView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getView().getContext(), RecyclerView.HORIZONTAL,false);
        mGuestCountView.setLayoutManager(mLayoutManager);

        manualEntry = (EditText) getView().findViewById(R.id.manualentry);
        manualEntry.setHintTextColor(theme.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));

        ArrayList<String> myDataset = new ArrayList<String>(50);

        for( int i=1;i<=50;i++){
            myDataset.add(String.valueOf(i));
        }

        // specify an adapter
        mGuestCountAdapter = new GuestCountAdapter(this, myDataset, guestDataBuilder, theme);
        mGuestCountView.setAdapter(mGuestCountAdapter);

    }

    private void initialiseListeners(final ThemeDrawables theme) {
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AndroidUtils.hideKeyboard(manualEntry,getContext());
                guestDataBuilder.setCount(guestCount);

                if(guestDataBuilder.isPreferencesEnabled()) {
                    PreferencesFragment preferencesFragment = PreferencesFragment.newInstance();
                    ((GuestEntryActivity)getActivity()).showFragment(preferencesFragment, "preferences");
                }
                else
                {
                    ((GuestEntryActivity)getActivity()).onCommentScreenShowRequest();
                }
            }
        });

        // A stored count of 0 means none was chosen yet. The field is filled before the watcher is
        // attached, so guestCount is set by hand here.
        int count = guestDataBuilder.getGuestCount();

        if (count == 0) {
            setEnabled(false, theme);
        }
        else{
            setEnabled(true, theme);
            guestCount = count;
            // A count above 50 has no list item, so only the field shows it. Otherwise the
            // matching position, count - 1, is also selected.
            if (count > 50) {
                manualEntry.setText(""+count);
            } else {
                mGuestCountAdapter.setGuestCount(count-1);
                manualEntry.setText(""+count);
            }
        }

        ((ScrollView) (manualEntry.getParent()).getParent()).setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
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
                manualEntry.clearFocus();
                AndroidUtils.hideKeyboard(manualEntry,getContext());
                return true;
            }
        });
        addTextWatcher(theme);
        manualEntry.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true while Next is disabled consumes the next action, so the default
                // focus move does not happen.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!mNext.isEnabled()) {
                        return true;
                    }

                    onNextClicked();
                }
                return false;
            }
        });
        //open keyboard and scroll to the entry when it gains focus
        manualEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolling to the field's bottom edge keeps it in view above the keyboard that
                // has just opened.
                if (hasFocus) {
                    AndroidUtils.showKeyboard(v, getContext());
                    container.smoothScrollTo(0, manualEntry.getBottom());
                }
            }
        });

    }
    private void onNextClicked() {
        AndroidUtils.hideKeyboard(manualEntry,getContext());
        guestDataBuilder.setCount(guestCount);

        if(!guestDataBuilder.isPreferencesEnabled()) {
            ((GuestEntryActivity)getActivity()).onCommentScreenShowRequest();
        }
        else {
            PreferencesFragment preferencesFragment = PreferencesFragment.newInstance();
            ((GuestEntryActivity) getActivity()).showFragment(preferencesFragment, "preferences");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The builder is taken here, before onViewCreated, because initUI passes it to the adapter
        // and initialiseListeners reads the stored count.
        guestDataBuilder = ((GuestEntryActivity) context).getGuestDataBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guest_count_screen, container, false);
    }

    /**
     * The adapter calls this after it has moved its selection, so getGuestCount returns the new
     * count. Writing that number into the field fires the text watcher, which selects the same
     * position again and enables Next.
     */
    public void onListItemClicked(ThemeDrawables theme) {

        manualEntry.clearFocus();
        guestCount = mGuestCountAdapter.getGuestCount();
        manualEntry.setText(""+guestCount);
        AndroidUtils.hideKeyboard(manualEntry,getContext());

        setEnabled(true, theme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeDrawables theme = new ThemeDrawables(getActivity());
        initUI(theme);
        initialiseListeners(theme);

    }

    /**
     * A disabled Next uses white faded by AppConstants.fadedAlpha, the same colour as the field's
     * hint.
     */
    public void setEnabled( boolean enable, ThemeDrawables theme) {

        if (enable) {
            mNext.setEnabled(true);
            mNext.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            mNext.setEnabled(false);
            mNext.setTextColor( theme.withAlpha(getContext().getResources().getColor(R.color.white), AppConstants.fadedAlpha));
        }
    }
}
