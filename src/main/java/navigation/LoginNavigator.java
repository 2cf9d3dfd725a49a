package navigation;

import android.app.Activity;
import android.content.Intent;

import com.fenraro.app.inrestoguest.view.GuestEntryActivity;

import app.login.listeners.LoginPresenter;

/**
 * Leaves the login screen for guest mode once the presenter has finished the login.
 */
public class LoginNavigator {

	private Activity activity;

	/**
	 * Only the activity is kept; the presenter is not stored.
	 */
	public void attach(LoginPresenter presenter, Activity activity) {
		this.activity = activity;
	}

	/**
	 * attach must run first. Finishing the activity removes login, so Back does not return to it.
	 */
	public void navigate() {
		activity.startActivity(new Intent(activity, GuestEntryActivity.class));
		activity.finish();
	}
}
