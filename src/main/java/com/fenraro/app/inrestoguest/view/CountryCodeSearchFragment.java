/*
 * Lets the guest pick a dialing country by typing part of its name into a search box that filters
 * a list of countries. The list comes from the shared guest data builder. Each text change
 * schedules a filter run through a Handler after a short delay, and that run builds a new list for
 * the adapter and switches between the list and a no-results label. Picking a row stores its code
 * in the builder, keeps or clears the phone number depending on whether the code changed, and
 * opens the phone number screen. Cancel goes back without changes.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.data.CountryCodes;

import java.util.ArrayList;

public class CountryCodeSearchFragment extends Fragment {

    private TextView mListEmpty;
    private Button mCancel;
    private ImageView mClear;
    private ListView mCountriesList;
    private EditText mSearchCode;
    private CountryAdapter mAdapter;
    /**
     * mList is the full list from the builder and is never filtered. mCopyList is assigned the
     * same list object, so an empty query shows every country.
     */
    private ArrayList<CountryCodes> mList,mCopyList;

    private GuestDataBuilder guestDataBuilder;

    public static CountryCodeSearchFragment newInstance() {
        return new CountryCodeSearchFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a GuestEntryActivity. initUI reads the country list from this builder.
        guestDataBuilder = ((GuestEntryActivity) context).getGuestDataBuilder();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.country_code_search_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initialiseListeners();
    }
    private void initUI() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        mList = guestDataBuilder.getCountryCodesList();
        mCopyList=mList;
        mAdapter = new CountryAdapter(getActivity());
        mClear=(ImageView)getView().findViewById(R.id.clear);
        mSearchCode = (EditText) getView().findViewById(R.id.search_country);
        mCountriesList = (ListView) getView().findViewById(R.id.country_name_listview);
        mCountriesList.setAdapter(mAdapter);
        mAdapter.setData(mList);
        mListEmpty = (TextView) getView().findViewById(R.id.no_results);
        mCancel = (Button) getView().findViewById(R.id.btn_cancel);
    }

    private void initialiseListeners() {
        mCountriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current data, which is the filtered list, so
                // the code matches the row the guest tapped.
                String selectedCountryCode = mAdapter.getSelectedCode(position);
                // Choosing the code already stored keeps the entered number, and any other code
                // resets the number to empty. The comparison runs before setCountryCode overwrites
                // the old code.
                if (guestDataBuilder.getCountryCode().equals(selectedCountryCode)) {
                    guestDataBuilder.setPhoneNumber(guestDataBuilder.getPhoneNumber(), true, false);
                } else {
                    guestDataBuilder.setPhoneNumber("", true, false);
                }
                // Stores the new code, then clears the fragment stack and opens a fresh
                // PhoneNumberFragment instead of popping back to an older one.
                guestDataBuilder.setCountryCode(selectedCountryCode);
                ((GuestEntryActivity) getActivity()).clearAllFragments(false);
                PhoneNumberFragment phoneNumberFragment = PhoneNumberFragment.newInstance();
                ((GuestEntryActivity) getActivity()).showFragment(phoneNumberFragment, "phonenumber");
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GuestEntryActivity) getActivity()).popBackStackByBackArrow();
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, whose delayed empty-query run shows
                // the full list and hides this button. The direct reset below makes the full list
                // appear at once.
                mSearchCode.getText().clear();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                mCountriesList.setVisibility(View.VISIBLE);
                mListEmpty.setVisibility(View.GONE);
            }
        });
        mSearchCode.addTextChangedListener(textWatcher);
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit shows the clear button. The filter run hides it again if the query turns
            // out empty.
            mClear.setVisibility(View.VISIBLE);
            // Debounce filtering until typing pauses
            messageHandler.removeMessages(0);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = s.toString();
            // Typing "ind" within 200 ms removes the runs queued for "i" and "in", so only "ind"
            // is filtered, 200 ms after the last key.
            messageHandler.sendMessageDelayed(msg, 200);

        }
    };
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment. handleMessage updates views, so that thread must be the main thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String query = (String) msg.obj;
                if (query.equals(null) || query.equals("")) {
                    mClear.setVisibility(View.INVISIBLE);
                }
                // "  New   Zea " becomes "new zea", which then matches any country whose
                // lower-cased name contains it anywhere.
                String stext = query.trim().replaceAll(" +", " ").toLowerCase();
                int count = 0;
                ArrayList<CountryCodes> list = new ArrayList<CountryCodes>();
                if (!stext.equals("") && !stext.isEmpty() && !stext.equals(null)) {

                    // Always searches the full list, not the previous result, so deleting
                    // characters widens the match again.
                    for (int i = 0; i < mList.size(); i++) {
                        String country = mList.get(i).getCountry().toLowerCase();
                        if (country.contains(stext)) {
                            list.add(mList.get(i));
                            count = count + 1;

                        }
                    }
                    if (count == 0) {
                        mCountriesList.setVisibility(View.GONE);
                        mListEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mCountriesList.setVisibility(View.VISIBLE);
                        mListEmpty.setVisibility(View.GONE);
                    }

                } else {
                    // An empty query shows every country. The no-results label appears only if the
                    // builder's list itself is empty.
                    list.addAll(mCopyList);
                    if (list.size() == 0) {
                        mCountriesList.setVisibility(View.GONE);
                        mListEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mCountriesList.setVisibility(View.VISIBLE);
                        mListEmpty.setVisibility(View.GONE);
                    }
                }
                // The adapter gets a fresh list on each run, so mList itself is never changed.
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();

            }
            super.handleMessage(msg);
        }
    };
}
