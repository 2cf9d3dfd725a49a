/*
 * Handles a failed login or restaurant-config request. It shows either a could-not-connect message
 * or an invalid-login message on the login activity, then clears the stored connect.sid
 * preference. The activity must be a UserLoginActivity, because both branches cast it.
 */
package app.login.listeners;

import android.app.Activity;
import android.util.Log;

import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.R;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.dialog.ToastHelper;

public class LoginErrorListener implements Response.ErrorListener {
	
	Activity activity;
	
	public LoginErrorListener(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
		// With no activity, nothing is shown and connect.sid is left unchanged.
		if(this.activity==null)
			return;
		
		String errorMessage = "";

		// Only a cause whose message contains "failed to connect" counts as a connection problem.
		// Any other error, including a server rejection, gets the invalid-login text.
		if (error.getCause() != null && error.getCause().getMessage() != null
				&& error.getCause().getMessage().contains("failed to connect")) {
			errorMessage = this.activity.getResources().getString(R.string.could_not_connect);				
			ToastHelper.INSTANCE.showLongText(errorMessage,false);
			((UserLoginActivity) activity).showMessage(errorMessage);
		}
		else {
			Log.e("onErrorResponse", error.toString());
			errorMessage = this.activity.getResources().getString(R.string.invalid_login);
			((UserLoginActivity) activity).showMessage(errorMessage);
			
		}
		// This runs after both branches, so the next attempt starts without the old connect.sid
		// value.
		InRestoGuestApplication.getInstance().setSharedPreferenceItem("connect.sid", null);
	}
}
