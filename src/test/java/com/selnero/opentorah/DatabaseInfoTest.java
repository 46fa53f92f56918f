/*
 * Tests DatabaseInfo on book 1, chapter 1 as stored in the preferences. A second insert keeps a
 * highlight's first colour, an update changes only an existing highlight, and delete removes it.
 * Bookmark lists filter by colour and sort by time or by verse. With the storage folder removed,
 * every call quietly does nothing, and stars toggle per verse. Each bookmark entry joins database
 * file, book, chapter, verse, colour and comment with '#', using '-' when there is no comment.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class DatabaseInfoTest extends AppTest {
    private DatabaseInfo info;

    @Before
    public void openInfo() {
        startApp();
        prefs().edit().putString("inf_book", "1").putString("inf_chapter", "1").commit();
        info = new DatabaseInfo(prefs());
    }

    @Test
    public void highlightIsInsertedOnceUpdatedOnlyWhenPresentAndDeleted() {
        info.insertHighlight(3, "GREEN");
        info.insertHighlight(3, "RED");
        // The second insert for verse 3 did not replace the first colour.
        assertEquals("GREEN", info.getColorHighlight(3));
        assertEquals(Arrays.asList("THSV.db#1#1#3#GREEN#-"), info.getBookmarkList("Lasted"));
        info.updateHighlight(3, "RED");
        // Verse 4 has no highlight, so this update creates none and its colour stays the empty
        // string.
        info.updateHighlight(4, "RED");
        assertEquals("RED", info.getColorHighlight(3));
        assertEquals("", info.getColorHighlight(4));
        // Highlights are also keyed by the current chapter preference, so the same verse under
        // chapter 2 has none.
        prefs().edit().putString("inf_chapter", "2").commit();
        assertEquals("", info.getColorHighlight(3));
        prefs().edit().putString("inf_chapter", "1").commit();
        info.deleteHighlight(3);
        assertEquals("", info.getColorHighlight(3));
        assertEquals(0, info.getBookmarkList("Lasted").size());
    }

    /** Highlights made one minute apart: verse 3 green, verse 1 red, verse 2 green. */
    private void highlightThreeVerses() {
        info.insertHighlight(3, "GREEN");
        info.insertHighlight(1, "RED");
        info.insertHighlight(2, "GREEN");
        // Opens the info database file directly to overwrite the timestamps DatabaseInfo wrote
        // itself.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(Environment.getExternalStorageDirectory(), "OpenTorah/Info/info.db").getPath(), null, 0);
        // Each row's time ends with its verse number as the last minute digit, so verse 3 is
        // newest, then 2, then 1. "Lasted" must therefore give 3, 2, 1, which differs from the
        // insertion order 3, 1, 2.
        db.execSQL("UPDATE OPT_HIGHLIGHT SET DATET = '2026-01-01 10:0' || VERSE_NO");
        db.close();
    }

    @Test
    public void bookmarksFilterByColourAndSortNewestOrByVerse() {
        highlightThreeVerses();
        assertEquals(Arrays.asList("THSV.db#1#1#3#GREEN#-", "THSV.db#1#1#2#GREEN#-", "THSV.db#1#1#1#RED#-"),
                info.getBookmarkList("Lasted"));
        assertEquals(Arrays.asList("THSV.db#1#1#1#RED#-", "THSV.db#1#1#2#GREEN#-", "THSV.db#1#1#3#GREEN#-"),
                info.getBookmarkList("verseASC"));
        assertEquals(Arrays.asList("THSV.db#1#1#3#GREEN#-", "THSV.db#1#1#2#GREEN#-"),
                info.getBookmarkList("GREEN", "verseDESC"));
        assertEquals(Arrays.asList("THSV.db#1#1#1#RED#-"), info.getBookmarkList("RED", "Lasted"));
        // A colour with no highlights gives an empty list, not an error.
        assertEquals(Arrays.asList(), info.getBookmarkList("SKY", "verseASC"));
    }

    @Test
    public void withoutItsFolderNothingIsStoredAndNothingFails() {
        // The open handle is closed before the files and folder are deleted. The new DatabaseInfo
        // then has no folder, so its inserts store nothing and its reads return the empty
        // defaults.
        info.closeDB();
        File folder = new File(Environment.getExternalStorageDirectory(), "OpenTorah/Info");
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        DatabaseInfo missing = new DatabaseInfo(prefs());
        missing.insertHighlight(3, "GREEN");
        missing.insertStar(3);
        assertEquals("", missing.getColorHighlight(3));
        assertFalse(missing.getStar(3));
    }

    @Test
    public void starIsToggledPerVerse() {
        info.insertStar(5);
        assertTrue(info.getStar(5));
        assertFalse(info.getStar(6));
        info.deleteStar(5);
        assertFalse(info.getStar(5));
    }
}
