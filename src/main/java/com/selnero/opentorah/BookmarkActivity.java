/*
 * Shows the user's saved verses in two tabs: coloured bookmarks that can be filtered by colour and
 * sorted, and starred verses that can only be sorted. Both lists come from DatabaseInfo as
 * '#'-separated record strings, which the two list adapters turn into rows. Spinner changes and
 * onRestart rebuild a list by mapping spinner positions to a colour and a sort key, then setting a
 * new adapter. A tap writes the record's torah, book, chapter and verse into shared preferences
 * and opens TorahActivity. Each list's scroll position is kept in preferences so onRestart can
 * restore it.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class BookmarkActivity extends Activity {
	
	private LinearLayout layBookmark;
	
	private DatabaseInfo dbInfo;
	private DatabaseHelper dbHelp;
	
	private ListView listviewBookmark, listviewStar;
	private Spinner bmSpinFilter, bmSpinSort, bmSpinStarSort;
	
	/**
	 * These arrays back the current adapters, and the click handlers index them by row position,
	 * so each array is replaced together with its adapter.
	 */
	private String[] bookmark, star;
	private List<String> listBookmark, listStar;
	
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is shared by the listeners set up in onCreate and by onBackPressed, and each
	 * batch of writes is followed by commit.
	 */
	private SharedPreferences.Editor editor;
	
	private TabHost tabHost;
	
	private ActionBar actionbar;

	/**
	 * Paired with onStop so the analytics tracker records when this screen starts and when it
	 * stops.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Analytics Start
		EasyTracker.getInstance().activityStart(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Analytics End
		EasyTracker.getInstance().activityStop(this);
		
	}
	
	/**
	 * Wires the bookmark tab's views, adapters and listeners first, then the star tab's. Each list
	 * is filled once here with the 'Lasted' sort before its spinner listeners are attached.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		
		layBookmark = (LinearLayout) findViewById(R.id.bm_layout);
		// Keeps the display awake on this screen when the 'pref_keep_screen_on' preference is set,
		// and defaults to off.
		layBookmark.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
		
		// ActionBar
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The action bar is used only on API 14 and up, and on older versions the actionbar
			// field stays null.
			actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}
		
		// Database helper
		dbInfo = new DatabaseInfo(sharedPrefs);
		dbHelp = new DatabaseHelper(sharedPrefs.getString("inf_torah", null));
		
		// TabHost
		tabHost = (TabHost) findViewById(R.id.bm_tabhost);
		// setup() must run before tabs are added, because this TabHost comes from a layout through
		// findViewById rather than from a TabActivity.
		tabHost.setup();
        // A single TabSpec variable is reused: it is added as the bookmark tab, then reassigned to
        // a new spec for the star tab.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tab1");
        
        // TabHost 1
		tabSpec.setIndicator("Bookmarks");
		listviewBookmark = (ListView) findViewById(R.id.bm_list_bookmark);
		bmSpinFilter = (Spinner) findViewById(R.id.bm_spin_filter);
		bmSpinSort = (Spinner) findViewById(R.id.bm_spin_sort);
		// Filter
		bmSpinFilter.setAdapter(ArrayAdapter.createFromResource(this,
		        R.array.bm_list_arrays_filter, R.layout.bookmark_spinner_item));
		// Sort
		bmSpinSort.setAdapter(ArrayAdapter.createFromResource(this,
		        R.array.bm_list_arrays_sort, R.layout.bookmark_spinner_item));
		// Sort listview
		listBookmark = dbInfo.getBookmarkList("Lasted");
		// The list is copied into an array because both the adapter and the click handler work on
		// String[].
		bookmark = listBookmark.toArray(new String[listBookmark.size()]);
		listviewBookmark.setAdapter(new BookmarkListViewAdapter(getApplicationContext(),
				android.R.id.text1, bookmark));
		
		// For the filter spinner, position 0 leaves color empty, which selects the unfiltered
		// query, and positions 1 to 5 each pick one colour. The sort spinner's current position is
		// read as well, so both choices apply together.
		bmSpinFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				int iSort = bmSpinSort.getSelectedItemPosition();
				String color = "";
				String sort = "Lasted";
				
				// Sort positions 0, 1 and 2 map to 'Lasted', 'verseASC' and 'verseDESC'; any other
				// position keeps the 'Lasted' default.
				switch (iSort) {
				case 0: sort = "Lasted"; break;
				case 1: sort = "verseASC"; break;
				case 2: sort = "verseDESC"; break;
				}
				
				switch (position) {
				case 1: color = "GREEN"; break;
				case 2: color = "YELLOW"; break;
				case 3: color = "SKY"; break;
				case 4: color = "FUCHSIA"; break;
				case 5: color = "RED"; break;
				}
				
				// Example: filter position 2 with sort position 1 calls getBookmarkList("YELLOW",
				// "verseASC"), while filter position 0 with sort position 2 calls
				// getBookmarkList("verseDESC").
				if(color.equals("")) listBookmark = dbInfo.getBookmarkList(sort);
				else listBookmark = dbInfo.getBookmarkList(color, sort);
				
				bookmark = listBookmark.toArray(new String[listBookmark.size()]);
				listviewBookmark.setAdapter(new BookmarkListViewAdapter(getApplicationContext(),
						android.R.id.text1, bookmark));
			}
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		
		// This mirrors the filter listener with the roles swapped: the sort comes from the
		// selected position and the colour from the filter spinner's current position, using the
		// same mappings.
		bmSpinSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				int iFilter = bmSpinFilter.getSelectedItemPosition();
				String color = "";
				String sort = "Lasted";
				
				switch (iFilter) {
				case 1: color = "GREEN"; break;
				case 2: color = "YELLOW"; break;
				case 3: color = "SKY"; break;
				case 4: color = "FUCHSIA"; break;
				case 5: color = "RED"; break;
				}
				
				switch (position) {
				case 0: sort = "Lasted"; break;
				case 1: sort = "verseASC"; break;
				case 2: sort = "verseDESC"; break;
				}
				
				if(color.equals("")) listBookmark = dbInfo.getBookmarkList(sort);
				else listBookmark = dbInfo.getBookmarkList(color, sort);
				
				bookmark = listBookmark.toArray(new String[listBookmark.size()]);
				listviewBookmark.setAdapter(new BookmarkListViewAdapter(getApplicationContext(),
						android.R.id.text1, bookmark));
			}
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		
		// Focus on listview
		listviewBookmark.setFocusable(true);
		// Focusable in touch mode lets the list take focus from a touch, not only from keys.
		listviewBookmark.setFocusableInTouchMode(true);
		
		// Scroll listview
		listviewBookmark.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Each scroll listener keeps its own copy of its list's first visible row. The copy is
			// updated on every scroll but written to preferences only when scrolling settles.
			int topOfList = 1;
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					try {
						// When scrolling stops, the index is stored plus one, e.g. first visible
						// row 4 is saved as "5". onRestart passes it less one back to setSelection.
						editor.putString("inf_bookmark_verse", (topOfList+1)+"");
						editor.commit();
					} catch(Exception e) {}
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only the first visible row is used; the visible and total counts are ignored.
				topOfList = firstVisibleItem;
			}
			
		});
		
		// Click listview
		listviewBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A record is laid out as torah#book#chapter#verse followed by more fields, so a
				// row needs at least four '#'-separated parts. The bookmark adapter also reads a
				// colour and a comment after them.
				String str[] = bookmark[position].split("#");
				String torah = str[0];
				String bookNo = str[1];
				String chapterNo = str[2];
				String verseNo = str[3];
				
				// Put information
                editor.putString("inf_torah", torah);
                editor.putString("inf_book", bookNo);
                editor.putString("inf_chapter", chapterNo);
                editor.putString("inf_verse", verseNo);
                // commit() writes synchronously, so the new position is already stored when
                // TorahActivity starts.
                editor.commit();
				
				Intent intent = new Intent(BookmarkActivity.this, TorahActivity.class);
				startActivity(intent);
				// left_in brings the reader in while this screen scales out. Leaving through back
				// or home uses the reverse pair, scale_in and right_out.
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
		
		// The tab's content is a view that is already in the layout, so the list and spinners
		// found above belong to this tab.
		tabSpec.setContent(R.id.bm_tab_bookmark);
		tabHost.addTab(tabSpec);

		// TabHost 2
		tabSpec = tabHost.newTabSpec("Tab2");
		tabSpec.setIndicator("Star");
		listviewStar = (ListView) findViewById(R.id.bm_list_star);
		bmSpinStarSort = (Spinner) findViewById(R.id.bm_star_spin_sort);
		// Sort
		bmSpinStarSort.setAdapter(ArrayAdapter.createFromResource(this,
		        R.array.bm_list_arrays_sort, R.layout.star_spinner_item));
		// Sort listview
		listStar = dbInfo.getStarList("Lasted");
		// Stars have no colour filter, so only the sort spinner decides what getStarList is called
		// with.
		star = listStar.toArray(new String[listStar.size()]);
		listviewStar.setAdapter(new BookmarkStarListViewAdapter(getApplicationContext(),
				android.R.id.text1, star));
		
		bmSpinStarSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				String sort = "Lasted";
				switch (position) {
				case 0: sort = "Lasted"; break;
				case 1: sort = "verseASC"; break;
				case 2: sort = "verseDESC"; break;
				}
				// Uses the same position-to-key mapping as the bookmark sort: 0 is 'Lasted', 1 is
				// 'verseASC', 2 is 'verseDESC'.
				listStar = dbInfo.getStarList(sort);
				star = listStar.toArray(new String[listStar.size()]);
				listviewStar.setAdapter(new BookmarkStarListViewAdapter(getApplicationContext(),
						android.R.id.text1, star));
			}
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		
		// Focus on listview
		listviewStar.setFocusable(true);
		listviewStar.setFocusableInTouchMode(true);
		
		// Scroll listview
		listviewStar.setOnScrollListener(new AbsListView.OnScrollListener() {
			int topOfList = 1;
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					try {
						// Same scheme as the bookmark list, but stored under 'inf_star_verse': the
						// first visible row is saved plus one.
						editor.putString("inf_star_verse", (topOfList+1)+"");
						editor.commit();
					} catch(Exception e) {}
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				topOfList = firstVisibleItem;
			}
			
		});
		
		
		// Click listview
		listviewStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Star records share the first four bookmark fields, so a tap writes the same keys
				// and opens the same reader.
				String str[] = star[position].split("#");
				String torah = str[0];
				String bookNo = str[1];
				String chapterNo = str[2];
				String verseNo = str[3];
				
				// Put information
                editor.putString("inf_torah", torah);
                editor.putString("inf_book", bookNo);
                editor.putString("inf_chapter", chapterNo);
                editor.putString("inf_verse", verseNo);
                editor.commit();
				
				Intent intent = new Intent(BookmarkActivity.this, TorahActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
		
		tabSpec.setContent(R.id.bm_tab_star);
		tabHost.addTab(tabSpec);
	}
	
	private void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Acts only on the action bar's home button, which closes the DatabaseInfo connection and
	 * finishes with the back animation. Unlike onBackPressed, it leaves the saved scroll positions
	 * unchanged. Every item is still passed on to the superclass.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
        	dbInfo.closeDB();
        	finish();
        	overridePendingTransition(R.anim.scale_in, R.anim.right_out);
        	break;
        default: break;
        }
        
        return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		dbInfo.closeDB();
		
		// '1' is the value that onRestart turns into row 0, so both saved positions point back to
		// the top of their lists.
		editor.putString("inf_bookmark_verse", "1");
		editor.putString("inf_star_verse", "1");
		editor.commit();
		
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}

	/**
	 * Queries both lists again with the spinners' current selections and scrolls each one back to
	 * the row saved by its scroll listener.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Bookmark
		String color = "";
		String sort = "Lasted";
		
		// Uses the same position-to-colour and position-to-sort mappings as the spinner listeners
		// in onCreate, and the two must stay in step.
		int iFilter = bmSpinFilter.getSelectedItemPosition();
		int iSort = bmSpinSort.getSelectedItemPosition();
		
		switch (iFilter) {
		case 1: color = "GREEN"; break;
		case 2: color = "YELLOW"; break;
		case 3: color = "SKY"; break;
		case 4: color = "FUCHSIA"; break;
		case 5: color = "RED"; break;
		}
		
		switch (iSort) {
		case 0: sort = "Lasted"; break;
		case 1: sort = "verseASC"; break;
		case 2: sort = "verseDESC"; break;
		}
		
		if(color.equals("")) listBookmark = dbInfo.getBookmarkList(sort);
		else listBookmark = dbInfo.getBookmarkList(color, sort);
		
		bookmark = listBookmark.toArray(new String[listBookmark.size()]);
		listviewBookmark.setAdapter(new BookmarkListViewAdapter(getApplicationContext(),
				android.R.id.text1, bookmark));
		// Worked example: if the scroll listener saved '5' for first visible row 4, parseInt gives
		// 5 and setSelection(4) restores that row. The default '1' gives row 0.
		listviewBookmark.setSelection(Integer.parseInt(sharedPrefs.getString("inf_bookmark_verse", "1")) - 1);
		
		// Star
		int iStarSort = bmSpinStarSort.getSelectedItemPosition();
		
		// sort is reused from the bookmark section and overwritten from the star spinner, so a
		// position other than 0 to 2 would keep the bookmark sort.
		switch (iStarSort) {
		case 0: sort = "Lasted"; break;
		case 1: sort = "verseASC"; break;
		case 2: sort = "verseDESC"; break;
		}
		
		listStar = dbInfo.getStarList(sort);
		star = listStar.toArray(new String[listStar.size()]);
		listviewStar.setAdapter(new BookmarkStarListViewAdapter(getApplicationContext(),
				android.R.id.text1, star));
		listviewStar.setSelection(Integer.parseInt(sharedPrefs.getString("inf_star_verse", "1")) - 1);
		
	}
}
