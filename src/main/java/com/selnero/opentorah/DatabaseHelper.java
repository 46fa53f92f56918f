/*
 * Runs SQL queries against a SQLite file stored under OpenTorah/Database on external storage,
 * reading the tables OPT_TORAH, OPT_BOOK, OPT_CHAPTER and OPT_VERSE. The constructor opens the
 * file only if it exists, and every query first checks isDbOpen, returning "" or an empty list
 * when the database is not open. Most single-value lookups walk all matching rows and keep the
 * last one, so they return null when nothing matches. Callers end with closeDB. The word search
 * builds one LIKE pattern per word and labels each hit with its book name through a further
 * lookup.
 */
package com.selnero.opentorah;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
	private String root_sd;

	private SQLiteDatabase db;
	private File dbfile;
	/**
	 * Query guards and closeDB rely on this flag rather than on db itself.
	 */
	private boolean isDbOpen;

	/**
	 * No file is set, so the flag stays false and every query returns "" or an empty list.
	 */
	public DatabaseHelper() {
		isDbOpen = false;
	}

	public DatabaseHelper(String dbName) {
		root_sd = Environment.getExternalStorageDirectory().toString();
		// dbName is concatenated as-is; a null name yields a file literally named "null".
		dbfile = new File(root_sd + "/OpenTorah/Database/" + dbName);

		if (dbfile.exists()) {
			openDB();
		}
	}

	public void openDB() throws SQLiteException {
		// Opens when the flag says closed, or when db exists but has been closed; a failed open
		// leaves the flag false, so queries return empty results.
		if (isDbOpen == false || db != null && db.isOpen() == false) {
			try {
				db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
				isDbOpen = true;
			} catch (SQLiteException se) {
				isDbOpen = false;
			}
		}
	}

	public void closeDB() {
		// Calling it a second time is a no-op because the flag is cleared.
		if (isDbOpen) {
			db.close();
			isDbOpen = false;
		}
	}

	public String getNameTorah() {
		if (!isDbOpen) {
			return "";
		} else {
			String temp = null;

			Cursor cursor = db.rawQuery(
					"SELECT TORAH_NM FROM OPT_TORAH", null);

			// Keeps the last row; the result is null when the table is empty.
			while (cursor.moveToNext()) {
				temp = cursor.getString(0);
			}
			cursor.close();

			return temp;
		}
	}

	public String getNameBook(String bookNO) {
		if (!isDbOpen) {
			return "";
		} else {
			String bookName = null;

			Cursor cursor = db.rawQuery("SELECT BOOK_NM FROM "
					+ "OPT_BOOK" + " WHERE BOOK_NO=?",
					new String[] { bookNO });

			while (cursor.moveToNext()) {
				bookName = cursor.getString(0);
			}
			cursor.close();

			return bookName;
		}
	}

	public String getNoBook(String bookName) {
		if (!isDbOpen) {
			return "";
		} else {
			String bookNO = null;

			Cursor cursor = db.rawQuery("SELECT BOOK_NO FROM "
					+ "OPT_BOOK" + " WHERE BOOK_NM=?",
					new String[] { bookName });

			while (cursor.moveToNext()) {
				bookNO = cursor.getString(0);
			}
			cursor.close();

			return bookNO;
		}
	}

	/**
	 * Verses come back in cursor order; the list is empty when the database is closed or nothing
	 * matches.
	 */
	public List<String> getTorahTextList(String bookNO, String chapter) {
		List<String> list = new ArrayList<String>();

		if (isDbOpen) {
			Cursor cursor = db.rawQuery("SELECT CONTENTS FROM "
					+ "OPT_VERSE"
					+ " WHERE BOOK_NO=? AND CHAPTER_NO=?", new String[] {
					bookNO, chapter });

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				while (cursor.moveToNext()) {
					list.add(cursor.getString(0));
				}
			} else {
				while (cursor.moveToNext()) {
					list.add(cursor.getString(0));
				}
			}
			cursor.close();
		}

		return list;
	}

	public String getTorahTextVerse(String bookNO, String chapter, String verse) {
		String temp = "";

		if (isDbOpen) {
			Cursor cursor = db.rawQuery("SELECT CONTENTS FROM "
					+ "OPT_VERSE"
					+ " WHERE BOOK_NO=? AND CHAPTER_NO=? AND VERSE_NO=?",
					new String[] { bookNO, chapter, verse });

			while (cursor.moveToNext()) {
				// Each row is followed by a space, and the trim afterwards drops the trailing one.
				temp += cursor.getString(0) + " ";
			}

			cursor.close();

			temp = temp.trim();
		}

		return temp;
	}

	public String getTorahTextVerse(String bookNO, String chapter,
			String verseFrom, String verseTo) {

		String temp = "";

		if (isDbOpen) {
			Cursor cursor = db
					.rawQuery(
							"SELECT CONTENTS FROM "
									+ "OPT_VERSE"
									+ " WHERE BOOK_NO=? AND CHAPTER_NO=? AND (VERSE_NO>=? AND VERSE_NO<=?)",
							new String[] { bookNO, chapter, verseFrom, verseTo });

			while (cursor.moveToNext()) {
				temp += cursor.getString(0) + " ";
			}

			cursor.close();

			temp = temp.trim();
		}

		return temp;
	}

	public List<String> getBookList(String typeTestament) {
		List<String> list = new ArrayList<String>();

		if (isDbOpen) {
			Cursor cursor = db.rawQuery("SELECT BOOK_NM FROM "
					+ "OPT_BOOK" + " WHERE BOOK_TYPE=?",
					new String[] { typeTestament });

			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}

			cursor.close();
		}

		return list;
	}

	public String getChapterCountFromBookName(String bookName) {
		String temp = "";

		if (isDbOpen) {
			Cursor cursor = db.rawQuery("SELECT CHAPTER_CNT FROM "
					+ "OPT_BOOK" + " WHERE BOOK_NM=?",
					new String[] { bookName });

			// Unlike getChapterCount, this returns "" rather than null when no book matches.
			while (cursor.moveToNext()) {
				temp = cursor.getString(0);
			}

			cursor.close();
		}

		return temp;
	}

	public String getChapterCount(String bookNO) {
		if (!isDbOpen) {
			return "";
		} else {
			String chapterCount = null;

			Cursor cursor = db.rawQuery("SELECT CHAPTER_CNT FROM "
					+ "OPT_BOOK" + " WHERE BOOK_NO=?",
					new String[] { bookNO });

			while (cursor.moveToNext()) {
				chapterCount = cursor.getString(0);
			}
			cursor.close();

			return chapterCount;
		}
	}

	public String getVerseCount(String bookNO, String chapterNO) {
		if (!isDbOpen) {
			return "";
		} else {
			String verseCount = null;

			Cursor cursor = db.rawQuery("SELECT VERSE_CNT FROM "
					+ "OPT_CHAPTER"
					+ " WHERE BOOK_NO=? AND CHAPTER_NO=?", new String[] {
					bookNO, chapterNO });

			while (cursor.moveToNext()) {
				verseCount = cursor.getString(0);
			}
			cursor.close();

			return verseCount;
		}
	}

	public String getVerseCountAll(String bookName) {
		if (!isDbOpen) {
			return "";
		} else {
			// Groups thousands, so a sum of 1533 is formatted as "1,533".
			DecimalFormat myFormatter = new DecimalFormat("###,###");
			String verseCountAll = null;
			// The book name is first turned into its number with a separate query.
			String bookNO = getNoBook(bookName);

			Cursor cursor = db.rawQuery("SELECT SUM(VERSE_CNT) FROM "
					+ "OPT_CHAPTER" + " WHERE BOOK_NO=?",
					new String[] { bookNO });

			while (cursor.moveToNext()) {
				// SUM yields a single row; its text is parsed as a double before formatting.
				verseCountAll = myFormatter.format(Double.parseDouble(cursor
						.getString(0)));
			}
			cursor.close();

			return verseCountAll;
		}
	}

	public List<String> getTorahTextListFromWord(String[] word,
			String tTestament) {
		List<String> list = new ArrayList<String>();
		String sqlWhereCause = "";

		if (isDbOpen) {
			String[] args;
			// A value other than O, N and ALL needs one extra slot for the BOOK_NO = ? parameter.
			if (tTestament.equalsIgnoreCase("O")
					|| tTestament.equalsIgnoreCase("N")
					|| tTestament.equalsIgnoreCase("ALL"))
				args = new String[word.length];
			else
				args = new String[word.length + 1];

			// each word matches its characters in order, anything in between
			for (int n = 0; n < word.length; n++) {
				// Each word becomes its own LIKE term joined by AND: "abc" becomes "%a%b%c%",
				// which matches any text containing a, b and c in that order.
				sqlWhereCause += "CONTENTS LIKE ?";
				args[n] = "%";
				char arr[] = word[n].toCharArray();
				for (int i = 0; i < arr.length; i++) {
					args[n] += arr[i];
					args[n] += "%";
				}

				if (n != word.length - 1)
					sqlWhereCause += " AND ";
			}

			// any other value is a single book number
			if (!tTestament.equalsIgnoreCase("O")
					&& !tTestament.equalsIgnoreCase("N")
					&& !tTestament.equalsIgnoreCase("ALL"))
				args[word.length] = tTestament;

			Cursor cursor = null;
			// O limits the search to BOOK_NO <= 39, N to BOOK_NO > 39, ALL adds no limit, and any
			// other value binds the last argument to BOOK_NO.
			if (tTestament.equalsIgnoreCase("O"))
				cursor = db.rawQuery(
						"SELECT BOOK_NO, CHAPTER_NO, VERSE_NO, CONTENTS"
								+ " FROM " + "OPT_VERSE" + " WHERE "
								+ sqlWhereCause
								+ " AND BOOK_NO <= 39", args);
			else if (tTestament.equalsIgnoreCase("N"))
				cursor = db.rawQuery(
						"SELECT BOOK_NO, CHAPTER_NO, VERSE_NO, CONTENTS"
								+ " FROM " + "OPT_VERSE" + " WHERE "
								+ sqlWhereCause
								+ " AND BOOK_NO > 39", args);
			else if (tTestament.equalsIgnoreCase("ALL"))
				cursor = db.rawQuery(
						"SELECT BOOK_NO, CHAPTER_NO, VERSE_NO, CONTENTS"
								+ " FROM " + "OPT_VERSE" + " WHERE "
								+ sqlWhereCause, args);
			else
				cursor = db.rawQuery(
						"SELECT BOOK_NO, CHAPTER_NO, VERSE_NO, CONTENTS"
								+ " FROM " + "OPT_VERSE" + " WHERE "
								+ sqlWhereCause + " AND BOOK_NO = ?", args);

			String temp = "";
			String bookNO = "";

			while (cursor.moveToNext()) {
				bookNO = Integer.toString(cursor.getInt(0));
				// Runs a further query on the same open database for each result row.
				String nameBook = getNameBook(bookNO);
				String chapter = Integer.toString(cursor.getInt(1));
				String verse = Integer.toString(cursor.getInt(2));
				String contents = cursor.getString(3);
				temp = nameBook + " " + chapter + ":" + verse + "|"
						+ "\u200e" + contents + "|" + bookNO + "."
						+ chapter + "." + verse;

				list.add(temp);
			}
			cursor.close();
		}

		return list;
	}

}
