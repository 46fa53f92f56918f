/*
 * Drives SearchActivity, opened from the main screen, against the copied sample databases. It
 * covers the search scopes (current book, Old Testament, New Testament, all books), whole-word and
 * case-insensitive matching in KJV, and Thai matching across zero-width spaces. It also checks the
 * highlighted match and opening the reader at a chosen result. The helpers build each result row
 * straight from the list adapter, so they need no layout pass. The last test calls
 * DatabaseHelper.getTorahTextListFromWord directly with scope codes.
 */
package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchActivityTest extends AppTest {
    private SearchActivity openSearch(String torah) {
        startApp();
        // Writing inf_torah after startApp and before the click makes the new search screen use
        // that database, for example KJV.db gives English book names.
        prefs().edit().putString("inf_torah", torah).commit();
        main.findViewById(R.id.main_layout_search).performClick();
        return next(SearchActivity.class);
    }

    private static void search(SearchActivity search, String query) {
        ((SearchView) search.findViewById(R.id.srch_sv)).setQuery(query, true);
        idle();
    }

    private static View result(SearchActivity search, int position) {
        ListView list = (ListView) search.findViewById(R.id.srch_listview);
        // Passing a null convertView builds a fresh row on each call. This works even though the
        // list is never laid out in the test.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> references(SearchActivity search) {
        List<String> references = new ArrayList<>();
        ListView list = (ListView) search.findViewById(R.id.srch_listview);
        // Before any search the list may have no adapter, and then the result is an empty list
        // instead of a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            references.add(((TextView) result(search, i).findViewById(R.id.srch_txt_verse)).getText().toString());
        }
        return references;
    }

    /** The text that the search highlighting covers in a result row. */
    private static String highlighted(SearchActivity search, int position) {
        Spanned text = (Spanned) ((TextView) result(search, position).findViewById(R.id.srch_txt_torah)).getText();
        // Only the first highlight span is read. A row with no span makes the [0] index throw
        // instead of returning text.
        BackgroundColorSpan span = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void searchListsTheCurrentBookAndOpensTheReaderAtAResult() {
        SearchActivity search = openSearch("KJV.db");
        // The book scope is labelled with the current book, Genesis, when nothing else has been
        // chosen.
        assertEquals("Genesis", ((RadioButton) search.findViewById(R.id.srch_rdo_book)).getText().toString());
        search(search, "light");
        assertEquals("Found 4 verses", text(search, R.id.srch_result));
        assertEquals(Arrays.asList("Genesis 1:3", "Genesis 1:4", "Genesis 1:5", "Genesis 1:8"), references(search));
        assertEquals("light", highlighted(search, 0));
        ((ListView) search.findViewById(R.id.srch_listview)).performItemClick(null, 3, 3);
        TorahActivity torah = next(TorahActivity.class);
        assertEquals("Genesis 1", text(torah, R.id.tor_txt_bookname));
        assertEquals("8", prefs().getString("inf_verse", null));

        // The search screen stays usable after the reader opens. A word with no match in Genesis
        // sets the same not-match message in both the result text and an alert.
        search(search, "lamps");
        assertEquals(search.getString(R.string.search_not_match), text(search, R.id.srch_result));
        assertEquals(search.getString(R.string.search_not_match), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void allBooksSearchesOnlyAfterTheConfirmation() {
        SearchActivity search = openSearch("KJV.db");
        // Choosing all books unchecks the book scope.
        search.findViewById(R.id.srch_rdo_all).performClick();
        assertFalse(((RadioButton) search.findViewById(R.id.srch_rdo_book)).isChecked());
        search(search, "light");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(search.getString(R.string.warning_severaltime), shadowOf(confirm).getMessage());
        // Until the warning is confirmed, nothing is searched, so the result text stays empty.
        assertEquals("", text(search, R.id.srch_result));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The all-books scope adds Exodus 1:3 and Revelation 22:2 after the four Genesis verses.
        assertEquals(Arrays.asList("Genesis 1:3", "Genesis 1:4", "Genesis 1:5", "Genesis 1:8", "Exodus 1:3",
                "Revelation 22:2"), references(search));
    }

    @Test
    public void kjvMatchesWholeWordsInAnyCase() {
        SearchActivity search = openSearch("KJV.db");
        search.findViewById(R.id.srch_rdo_old_testament).performClick();
        // The uppercase query still finds "sun", so matching ignores case.
        search(search, "SUN");
        assertEquals(Arrays.asList("Genesis 1:8"), references(search));
        search(search, "moon sun");
        assertEquals(Arrays.asList("Genesis 1:8"), references(search));
        // Only Genesis 1:5 matches "night", and the highlight covers just that word.
        search(search, "night");
        assertEquals(Arrays.asList("Genesis 1:5"), references(search));
        assertEquals("night", highlighted(search, 0));
        search.findViewById(R.id.srch_rdo_new_testament).performClick();
        // The New Testament has no "sun", so the list is empty; references copes with that as
        // well.
        search(search, "sun");
        assertEquals(Arrays.asList(), references(search));
    }

    @Test
    public void thsvMatchesThaiWordsSplitByZeroWidthSpaces() {
        SearchActivity search = openSearch("THSV.db");
        // The Thai query has no separators, yet it matches text whose words are split by
        // zero-width spaces. The highlight covers both words and the trailing U+200B.
        search(search, "ความสว่าง");
        assertEquals(Arrays.asList("ปฐมกาล 1:3", "ปฐมกาล 1:4", "ปฐมกาล 1:5"), references(search));
        assertEquals("ความ\u200bสว่าง\u200b", highlighted(search, 0));
        // A space splits the query into two words, and a verse must contain both. That drops 1:5
        // from the three verses found for ความสว่าง alone.
        search(search, "พระเจ้า ความสว่าง");
        assertEquals(Arrays.asList("ปฐมกาล 1:3", "ปฐมกาล 1:4"), references(search));
    }

    @Test
    public void wordListScopesAreABookTheOldOrNewTestamentOrAll() {
        startApp();
        DatabaseHelper kjv = new DatabaseHelper("KJV.db");
        String[] light = {"light"};
        // Scope codes as used here: "1" is book number 1 with 4 hits, "O" is the Old Testament
        // with 5, "N" is the New Testament with 2, and "ALL" gives 7, which is 5 + 2.
        assertEquals(4, kjv.getTorahTextListFromWord(light, "1").size());
        assertEquals(5, kjv.getTorahTextListFromWord(light, "O").size());
        assertEquals(2, kjv.getTorahTextListFromWord(light, "N").size());
        assertEquals(7, kjv.getTorahTextListFromWord(light, "ALL").size());
        // Each entry is "reference|text|book.chapter.verse", split by '|'. The text begins with a
        // U+200E left-to-right mark.
        assertEquals("Genesis 1:3|\u200eGod spoke, and light came to be.|1.1.3", kjv.getTorahTextListFromWord(light, "O").get(0));
    }
}
