/*
 * Builds a share line from the extras TorahActivity sends, shows it, and posts it as a Facebook
 * status when the post button is tapped. Tapping opens the active session, which may show a login.
 * When the session opens, postToFacebook either asks for publish_actions or sends the status
 * update on a RequestAsyncTask. The pendingPublishReauthorization flag, shared by the session
 * callback and postToFacebook, ties a permission request to the token update that follows it, and
 * the waiting post is sent then.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the verse that TorahActivity hands over and posts it to the user's Facebook feed.
 */
public class FacebookActivity extends Activity {
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set just before publish permission is requested and cleared when a post is sent. An
	 * OPENED_TOKEN_UPDATED state posts only while it is set, so token updates not caused by that
	 * request post nothing.
	 */
	private boolean pendingPublishReauthorization = false;
	/**
	 * Built once in onCreate; postToFacebook sends it as the status text.
	 */
	private String message;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);

		LinearLayout layFacebook = (LinearLayout) findViewById(R.id.fb_layout);
		layFacebook.setKeepScreenOn(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_keep_screen_on", false));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}

		// The same text as TorahActivity's share: "verse - Book chapter:verse [TORAH]"
		Intent intent = getIntent();
		// A missing extra shows as "null", because string concatenation turns null into that word.
		// For example, verse "V", book "B", chapter "1", position "2" and torah "T" give "V - B
		// 1:2 [T]".
		message = intent.getStringExtra("fb_verseText") + " - " + intent.getStringExtra("fb_bookName") + " "
				+ intent.getStringExtra("fb_chapterNo") + ":" + intent.getStringExtra("fb_versePos")
				+ " [" + intent.getStringExtra("fb_torahName") + "]";
		((TextView) findViewById(R.id.fb_txt_verse)).setText(message);

		findViewById(R.id.fb_btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true allows a login UI when no session is cached. The callback can run
				// more than once as the session changes state.
				Session.openActiveSession(FacebookActivity.this, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// After the publish permission is granted the session reports a token
						// update, and the post that waited for it goes out.
						if (state == SessionState.OPENED
								|| (state == SessionState.OPENED_TOKEN_UPDATED && pendingPublishReauthorization)) {
							// Cleared before posting, so another token update does not post again;
							// postToFacebook sets it again if the permission is still missing.
							pendingPublishReauthorization = false;
							postToFacebook(session);
						}
					}
				});
			}
		});
	}

	private void postToFacebook(Session session) {
		// Without publish_actions, the post is deferred and permission is requested; the session
		// callback posts once the token update arrives.
		if (!session.getPermissions().containsAll(PERMISSIONS)) {
			pendingPublishReauthorization = true;
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
		} else {
			// The request runs in the background. Its callback shows a short toast whose text
			// depends only on whether the response has an error.
			new RequestAsyncTask(Request.newStatusUpdateRequest(session, message, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					Toast.makeText(getApplicationContext(), getResources().getString(response.getError() != null
							? R.string.facebook_post_publishing_failed : R.string.facebook_post_published), Toast.LENGTH_SHORT).show();
				}
			})).execute();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.right_out);
		break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}
}
