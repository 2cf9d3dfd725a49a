/*
 * Receives the restaurant configuration and, when it parses, asks the activity to fetch the
 * thank-you image and then the logo.
 */
package app.login.listeners;

import android.app.Activity;

import com.app.inreswait.admin.common.GuestJsonParser;
import com.app.inreswait.admin.login.view.UserLoginActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class RestaurantConfigListener implements Response.Listener<JSONObject> {
	
	Activity activity;
	
    RestaurantConfigListener(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		
		// A null parse result ends the sequence quietly: no images load and no message is shown.
		if(GuestJsonParser.parsePreferenceResult(response.toString())!=null) {
			((UserLoginActivity)activity).loadThankYouImage();
			((UserLoginActivity)activity).loadLogo();
		}
	}
}
