/*
 * Callback contract for starting a login with the entered credentials.
 */
package app.login.listeners;

public interface LoginHandler {

	void login(String userName, String password);
}
