// Stand-in for the Facebook SDK 3 Session (sign-in, which is not rebuilt here): opening a session
// opens it at once, publish permissions asked for are granted, and each state change is reported
// to the session's StatusCallback. Nothing leaves the machine.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static Session activeSession;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session(callback);
		activeSession.setState(SessionState.OPENED);
		return activeSession;
	}

	public boolean isOpened() {
		return state != SessionState.CLOSED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		permissions.addAll(newPermissionsRequest.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	/** No login screen is started, so there is no result to hand on. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState) {
		state = newState;
		callback.call(this, newState, null);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
