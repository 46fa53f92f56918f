/*
 * A search screen over one scripture database, whose file name is read from the "inf_torah"
 * preference. onCreate picks a layout by API level and wires either a SearchView with scope radio
 * buttons or, on API 10 and below, a text box, a button and one testament button. Each query runs
 * a SearchTask: the database returns candidate rows, doInBackground filters them by a rule that
 * depends on the database name and fills three parallel arrays, and onPostExecute binds those
 * arrays to the list. Tapping a result stores its book, chapter and verse in shared preferences
 * and opens TorahActivity.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class SearchActivity extends Activity{

	/**
	 * Created in onCreate from the "inf_torah" file name and used by both onCreate and SearchTask.
	 */
	private DatabaseHelper dbHelp;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;
	/**
	 * list, listVerse and listTorah are refilled by SearchTask on every run and always grow
	 * together, so index i in each refers to the same verse.
	 */
	private List<String> list;
	private List<String> listVerse;
	private List<String> listTorah;
	private RadioGroup rg1;
	private RadioGroup rg2;
	private RadioButton rdoAll; 
	private RadioButton rdoOldT; 
	private RadioButton rdoNewT; 
	private RadioButton rdoCurBook;
	private EditText txtSearch;
	private Button btnSearch;
	private SearchView sv;
	private ListView listViewSearch;
	/**
	 * Parallel result arrays: display label, verse text and a "book.chapter.verse" code;
	 * onItemClick relies on textCode having the same order as the list rows.
	 */
	private String[] textVerse;
	private String[] textTorah;
	private String[] textCode;
	private AlertDialog alert;
	private LinearLayout laySearch;
	private ActionBar actionbar;
	private TextView txtResult;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Starts analytics tracking for this activity; onStop makes the matching activityStop
	    // call.
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Layouts differ by API level, and the later findViewById calls in each branch look for
        // ids that exist only in the matching layout.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
        	setContentView(R.layout.search);
        }else{
        	setContentView(R.layout.search_v10);
        }
		
        laySearch = (LinearLayout) findViewById(R.id.srch_layout);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		// Open the specified database.
		String db = sharedPrefs.getString("inf_torah", null);
		dbHelp = new DatabaseHelper(db);
		
		list = new ArrayList<String>();
		listVerse = new ArrayList<String>();
		listTorah = new ArrayList<String>();
		
		laySearch.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
		String str = sharedPrefs.getString("inf_torah", null);
		// Drops the last three characters of the database name for the title, so "kjv.db" becomes
		// "KJV".
		str = str.substring(0, str.length() - 3).toUpperCase();
		
        // getActionBar is only called from Ice Cream Sandwich on, so older devices get no action
        // bar title or up button.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	actionbar = getActionBar();
        	actionbar.setTitle(getResources().getString(R.string.action_search) + " " + str);
        	actionbar.setDisplayHomeAsUpEnabled(true);
        	actionbar.setDisplayShowTitleEnabled(true);
        }
        
        // Full UI with four scopes; the else branch offers only a testament choice.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
			listViewSearch = (ListView) findViewById(R.id.srch_listview);
	        rdoAll = (RadioButton) findViewById(R.id.srch_rdo_all);
	        rdoOldT = (RadioButton) findViewById(R.id.srch_rdo_old_testament);
	        rdoNewT = (RadioButton) findViewById(R.id.srch_rdo_new_testament);
	        rdoCurBook = (RadioButton) findViewById(R.id.srch_rdo_book);
	        txtResult = (TextView) findViewById(R.id.srch_result);
	        rg1 = (RadioGroup) findViewById(R.id.srch_rdo_group1);
	        rg2 = (RadioGroup) findViewById(R.id.srch_rdo_group2);
	        
	        // The scope buttons are split across two RadioGroups, and listener1/listener2 keep at
	        // most one button checked across both.
	        rg1.clearCheck();
	        rg2.clearCheck();
	        rg1.setOnCheckedChangeListener(listener1);
	        rg2.setOnCheckedChangeListener(listener2);
	        
	        // Current book is the default scope; its label is the book name looked up from the
	        // stored "inf_book" id.
	        rdoCurBook.setChecked(true);
	        rdoAll.setText(getResources().getString(R.string.search_all_book));
	        rdoCurBook.setText(dbHelp.getNameBook(sharedPrefs.getString("inf_book", "1")));
	        
	        sv = (SearchView) findViewById(R.id.srch_sv);

	        sv.setIconifiedByDefault(false);
	        sv.setSubmitButtonEnabled(true);
	        sv.setQueryHint(getResources().getString(R.string.search_hint));
	        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
	        	@Override
		        public boolean onQueryTextChange(String arg0) {
		            return false;
		        }

		        @Override
		        public boolean onQueryTextSubmit(String query) {
		        	// Terms are split on single spaces, and every term must match for a verse to
		        	// be listed.
		        	String[] search = sv.getQuery().toString().split(" ");
		        	
		        	// The scope code passed to SearchTask is "ALL", the stored book id, "O" or
		        	// "N", depending on the checked button.
		        	if(rdoAll.isChecked()){
		        		AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
		        	    builder.setTitle(getResources().getString(R.string.warning));
		        	    builder.setMessage(getResources().getString(R.string.warning_severaltime));
		        	    builder.setCancelable(false);
		        	    builder.setPositiveButton(
		        	            "Yes",
		        	            new DialogInterface.OnClickListener() {
		        	                @Override
		        	                public void onClick(DialogInterface dialog, int id) {
		        	                	// Searching every book runs only after the user confirms
		        	                	// the warning dialog; "No" just dismisses it.
		        	                	new SearchTask(SearchActivity.this, search, "ALL").execute();
		        	                }
		        	            });
		        	    builder.setNegativeButton(
		        	            "No",
		        	            new DialogInterface.OnClickListener() {
		        	                @Override
		        	                public void onClick(DialogInterface dialog, int id) {
		        	                    dialog.cancel();
		        	                }
		        	            });

		        	    alert = builder.create();
		        	    alert.show();
		        	}else if(rdoCurBook.isChecked()){
		        		new SearchTask(SearchActivity.this, search, sharedPrefs.getString("inf_book", "1")).execute();
		        	}else if(rdoOldT.isChecked()){
		        		new SearchTask(SearchActivity.this, search, "O").execute();
		        	}else if(rdoNewT.isChecked()){
		        		new SearchTask(SearchActivity.this, search, "N").execute();
		        	}
		            return false;
		        }
	        	
	        });
        }else{ // for API 10 and below
        	txtSearch = (EditText) findViewById(R.id.srch_text);
        	btnSearch = (Button) findViewById(R.id.srch_btn);
    		listViewSearch = (ListView) findViewById(R.id.srch_listview_v10);
    		rdoOldT = (RadioButton) findViewById(R.id.srch_rdo_old_test_v10);
    		btnSearch.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String[] search = txtSearch.getText().toString().split(" ");
					// Without an Old Testament check the old layout always searches scope "N".
					String testament = "N";
		        	if(rdoOldT.isChecked()) testament = "O";
					new SearchTask(SearchActivity.this, search, testament).execute();
				}
    		});
        }
	
		// The position indexes textCode, which the most recent SearchTask filled in the same order
		// as the adapter rows.
		listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener(){// execute when listview clicked
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// เรียก activity scripture เมื่อคลิ๊ก list ในหน้าผลการค้นหา
				StringTokenizer tokens = new StringTokenizer(textCode[position], ".");
				// get ข้อมูลที่ user คลิ๊ก ใน listview
				String currentBook = tokens.nextToken();
				String currentChapter = tokens.nextToken();
				String currentVerse = tokens.nextToken();
						
				// ส่งสถานะไป activity TorahActivity
		    	editor.putString("inf_book", currentBook);
		        editor.putString("inf_chapter", currentChapter);
		        editor.putString("inf_verse", currentVerse);
		    	// commit() writes synchronously, so the new position is stored before
		    	// TorahActivity is started.
		    	editor.commit();
		    	
		    	Intent intent = new Intent(SearchActivity.this, TorahActivity.class);
			    startActivity(intent);
			    overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
        });
        
	}
	
	/**
	 * Checking a button in rg1 clears rg2; the listener is detached during the clear so clearCheck
	 * does not call back into listener2.
	 */
	private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			if(checkedId!=-1){
				rg2.setOnCheckedChangeListener(null); // remove event listener
				rg2.clearCheck();
				rg2.setOnCheckedChangeListener(listener2);
			}
		}
	};
	/**
	 * Mirror of listener1: a choice in rg2 clears rg1.
	 */
	private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			if(checkedId!=-1){
				rg1.setOnCheckedChangeListener(null); //remove event listener
				rg1.clearCheck();
				rg1.setOnCheckedChangeListener(listener1);
			}
		}
	};
	
	/**
	 * Runs one search: onPreExecute shows a modal progress dialog, doInBackground filters database
	 * rows into the activity's lists and arrays, and onPostExecute binds the adapter and reports
	 * the count.
	 */
	@SuppressLint("NewApi") protected class SearchTask extends AsyncTask<Void, String[], Void> {
		private ProgressDialog progress;
		private String[] search;
		private String testament;
		private Context context;
		private List<String> listEachWord;
		/**
		 * Terms to pass to the adapter for the Thai database: the typed terms plus each matched
		 * word sequence joined by zero-width spaces.
		 */
		ArrayList<String> arrSearch = new ArrayList<String>();
		long start; 
		long end; 
		long passedTime;
		private String dbName;
		
		public SearchTask(Context cxt, String[] arrSearch, String testament) {
			context = cxt;
			search = arrSearch;
			this.testament = testament;
			// Lower-cased once so the per-database branches below can compare file names.
			dbName = sharedPrefs.getString("inf_torah", null).toLowerCase();
			progress = new ProgressDialog(context);
			// Timing starts at construction, so the elapsed time shown covers dialog setup, the
			// query and the filtering.
			start = System.currentTimeMillis();
		}
		
		@Override 
		protected void onPreExecute() { 
			// Rejoins the terms with single spaces only for the progress message.
			String str = "";
			for(String s: search){
				str += s + " ";
			}
			// Show Progress dialog 
			progress.setMessage("Searching... \"" + str.trim() +"\"");
	        progress.setCancelable(false);
	        progress.show();
	        
	        listEachWord = new ArrayList<String>();
	        
		}
		
		@Override 
		protected Void doInBackground(Void... params) {
			// Each returned record has three "|"-separated fields; the loop below keeps field 0 as
			// the label, field 1 as the verse text and field 2 as the location code.
			list = dbHelp.getTorahTextListFromWord(search, testament);
			// textTorah briefly holds the raw records; after the loop it is replaced by the
			// matched verse texts.
			textTorah = list.toArray(new String[list.size()]);
			
			// initial array
			list.clear();
			listVerse.clear();
			listTorah.clear();
			
			int cntTokens;
			int cntTokens2;
			StringTokenizer tokens1;
			StringTokenizer tokens2;
    		String[] multiSpecialChar;
    	    String[] str = new String[3];
    	    
    		Log.i("SearchAct", ">> DoInBackground");
			for(int i=0; i<textTorah.length; i++){
				// split each record into its three "|"-separated fields
				StringTokenizer tokens = new StringTokenizer(textTorah[i], "|");
				str[0] = tokens.nextToken();
				str[1] = tokens.nextToken();
				str[2] = tokens.nextToken();
				listEachWord.clear();
				// split the verse text on zero-width spaces into words
				tokens1 = new StringTokenizer(str[1], "\u200b");
				cntTokens = tokens1.countTokens();
				for(int j=1; j<=cntTokens; j++){
					String t = tokens1.nextToken();
					// Punctuation is stripped from each word so it can be compared with the typed
					// terms.
					multiSpecialChar = new String[]{"?", ",", "\"", "'", "(", ")"};
					for(int x=0; x<multiSpecialChar.length; x++){
						t = t.replace(multiSpecialChar[x], "");
					}
					// A zero-width-separated chunk that also holds spaces is split again; one " "
					// entry is inserted after its first piece, so "A B C" yields A, " ", B, C.
					if(t.contains(" ")){ // re explode ให้เป็น ARRAY
						tokens2 = new StringTokenizer(t, " ");
						cntTokens2 = tokens2.countTokens();
						
						for(int z=0; z<cntTokens2; z++){
							// เดิม "​สวัสดี ​ชาว ​โลก"  new = " สวัสดี  ชาว  โลก"
							if(z == 0){
								listEachWord.add(tokens2.nextToken());
								listEachWord.add(" ");
							}else{
								listEachWord.add(tokens2.nextToken());
							}
						}
					}else{
						listEachWord.add(t);
					}
				}
				// eachWord is used only by the Thai branch; the other branches work on strVerse.
				String[] eachWord = listEachWord.toArray(new String[listEachWord.size()]);

				// Check Match
				String strVerse = str[1].replace("\u200b", ""); // Replace Special char
				// Drops the verse's first character after the zero-width spaces are removed,
				// before the whole-string checks.
				strVerse = strVerse.substring(1); // remove first character of the line
				// ลบ เครื่องหมาย แล้ว check string para.contains(" ")
				multiSpecialChar = new String[]{".", ":", "?", ",", "\"", "'", "(", ")", ";", "!"};
				for(int x=0; x<multiSpecialChar.length; x++){
					strVerse = strVerse.replace(multiSpecialChar[x], "");
				}
				// Match 
				boolean[] isMatchs = new boolean[search.length];
				int iPos = -1;
				String checkString = "";
				String tmpS = "";
				boolean isMatch;
				int index;
				
				// for loop thai text
				if(dbName.equalsIgnoreCase("thsv.db")){
					// Drops the first character of the first word, matching the substring(1)
					// applied to strVerse.
					eachWord[0] = eachWord[0].substring(1);
					
					// A Thai term may span several words, so consecutive words are joined until
					// they equal the term.
					for(int iSearch=0; iSearch<search.length; iSearch++){
						if(!arrSearch.contains(search[iSearch])){
							arrSearch.add(search[iSearch]);
						}
						
						for(int iWord=0; iWord<eachWord.length; iWord++){
							// A word is a candidate if it occurs inside the term; for term "ABC"
							// and words A, B, C, checkString grows "A", "AB", "ABC" and then
							// matches.
							index = search[iSearch].indexOf(eachWord[iWord]);
							if(index != -1){
								if(iPos == -1){
									checkString = eachWord[iWord];
									tmpS = eachWord[iWord];
								}else{
									// Only a word directly after the previous candidate extends
									// the run; a gap restarts the run at this word.
									if((iWord-iPos)==1){
										checkString += eachWord[iWord];
										tmpS += "\u200b" + eachWord[iWord];
									}else{
										checkString = eachWord[iWord];
										tmpS = eachWord[iWord];
									}
								}
								
								if(search[iSearch].equals(checkString)){
									isMatchs[iSearch] = true;
									iPos = -1;
									// Stores the zero-width-joined form as well, so the adapter
									// receives the term as it appears in the verse text.
									if(!arrSearch.contains(tmpS)){
										arrSearch.add(tmpS);
									}
									break;
								}else{
									isMatchs[iSearch] = false;
									iPos = iWord;
								}
							}else{
								// A word outside the term breaks the run, so later words must
								// start a fresh sequence.
								iPos = -1;
								checkString = "";
								isMatchs[iSearch] = false;
							}
						}
					}
					
					// isMatch starts true and turns false at the first unmatched term, so the
					// verse is kept only when every term matched.
					isMatch = true;
					for(int iMatch=0; iMatch<search.length; iMatch++){
						if(isMatch==isMatchs[iMatch]){
							isMatch = true;
						}else{
							isMatch = false;break;
						}
					}
					if (isMatch) {
	    				listVerse.add(str[0]);
	    				listTorah.add(str[1]);
	    				list.add(str[2]);
	    			}
					
				}else if(dbName.equalsIgnoreCase("kjv.db") || dbName.equalsIgnoreCase("rstne.db") || dbName.equalsIgnoreCase("hrv.db")){ // whole-word, case-insensitive match
					for(int iSearch=0; iSearch<search.length; iSearch++){
						// Padding both sides with spaces lets words at the start or end of the
						// verse match; "the" matches " in the beginning " but "then" does not.
						if(((" " + strVerse.toLowerCase() + " ").contains(" " + search[iSearch].toLowerCase() + " "))){
							isMatch = true;
						}else{
							break;
						}
						if(isMatch && iSearch == (search.length -1)){
							listVerse.add(str[0]);
		    				listTorah.add(str[1]);
		    				list.add(str[2]);
		    				break;
		    			}
					}
				}else{
					// Other databases use a case-sensitive substring test, so a term can match
					// inside a longer word.
					for(int iSearch=0; iSearch<search.length; iSearch++){
						if(strVerse.contains(search[iSearch])){
							isMatch = true;
						}else{
							break;
						}
						if(isMatch && iSearch == (search.length -1)){
							listVerse.add(str[0]);
		    				listTorah.add(str[1]);
		    				list.add(str[2]);
		    				break;
		    			}
					}
				}

			}
			// Copy array list to string
			textVerse = listVerse.toArray(new String[listVerse.size()]);
			// The three arrays are rebuilt from the lists together, so they share length and order
			// for the adapter and for onItemClick.
			textTorah = listTorah.toArray(new String[listTorah.size()]);
			textCode = list.toArray(new String[list.size()]);
			
			return null;
		}

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before any result UI, including the no-match alert.
			progress.dismiss();
	        
	        if(dbName.equalsIgnoreCase("thsv.db")){
	        	// Only the Thai database passes arrSearch; the others pass the terms as typed.
	        	String[] search = arrSearch.toArray(new String[arrSearch.size()]);
	        	listViewSearch.setAdapter(new SearchListViewAdapter(getApplicationContext(), android.R.id.text1, textVerse, textTorah, search));
	        }else{
	        	listViewSearch.setAdapter(new SearchListViewAdapter(getApplicationContext(), android.R.id.text1, textVerse, textTorah, search));
	        }
	        
	        // passedTime is in milliseconds; 1530 ms is shown as 1.53 seconds.
	        end = System.currentTimeMillis();
	        passedTime = end - start; 
	        
	        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
		        if (textTorah.length == 0){
		        	txtResult.setText(getResources().getString(R.string.search_not_match)); // text dislpayed if not found
		        	AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
        			builder.setMessage(getResources().getString(R.string.search_not_match));
        			builder.setTitle(getResources().getString(R.string.app_name));
        			builder.setCancelable(true);
        			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.cancel();
        				}
        			});
        			alert = builder.create();
        			alert.show();
		        }else{ // text dislpayed if result found
		        	// Only large and extra-large screens get the elapsed time appended to the
		        	// count.
		        	if(isLargeScreen()){
			        	txtResult.setText(getResources().getString(R.string.search_found) 
			        			+ " " + NumberFormat.getNumberInstance(Locale.US).format(textTorah.length) 
			        			+ " " + getResources().getString(R.string.search_found_lists) 
			        			+ "  [ " + (passedTime/1000F) + " "
			        			+ getResources().getString(R.string.search_time_sec) + " ]");
		        	}else{
		        		// The count is formatted with US grouping, so 1234 is shown as "1,234".
		        		try {
		        			txtResult.setText(getResources().getString(R.string.search_found) 
				        			+ " " + NumberFormat.getNumberInstance(Locale.US).format(textTorah.length) 
				        			+ " " + getResources().getString(R.string.search_found_lists));
		        		} catch (Exception e) {Log.i("Search", ">> Error NumberFormat US");}
		        	}
		        }
		        // Hide soft keyboard
		        try {
		        	// Hides the keyboard through the SearchView's window token, which exists only
		        	// in the newer layout.
		        	InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	mgr.hideSoftInputFromWindow(sv.getWindowToken(), 0);
				} catch (Exception e) {Log.i("Search", ">> Error Keyboard");}
	        }else{ // for API 10 and below
	        	// The old layout has no result text view, so a no-match outcome is reported with a
	        	// toast.
	        	if (textTorah.length == 0){
	        		showToast(getResources().getString(R.string.search_not_match));
	        	}
	        }
	        // Moves focus off the search field to the result list.
	        listViewSearch.requestFocus();
		}
	}
	
	// Check Screen size
	private boolean isLargeScreen() {
        // Masks out the size bits of screenLayout and accepts the large or extra-large values.
        return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	// display Toast
	private void showToast(String msg){
		// Uses the application context and a short duration.
		Toast toast = Toast.makeText(getApplicationContext(),
                msg,
                Toast.LENGTH_SHORT);

        toast.show();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button closes the screen with the same exit animation as the back key.
				finish();
				overridePendingTransition(R.anim.scale_in, R.anim.right_out);
				break;
			default:
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, finish and the transition override give the screen its
		// custom exit animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	}
	
}
