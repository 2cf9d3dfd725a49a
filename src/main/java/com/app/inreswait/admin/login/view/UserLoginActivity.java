/*
 * Launcher screen where staff sign in. On create it points VolleyQueue at any saved server URL,
 * gives a LoginPresenter a LoginNavigator, and sends the typed name and password when login is
 * tapped. The public load methods pass each step on to the presenter. promptForPin stores an
 * accepted PIN and asks the presenter to navigate onward. A Settings screen can change the server
 * URL, which is saved and applied to VolleyQueue at once.
 */
package com.app.inreswait.admin.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.inreswait.admin.common.Settings;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;

import app.dialog.PinDialog;
import app.dialog.ToastHelper;
import app.login.listeners.LoginPresenter;
import navigation.LoginNavigator;
import network.VolleyQueue;

/**
 * Launcher: staff log in here, the restaurant's settings and images load, a PIN is set and guest
 * mode opens.
 */
public class UserLoginActivity extends AppCompatActivity {

    private static final int REQUEST_SETTINGS = 1;

    private LoginPresenter presenter;
    private EditText usernameField;
    private EditText passwordField;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        String savedUrl = InRestoGuestApplication.getInstance().getSharedPreferenceUrl("url");
        // Without a saved URL, VolleyQueue.baseUrl keeps the value InRestoGuestApplication set at
        // start-up.
        if (savedUrl != null) VolleyQueue.baseUrl = savedUrl;

        presenter = new LoginPresenter(this);
        presenter.setListener(new LoginNavigator());

        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        messageView = (TextView) findViewById(R.id.login_message);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the old message first keeps a stale error from showing while the new
                // attempt runs.
                messageView.setText("");
                presenter.login(usernameField.getText().toString(), passwordField.getText().toString());
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, Settings.class);
                // The current URL is passed so Settings can show it; it is null when none has been
                // saved.
                intent.putExtra("url", InRestoGuestApplication.getInstance().getSharedPreferenceUrl("url"));
                startActivityForResult(intent, REQUEST_SETTINGS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings answers 2 with the new "url"; its back button answers -1.
        if (requestCode == REQUEST_SETTINGS && resultCode == 2 && data != null) {
            String url = data.getStringExtra("url");
            // Saving and assigning together means later requests in this run and after a restart
            // both use the new server.
            InRestoGuestApplication.getInstance().setSharedPreferenceUrl("url", url);
            VolleyQueue.baseUrl = url;
        }
    }

    public void showMessage(String message) {
        messageView.setText(message);
    }

    // Logged in: fetch the restaurant's settings.
    public void loadRestaurantConfig() {
        presenter.loadRestaurantConfig();
    }

    // Settings stored: fetch the thank-you image they name.
    public void loadThankYouImage() {
        presenter.loadThankYouImage();
    }

    // Settings stored: fetch the logo; its answer asks for the PIN.
    public void loadLogo() {
        presenter.loadLogo();
    }

    public void promptForPin() {
        final PinDialog pinDialog = new PinDialog(this);
        pinDialog.setListener(new PinDialog.PinListener() {
            @Override
            public void onPinEntered(String pin) {
                // A shorter PIN is refused with a toast and the dialog stays open: "123" is
                // refused, "1234" is accepted.
                if (pin.length() < 4) {
                    ToastHelper.INSTANCE.showLongText("Should enter atleast 4 characters.", false);
                    return;
                }
                // The PIN is stored under "user_pin" before the dialog closes and the presenter
                // navigates.
                InRestoGuestApplication.getInstance().setSharedPreferenceItem("user_pin", pin);
                pinDialog.dismiss();
                presenter.navigateAfterLogin();
            }

            @Override
            public void onCancelled() {
            }
        });
        pinDialog.show();
        // The PIN must be set before guest mode opens.
        pinDialog.hideCancel();
    }
}
