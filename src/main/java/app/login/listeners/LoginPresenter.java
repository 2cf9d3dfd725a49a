/*
 * Drives the login sequence through the shared VolleyQueue. login posts the credentials to the
 * admin endpoint. The response listeners then move the sequence on by calling the activity's
 * loadRestaurantConfig, and later its loadThankYouImage and loadLogo. The logo callback ends by
 * asking the activity to prompt for a PIN, whether or not the download succeeded. JSON request
 * failures go to LoginErrorListener. The activity must be a UserLoginActivity, since the callbacks
 * cast it. setListener must run before navigateAfterLogin.
 */
package app.login.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.inreswait.admin.common.ParserKeys;
import com.app.inreswait.admin.login.view.UserLoginActivity;
import com.fenraro.app.inrestoguest.InRestoGuestApplication;
import com.fenraro.app.inrestoguest.data.ThankYouViewPreferences;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.android.volley.toolbox.ImageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import network.VolleyQueue;
import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.CookieJsonObjectRequest;
import navigation.LoginNavigator;

public class LoginPresenter implements LoginHandler {

	/**
	 * Set only through setListener. navigateAfterLogin uses it without a null check.
	 */
	LoginNavigator listener;
	private Activity activity;

	public LoginPresenter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void login(String userName, String password) {

		JSONObject jsonObject = new JSONObject();
		// The username is saved before the request is sent, so it is kept even if login fails.
		InRestoGuestApplication.getInstance().setSharedPreferenceItem("username", userName);
		
		try {
			// Only the username is trimmed, and the password is sent exactly as entered.
			jsonObject.put("username", userName.trim());
			jsonObject.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = VolleyQueue.baseUrl + "/admin/";
		final CookieJsonObjectRequest jsObjRequest = new CookieJsonObjectRequest(url, jsonObject, 
				new LoginResponseListener(this.activity), new LoginErrorListener(this.activity));
    	VolleyQueue.getInstance(this.activity).add(jsObjRequest);
    
	}
	
	public void loadLogo() 
	{
		VolleyQueue mRequestQueue = VolleyQueue.getInstance(activity);
		String logoUrl = InRestoGuestApplication.getInstance().getSharedPreferenceItem(ParserKeys.appLogoKey); 
		// Width and height of 0 put no size limit on the decoded bitmap.
		ImageRequest mImageRequest = new ImageRequest(logoUrl, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				// Saves the image as logo.jpg and records the returned path under
				// iconLocalPathKey.
				String localFilePath = AndroidUtils.saveBitmap(activity, response, "logo.jpg");
				InRestoGuestApplication.getInstance().setSharedPreferenceItem(ParserKeys.iconLocalPathKey, localFilePath);
				((UserLoginActivity)activity).promptForPin();
			} 
		}, 0, 0, null, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the preference holds AppConstants.appName instead of a file path, and
				// the PIN prompt still follows, so login goes on without a logo.
				String localFilePath = AppConstants.appName;
				InRestoGuestApplication.getInstance().setSharedPreferenceItem(ParserKeys.iconLocalPathKey, localFilePath);
				((UserLoginActivity)activity).promptForPin();
			}
		});
		mRequestQueue.add(mImageRequest);		
	}

	public void loadRestaurantConfig() {
		
		String url = VolleyQueue.baseUrl + "/admin/getrestaurantconfig";
		// GET with no body. Failures reuse LoginErrorListener, so a config error also shows the
		// invalid-login text and clears connect.sid.
		final CookieJsonObjectRequest restaurantConfigRequest = new CookieJsonObjectRequest(Request.Method.GET, url, null,
    			new RestaurantConfigListener(activity), new LoginErrorListener(activity));
    	 VolleyQueue.getInstance(this.activity).add(restaurantConfigRequest);
	}
	
	public void loadThankYouImage()
	{
		VolleyQueue mRequestQueue = VolleyQueue.getInstance(this.activity);
		ThankYouViewPreferences thankYouViewPreferences=ThankYouViewPreferences.getInstance();
		String imageurl=thankYouViewPreferences.getImageUrl();
		// With no thank-you image URL, nothing is requested and the stored local path stays as it
		// was.
		if(!TextUtils.isEmpty(imageurl))
		{
		ImageRequest mImageRequest = new ImageRequest(imageurl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				String localFilePath = AndroidUtils.saveBitmap(activity, response, "thankyouimage.jpg");
				ThankYouViewPreferences thankYouViewPreferences=ThankYouViewPreferences.getInstance();
				// The path is kept both in the ThankYouViewPreferences object and in the
				// thankyoulocalurl preference.
				thankYouViewPreferences.setImageUrlLocal(localFilePath);
				InRestoGuestApplication.getInstance().setSharedPreferenceItem("thankyoulocalurl", localFilePath);
			} 
		}, 0, 0, null, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed download sets both the in-memory path and the stored path to null.
				String localFilePath = null;
				ThankYouViewPreferences thankYouViewPreferences=ThankYouViewPreferences.getInstance();
				thankYouViewPreferences.setImageUrlLocal(localFilePath);
				InRestoGuestApplication.getInstance().setSharedPreferenceItem("thankyoulocalurl", localFilePath);
			}
		});
		mRequestQueue.add(mImageRequest);		
	}

	}
	
	public void navigateAfterLogin() {
		// The navigator gets this presenter and the activity just before navigating. If
		// setListener was never called, this line throws.
		listener.attach(this, activity);
		listener.navigate();
	}

	public void setListener(LoginNavigator listener) {
		this.listener = listener;
	}
	
}
