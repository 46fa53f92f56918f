/*
 * Puts two highlights (one with a comment) and one star on book 1, chapter 1 through DatabaseInfo,
 * then opens the bookmark screen from MainActivity. It checks the highlight list with sort
 * position 1, then with colour filter position 1. It then checks the star tab's single row. Last,
 * it checks that tapping the star opens TorahActivity at that verse even after the stored chapter
 * was moved to 50.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import org.junit.Test;

public class BookmarkActivityTest extends AppTest {
    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading laid-out children, so any
        // position can be read whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        // Zero-width spaces are stripped because the shown text may contain them and the expected
        // strings do not.
        return ((TextView) row(list, position).findViewById(id)).getText().toString().replace("\u200b", "");
    }

    @Test
    public void listsFiltersAndSortsHighlightsAndStarsAndOpensTheVerse() {
        startApp();
        prefs().edit().putString("inf_book", "1").putString("inf_chapter", "1").commit();
        DatabaseInfo info = new DatabaseInfo(prefs());
        info.insertHighlight(3, "GREEN");
        info.insertHighlight(1, "RED", "first light");
        info.insertStar(2);
        main.findViewById(R.id.main_layout_bookmark).performClick();
        BookmarkActivity bookmarks = next(BookmarkActivity.class);

        ListView highlights = (ListView) bookmarks.findViewById(R.id.bm_list_bookmark);
        ((Spinner) bookmarks.findViewById(R.id.bm_spin_sort)).setSelection(1);
        // The spinner's selection is delivered through the main looper, so idling lets the list
        // refresh before it is read.
        idle();
        assertEquals(2, highlights.getAdapter().getCount());
        assertEquals("ปฐมกาล 1:1 (THSV)", rowText(highlights, 0, R.id.bm_txt_verse));
        assertEquals("เมื่อแรกเริ่ม พระเจ้าทรงสร้างท้องฟ้าและพื้นดิน", rowText(highlights, 0, R.id.bm_txt_torah));
        assertEquals("first light", rowText(highlights, 0, R.id.bm_txt_comment));
        // A highlight saved without a comment hides its comment line entirely.
        assertEquals(View.GONE, row(highlights, 1).findViewById(R.id.bm_txt_comment).getVisibility());
        ((Spinner) bookmarks.findViewById(R.id.bm_spin_filter)).setSelection(1);
        idle();
        assertEquals(1, highlights.getAdapter().getCount());
        assertEquals("ปฐมกาล 1:3 (THSV)", rowText(highlights, 0, R.id.bm_txt_verse));

        ((TabHost) bookmarks.findViewById(R.id.bm_tabhost)).setCurrentTab(1);
        ListView stars = (ListView) bookmarks.findViewById(R.id.bm_list_star);
        assertEquals(1, stars.getAdapter().getCount());
        assertEquals("ปฐมกาล 1:2 (THSV)", rowText(stars, 0, R.id.bm_star_txt_verse));
        // Moving the stored chapter away shows that the star row brings its own book and chapter
        // into TorahActivity rather than using the preference.
        prefs().edit().putString("inf_chapter", "50").commit();
        stars.performItemClick(null, 0, 0);
        TorahActivity torah = next(TorahActivity.class);
        assertEquals("ปฐมกาล 1", text(torah, R.id.tor_txt_bookname));
        assertEquals("2", prefs().getString("inf_verse", null));
    }
}
