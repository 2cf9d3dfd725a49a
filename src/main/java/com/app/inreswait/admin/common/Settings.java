/*
 * Lets the user pick the server address from a per-country preset list or type a custom URL, then
 * hands the chosen URL back to the caller. BuildConfig supplies two arrays read in parallel by
 * index: country labels and server addresses. The entry whose label equals the other_ip string is
 * treated as the custom option. onCreate builds the views and listeners first, then uses the "url"
 * extra to preselect the matching preset or fall back to the custom field. Save returns result
 * code 2 with a "url" extra; back returns -1 with no data.
 */
package com.app.inreswait.admin.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenraro.app.inrestoguest.BuildConfig;
import com.fenraro.app.inrestoguest.R;

import app.dialog.AndroidUtils;
import app.dialog.ToastHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Settings extends AppCompatActivity {

    private LinearLayout contentLayout;
    private LinearLayout childLayout;
    private View rootView;
    private EditText urlField;
    private EditText currentSavedUrlField;
    private String savedUrl;
    private Button saveButton;
    private TextView dropdownText;
    private Spinner presetServerSpinner;
    private String[] countries;
    private RelativeLayout spinnerLayout;
    private String[] serverIpAddresses;

    /**
     * Must run after setContentView, because every field is looked up by id in the inflated
     * layout.
     */
    private void initViews() {
        countries = BuildConfig.support_countries;
        urlField = (EditText) findViewById(R.id.url);
        currentSavedUrlField = (EditText) findViewById(R.id.current_saved_url);
        saveButton = (Button) findViewById(R.id.save);
        dropdownText = (TextView) findViewById(R.id.dropdown_text);
        spinnerLayout = (RelativeLayout) findViewById(R.id.spinner_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        childLayout = (LinearLayout) findViewById(R.id.child_layout);

        // save button listener

        saveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboard(v,v.getContext());
                String url = urlField.getText().toString();
                // An empty field shows a toast and keeps the activity open. The hidden field still
                // holds the selected preset address, so choosing a preset and saving also passes
                // this check.
                if (!url.isEmpty()) {
                    Intent result = new Intent();
                    result.putExtra("url", url);
                    setResult(2, result);
                    finish();
                }else {
                    ToastHelper.INSTANCE.showShortText("Please fill the data before submitting",false);
                }
            }
        });

        // Places the cursor after the current text.
        urlField.setSelection(urlField.getText().length());

        // prepare country names for the preset spinner
        countries = AndroidUtils.stripPrefixes(countries);

        // show first country name when a saved url was passed
        if (savedUrl != null) {
            dropdownText.setText(countries[0]);
        }
        // set dynamic server ip
        serverIpAddresses = BuildConfig.server_ip_addresses_per_country;
        presetServerSpinner = findViewById(R.id.preset_server_address);

        // Dropdown rows reuse getView, so the open list uses the same custom_spinner layout as the
        // closed spinner, aligned left and centred vertically.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, countries) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView text = (TextView) v;
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };

        presetServerSpinner.setAdapter(adapter);

        presetServerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both countries and serverIpAddresses, so the two BuildConfig
                // arrays must be the same length and in the same order.
                if (position >= 0) {
                    String selectedIp = serverIpAddresses[position];
                    dropdownText.setText(countries[position]);
                    // For the custom option, a preset address left in the field is replaced with
                    // the other_url string, but a custom URL already typed is kept. The field is
                    // then shown so it can be edited.
                    if(countries[position].equals(getResources().getString(R.string.other_ip))){

                        for(int i=0;i<serverIpAddresses.length;i++){
                            if(serverIpAddresses[i].equals(urlField.getText().toString())){
                                urlField.setText(getResources().getString(R.string.other_url));
                                break;
                            }
                        }
                        LinearLayout urlFieldParent = (LinearLayout) urlField.getParent();
                        urlFieldParent.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A preset choice hides the field and fills it with that preset, so Save
                    // returns the preset address.
                    LinearLayout urlFieldParent = (LinearLayout) urlField.getParent();
                    urlFieldParent.setVisibility(View.GONE);
                    urlField.setText(selectedIp);
                    urlField.setSelection(urlField.getText().length());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Tapping the row around the spinner opens it as if the spinner itself were tapped.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboard(v,v.getContext());
                presetServerSpinner.performClick();
            }
        });

        // Taps on the surrounding layouts only dismiss the keyboard.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboard(v,v.getContext());
            }
        });

        childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboard(v,v.getContext());
            }
        });

    }

    /**
     * Matches the saved URL exactly against the preset addresses. On a hit the spinner moves to
     * that index, and the selection listener fills the field. With no match or an empty URL, the
     * last entry is selected as the custom option and the saved URL is copied into the visible
     * field. The listener then keeps that text because it equals no preset.
     */
    private void selectSavedServer(){
        String[] serverAddresses = BuildConfig.server_ip_addresses_per_country;
        String currentSavedUrl = currentSavedUrlField.getText().toString();

        boolean isServerAddressExist = false;
        if(!currentSavedUrl.equals("") && !currentSavedUrl.isEmpty()){

            int index = 0;
            for(String address :serverAddresses){
                if(address.contentEquals(currentSavedUrl)){
                    presetServerSpinner.setSelection(index);
                    isServerAddressExist = true;
                    break;
                }
                index++;
            }
        }
        if(!isServerAddressExist){
            LinearLayout urlFieldParent = (LinearLayout) urlField.getParent();
            urlFieldParent.setVisibility(View.VISIBLE);

            presetServerSpinner.setSelection(serverAddresses.length-1);
            urlField.setText(currentSavedUrlField.getText());
            urlField.setSelection(urlField.length());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so views inflated by this activity pass through ViewPump's inflation
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // A code of -1 with null data lets the caller tell a back press apart from a save, which
        // uses 2.
        setResult(-1, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.new_settings, null);
        setContentView(rootView);
        initViews();

        // The caller's current URL arrives as the "url" extra; without it the saved-URL field
        // stays empty and no preset is preselected here.
        String url = getIntent().getStringExtra("url");
        savedUrl = url;
        if (savedUrl != null) {
            currentSavedUrlField.setText(savedUrl);
            selectSavedServer();
        } else {
            currentSavedUrlField.setText("");
        }
    }
}
