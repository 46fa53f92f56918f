/*
 * Lets the user pick a book of the current translation, with Old Testament and New Testament books
 * on separate tabs. onCreate opens a DatabaseHelper for the translation stored under inf_torah,
 * loads each testament's book names into its own list, and preselects the tab and row of the
 * stored inf_book. Books are numbered across both tabs with the Old Testament first. A tap stores
 * that one-based number, resets the verse, closes the database and replaces this screen with
 * ChapterActivity. Each tap, the home button and back close the DatabaseHelper before finishing.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class BookActivity extends Activity {
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is shared by both list listeners; its changes are written only when commit runs.
	 */
	private SharedPreferences.Editor editor;
	
	private LinearLayout layBook;
	private TabHost tabHost;
	private ListView lvOT, lvNT;
	private List<String> listOT, listNT;
	/**
	 * Shared with both adapters, which query chapter and verse counts for each row, so it stays
	 * open while the lists are shown.
	 */
	private DatabaseHelper dbHelp;
	private ActionBar actionbar;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_select_book);
	    
		layBook = (LinearLayout) findViewById(R.id.book_layout);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		
		layBook.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}
		
		// Opens whichever translation inf_torah names, passing null if the key was never set.
		dbHelp = new DatabaseHelper(sharedPrefs.getString("inf_torah", null));
		
		tabHost = (TabHost) findViewById(R.id.book_tabhost);
		// setup must run before any tab is added, because this TabHost comes from findViewById
		// rather than a TabActivity.
		tabHost.setup();
		
	    TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tab1");
	    tabSpec.setIndicator(getResources().getString(R.string.old_testament));
	    // The O and N arguments select the testament; the list order fixes how a row position maps
	    // to a book number in the listeners.
	    listOT = dbHelp.getBookList("O");
	    lvOT = (ListView) findViewById(R.id.book_tab1);
	    String[] bookOT = listOT.toArray(new String[listOT.size()]);
	    lvOT.setAdapter(new BookListViewAdapter(getApplicationContext(), android.R.id.text1, bookOT, dbHelp));
	    lvOT.setFocusable(true);
	    lvOT.setFocusableInTouchMode(true);
	    lvOT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The global book number is the row position plus one, so the third Old Testament
				// row stores 3.
				editor.putString("inf_book", String.valueOf(position + 1));
				// stored value is still the previous book until commit
				if (Integer.parseInt(sharedPrefs.getString("inf_book", "1")) != position + 1) {
					// The chapter resets only when a different book is picked, so tapping the
					// current book keeps its chapter; the verse resets on every tap.
					editor.putString("inf_chapter", "1");
				}
				editor.putString("inf_verse", "1");
				editor.commit();
				
				// Closed here because finish ends this screen, and its adapters will not query the
				// database again.
				dbHelp.closeDB();
				
				// Finishing first keeps this picker off the back stack, so back from
				// ChapterActivity does not return here.
				finish();
				Intent chapterActivity = new Intent(BookActivity.this, ChapterActivity.class);
				startActivity(chapterActivity);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	    tabSpec.setContent(R.id.book_tab1);
	    tabHost.addTab(tabSpec);
	    
	    tabSpec = tabHost.newTabSpec("Tab2");
	    tabSpec.setIndicator(getResources().getString(R.string.new_testament));
	    listNT = dbHelp.getBookList("N");
	    lvNT = (ListView) findViewById(R.id.book_tab2);
	    // Offset for New Testament numbering: if the Old Testament list holds 39 books, the first
	    // New Testament row stores 40.
	    final int bookOTcnt = listOT.size();
	    String[] bookNT = listNT.toArray(new String[listNT.size()]);
	    lvNT.setAdapter(new BookListViewAdapter(getApplicationContext(), android.R.id.text1, bookNT, dbHelp));
	    lvNT.setFocusable(true);
	    lvNT.setFocusableInTouchMode(true);
	    lvNT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editor.putString("inf_book", String.valueOf(bookOTcnt + position + 1));
				if (Integer.parseInt(sharedPrefs.getString("inf_book", "1")) != bookOTcnt + position + 1) {
					editor.putString("inf_chapter", "1");
				}
				editor.putString("inf_verse", "1");
				editor.commit();
				
				dbHelp.closeDB();
				
				finish();
				Intent chapterActivity = new Intent(BookActivity.this, ChapterActivity.class);
				startActivity(chapterActivity);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	    tabSpec.setContent(R.id.book_tab2);
	    tabHost.addTab(tabSpec);
	    
	    // Reopens on the current book. A book number up to the Old Testament count selects tab 0
	    // at row book minus 1. Otherwise tab 1 is selected at row book minus that count minus 1,
	    // so book 40 after 39 Old Testament books lands on row 0.
	    int book = Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
	    if (book <= listOT.size()) {
	    	tabHost.setCurrentTab(0);
	    	lvOT.setSelection(book - 1);
	    } else {
	    	tabHost.setCurrentTab(1);
	    	lvNT.setSelection(book - listOT.size() - 1);
	    }
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The database is closed before finishing, as on every other exit from this screen.
			dbHelp.closeDB();
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.right_out);
		break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dbHelp.closeDB();
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}
}
