/*
 * Shares verse 2 of the first chapter to Facebook from TorahActivity, both by the small-screen
 * button and, on a large screen, by the action-bar menu. Each path must show the same message,
 * give a success toast and log exactly one request that contains the message. On a Wi-Fi-only
 * tablet with Wi-Fi off, the share must stop at a network-disconnected toast and start no
 * activity.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.Session;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FacebookActivityTest extends AppTest {
    private TorahActivity openReaderAtVerse2() {
        TorahActivity torah = openReader().get();
        // List position 1 is the second verse; long-pressing it makes it the verse that the share
        // buttons use.
        longPress(torah, 1);
        return torah;
    }

    private static void postAndCheck(String message) {
        FacebookActivity facebook = next(FacebookActivity.class);
        assertEquals(message, text(facebook, R.id.fb_txt_verse).replace("\u200b", ""));
        facebook.findViewById(R.id.fb_btn_post).performClick();
        idle();
        assertEquals(facebook.getString(R.string.facebook_post_published), ShadowToast.getTextOfLatestToast());
        // Exactly one line under the "Request" log tag must appear, and it must carry the message
        // as the posted parameter.
        List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("Request");
        assertEquals(1, posts.size());
        assertTrue(posts.get(0).msg.replace("\u200b", "").contains("message=" + message));
    }

    @Test
    public void shareWaitsForThePublishPermissionThenPostsTheVerse() {
        TorahActivity torah = openReaderAtVerse2();
        torah.findViewById(R.id.tor_img_fn_facebook).performClick();
        postAndCheck("พื้นดินยังว่างเปล่า และความมืดอยู่เหนือน้ำลึก - ปฐมกาล 1:2 [THSV]");
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
    }

    @Test
    public void shareOnAnOfflineWifiOnlyTabletSaysTheNetworkIsDisconnected() {
        TorahActivity torah = openReaderAtVerse2();
        // Set only after the reader has opened, so that only the share sees the network as down.
        wifiOnlyOffline();
        torah.findViewById(R.id.tor_img_fn_facebook).performClick();
        assertEquals(torah.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    @Config(qualifiers = "+large")
    public void largeScreenShareSendsTheBookAndChapterApart() {
        TorahActivity torah = openReaderAtVerse2();
        shadowOf(torah).clickMenuItem(R.id.menu_share_fb);
        postAndCheck("พื้นดินยังว่างเปล่า และความมืดอยู่เหนือน้ำลึก - ปฐมกาล 1:2 [THSV]");
    }
}
