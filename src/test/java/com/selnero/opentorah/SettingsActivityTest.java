/*
 * Opens SettingsActivity from the main screen and taps its preference rows by position: 0 is keep
 * screen on, 1 is the Facebook login or logout, and 2 is the version. Results are read from shared
 * preferences, preference titles and summaries, the next reader screen, and the latest dialog or
 * toast.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;
import com.facebook.Session;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTest {
    private SettingsActivity openSettings() {
        startApp();
        main.findViewById(R.id.main_layout_setting).performClick();
        return next(SettingsActivity.class);
    }

    /** Taps the preference at that row, as the preference list does. */
    private static void tap(SettingsActivity settings, int position) {
        ListView list = settings.getListView();
        // The row's own view is passed in, with the position used as both position and id, so the
        // preference's click handling runs as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void keepScreenOnIsAppliedByTheNextScreen() {
        SettingsActivity settings = openSettings();
        // Row 0 turns pref_keep_screen_on from false to true.
        tap(settings, 0);
        assertTrue(prefs().getBoolean("pref_keep_screen_on", false));
        main.findViewById(R.id.main_layout_read_single).performClick();
        TorahActivity torah = next(TorahActivity.class);
        // The setting takes effect on the reader opened afterwards, through tor_layout's
        // keep-screen-on flag.
        assertTrue(torah.findViewById(R.id.tor_layout).getKeepScreenOn());
    }

    @Test
    public void facebookLogsInWithTheUserNameAndLogsOutAfterYes() {
        SettingsActivity settings = openSettings();
        tap(settings, 1);
        // After login the summary carries the user name, and inf_fb_name stores the same name.
        assertEquals("logged in as OpenTorah Reader", settings.findPreference("pref_facebook").getSummary());
        assertEquals("OpenTorah Reader", prefs().getString("inf_fb_name", null));
        // A second tap while logged in asks for confirmation; the positive button is yes.
        tap(settings, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", settings.findPreference("pref_facebook").getSummary());
        assertEquals(settings.getString(R.string.facebook_login_fb), settings.findPreference("pref_facebook").getTitle());
        // Logout clears the stored name and the summary, restores the login title, and leaves the
        // active Session closed.
        assertNull(prefs().getString("inf_fb_name", null));
        assertFalse(Session.getActiveSession().isOpened());
    }

    @Test
    public void facebookLoginOnAnOfflineWifiOnlyTabletSaysTheNetworkIsDisconnected() {
        SettingsActivity settings = openSettings();
        // With the network off, the tap shows the disconnected toast and the summary stays empty.
        wifiOnlyOffline();
        tap(settings, 1);
        assertEquals(settings.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals("", settings.findPreference("pref_facebook").getSummary());
    }

    @Test
    public void versionListsEveryUpdateWithItsDate() {
        SettingsActivity settings = openSettings();
        assertEquals("1.5", settings.findPreference("pref_version").getSummary());
        tap(settings, 2);
        ListView updates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.upd_listview);
        // The full list has three entries, with 1.4 in row 1. The version line puts two spaces
        // between the number and the date, and each detail line starts with "- ".
        assertEquals(3, updates.getAdapter().getCount());
        TextView version = (TextView) updates.getAdapter().getView(1, null, updates).findViewById(R.id.upd_txt_ver);
        TextView details = (TextView) updates.getAdapter().getView(1, null, updates).findViewById(R.id.upd_txt_details);
        assertEquals("Version 1.4  2013-11-02", version.getText().toString());
        assertEquals("- Bookmarks filtered by highlight colour\n- Search the Thai text by words", details.getText().toString());
    }
}
