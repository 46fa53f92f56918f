/*
 * Shows one chapter of two translation databases side by side. The reading position is kept in
 * default SharedPreferences under inf_book, inf_chapter and inf_verse, and the two chosen files
 * under inf_torah_parallel1 and inf_torah_parallel2. onCreate lists the database folder, builds a
 * selection dialog, wires the previous/next buttons and scroll tracking, then loads the view. The
 * dialog and navigation handlers commit preferences first and then call setTorah. setTorah reopens
 * both DatabaseHelper instances from those preferences, reloads the chapter and installs a new
 * TorahParallelListViewAdapter.
 */
package com.selnero.opentorah;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TorahParallelActivity extends Activity 
{
	private AlertDialog.Builder builder;
	/**
	 * Built once in onCreate and reused for both translation slots.
	 */
	private AlertDialog dialogTorahs;
	private ListView listViewVerse, viewTorahs;
	private TextView txtTorah1, txtTorah2, txtBook;
	private ImageView btnPrev, btnNext;
	private ArrayAdapter<String> torahsAdapter;
	/**
	 * torahList holds display names in the same sorted order as the file array used by the dialog,
	 * so one dialog position indexes both.
	 */
	private List<String> list1, list2, torahList = new ArrayList<String>();
	private DatabaseHelper dbHelp1, dbHelp2;
	private DatabaseInfo dbInfo;
	private ActionBar actionbar;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;
	/**
	 * selectTorah is "1" or "2" and decides which preference slot the dialog writes.
	 */
	private String root_sd, selectTorah = "1", bookNO, bookName, chapter, torahName1, torahName2;
	private LinearLayout layTorahParallel, layOperation;
	private int size, verse;
	private double screenInches;

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop to bracket the EasyTracker tracking of this activity.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torah_parallel);

		layTorahParallel 	= (LinearLayout)findViewById(R.id.torp_layout);
		layOperation		= (LinearLayout)findViewById(R.id.torp_layout_top);
		listViewVerse 		= (ListView)findViewById(R.id.torp_torah_list);
		txtTorah1 			= (TextView)findViewById(R.id.torp_txt_torahname1);
		txtTorah2 			= (TextView)findViewById(R.id.torp_txt_torahname2);
		txtBook 			= (TextView)findViewById(R.id.torp_txt_bookname);
		btnPrev 			= (ImageView)findViewById(R.id.torp_img_prev);
		btnNext 			= (ImageView)findViewById(R.id.torp_img_next);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		
		layTorahParallel.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));

		// In this class dbInfo is otherwise used only to be closed in onBackPressed.
		dbInfo = new DatabaseInfo(sharedPrefs);


		root_sd = Environment.getExternalStorageDirectory().toString();
		File f = new File(root_sd + "/OpenTorah/Database");
		File[] listF = f.listFiles();
		// A missing or unreadable folder lists nothing; setTorah then reports the missing files.
		if (listF == null) listF = new File[0];

		// Ignore database journal files
		List<File> tmpList = new ArrayList<File>();
		// Names containing -jour are skipped so only the database files themselves are listed.
		for (int i = 0; i < listF.length; i++)
		{
			if (!listF[i].getName().contains("-jour"))
				tmpList.add(listF[i]);
		}
		File[] listFile = tmpList.toArray(new File[tmpList.size()]);

		// Database file sorting...
		Arrays.sort(listFile);

		// Each database is opened only long enough to read its display name. The loop leaves
		// dbHelp1 closed, which setTorah relies on.
		for (int i = 0; i < listFile.length; i++)
		{
			dbHelp1 = new DatabaseHelper(listFile[i].getName());
			torahList.add(dbHelp1.getNameTorah());
			dbHelp1.closeDB();
		}
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_torah));

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			torahsAdapter = new ArrayAdapter<String>(this, R.layout.list_select_torah, torahList);
		else
			torahsAdapter = new ArrayAdapter<String>(this, R.layout.list_select_torah_v10, torahList);
		
		viewTorahs = new ListView(this);
		viewTorahs.setAdapter(torahsAdapter);
		viewTorahs.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, final View view, int position, long id) 
			{
				// The file name, not the display name, is stored, because setTorah builds the
				// database path from it.
				if (selectTorah.equals("1"))
				{
					editor.putString("inf_torah_parallel1", listFile[position].getName());
					editor.commit();
				}
				else if (selectTorah.equals("2"))
				{
					editor.putString("inf_torah_parallel2", listFile[position].getName());
					editor.commit();
				}
				
				// The new pair loads before the dialog is dismissed.
				setTorah();
				showToast(listFile[position].getName());
				dialogTorahs.dismiss();
			}
		});
		
		builder.setView(viewTorahs);
		dialogTorahs = builder.create();

		// Screen Inches
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal size by Pythagoras. For example, 720×1280 pixels at 320 dpi is 2.25 by 4
		// inches, giving sqrt(5.0625 + 16) ≈ 4.59, which is passed to the list adapter.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);
		
		txtTorah1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				selectTorah = "1";
				dialogTorahs.show();
			}
		});

		txtTorah2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				selectTorah = "2";
				dialogTorahs.show();
			}
		});

		txtBook.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent bookActivity = new Intent(TorahParallelActivity.this, BookParallelActivity.class);
				startActivity(bookActivity);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});

		btnPrev.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Book and chapter are read back from preferences, so they reflect the last
				// committed position.
				int bookNO 		= Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
				int currentChapter = Integer.parseInt(sharedPrefs.getString("inf_chapter", "1"));

				// No more previous chapter (first chapter of book 1)
				if (currentChapter == 1 && bookNO == 1)
					showToast(getResources().getString(R.string.no_previous_chapter));
				// First chapter of a book: go to the last chapter of the previous book
				else if (currentChapter == 1 && bookNO > 1)
				{
					// Example: at book 5 chapter 1 this moves to book 4 at its last chapter, using
					// the first translation's chapter count.
					int chapterCnt = Integer.parseInt(dbHelp1.getChapterCount(String.valueOf(bookNO-1)));
				
					editor.putString("inf_book", String.valueOf(bookNO-1));
					editor.putString("inf_chapter", String.valueOf(chapterCnt));
					editor.putString("inf_verse", "1");					
					editor.commit();
					
					setTorah();
				}
				else
				{					
					editor.putString("inf_chapter", String.valueOf(currentChapter-1));
					editor.putString("inf_verse", "1");					
					editor.commit();

					setTorah();
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				int bookNO		= Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
				// The chapter count comes from the first translation's database. Book 66 is
				// treated as the final book.
				int maxChapter	= Integer.parseInt(dbHelp1.getChapterCount(String.valueOf(bookNO)));
				int currentChapter = Integer.parseInt(sharedPrefs.getString("inf_chapter", "1"));

				// No more next chapter (last chapter of book 66)
				if (currentChapter == maxChapter && bookNO == 66)
					showToast(getResources().getString(R.string.no_next_chapter));
				// Last chapter of a book: go to the first chapter of the next book
				else if (currentChapter >= maxChapter && bookNO < 66)
				{
					// Example: at book 3 in its last chapter this moves to book 4 chapter 1.
					// Because the test is >=, a stored chapter above the count also advances.
					editor.putString("inf_book", String.valueOf(bookNO+1));
					editor.putString("inf_chapter", "1");

					editor.putString("inf_verse", "1");	
					
					editor.commit();

					setTorah();
				}
				else
				{
					editor.putString("inf_chapter", String.valueOf(currentChapter+1));

					editor.putString("inf_verse", "1");	
					
					editor.commit();

					setTorah();
				}
			}
		});

		listViewVerse.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			// Holds the 0-based index of the first visible row from the latest onScroll.
			int topOfList = 1;

			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState)
			{
				// The position is saved only once scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE)
				{
					// Adding 1 turns the 0-based row into the 1-based verse that setTorah restores
					// with setSelection(verse-1). Any exception while saving is ignored.
					try
					{
						// Remember the first visible verse
						editor.putString("inf_verse", String.valueOf(topOfList+1));
						editor.commit();
					}
					catch (Exception e)
					{
					}
				} 
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				topOfList = firstVisibleItem;
			}
		});

		// This first load finishes the activity if either chosen file is missing.
		setTorah();
	}

	/**
	 * Both preferred file names must exist in the database folder. Otherwise a toast is shown and
	 * the activity finishes without touching the list.
	 */
	private void setTorah()
	{
		String 
			torahDB1 = sharedPrefs.getString("inf_torah_parallel1", null),
			torahDB2 = sharedPrefs.getString("inf_torah_parallel2", null);
		
		boolean 
			torah1Exists = new File(root_sd + "/OpenTorah/Database/" + torahDB1).exists(),
			torah2Exists = new File(root_sd + "/OpenTorah/Database/" + torahDB2).exists();
		
		float scale = 1.0f; // default system font scale
		// If the system font scale cannot be read, scale stays at 1.0.
		try
		{
			scale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE);
		}
		catch (Exception e)
		{
		}
		
		if (torah1Exists && torah2Exists)
		{	
			// Fetch torah verse; the helpers of the previous chapter or translation are closed first.
			if (dbHelp2 != null) { dbHelp1.closeDB(); dbHelp2.closeDB(); }
			// On the first call dbHelp2 is still null, so the dbHelp1 already closed by onCreate's
			// name loop is not closed again.
			dbHelp1 = new DatabaseHelper(torahDB1);
			dbHelp2 = new DatabaseHelper(torahDB2);
						
			// Drops the last three characters for display, so TKJV.db shows as TKJV.
			torahName1 = torahDB1.substring(0, torahDB1.length() - 3);
			torahName2 = torahDB2.substring(0, torahDB2.length() - 3);
			
			bookNO = sharedPrefs.getString("inf_book", "1");
			bookName = dbHelp1.getNameBook(bookNO);
			chapter = sharedPrefs.getString("inf_chapter", "1");
		
			txtTorah1.setText(torahName1);
			txtTorah2.setText(torahName2);
			txtBook.setText(bookName + " " + chapter);

			verse = Integer.parseInt(sharedPrefs.getString("inf_verse", "1"));

			size = sharedPrefs.getInt("inf_font_size", 20);
			
			list1 = dbHelp1.getTorahTextList(bookNO, chapter);
			String[] verseTorah = list1.toArray(new String[list1.size()]);
		
			list2 = dbHelp2.getTorahTextList(bookNO, chapter);
			String[] verseTorah2 = list2.toArray(new String[list2.size()]);

			// Verse numbers run from 1 to the first translation's verse count.
			String[] verseNum = new String[list1.size()];
			for (int i = 1; i <= list1.size(); i++)
				verseNum[i-1] = String.valueOf(i);

			// Example: a stored verse of 12 selects row 11.
			listViewVerse.setAdapter(new TorahParallelListViewAdapter(getApplicationContext(), android.R.id.text1, verseNum, verseTorah, verseTorah2, size, scale, screenInches));
			listViewVerse.setSelection(verse-1);
		}
		else
		{
			showToast("Cannot Open Database File");
			finish();
		}
	}
	
	private void showToast(String message) 
	{
		Toast.makeText(getApplicationContext(), 
				message, 
				Toast.LENGTH_SHORT).show();
	}

	private boolean isLargeScreen()
	{
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	/**
	 * Shows the message as centered black text in a dialog. Touches outside do not dismiss it, and
	 * OK does.
	 */
	private void showAlertDialog(String message)
	{
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("OpenTorah");

		TextView textView = new TextView(getApplicationContext());
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(22);
		textView.setPadding(15, 10, 15, 10);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText(message);

		alert.setView(textView);
		alert.setCanceledOnTouchOutside(false);
		alert.setButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				alert.dismiss();
			}
		});

		alert.show();
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		// Closes all three database handles before finishing with the exit animation.
		dbInfo.closeDB();
		dbHelp1.closeDB();
		dbHelp2.closeDB();

		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Reloads from preferences, which may have changed while the activity was stopped, and
		// then reapplies the keep-screen-on setting.
		setTorah();
		
		layTorahParallel.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
	}
}
