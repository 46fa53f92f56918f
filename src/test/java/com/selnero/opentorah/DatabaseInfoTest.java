package com.selnero.opentorah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertEquals("GREEN", info.getColorHighlight(3));
        assertEquals(Arrays.asList("THSV.db#1#1#3#GREEN#-"), info.getBookmarkList("Lasted"));
        info.updateHighlight(3, "RED");
        info.updateHighlight(4, "RED");
        assertEquals("RED", info.getColorHighlight(3));
        assertEquals("", info.getColorHighlight(4));
        prefs().edit().putString("inf_chapter", "2").commit();
        assertEquals("", info.getColorHighlight(3));
        prefs().edit().putString("inf_chapter", "1").commit();
        info.deleteHighlight(3);
        assertEquals("", info.getColorHighlight(3));
        assertEquals(0, info.getBookmarkList("Lasted").size());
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
