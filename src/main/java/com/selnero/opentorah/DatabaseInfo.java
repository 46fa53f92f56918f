/*
 * Stores per-verse highlights (with color and comment) and star marks in a SQLite file on external
 * storage, and reads them back as '#'-joined strings. The constructors build the file path and
 * call openDB, which sets isDbOpen; each later method checks that flag, directly or through
 * getColorHighlight, and does nothing or returns an empty result when it is false. Verse-scoped
 * methods find the current text file, book and chapter in the SharedPreferences keys inf_torah,
 * inf_book and inf_chapter, so only the preferences-taking constructor supports them.
 */
package com.selnero.opentorah;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseInfo {

	/**
	 * Open handle; valid only while isDbOpen is true.
	 */
	private SQLiteDatabase db;
	private boolean isDbOpen;
	private String root_sd;
	private File dbfile;
	private SharedPreferences sharedPrefs;

	public DatabaseInfo() {		
		root_sd = Environment.getExternalStorageDirectory().toString();
		// Fixed location under external storage; the constructor has no fallback path.
		dbfile = new File(root_sd + "/OpenTorah/Info/info.db");
		openDB();
	}
    public DatabaseInfo(SharedPreferences sharedPrefs) {		
		this.sharedPrefs = sharedPrefs;
		root_sd = Environment.getExternalStorageDirectory().toString();
		dbfile = new File(root_sd + "/OpenTorah/Info/info.db");
		openDB();
	}
	
	
	public void openDB() throws SQLiteException {

		// Reopens when the flag is cleared or when the handle was closed elsewhere, so calling
		// openDB on an already open instance does nothing.
		if (isDbOpen == false || (db != null && db.isOpen() == false)) {
			try {
				String sqlCreateHilight = "CREATE TABLE OPT_HIGHLIGHT (TORAH_FILE TEXT NULL, BOOK_NO INT(3) NULL, CHAPTER_NO INT(3) NULL, VERSE_NO INT(3) NULL, COLOR NVARCHAR(10) NULL, COMMENTS TEXT NULL, DATET DATETIME NULL);";
				String sqlCreateStar = "CREATE TABLE OPT_STAR (TORAH_FILE TEXT NULL, BOOK_NO INT(3) NULL, CHAPTER_NO INT(3) NULL, VERSE_NO INT(3) NULL, DATET DATETIME NULL);";

				// Both tables are created only when the file did not exist before, so an existing
				// file is assumed to already hold them.
				if (dbfile.exists()) {
					db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
				} else {
					db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
					db.execSQL(sqlCreateHilight);
					db.execSQL(sqlCreateStar);
				}
				isDbOpen = true;
			} catch (SQLiteException e) {
				isDbOpen = false;
			}

		}
	}
	
	public void closeDB() {

		if (isDbOpen == true) {
			db.close();
			isDbOpen = false;
		}
	}
	
	/**
	 * Default is null, unlike book and chapter, which default to "1".
	 */
	private String getTorahFile() {
        return sharedPrefs.getString("inf_torah", null);
    }
    
	private String getBook() {
        return sharedPrefs.getString("inf_book", "1");
    }
	
	private String getChapter() {
        return sharedPrefs.getString("inf_chapter", "1");
    }
	
	public void insertHighlight(int verseNo, String color) {
		// The insert runs only when getColorHighlight finds no row and returns its initial empty
		// string, so one verse gets at most one highlight through this path.
		if (isDbOpen && getColorHighlight(verseNo) == "") {
			String sql = "INSERT INTO OPT_HIGHLIGHT VALUES(?, ?, ?, ?, ?, ?, datetime('now','localtime'))";
			// The comment column gets "-" when no comment is given; book, chapter and verse are
			// bound as text, and the INT affinity of those columns turns them into numbers on
			// storage.
			db.execSQL(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + "", color, "-" });
		}
	}
	
	public void insertHighlight(int verseNo, String color, String comment) {
		if (isDbOpen && getColorHighlight(verseNo) == "") {
			String sql = "INSERT INTO OPT_HIGHLIGHT VALUES(?, ?, ?, ?, ?, ?, datetime('now','localtime'))";
			db.execSQL(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + "", color, comment });
		}
	}
	
	public void updateHighlight(int verseNo, String color) {
		// No isDbOpen check is needed here, because getColorHighlight returns its empty string
		// when the database is closed, so the update is skipped.
		if (getColorHighlight(verseNo) != "") {
			String sql = "UPDATE OPT_HIGHLIGHT SET COLOR=?, DATET=datetime('now','localtime') WHERE TORAH_FILE=? AND BOOK_NO=? AND CHAPTER_NO=? AND VERSE_NO=?";
			db.execSQL(sql, new String[] { color, getTorahFile(), getBook(), getChapter(), verseNo + "" });
		}
	}
	
	public void deleteHighlight(int verseNo) {
		if (!isDbOpen) return;
		String sql = "DELETE FROM OPT_HIGHLIGHT WHERE TORAH_FILE=? AND BOOK_NO=? AND CHAPTER_NO=? AND VERSE_NO=?";
		db.execSQL(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + "" });
	}
	
	public List<String> getBookmarkList(String orderby) {
		List<String> result = new ArrayList<String>();
		
		if (isDbOpen == true) {
			String strOrderBy = "";
			
			// "Lasted" gives newest first by DATET, "verseASC" gives canonical order, and any
			// other value falls through to reverse canonical order.
			if (orderby.equals("Lasted")) {
				strOrderBy = "ORDER BY DATET DESC";
			} else {
				if (orderby.equals("verseASC")) {
					strOrderBy = "ORDER BY BOOK_NO ASC, CHAPTER_NO ASC, VERSE_NO ASC";
				} else {
					strOrderBy = "ORDER BY BOOK_NO DESC, CHAPTER_NO DESC, VERSE_NO DESC";
				}
			}
			
			String sql = "SELECT TORAH_FILE, BOOK_NO, CHAPTER_NO, VERSE_NO, COLOR, COMMENTS FROM OPT_HIGHLIGHT " + strOrderBy;
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				String torah = cursor.getString(0);
				String bookno = cursor.getString(1);
				String chapterno = cursor.getString(2);
				String verseno = cursor.getString(3);
				String color = cursor.getString(4);
				String comments = cursor.getString(5);
				// Each row becomes, for example, "t#1#3#16#yellow#-"; a NULL column is
				// concatenated as the text "null".
				result.add(torah + "#"+ bookno + "#" + chapterno + "#" + verseno + "#" + color + "#" + comments);
			}
			cursor.close();
		}
       
		return result;
	}
	
	public List<String> getBookmarkList(String clr, String orderby) {
		List<String> result = new ArrayList<String>();
		
		if (isDbOpen == true) {
			String strOrderBy = "";
			
			if (orderby.equals("Lasted")) {
				// Same ordering keys as the unfiltered list, with the color bound to the single
				// placeholder.
				strOrderBy = "WHERE COLOR=? ORDER BY DATET DESC";
			} else {
				if (orderby.equals("verseASC")) {
					strOrderBy = "WHERE COLOR=? ORDER BY BOOK_NO ASC, CHAPTER_NO ASC, VERSE_NO ASC";
				} else {
					strOrderBy = "WHERE COLOR=? ORDER BY BOOK_NO DESC, CHAPTER_NO DESC, VERSE_NO DESC";
				}
			}
			
			String sql = "SELECT TORAH_FILE, BOOK_NO, CHAPTER_NO, VERSE_NO, COLOR, COMMENTS FROM OPT_HIGHLIGHT " + strOrderBy;
			Cursor cursor = db.rawQuery(sql, new String[] {clr});

			while (cursor.moveToNext()) {
				String torah = cursor.getString(0);
				String bookno = cursor.getString(1);
				String chapterno = cursor.getString(2);
				String verseno = cursor.getString(3);
				String color = cursor.getString(4);
				String comments = cursor.getString(5);
				result.add(torah + "#"+ bookno + "#" + chapterno + "#" + verseno + "#" + color + "#" + comments);
			}
			cursor.close();
		}
       
		return result;
	}
	
	/**
	 * Returns "" when the database is closed or no row matches; if several rows match, the color
	 * from the last one read is returned.
	 */
	public String getColorHighlight(int verseNo) {
		String color = "";
		if (!isDbOpen) return color;
		String sql = "SELECT COLOR FROM OPT_HIGHLIGHT WHERE TORAH_FILE=? AND BOOK_NO=? AND CHAPTER_NO=? AND VERSE_NO=?";
		Cursor cursor = db.rawQuery(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + "" });

		while (cursor.moveToNext()) {
			color = cursor.getString(0);
		}
		cursor.close();
		return color;
	}
	
	/**
	 * No duplicate check, so repeated calls add repeated rows for the same verse.
	 */
	public void insertStar(int verseNo) {
		if (!isDbOpen) return;
		String sql = "INSERT INTO OPT_STAR VALUES(?, ?, ?, ?, datetime('now','localtime'))";
		db.execSQL(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + ""});
	}

	/**
	 * Removes every matching row, including duplicates left by insertStar.
	 */
	public void deleteStar(int verseNo) {
		if (!isDbOpen) return;
		String sql = "DELETE FROM OPT_STAR WHERE TORAH_FILE=? AND BOOK_NO=? AND CHAPTER_NO=? AND VERSE_NO=?";
		db.execSQL(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + ""});
	}
	
	public boolean getStar(int verseNo) {
		boolean result = false;
		if (!isDbOpen) return result;
		String sql = "SELECT BOOK_NO FROM OPT_STAR WHERE TORAH_FILE=? AND BOOK_NO=? AND CHAPTER_NO=? AND VERSE_NO=?";
		Cursor cursor = db.rawQuery(sql, new String[] { getTorahFile(), getBook(), getChapter(), verseNo + ""});

		// Any matching row makes the result true; the loop just drains the cursor.
		while (cursor.moveToNext()) {
			result = true;
		}
		cursor.close();
		return result;
	}
	
	public List<String> getStarList(String orderby) {
		List<String> result = new ArrayList<String>();
		
		if (isDbOpen == true) {
			String strOrderBy = "";
			
			if (orderby.equals("Lasted")) {
				strOrderBy = "ORDER BY DATET DESC";
			} else {
				if (orderby.equals("verseASC")) {
					strOrderBy = "ORDER BY BOOK_NO ASC, CHAPTER_NO ASC, VERSE_NO ASC";
				} else {
					strOrderBy = "ORDER BY BOOK_NO DESC, CHAPTER_NO DESC, VERSE_NO DESC";
				}
			}
			
			String sql = "SELECT TORAH_FILE, BOOK_NO, CHAPTER_NO, VERSE_NO FROM OPT_STAR " + strOrderBy;
			Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				String torah = cursor.getString(0);
				String bookno = cursor.getString(1);
				String chapterno = cursor.getString(2);
				String verseno = cursor.getString(3);
				
				// Same '#' format as the highlight list, without color and comment, e.g.
				// "t#1#3#16".
				result.add(torah + "#"+ bookno + "#" + chapterno + "#" + verseno);
			}
			cursor.close();
		}
       
		return result;
	}

}
