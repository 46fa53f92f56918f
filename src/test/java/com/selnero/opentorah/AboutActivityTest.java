/*
 * Opens the About screen from MainActivity and taps each of its rows. The four text rows must open
 * their own AboutTorahActivity variant showing the matching string. The rate row must send a store
 * intent, and the feedback row a chooser that wraps an email intent. A second test makes a browser
 * the only handler of the web store address, turns on activity checking, and expects the rate row
 * to send that address instead.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AboutActivityTest extends AppTest {
    private AboutActivity openAbout() {
        startApp();
        main.findViewById(R.id.main_layout_about).performClick();
        return next(AboutActivity.class);
    }

    /**
     * The text screens set a bare TextView as their content view, so it is the first child of the
     * content frame.
     */
    private static String screenText(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void everyRowReachesItsScreenOrIntent() {
        AboutActivity about = openAbout();
        // The version label must match the version that the feedback email carries further down.
        assertEquals("Version 1.5", text(about, R.id.abt_txt_version));
        about.findViewById(R.id.abt_lay_torah_is).performClick();
        assertEquals(about.getString(R.string.about_torah_text), screenText(next(AboutTorahActivity.class)));
        about.findViewById(R.id.abt_lay_team).performClick();
        assertEquals(about.getString(R.string.about_team_text), screenText(next(AboutTeamActivity.class)));
        about.findViewById(R.id.abt_lay_donate).performClick();
        assertEquals(about.getString(R.string.about_donate_text), screenText(next(AboutDonateActivity.class)));
        about.findViewById(R.id.abt_lay_ops).performClick();
        assertEquals(about.getString(R.string.about_open_source_text), screenText(next(OpenSourceActivity.class)));
        about.findViewById(R.id.abt_lay_rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.selnero.opentorah"), nextIntent().getData());
        about.findViewById(R.id.abt_lay_feedback).performClick();
        // The feedback row starts a chooser, and the email intent travels inside it as
        // EXTRA_INTENT.
        Intent email = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.5"));
    }

    @Test
    public void rateFallsBackToTheBrowserWithoutAStore() {
        AboutActivity about = openAbout();
        Intent browser = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.selnero.opentorah"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        // Only the web address resolves. With checkActivities on, starting an intent that nothing
        // handles fails, and the rate row is expected to answer that by sending the web address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, info);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.abt_lay_rate).performClick();
        assertEquals(browser.getData(), nextIntent().getData());
    }
}
