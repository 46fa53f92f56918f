/*
 * Shows one string resource in a padded, size-18 text view that fills the screen, and reports the
 * screen to EasyTracker on start and stop. Subclasses only change textId in their constructors, so
 * each gets the same screen with its own text. Up and Back both close it with the
 * scale-in/right-out transition.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * A plain text screen opened from the About screen. AboutTeamActivity, AboutDonateActivity and
 * OpenSourceActivity are the same screen with their own text.
 */
public class AboutTorahActivity extends Activity {
	/**
	 * onCreate reads this, and a subclass constructor runs before that, so the value a subclass
	 * sets there is the one shown.
	 */
	protected int textId = R.string.about_torah_text;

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
		TextView txtText = new TextView(this);
		txtText.setPadding(24, 24, 24, 24);
		txtText.setTextSize(18);
		txtText.setText(textId);
		// Follows the "pref_keep_screen_on" preference, false when unset. It is read once, so a
		// change made while this screen is open applies only when it is next opened.
		txtText.setKeepScreenOn(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_keep_screen_on", false));
		setContentView(txtText);

		// The action bar calls run only on Ice Cream Sandwich or newer; the NewApi suppression
		// above covers them.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Called after finish() so that this closing activity leaves with these animations.
			overridePendingTransition(R.anim.scale_in, R.anim.right_out);
		break;
		}
		// Home still falls through, and the superclass's result is returned for every item.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}
}
