/*
 * Shows the about screen: onCreate inflates the layout, applies the keep-screen-on preference,
 * fills in the installed version label and wires each row to an action. The rows for the Torah
 * description, team, donation and open-source pages open other activities in the app with a
 * slide-in animation. The rate row opens the app's store listing, and the feedback row builds an
 * email prefilled with device details. onStart and onStop report this screen's visibility to the
 * analytics tracker, and both the home button and back close it with the reverse animation.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.DecimalFormat;

public class AboutActivity extends Activity {
	private SharedPreferences sharedPrefs;
	/**
	 * Filled in onCreate and read again by the feedback handler for the version name.
	 */
	private PackageInfo pInfo;
	private LinearLayout layAbout, layRate, layDonate, layFeedback, layOpenSource, layTorahIs, layTeam;
	private TextView txtVersion;
	private ActionBar actionbar;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics tracker records when this screen is
		// visible.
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
		setContentView(R.layout.about);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		layAbout = (LinearLayout) findViewById(R.id.abt_layout);
		txtVersion = (TextView) findViewById(R.id.abt_txt_version);
		layTorahIs = (LinearLayout) findViewById(R.id.abt_lay_torah_is);
		layTeam = (LinearLayout) findViewById(R.id.abt_lay_team);
		layRate = (LinearLayout) findViewById(R.id.abt_lay_rate);
		layFeedback = (LinearLayout) findViewById(R.id.abt_lay_feedback);
		layDonate = (LinearLayout) findViewById(R.id.abt_lay_donate);
		layOpenSource = (LinearLayout) findViewById(R.id.abt_lay_ops);
		
		// The preference defaults to false, so the screen may dim unless the user has turned the
		// option on.
		layAbout.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
		
		// Only on API 14 and above does the action bar show the up arrow, which onMenuItemSelected
		// handles as android.R.id.home; on older versions actionbar stays null.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}
		
		try {
			// Flags 0 asks for basic package info only, which is enough for versionName; the label
			// reads as the about_app_version text, a space, then the version.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtVersion.setText(getResources().getString(R.string.about_app_version) + " " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// version label stays unset
		}
		
		layTorahIs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this, AboutTorahActivity.class);
				startActivity(intent);
				// The left_in and scale_out pair is used for every in-app destination; the reverse
				// pair, scale_in and right_out, is used when this screen closes.
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
		
		layTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this, AboutTeamActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
		
		layRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String PACKAGE_NAME = getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The market scheme needs an installed store app. If no app handles it,
				// startActivity throws ActivityNotFoundException and the catch opens the web
				// listing for the same package id.
				intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
				try {
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				} catch (ActivityNotFoundException error) {
					String url = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
		
		layFeedback.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
		    public void onClick(View v) {
		        // get system information
		            String manfacture = Build.MANUFACTURER;
		            String model = Build.MODEL;
		            int version = Build.VERSION.SDK_INT;
		            
		            DisplayMetrics dm = new DisplayMetrics();
		            getWindowManager().getDefaultDisplay().getMetrics(dm);
		            // Computes the diagonal in inches from the physical width and height. For
		            // example, 720 px at 320 xdpi is 2.25 in and 1280 px at 320 ydpi is 4.0 in, so
		            // the diagonal is sqrt(5.0625 + 16), about 4.589.
		            double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
		            double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
		            double screenSize = Math.sqrt(x+y);
		            String app_version_name = pInfo.versionName;
		        
		        String body = "";
		        body += "**************************\n";
		        body += "## Device System Info ##\n\n";
		        body += "Manfacture: " + manfacture.toUpperCase() + "\n";
		        body += "Model: " + model + "\n";
		        // The #.## pattern keeps at most two decimals and drops trailing zeros, so 4.589
		        // prints as 4.59 and 5.0 prints as 5.
		        body += "Screen Size: " + new DecimalFormat("#.##").format(screenSize) + " inches\n";
		        body += "Android SDK Version: " + version + "\n";
		        body += "App Version: " + app_version_name + "\n\n";
		        body += "**************************\n\n";
		        body += "Your Message Here:\n";
		        
		        Intent intent = new Intent(Intent.ACTION_SEND);
		        // The message/rfc822 MIME type steers the chooser toward email apps.
		        intent.setType("message/rfc822");
		        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback App");
		        intent.putExtra(Intent.EXTRA_TEXT, body);
		        // createChooser shows a picker titled with the send_email string every time,
		        // instead of using a default app.
		        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_email)));
		    }
		});
		
		layDonate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutActivity.this, AboutDonateActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
		
		layOpenSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, OpenSourceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The closing animation is set after finish so that it applies to this exit; the super
			// result is returned in every case.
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
