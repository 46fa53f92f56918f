/*
 * Tests TorahParallelActivity, which shows two translations side by side in one verse list. It
 * moves by book, then chapter, then prev/next, and checks that choosing the second translation
 * leaves the first alone. The activity's controller is kept so that it can be resumed after
 * BookParallelActivity and ChapterActivity finish, which is when it shows the chosen chapter.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TorahParallelActivityTest extends AppTest {
    private ActivityController<TorahParallelActivity> openParallel() {
        startApp();
        main.findViewById(R.id.main_layout_read_parallel).performClick();
        // The controller is returned instead of the activity, so the tests can resume it after
        // another screen closes.
        return nextController(TorahParallelActivity.class);
    }

    private static String verse(TorahParallelActivity parallel, int position, int id) {
        ListView list = (ListView) parallel.findViewById(R.id.torp_torah_list);
        View row = list.getAdapter().getView(position, null, list);
        // The id selects the side: torp_txt_verse is the first translation and torp_txt_verse2 the
        // second. Line breaks are removed before comparing.
        return ((TextView) row.findViewById(id)).getText().toString().replace("\n", "");
    }

    @Test
    public void showsBothTranslationsAndMovesByBookChapterAndPrevNext() {
        ActivityController<TorahParallelActivity> controller = openParallel();
        TorahParallelActivity parallel = controller.get();
        assertEquals("THSV", text(parallel, R.id.torp_txt_torahname1));
        assertEquals("KJV", text(parallel, R.id.torp_txt_torahname2));
        assertEquals("ปฐมกาล 1", text(parallel, R.id.torp_txt_bookname));
        assertEquals("พระเจ้าตรัส แล้วความสว่างก็เกิดขึ้น", verse(parallel, 2, R.id.torp_txt_verse));
        assertEquals("God spoke, and light came to be.", verse(parallel, 2, R.id.torp_txt_verse2));

        parallel.findViewById(R.id.torp_txt_bookname).performClick();
        BookParallelActivity book = next(BookParallelActivity.class);
        ListView newTestament = (ListView) book.findViewById(R.id.book_tab2);
        // Position 26 on the New Testament tab is the 27th book, which here is Revelation, as the
        // result below shows.
        newTestament.performItemClick(null, 26, 26);
        ChapterActivity chapter = next(ChapterActivity.class);
        LinearLayout rows = (LinearLayout) chapter.findViewById(R.id.chap_layout_btn);
        // With five buttons per row, row index 4 and button index 1 give 4 × 5 + 1 + 1 = 22.
        Button last = (Button) ((ViewGroup) rows.getChildAt(4)).getChildAt(1);
        assertEquals("22", last.getText().toString());
        last.performClick();
        assertTrue(chapter.isFinishing());
        // ChapterActivity has finished, and the parallel reader shows Revelation 22 only after it
        // resumes.
        controller.pause().stop().restart().resume();
        assertEquals("วิวรณ์ 22", text(parallel, R.id.torp_txt_bookname));
        assertEquals("The grace of the Lord Jesus be with everyone. Amen.", verse(parallel, 2, R.id.torp_txt_verse2));

        // Next at the last chapter only shows a toast; prev then goes to chapter 21.
        parallel.findViewById(R.id.torp_img_next).performClick();
        assertEquals(parallel.getString(R.string.no_next_chapter), ShadowToast.getTextOfLatestToast());
        parallel.findViewById(R.id.torp_img_prev).performClick();
        assertEquals("วิวรณ์ 21", text(parallel, R.id.torp_txt_bookname));
    }

    @Test
    public void choosingTheSecondSideChangesOnlyThatSide() {
        TorahParallelActivity parallel = openParallel().get();
        parallel.findViewById(R.id.torp_txt_torahname2).performClick();
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((ListView) custom.getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals("THSV.db", prefs().getString("inf_torah_parallel2", null));
        assertEquals("THSV.db", prefs().getString("inf_torah_parallel1", null));
        assertEquals("THSV", text(parallel, R.id.torp_txt_torahname2));
        assertEquals("พระเจ้าตรัส แล้วความสว่างก็เกิดขึ้น", verse(parallel, 2, R.id.torp_txt_verse2));
    }
}
