// Stand-in for the Facebook SDK 3 Request (Graph API calls, which are not rebuilt here): a request
// made while its session is open succeeds and writes what it would send to the log; one made on a
// closed session fails. The me request answers a user with a name. Nothing leaves the machine.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

public class Request {
	private static final String ME_NAME = "OpenTorah Reader";

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		return new Request(session, "me/feed", parameters, HttpMethod.POST, callback);
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		RequestAsyncTask task = new RequestAsyncTask(new Request(session, "me", new Bundle(), HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphUser user = null;
				if (response.getError() == null) {
					user = new GraphUser() {
						@Override
						public String getName() {
							return ME_NAME;
						}
					};
				}
				callback.onCompleted(user, response);
			}
		}));
		task.execute();
		return task;
	}

	Response executeAndWait() {
		if (session == null || !session.isOpened()) {
			Log.w("Request", httpMethod + " " + graphPath + " refused: the session is closed");
			return new Response(new FacebookRequestError());
		}
		Log.i("Request", httpMethod + " " + graphPath + " " + parameters);
		return new Response(null);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
