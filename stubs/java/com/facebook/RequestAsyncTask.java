// Stand-in for the Facebook SDK 3 RequestAsyncTask: runs a Request stand-in off the main thread and
// hands its Response to the request's callback.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		request.callback.onCompleted(response);
	}
}
