package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TorahActivityTest extends AppTest {
    @Test
    public void readsTheChapterWithNumbersAndCopyrightAndKeepsTheScrollPosition() {
        // inf_verse is set before the reader opens, so verse 4 becomes the first visible row, at
        // zero-based position 3.
        prefs().edit().putString("inf_verse", "4").commit();
        TorahActivity torah = openReader().get();
        assertEquals("THSV", text(torah, R.id.tor_txt_torahname));
        assertEquals("ปฐมกาล 1", text(torah, R.id.tor_txt_bookname));
        ListView list = verses(torah);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(3, list.getFirstVisiblePosition());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.tor_txt_verse_no)).getText().toString());
        assertEquals("เมื่อแรกเริ่ม พระเจ้าทรงสร้างท้องฟ้าและพื้นดิน",
                ((TextView) first.findViewById(R.id.tor_txt_verse)).getText().toString().replace("\n", ""));
        View last = list.getAdapter().getView(10, null, list);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tor_linear_copyright).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.tor_linear_verse).getVisibility());
    }

    @Test
    public void aLeftOutShortVerseKeepsTheNumbersOfTheVersesAfterIt() {
        startApp();
        // Flags 0 opens the copied database read-write, so verse 2 can be emptied in place.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database("THSV.db").getPath(), null, 0);
        db.execSQL("UPDATE OPT_VERSE SET CONTENTS = '' WHERE BOOK_NO = 1 AND CHAPTER_NO = 1 AND VERSE_NO = 2");
        db.close();
        // The highlight is stored before the reader opens, so the first drawing of the list
        // applies it.
        new DatabaseInfo(prefs()).insertHighlight(3, "GREEN");
        main.findViewById(R.id.main_layout_read_single).performClick();
        TorahActivity torah = next(TorahActivity.class);
        // With verse 2 left out, position 1 holds verse 3. Its colour, the star, and the shared
        // reference 1:3 all keep that number.
        View row = longPress(torah, 1);
        assertEquals(Color.parseColor("#FF5EFF5E"), ((TextView) row.findViewById(R.id.tor_txt_verse)).getCurrentTextColor());
        torah.findViewById(R.id.tor_img_fn_star).performClick();
        assertTrue(new DatabaseInfo(prefs()).getStar(3));
        longPress(torah, 1);
        torah.findViewById(R.id.tor_img_fn_share).performClick();
        Intent send = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("พระเจ้าตรัส แล้วความสว่างก็เกิดขึ้น - ปฐมกาล 1:3 [THSV] #OpenTorah",
                send.getStringExtra(Intent.EXTRA_TEXT).replace("\u200b", ""));
    }

    @Test
    public void aMissingDatabaseFolderClosesBothReadersWithAToast() {
        startApp();
        // database("") is the database folder. Its files are removed first so that the folder
        // itself can be deleted.
        for (File file : database("").listFiles()) {
            file.delete();
        }
        database("").delete();
        main.findViewById(R.id.main_layout_read_single).performClick();
        // Both readers finish as soon as they open when the folder is gone.
        assertTrue(next(TorahActivity.class).isFinishing());
        assertEquals("Cannot Open Database File", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.main_layout_read_parallel).performClick();
        assertTrue(next(TorahParallelActivity.class).isFinishing());
    }

    @Test
    public void prevAndNextCrossBooksAndStopAtBothEnds() {
        TorahActivity torah = openReader().get();
        // Genesis 1 has no previous chapter, so a toast appears and the chapter does not change.
        torah.findViewById(R.id.tor_img_prev).performClick();
        assertEquals(torah.getString(R.string.no_previous_chapter), ShadowToast.getTextOfLatestToast());
        assertEquals("ปฐมกาล 1", text(torah, R.id.tor_txt_bookname));
        // The chapter is set straight in the preferences. Next from Genesis 50 goes to Exodus 1,
        // and prev from there goes back to Genesis 50, the last chapter.
        prefs().edit().putString("inf_chapter", "50").commit();
        torah.findViewById(R.id.tor_img_next).performClick();
        assertEquals("อพยพ 1", text(torah, R.id.tor_txt_bookname));
        torah.findViewById(R.id.tor_img_prev).performClick();
        assertEquals("ปฐมกาล 50", text(torah, R.id.tor_txt_bookname));
        // Book 66 chapter 21 goes forward to 22. Next at 22 only shows a toast and leaves
        // inf_chapter at "22".
        prefs().edit().putString("inf_book", "66").putString("inf_chapter", "21").commit();
        torah.findViewById(R.id.tor_img_next).performClick();
        assertEquals("วิวรณ์ 22", text(torah, R.id.tor_txt_bookname));
        torah.findViewById(R.id.tor_img_next).performClick();
        assertEquals(torah.getString(R.string.no_next_chapter), ShadowToast.getTextOfLatestToast());
        assertEquals("22", prefs().getString("inf_chapter", null));
    }

    @Test
    public void choosingATranslationReloadsTheChapterInIt() {
        TorahActivity torah = openReader().get();
        torah.findViewById(R.id.tor_txt_torahname).performClick();
        // The chooser's list is the first child of the dialog's custom view, and item 0 is KJV.
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ListView torahs = (ListView) custom.getChildAt(0);
        assertEquals("KJV (English sample text)", torahs.getAdapter().getItem(0));
        // Choosing KJV stores KJV.db in inf_torah and reloads the chapter with English names.
        torahs.performItemClick(null, 0, 0);
        assertEquals("KJV.db", prefs().getString("inf_torah", null));
        assertEquals("KJV", text(torah, R.id.tor_txt_torahname));
        assertEquals("Genesis 1", text(torah, R.id.tor_txt_bookname));
    }

    @Test
    public void choosingBookThenChapterReturnsToTheReaderThere() {
        ActivityController<TorahActivity> torah = openReader();
        torah.get().findViewById(R.id.tor_txt_bookname).performClick();
        BookActivity book = next(BookActivity.class);
        ListView oldTestament = (ListView) book.findViewById(R.id.book_tab1);
        View genesis = oldTestament.getAdapter().getView(0, null, oldTestament);
        assertEquals("50 chapters", ((TextView) genesis.findViewById(R.id.list_book_chapter)).getText().toString());
        assertEquals("16 verses", ((TextView) genesis.findViewById(R.id.list_book_verse)).getText().toString());
        // Choosing a book finishes BookActivity and opens ChapterActivity for it.
        oldTestament.performItemClick(genesis, 0, 0);
        assertTrue(book.isFinishing());
        ChapterActivity chapter = next(ChapterActivity.class);
        LinearLayout rows = (LinearLayout) chapter.findViewById(R.id.chap_layout_btn);
        assertEquals(11, rows.getChildCount());
        // With five buttons per row, chapter 50 is at row index 9 and button index 4: 9 × 5 + 4 +
        // 1 = 50.
        Button fifty = (Button) ((LinearLayout) rows.getChildAt(9)).getChildAt(4);
        assertEquals("50", fifty.getText().toString());
        fifty.performClick();
        assertTrue(chapter.isFinishing());
        // ChapterActivity finishes after the choice, and the reader shows Genesis 50 when it
        // resumes.
        torah.pause().stop().restart().resume();
        assertEquals("ปฐมกาล 50", text(torah.get(), R.id.tor_txt_bookname));
    }

    @Test
    public void highlightColoursTheVerseAndStoresItInInfoDb() {
        TorahActivity torah = openReader().get();
        // A long press on position 2 (verse 3) selects it and shows the function bar.
        View row = longPress(torah, 2);
        assertEquals(View.VISIBLE, torah.findViewById(R.id.tor_layout_function).getVisibility());
        torah.findViewById(R.id.tor_img_fn_highlight).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.hl_green).performClick();
        // Green draws the verse in #FF5EFF5E, stores "GREEN" for verse 3, and hides the function
        // bar.
        assertEquals(Color.parseColor("#FF5EFF5E"), ((TextView) row.findViewById(R.id.tor_txt_verse)).getCurrentTextColor());
        assertEquals("GREEN", new DatabaseInfo(prefs()).getColorHighlight(3));
        assertEquals(View.GONE, torah.findViewById(R.id.tor_layout_function).getVisibility());
        longPress(torah, 2);
        torah.findViewById(R.id.tor_img_fn_highlight).performClick();
        // White removes the highlight, so the stored colour becomes "".
        ShadowDialog.getLatestDialog().findViewById(R.id.hl_white).performClick();
        assertEquals("", new DatabaseInfo(prefs()).getColorHighlight(3));
    }

    @Test
    public void starTogglesTheStarRowAndIcon() {
        TorahActivity torah = openReader().get();
        View row = longPress(torah, 1);
        // The star action toggles, and the star icon shows only while verse 2 is starred.
        torah.findViewById(R.id.tor_img_fn_star).performClick();
        assertTrue(new DatabaseInfo(prefs()).getStar(2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tor_img_star).getVisibility());
        longPress(torah, 1);
        torah.findViewById(R.id.tor_img_fn_star).performClick();
        assertFalse(new DatabaseInfo(prefs()).getStar(2));
        assertEquals(View.GONE, row.findViewById(R.id.tor_img_star).getVisibility());
    }

    @Test
    public void shareSendsTheVerseWithItsReference() {
        TorahActivity torah = openReader().get();
        longPress(torah, 1);
        torah.findViewById(R.id.tor_img_fn_share).performClick();
        Intent chooser = nextIntent();
        // Share opens a chooser around an ACTION_SEND intent. The text has the form "verse - Book
        // chapter:verse [THSV] #OpenTorah".
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("พื้นดินยังว่างเปล่า และความมืดอยู่เหนือน้ำลึก - ปฐมกาล 1:2 [THSV] #OpenTorah",
                send.getStringExtra(Intent.EXTRA_TEXT).replace("\u200b", ""));
    }

    @Test
    public void anotherDatabaseGetsTheShareWarning() throws Exception {
        startApp();
        // A copy of KJV under the name WEB.db is a database that sharing does not support. Sharing
        // from it shows a warning and starts no intent.
        Files.copy(database("KJV.db").toPath(), database("WEB.db").toPath());
        prefs().edit().putString("inf_torah", "WEB.db").commit();
        main.findViewById(R.id.main_layout_read_single).performClick();
        TorahActivity torah = next(TorahActivity.class);
        longPress(torah, 0);
        torah.findViewById(R.id.tor_img_fn_share).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(torah.getString(R.string.not_support_share), shadowOf(warning).getMessage());
        assertNull(nextIntent());
    }

    @Test
    @Config(qualifiers = "+large")
    public void largeScreenSwapsTheActionBarForASelectedVerse() {
        TorahActivity torah = openReader().get();
        // On a large screen the top layout is hidden, and the action bar shows the book name
        // instead.
        assertEquals(View.GONE, torah.findViewById(R.id.tor_layout_top).getVisibility());
        assertEquals("ปฐมกาล", text(torah, R.id.txtbar_book));
        longPress(torah, 2);
        assertEquals("ปฐมกาล 1:3", text(torah, R.id.txtbar_verse_select));
        // menu_fav stars the selected verse 3 from the action bar.
        shadowOf(torah).clickMenuItem(R.id.menu_fav);
        assertTrue(new DatabaseInfo(prefs()).getStar(3));
        assertEquals("THSV", text(torah, R.id.txtbar_torah));
        longPress(torah, 2);
        // Back first clears the selection without finishing the activity, which removes the
        // verse-select view.
        torah.onBackPressed();
        assertFalse(torah.isFinishing());
        assertNull(torah.findViewById(R.id.txtbar_verse_select));
        // menu_next moves to chapter 2.
        shadowOf(torah).clickMenuItem(R.id.menu_next);
        assertEquals("2", text(torah, R.id.txtbar_chapter));
    }
}
