/*
 * Shows the chapters of the book saved in preferences as a grid of numbered buttons, five per row,
 * and saves the chapter the user taps. onCreate reads inf_chapter, inf_book and inf_torah from the
 * default shared preferences, opens a DatabaseHelper on that torah name, asks it for the book's
 * chapter count and builds the rows from that count. The current chapter's button gets the green
 * background. A tap, Up or Back each close the database and finish, so dbHelp stays open for as
 * long as the activity is shown; onStart and onStop report the activity to EasyTracker.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Lint's NewApi check is silenced because getActionBar is reached only behind the SDK check in
 * onCreate.
 */
@SuppressLint("NewApi")
public class ChapterActivity extends Activity {
	private SharedPreferences sharedPrefs;
	/**
	 * Shared by every chapter button's click listener; each tap commits through it.
	 */
	private SharedPreferences.Editor editor;
	private ActionBar actionbar;
	/**
	 * Opened in onCreate and closed on each way out: chapter tap, Up and Back.
	 */
	private DatabaseHelper dbHelp;

	/**
	 * 1-based, so it is compared with i + 1 when a button is coloured.
	 */
	private int currentChapter;
	private String bookNO;

	private LinearLayout layChapter;
	private LinearLayout layoutBtn;
	/**
	 * The row being filled; it is swapped for a fresh row each time perRow buttons have been
	 * added.
	 */
	private LinearLayout layoutLine;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_select_chapter);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();

		// getActionBar and the Up button are used only from Ice Cream Sandwich on; older devices
		// get no action bar setup.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);// Enable the Up button
			actionbar.setDisplayShowTitleEnabled(true);
		}

		layChapter = (LinearLayout) findViewById(R.id.chap_layout);
		layChapter
				.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on",
						false));

		layoutBtn = (LinearLayout) findViewById(R.id.chap_layout_btn);

		// Preferences hold numbers as strings, so a non-numeric value makes parseInt throw.
		currentChapter = Integer.parseInt(sharedPrefs.getString("inf_chapter",
				"1"));
		bookNO = sharedPrefs.getString("inf_book", "1");
		String torahName = sharedPrefs.getString("inf_torah", null);
		dbHelp = new DatabaseHelper(torahName);

		// Is "" when the database file is missing or failed to open, and null when no OPT_BOOK row
		// matches; either one makes the parseInt below throw.
		String chapterCount = dbHelp.getChapterCount(bookNO);

		LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramLayout.setMargins(0, 0, 5, 0);

		// Width 0 with weight 1 splits a row evenly, so all five buttons in a row, real or
		// invisible, get the same width.
		LinearLayout.LayoutParams paramBtn = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		paramBtn.setMargins(5, 5, 5, 5);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Low-density screens get 2-pixel margins instead of 5.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			paramBtn.setMargins(2, 2, 2, 2);
		}

		int perRow = 5;
		int cnt = Integer.parseInt(chapterCount);
		layoutLine = new LinearLayout(getApplicationContext());
		layoutLine.setLayoutParams(paramLayout);
		Button[] btn = new Button[cnt];
		int i;
		for (i = 0; i < cnt; i++) {
			btn[i] = new Button(getApplicationContext());
			// The view id is the 0-based index, while the label and the saved chapter are 1-based.
			btn[i].setId(i);
			btn[i].setText(String.valueOf(i + 1));

			// set button color
			if (i + 1 == currentChapter)
				btn[i].setBackgroundResource(R.drawable.chapter_button_green);
			else
				btn[i].setBackgroundResource(R.drawable.chapter_button_gray);

			// set font button
			btn[i].setTextColor(Color.BLACK);

			// Text size follows the screen size bucket; a bucket other than these four keeps the
			// default size.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				btn[i].setTextSize(14);
			else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				btn[i].setTextSize(18);
			else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				btn[i].setTextSize(22);
			else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				btn[i].setTextSize(26);
			btn[i].setLines(1);
			btn[i].setLayoutParams(paramBtn);
			// A separate final copy per iteration lets each listener save its own chapter number.
			final String chapter = String.valueOf(i + 1);
			btn[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					editor.putString("inf_chapter", chapter);
					editor.putString("inf_verse", "1");
					// commit writes synchronously, so the new chapter and verse "1" are stored
					// before the activity finishes.
					editor.commit();
					dbHelp.closeDB();
					finish();
					overridePendingTransition(R.anim.scale_in, R.anim.right_out);
				}
			});

			layoutLine.addView(btn[i]);

			// A row is flushed after every fifth button: with 12 chapters, rows are added after
			// buttons 5 and 10, leaving 11 and 12 in the open row.
			if ((i + 1) % perRow == 0) {
				layoutBtn.addView(layoutLine);
				layoutLine = new LinearLayout(getApplicationContext());
				layoutLine.setLayoutParams(paramLayout);
			}
		}

		// fill the last row with invisible buttons
		if (cnt % perRow != 0) {
			// With 12 chapters, 12 % 5 = 2, so 3 placeholders fill the last row to five.
			int spaces = perRow - cnt % perRow;
			Button[] btnSpace = new Button[spaces];
			for (i = 0; i < spaces; i++) {
				btnSpace[i] = new Button(getApplicationContext());
				btnSpace[i].setText("");
				btnSpace[i].setBackgroundResource(R.drawable.chapter_button_gray);

				// set font button
				btnSpace[i].setTextColor(Color.BLACK);

				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					btnSpace[i].setTextSize(14);
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					btnSpace[i].setTextSize(18);
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					btnSpace[i].setTextSize(22);
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					btnSpace[i].setTextSize(26);

				btnSpace[i].setLines(1);
				btnSpace[i].setLayoutParams(paramBtn);
				// INVISIBLE keeps the placeholder's space, so the real buttons in the last row
				// keep the same width as those above.
				btnSpace[i].setVisibility(View.INVISIBLE);
				layoutLine.addView(btnSpace[i]);
			}
		}
		// Adds the last open row; when the count is a multiple of five, this row has no buttons.
		layoutBtn.addView(layoutLine);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
		case android.R.id.home:
			dbHelp.closeDB();
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.right_out);
			break;
		default:
			break;
		}

		// The home item is still passed to the default handling after the database is closed.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		// The database is closed and the exit animation applied after the default Back handling.
		super.onBackPressed();
		dbHelp.closeDB();
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}
}
