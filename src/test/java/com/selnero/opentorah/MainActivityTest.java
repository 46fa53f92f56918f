/*
 * Checks what MainActivity does at start-up: it copies the bundled THSV and KJV databases into
 * storage and labels the read entries from them. It also covers four problem cases: storage that
 * is not mounted, a copy that stops before it finishes, a database path blocked by a directory,
 * and only one database left. Each test drives the activity through its lifecycle with
 * ActivityController, then reads the outcome from the copied files, view texts, the latest dialog
 * or toast, and the next started intent.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    @Test
    public void firstStartCopiesBothDatabasesAndLabelsTheMenu() {
        startApp();
        assertTrue(database("THSV.db").length() > 0);
        assertTrue(database("KJV.db").length() > 0);
        assertEquals("THSV", text(main, R.id.main_txt_read_single));
        assertEquals("THSV", text(main, R.id.main_txt_read_parallel1));
        assertEquals("KJV", text(main, R.id.main_txt_read_parallel2));
        // The dialog left open by the first start is the update list, and it holds only the
        // current version's entry. The settings version list, by contrast, holds every update.
        ListView updates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.upd_listview);
        assertEquals("1.5", updates.getAdapter().getItem(0));
        assertEquals(1, updates.getAdapter().getCount());
    }

    @Test
    public void aCopyCutShortIsNotCheckedAndIsCopiedAgainAtTheNextStart() throws IOException {
        // Storage must read as mounted here. Without that, the resume below would show the
        // not-mounted warning tested further down instead of the progress dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An executor that runs nothing keeps the copy task from ever doing its work, so the
        // activity still counts the copy as unfinished.
        ShadowPausedAsyncTask.overrideExecutor(copy -> { });
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // What the copy had written when the user left the app, and when it was killed.
        Files.write(database("THSV.db").toPath(), new byte[100]);
        Files.write(database("KJV.db").toPath(), new byte[100]);
        // The resume comes while the copy is still pending, so the progress dialog appears instead
        // of any check of the 100-byte files.
        first.pause().stop().restart().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // At the next start the 100-byte files are copied again, so both lengths end up above 100.
        startApp();
        assertTrue(database("THSV.db").length() > 100);
        assertTrue(database("KJV.db").length() > 100);
    }

    @Test
    public void aDatabaseThatCannotBeWrittenIsLeftOutAndTheOtherIsCopied() throws IOException {
        // mkdirs turns THSV.db into a directory, and the file inside it stops that directory from
        // being replaced by a database file.
        File inTheWay = new File(database("THSV.db"), "file");
        inTheWay.getParentFile().mkdirs();
        inTheWay.createNewFile();
        startApp();
        // The blocked path stays a directory, yet KJV is still copied, so one failing database
        // does not stop the other.
        assertTrue(database("THSV.db").isDirectory());
        assertTrue(database("KJV.db").length() > 0);
    }

    @Test
    public void storageNotMountedShowsTheWarningWithExit() {
        // No mounted state is set in this test, so the resume finds storage unavailable and shows
        // the not_sdcard warning.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().resume();
        MainActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_sdcard), shadowOf(dialog).getMessage());
        // The neutral button is the exit choice; after idle() the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneDatabaseGreysTheParallelEntry() {
        startApp();
        // This second activity is set up while both databases exist. Deleting KJV before its
        // resume makes that resume see a single database.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        database("KJV.db").delete();
        controller.pause().stop().restart().resume();
        // With one database the parallel label is left blank. Tapping the parallel entry then only
        // shows a toast and starts no activity.
        assertEquals("", text(controller.get(), R.id.main_txt_read_parallel1));
        controller.get().findViewById(R.id.main_layout_read_parallel).performClick();
        assertEquals("Database file less than 2 files", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextIntent());
    }
}
