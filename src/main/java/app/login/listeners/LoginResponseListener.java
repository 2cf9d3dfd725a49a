/*
 * Handles a successful HTTP reply to the login request by checking the status code parsed from its
 * JSON body. The activity must be a UserLoginActivity.
 */
package app.login.listeners;

import android.app.Activity;

import com.app.inreswait.admin.common.GuestJsonParser;
import com.app.inreswait.admin.common.ParserKeys;
import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;

import com.android.volley.Response;

import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<JSONObject> {
	
	Activity activity;

	LoginResponseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		ParserKeys.ResultBase resultBase;
		resultBase = GuestJsonParser.parseStatusResult(response.toString());
		
		// Code 0 is treated as a rejected login and shows the server's message. Any other code
		// counts as success.
		if(resultBase.code == 0) {
			((UserLoginActivity)activity).showMessage(resultBase.message);
		}
		else {
			// The app version is updated and stored server data is removed before the activity
			// loads the restaurant configuration.
			InRestoGuestApplication.getInstance().updateAppVersion();
			InRestoGuestApplication.getInstance().removePreferenceServerData();
			((UserLoginActivity)activity).loadRestaurantConfig();
		}
	}
}
