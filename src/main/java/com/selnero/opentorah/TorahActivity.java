/*
 * Shows one chapter of a translation as a scrollable verse list, lets the reader move between
 * chapters, and lets them star, highlight and share a single verse. The reading position lives in
 * the default SharedPreferences under inf_torah, inf_book, inf_chapter and inf_verse. Every
 * navigation path writes those keys, commits, then calls setTorah, which reopens the database
 * helper and rebuilds the list adapter from them. On large screens running API 14 or higher, an
 * action bar with custom title views and an options menu carries the controls. Otherwise a top bar
 * with image buttons and an inline function strip does. A long press records the verse in
 * versePosition and viewVerseTorah, and the star, highlight and share handlers read those fields.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TorahActivity extends Activity {
	private LinearLayout layTorahSingle,layFunction,layT2,layTop;
	private TextView txtTorah,txtBook,txtbarTorah,txtbarBook,txtbarChapter,txtbarVerseSelect;
	private View viewVerseTorah;
	private MenuItem itemStar,itemHighlight,itemShareFB,itemShare,itemSearch,itemSetting,itemBack,itemNext,itemMore;
	private ImageView btnPrev,btnNext,btnSearch,btnSetting,btnStar,btnShare,btnShareFb,btnHighlight;
	private SharedPreferences sharedPrefs;
	private Editor editor;
	/**
	 * bookNO and chapter are copied from preferences by setTorah. The s* fields and msgShare are
	 * filled on each long press and read later by the share handlers.
	 */
	private String bookNO,bookName,chapter,root_sd,sTorahName,sBookName,sChapter,sVerse,sVerseText,msgShare;
	/**
	 * size is the font size passed to the adapter, and verse is the stored 1-based scroll
	 * position. listSize counts only the rows that have text. versePosition is the displayed
	 * number of the long-pressed verse.
	 */
	private int size,verse,listSize,versePosition;
    private AlertDialog.Builder builder;
    private AlertDialog dialogTorahs;
    private ArrayAdapter<String> torahsAdapter;
    /**
     * Display names in the same sorted order as listFile in onCreate, so a dialog position indexes
     * both lists.
     */
    private List<String> torahList = new ArrayList<String>();
    /**
     * Full chapter text from dbHelp, including the short entries that setTorah hides, so verse
     * number n is at index n-1.
     */
    private List<String> list;
    private ListView listViewVerse,viewTorahs;
    private ActionBar actionbar;
    private Session session;
    /**
     * Set only when postToFacebook has to ask for publish permission first.
     */
    private boolean pendingPublishReauthorization = false;
    private View titleBarView,titleBarView2;
    /**
     * Diagonal size of the display in inches, computed once in onCreate and passed to every
     * adapter.
     */
    private double screenInches;
    /**
     * Helper for the selected translation file; setTorah replaces it each time the passage or
     * translation changes.
     */
    private DatabaseHelper dbHelp;
    /**
     * Store for stars and highlights, keyed by verse number and built over the same
     * SharedPreferences.
     */
    private DatabaseInfo dbInfo;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
	/**
	 * Analytics tracking is paired with the visible lifetime: started in onStart and stopped in
	 * onStop.
	 */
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
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is dropped except in action bar mode. requestWindowFeature has to run before
		// setContentView, or Android rejects it.
		if(!isLargeScreen() || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){		
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.torah);
		
		layTorahSingle = (LinearLayout)findViewById(R.id.tor_layout);
		layTop = (LinearLayout)findViewById(R.id.tor_layout_top);
		layFunction = (LinearLayout)findViewById(R.id.tor_layout_function);
		layT2 = (LinearLayout)findViewById(R.id.tor_layout_t2);
		listViewVerse = (ListView) findViewById(R.id.tor_torah_list);
		txtTorah = (TextView)findViewById(R.id.tor_txt_torahname);
		txtBook = (TextView)findViewById(R.id.tor_txt_bookname);
		btnPrev = (ImageView)findViewById(R.id.tor_img_prev);
		btnNext = (ImageView)findViewById(R.id.tor_img_next);
		btnSearch = (ImageView)findViewById(R.id.tor_img_search);
		btnSetting = (ImageView)findViewById(R.id.tor_img_setting);
		btnHighlight = (ImageView)findViewById(R.id.tor_img_fn_highlight);
		btnStar = (ImageView)findViewById(R.id.tor_img_fn_star);
		btnShare = (ImageView)findViewById(R.id.tor_img_fn_share);
		btnShareFb = (ImageView)findViewById(R.id.tor_img_fn_facebook);
		// The function strip stays hidden until a verse is long-pressed in compact mode.
		layFunction.setVisibility(View.GONE);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		// onRestart applies this preference again, so a change made in settings takes effect on
		// return.
		layTorahSingle.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
		
		dbInfo = new DatabaseInfo(sharedPrefs);	
		root_sd = Environment.getExternalStorageDirectory().toString();
		// Each translation is a separate database file in this folder on external storage.
		File file = new File(root_sd+"/OpenTorah/Database");  
		File list[] = file.listFiles();
		// A missing or unreadable folder lists nothing; setTorah then reports the missing file.
		if(list == null) list = new File[0];
		List<File> tmpList = new ArrayList<File>();
		for( int i=0; i< list.length; i++){
			// Skips SQLite journal companions such as a name ending in ".db-journal", so only
			// database files become choices.
			if(!list[i].getName().contains("-jour")){
				tmpList.add(list[i]);
			}
		}
		final File[] listFile = tmpList.toArray(new File[tmpList.size()]);
        // Sorting fixes the order that both torahList and the dialog use. For example, files B.db
        // and A.db become A.db, B.db, so tapping row 0 selects A.db.
        Arrays.sort(listFile);
        
        for (int i=0; i < listFile.length; i++) {
            // Each file is opened only long enough to read its display name. dbHelp is left
            // holding the helper of the last file, which setTorah replaces.
            dbHelp = new DatabaseHelper(listFile[i].getName());
            torahList.add(dbHelp.getNameTorah());
            dbHelp.closeDB();
        }
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_torah));
        // The row layout depends on the API level; the item list is the same either way.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){   	 
        	torahsAdapter = new ArrayAdapter<String>(this,R.layout.list_select_torah, torahList);
        }else{
        	torahsAdapter = new ArrayAdapter<String>(this,R.layout.list_select_torah_v10, torahList);
        }
        viewTorahs = new ListView(this);
        viewTorahs.setAdapter(torahsAdapter);
        viewTorahs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        		// Only the translation changes here. Book, chapter and verse keep their stored
        		// values, so setTorah shows the same passage in the newly chosen file.
        		editor.putString("inf_torah", listFile[position].getName());
        		editor.commit();	
				setTorah();
				showToast(listFile[position].getName()); 
				dialogTorahs.dismiss();	
        	}
        });
        builder.setView(viewTorahs);
        dialogTorahs = builder.create();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch give inches on each axis. For example, 720/320 = 2.25
        // and 1280/320 = 4, so the diagonal is sqrt(5.0625 + 16) ≈ 4.59.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        screenInches = Math.sqrt(x+y);
        
		// The same test appears in setTorah, onCreateOptionsMenu and onBackPressed. The txtbar*
		// views and menu items exist only when it holds, so the tests must stay in step.
		if(isLargeScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			layTop.setVisibility(View.GONE);
			actionbar = getActionBar();			
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true); 
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayUseLogoEnabled(true);
			titleBarView = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
			titleBarView2 = getLayoutInflater().inflate(R.layout.custom_verse_select, null);	
			actionbar.setCustomView(titleBarView);
			// These are found through the activity because setCustomView has just attached
			// titleBarView to the window's action bar.
			txtbarTorah = (TextView) findViewById(R.id.txtbar_torah);
			txtbarBook = (TextView) findViewById(R.id.txtbar_book);
			txtbarChapter = (TextView) findViewById(R.id.txtbar_chapter);
			txtbarTorah.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogTorahs.show();
				}
			});
			txtbarBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bookActivity = new Intent(TorahActivity.this, BookActivity.class);
					startActivity(bookActivity);
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				}
			});
			txtbarChapter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chapterActivity = new Intent(TorahActivity.this, ChapterActivity.class);
					// ChapterActivity receives the current database file name so it can list that
					// file's chapters.
					String dbAct = sharedPrefs.getString("inf_torah", null);
    				chapterActivity.putExtra("dbAct", dbAct);
					startActivity(chapterActivity);
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				}
			});
		}else{
			// Compact mode wires the inline buttons. In action bar mode, onMenuItemSelected
			// handles the matching menu items.
			txtTorah.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogTorahs.show();
				}
			});
			txtBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent bookActivity = new Intent(TorahActivity.this, BookActivity.class);
					startActivity(bookActivity);
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				}
			});
			
			btnPrev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves back one chapter. For example, at book 2, chapter 1, it goes to book 1
					// and that book's last chapter from getChapterCount. Book 1, chapter 1 only
					// shows a toast. Each move resets the verse to 1.
					int bookNO = Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
					int currentChapter = Integer.parseInt(sharedPrefs.getString("inf_chapter", "1"));
					if(currentChapter==1 && bookNO==1){
						showToast(getResources().getString(R.string.no_previous_chapter));
					}else if(currentChapter==1 && bookNO>1){
						int chapterCnt = Integer.parseInt(dbHelp.getChapterCount(String.valueOf(bookNO-1)));
						editor.putString("inf_book", String.valueOf(bookNO-1));
						editor.putString("inf_chapter", String.valueOf(chapterCnt)); // last chapter
						editor.putString("inf_verse", String.valueOf(1));
						editor.commit();
						setTorah();
					}else{
						editor.putString("inf_chapter", String.valueOf(currentChapter-1));
						editor.putString("inf_verse", String.valueOf(1));
						editor.commit();
						setTorah();
					}
				}
			});
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves forward one chapter. For example, if book 1 has 50 chapters and the
					// reader is at 50, it goes to book 2, chapter 1. At the last chapter of book
					// 66 it only shows a toast, because that is the last book this code allows.
					int bookNO = Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
					int maxChapter = Integer.parseInt(dbHelp.getChapterCount(String.valueOf(bookNO)));
					int currentChapter = Integer.parseInt(sharedPrefs.getString("inf_chapter", "1"));
					if(currentChapter==maxChapter && bookNO==66){
						showToast(getResources().getString(R.string.no_next_chapter));
					}else if(currentChapter>=maxChapter && bookNO<66){
						editor.putString("inf_book", String.valueOf(bookNO+1));
						editor.putString("inf_chapter", String.valueOf(1)); // first chapter
						editor.putString("inf_verse", String.valueOf(1));
						editor.commit();
						setTorah();
					}else{
						editor.putString("inf_chapter", String.valueOf(currentChapter+1));
						editor.putString("inf_verse", String.valueOf(1));
						editor.commit();
						setTorah();
					}
				}
			});
			btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TorahActivity.this, SearchActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				}
			});
			btnSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TorahActivity.this, SettingsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				}
			});
			btnHighlight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the row captured by the long press. The current color is read once when
					// the dialog opens, and each choice compares against that value.
					final TextView tv = (TextView) viewVerseTorah.findViewById(R.id.tor_txt_verse);
					final String color = dbInfo.getColorHighlight(versePosition);
					final Dialog dColor = new Dialog(TorahActivity.this);
			    	dColor.setTitle(getResources().getString(R.string.hl_title_dialog));
			    	dColor.setCanceledOnTouchOutside(false);
			    	WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
			        lWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
			        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        View vHilight = layoutInflater.inflate(R.layout.highlight, null); 
					TextView colorGreen = (TextView) vHilight.findViewById(R.id.hl_green);
					TextView colorYellow = (TextView) vHilight.findViewById(R.id.hl_yellow);
					TextView colorSky = (TextView) vHilight.findViewById(R.id.hl_sky);
					TextView colorFuchsia = (TextView) vHilight.findViewById(R.id.hl_fuchsia);
					TextView colorRed = (TextView) vHilight.findViewById(R.id.hl_red);
					TextView colorWhite = (TextView) vHilight.findViewById(R.id.hl_white);
					colorGreen.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Picking the color the verse already has writes nothing to dbInfo,
							// but it still recolors the text and closes the dialog.
							if(color!="" && !color.equalsIgnoreCase("GREEN")){
								dbInfo.updateHighlight(versePosition ,"GREEN");
							}else if(!color.equalsIgnoreCase("GREEN")){
								dbInfo.insertHighlight(versePosition ,"GREEN");
							}
							// The row's text is recolored directly, so the change shows without
							// rebuilding the adapter. The function strip then gives way to the
							// normal bar.
							tv.setTextColor(Color.parseColor("#FF5EFF5E"));
							dColor.dismiss();
							layFunction.setVisibility(View.GONE);
							layT2.setVisibility(View.VISIBLE);
							layT2.requestFocus();
						}
					});
					colorYellow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(color!="" && !color.equalsIgnoreCase("YELLOW")){
								dbInfo.updateHighlight(versePosition ,"YELLOW");
							}else if(!color.equalsIgnoreCase("YELLOW")){
								dbInfo.insertHighlight(versePosition ,"YELLOW");
							}
							tv.setTextColor(Color.parseColor("#FFFDFF32"));
							dColor.dismiss();
							layFunction.setVisibility(View.GONE);
							layT2.setVisibility(View.VISIBLE);
							layT2.requestFocus();
						}
					});
					colorSky.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(color!="" && !color.equalsIgnoreCase("SKY")){
								dbInfo.updateHighlight(versePosition ,"SKY");
							}else if(!color.equalsIgnoreCase("SKY")){
								dbInfo.insertHighlight(versePosition ,"SKY");
							}
							tv.setTextColor(Color.parseColor("#FF32F8FF"));
							dColor.dismiss();
							layFunction.setVisibility(View.GONE);
							layT2.setVisibility(View.VISIBLE);
							layT2.requestFocus();
						}
					});
					colorFuchsia.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(color!="" && !color.equalsIgnoreCase("FUCHSIA")){
								dbInfo.updateHighlight(versePosition ,"FUCHSIA");
							}else if(!color.equalsIgnoreCase("FUCHSIA")){
								dbInfo.insertHighlight(versePosition ,"FUCHSIA");
							}
							tv.setTextColor(Color.parseColor("#FFFB8EFF"));
							dColor.dismiss();
							layFunction.setVisibility(View.GONE);
							layT2.setVisibility(View.VISIBLE);
							layT2.requestFocus();
						}
					});
					colorRed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(color!="" && !color.equalsIgnoreCase("RED")){
								dbInfo.updateHighlight(versePosition ,"RED");
							}else if(!color.equalsIgnoreCase("RED")){
								dbInfo.insertHighlight(versePosition ,"RED");
							}
							tv.setTextColor(Color.parseColor("#FFFF6767"));
							dColor.dismiss();
							layFunction.setVisibility(View.GONE);
							layT2.setVisibility(View.VISIBLE);
							layT2.requestFocus();
						}
					});
					colorWhite.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// White removes the stored highlight and restores the plain verse text
							// color.
							dbInfo.deleteHighlight(versePosition);
							tv.setTextColor(Color.parseColor("#FFE7E7E7"));
							dColor.dismiss();
							layFunction.setVisibility(View.GONE);
							layT2.setVisibility(View.VISIBLE);
							layT2.requestFocus();
						}
					});
					dColor.setContentView(vHilight);
					dColor.show();
					// The full-width, wrap-height parameters are applied after show() so they
					// replace the dialog window's default size.
					dColor.getWindow().setAttributes(lWindowParams);
				}
			});
			btnStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ImageView imgStar = (ImageView) viewVerseTorah.findViewById(R.id.tor_img_star);
					// Toggles the star: a starred verse is unstarred and its row icon hidden, and
					// an unstarred verse is starred and its icon shown.
					if(dbInfo.getStar(versePosition)){
						dbInfo.deleteStar(versePosition);
						imgStar.setVisibility(View.GONE);
						layFunction.setVisibility(View.GONE);
						layT2.setVisibility(View.VISIBLE);
					}else{
						dbInfo.insertStar(versePosition);
						imgStar.setVisibility(View.VISIBLE);
						layFunction.setVisibility(View.GONE);
						layT2.setVisibility(View.VISIBLE);
					}
				}
			});
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing is offered only for the two database names that
					// isSupportShareVersion accepts; other translations get a warning dialog.
					if(isSupportShareVersion()){
						Intent intent = new Intent();
				        intent.setAction(android.content.Intent.ACTION_SEND);
				        // msgShare was built during the long press as "text - book chapter:verse
				        // [translation]".
				        intent.putExtra(android.content.Intent.EXTRA_TEXT, msgShare+" #OpenTorah");
				        intent.setType("text/plain");
				        startActivity(Intent.createChooser(intent, "Share to application"));
						overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				        layFunction.setVisibility(View.GONE);
						layT2.setVisibility(View.VISIBLE);
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(TorahActivity.this).create();
						alertDialog.setTitle(getResources().getString(R.string.warning));
						alertDialog.setMessage(getResources().getString(R.string.not_support_share));
						alertDialog.setCancelable(false);
			            alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                    layFunction.setVisibility(View.GONE);
								layT2.setVisibility(View.VISIBLE);
			                }
			            });
						alertDialog.show();
					}
				}
			});
			btnShareFb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isSupportShareVersion()){
						// Opens the Facebook screen only when a network is connected. Otherwise
						// networkConnected may have shown a toast and nothing else happens.
						if(networkConnected()){		
							Intent intent = new Intent(TorahActivity.this,FacebookActivity.class);
							intent.putExtra("fb_torahName", sTorahName);
							intent.putExtra("fb_bookName", sBookName);
							intent.putExtra("fb_chapterNo", sChapter);
							intent.putExtra("fb_versePos", sVerse);
							intent.putExtra("fb_verseText", sVerseText);
							startActivity(intent);
							overridePendingTransition(R.anim.bottom_in, R.anim.scale_out);
						}
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(TorahActivity.this).create();
						alertDialog.setTitle(getResources().getString(R.string.warning));
						alertDialog.setMessage(getResources().getString(R.string.not_support_share));
						alertDialog.setCancelable(false);
			            alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                    layFunction.setVisibility(View.GONE);
								layT2.setVisibility(View.VISIBLE);
			                }
			            });
						alertDialog.show();
					}
				}
			});
		}
		listViewVerse.setOnScrollListener(new AbsListView.OnScrollListener() {
		    // Holds the first visible position reported by the latest onScroll, and is read when
		    // scrolling stops.
		    int topOfList = 1;		    
		    
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        // SCROLL_STATE_IDLE means the list has stopped. The top visible position is
		        // 0-based, so adding 1 stores a verse number that setTorah turns back into a
		        // position with verse-1.
		        if(scrollState == SCROLL_STATE_IDLE){ // scrolling stopped: remember the top verse
		        	try {
			        	editor.putString("inf_verse", String.valueOf(topOfList + 1)); // verse start at 1
						editor.commit();
					} catch (Exception e) {
						
					}        	
		        }
		    }
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
		        topOfList = firstVisibleItem;
		    }
		});
		listViewVerse.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// For THSV.db the adapter gets one number past the last text row, and a long press
				// on that row is ignored. For example, with 30 text rows, position 30 is that
				// extra row.
				if(position==listSize && sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("THSV.db")) return true;
				viewVerseTorah = view;
        		// versePosition is the 1-based verse number that the row shows, which differs from
        		// position+1 once a short verse is left out. It is the key for every star and
        		// highlight call on dbInfo.
        		versePosition = Integer.parseInt((String) parent.getItemAtPosition(position));
        		// A hidden top bar means action bar mode, so verse actions go into the menu
        		// instead of the inline strip.
        		if(layTop.getVisibility()==View.GONE){
        			String book = txtbarBook.getText().toString();
            		// Long book names are cut to fit the bar. An 11-letter name keeps its first 9
            		// letters plus "..".
            		if(book.length()>10) book = book.substring(0,9)+"..";
	        		final String verseClick = book+" "+txtbarChapter.getText()+":"+versePosition;
	        		// Dropping the last three characters removes ".db". For example, "KJV.db"
	        		// becomes "KJV".
	        		sTorahName = sharedPrefs.getString("inf_torah", null).substring(0,sharedPrefs.getString("inf_torah", null).length()-3);
    				sBookName = txtbarBook.getText().toString();
    				sChapter = txtbarChapter.getText().toString();
    				sVerse = String.valueOf(versePosition);
    				// list still holds the hidden short entries, so versePosition-1 selects the
    				// text of the displayed verse number.
    				sVerseText = TorahActivity.this.list.get(versePosition-1);
    				msgShare = sVerseText+" - "+sBookName+" "+sChapter+":"+sVerse+" ["+sTorahName+"]";
    				
    				// The title area switches to the verse selection view until resetActionBar
    				// puts titleBarView back.
    				actionbar.setCustomView(titleBarView2);			
    				txtbarVerseSelect = (TextView) findViewById(R.id.txtbar_verse_select);
    				txtbarVerseSelect.setText(verseClick);
    				
    				// Navigation items are hidden while a verse is selected. resetActionBar
    				// rebuilds the menu, which restores them.
    				itemNext.setVisible(false);
    				itemBack.setVisible(false);
    				itemMore.setVisible(false);
    				// In landscape, search and settings are also hidden to make room for the
    				// verse actions.
    				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
    					itemSearch.setVisible(false);
    					itemSetting.setVisible(false);
    				}
            		// The icon shows the action a tap would take, so an already starred verse
            		// shows the unstar icon.
            		if(dbInfo.getStar(versePosition)){
            			itemStar.setIcon(getResources().getDrawable(R.drawable.icon_unstar));
        			}else{
        				itemStar.setIcon(getResources().getDrawable(R.drawable.icon_star));
        			}
            		itemHighlight.setVisible(true);
                	itemStar.setVisible(true);
                	itemShare.setVisible(true);
                	itemShareFB.setVisible(true);
        		}else{
    				sTorahName = sharedPrefs.getString("inf_torah", null).substring(0,sharedPrefs.getString("inf_torah", null).length()-3);
    				sBookName = bookName;
    				sChapter = chapter;
    				sVerse = String.valueOf(versePosition);
    				sVerseText = TorahActivity.this.list.get(versePosition-1);
    				msgShare = sVerseText+" - "+sBookName+" "+sChapter+":"+sVerse+" ["+sTorahName+"]";
    				if(dbInfo.getStar(versePosition)){
    					btnStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_unstar));
        			}else{
        				btnStar.setImageDrawable(getResources().getDrawable(R.drawable.icon_star));
        			}
    				// Compact mode swaps the normal bar for the function strip that holds the
    				// verse actions.
    				layT2.setVisibility(View.GONE);
					layFunction.setVisibility(View.VISIBLE);
        		}
				return true;
			}
	    });
	    
		setTorah();
	}
	private void unhighlightCurrentRow(View rowView) {
	    rowView.setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * Paints the row with the gray color resource; unhighlightCurrentRow clears it back to
	 * transparent.
	 */
	private void highlightCurrentRow(View rowView) {
	    rowView.setBackgroundColor(getResources().getColor(R.color.gray));
	}
	/**
	 * Rebuilds the screen from the stored position. It reopens dbHelp on the selected file, sets
	 * the titles for the current mode, loads the chapter, drops near-empty entries, installs a new
	 * adapter and scrolls to the stored verse. If the file is missing, it shows a toast and
	 * finishes the activity.
	 */
	private void setTorah(){
		String torahName = sharedPrefs.getString("inf_torah", null);
        if(new File(root_sd+"/OpenTorah/Database/"+torahName).exists()){
        	// The helper of the previous chapter or translation is closed before the next opens.
        	dbHelp.closeDB();
        	dbHelp = new DatabaseHelper(torahName);
        	// Strips ".db" so the title shows only the translation name.
        	torahName = torahName.substring(0,torahName.length()-3);
			bookNO = sharedPrefs.getString("inf_book", "1");
			bookName = dbHelp.getNameBook(bookNO);
			chapter = sharedPrefs.getString("inf_chapter", "1");
			if(isLargeScreen()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				txtbarTorah.setText(torahName);
				txtbarBook.setText(bookName);
				txtbarChapter.setText(chapter);
			}else{
				txtTorah.setText(torahName);
				// In compact mode, names of 80 characters or more are cut to their first 15 plus
				// "..". An 85-character name therefore shows as 17 characters.
				if(bookName.length()>=80){
					bookName = bookName.substring(0,15)+"..";
				}
				txtBook.setText(bookName+" "+chapter);
			}
			verse = Integer.parseInt(sharedPrefs.getString("inf_verse", "1"));
			// The font size defaults to 22 when settings have not stored one.
			size = sharedPrefs.getInt("inf_font_size", 22);     
			list = dbHelp.getTorahTextList(bookNO, chapter);
	        String [] text = list.toArray(new String[list.size()]);	        
	        String [] verseNum = new String[list.size()];
	        // Numbers are assigned before filtering, so each text keeps the number of its place in
	        // the chapter.
	        for (int i = 1; i <= list.size(); i++)
	        {
	        	verseNum[i-1] = String.valueOf(i);
	        }
	        List<String> lVerseNo = new ArrayList<String>(); 
	        List<String> lVerseTxt = new ArrayList<String>(); 
	        
	        for (int i = 0; i < text.length; i++)
	        {
	        	// Entries of length 0 or 1 are dropped together with their numbers. For example,
	        	// texts "a text", "", "b text" yield rows numbered 1 and 3, which is why a long
	        	// press parses the row's number instead of using its position.
	        	if(text[i].length()>1){
	        		lVerseNo.add(verseNum[i]);
	        		lVerseTxt.add(text[i]);
	        	}      	
	        }
	        // THSV gets one extra trailing verse number
	        if(sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("THSV.db")){
	        	// verseNum1 then has one more element than text1, and listSize is the index of
	        	// that extra row.
	        	lVerseNo.add(String.valueOf(list.size()+1));
	        }
	        String [] text1 = lVerseTxt.toArray(new String[lVerseTxt.size()]);
	        String [] verseNum1 = lVerseNo.toArray(new String[lVerseNo.size()]);
	        // Counts text rows only; the long-press handler compares positions against it.
	        listSize = lVerseTxt.size();
	       
	        float scale = 1.0f;
			try {
				// The system font scale is passed to the adapter. If it cannot be read, 1.0 is
				// used.
				scale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE);
			} catch (Exception e) {
				
			}
			
	        listViewVerse.setAdapter(new TorahListViewAdapter(getApplicationContext(),
	        	android.R.id.text1, verseNum1,text1,size,dbInfo,scale,screenInches));
	        // The stored verse is 1-based and the list position is 0-based. Navigation stores 1,
	        // so a new chapter opens at its top.
	        listViewVerse.setSelection(verse-1);  
	
        }else{
        	showToast("Cannot Open Database File");
        	// Without its database file the screen cannot show anything, so the activity closes.
        	finish();
        }        
	}
	private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only in action bar mode. In compact mode the item fields stay
		// unset, and the inline buttons are used instead.
		if(isLargeScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu); 
			itemBack = menu.findItem(R.id.menu_back);
			itemNext = menu.findItem(R.id.menu_next);
			itemHighlight = menu.findItem(R.id.menu_highlight);
			itemStar = menu.findItem(R.id.menu_fav);
			itemShareFB = menu.findItem(R.id.menu_share_fb);
			itemShare = menu.findItem(R.id.menu_share);
			itemSearch = menu.findItem(R.id.menu_search);
			itemMore = menu.findItem(R.id.menu_more);
			itemSetting = menu.findItem(R.id.menu_setting);
			
		}
		return true;
	}
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// A visible highlight item means a verse is selected, so Home first leaves verse
            	// mode. A second press closes the screen.
            	if(itemHighlight.isVisible()){
            		resetActionBar();
            	}else{
            		// dbInfo and dbHelp are closed before finishing on every exit path.
            		dbInfo.closeDB();
            		dbHelp.closeDB();
            		finish();
            		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
            	}     
        		break;
        	case R.id.menu_back:
				// Same chapter stepping as the compact previous button: at chapter 1 it moves to
				// the previous book's last chapter.
				int bookNO = Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
				int currentChapter = Integer.parseInt(sharedPrefs.getString("inf_chapter", "1"));
				if(currentChapter==1 && bookNO==1){
					showToast(getResources().getString(R.string.no_previous_chapter));
				}else if(currentChapter==1 && bookNO>1){
					int chapterCnt = Integer.parseInt(dbHelp.getChapterCount(String.valueOf(bookNO-1)));
					editor.putString("inf_book", String.valueOf(bookNO-1));
					editor.putString("inf_chapter", String.valueOf(chapterCnt)); // last chapter
					editor.putString("inf_verse", String.valueOf(1));
					editor.commit();
					setTorah();
				}else{
					editor.putString("inf_chapter", String.valueOf(currentChapter-1));
					editor.putString("inf_verse", String.valueOf(1));
					editor.commit();
					setTorah();
				}
        		break;
			case R.id.menu_next:
				// Same chapter stepping as the compact next button: book 66 is the last book
				// allowed.
				int bookNO2 = Integer.parseInt(sharedPrefs.getString("inf_book", "1"));
				int maxChapter = Integer.parseInt(dbHelp.getChapterCount(String.valueOf(bookNO2)));
				int currentChapter2 = Integer.parseInt(sharedPrefs.getString("inf_chapter", "1"));
				if(currentChapter2==maxChapter && bookNO2==66){
					showToast(getResources().getString(R.string.no_next_chapter));
				}else if(currentChapter2>=maxChapter && bookNO2<66){
					editor.putString("inf_book", String.valueOf(bookNO2+1));
					editor.putString("inf_chapter", String.valueOf(1)); // first chapter
					editor.putString("inf_verse", String.valueOf(1));
					editor.commit();
					setTorah();
				}else{
					editor.putString("inf_chapter", String.valueOf(currentChapter2+1));
					editor.putString("inf_verse", String.valueOf(1));
					editor.commit();
					setTorah();
				}
				break;
			case R.id.menu_highlight:
				// Same color logic as the compact highlight dialog, except that each choice ends
				// with resetActionBar to restore the normal bar.
				final TextView tv = (TextView) viewVerseTorah.findViewById(R.id.tor_txt_verse);
				final String color = dbInfo.getColorHighlight(versePosition);
				final Dialog dColor = new Dialog(this);
		    	dColor.setTitle(getResources().getString(R.string.hl_title_dialog));
		    	dColor.setCanceledOnTouchOutside(false);
		    	LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View vHilight = layoutInflater.inflate(R.layout.highlight, null); 
				TextView colorGreen = (TextView) vHilight.findViewById(R.id.hl_green);
				TextView colorYellow = (TextView) vHilight.findViewById(R.id.hl_yellow);
				TextView colorSky = (TextView) vHilight.findViewById(R.id.hl_sky);
				TextView colorFuchsia = (TextView) vHilight.findViewById(R.id.hl_fuchsia);
				TextView colorRed = (TextView) vHilight.findViewById(R.id.hl_red);
				TextView colorWhite = (TextView) vHilight.findViewById(R.id.hl_white);
				colorGreen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(color!="" && !color.equalsIgnoreCase("GREEN")){
							dbInfo.updateHighlight(versePosition ,"GREEN");
						}else if(!color.equalsIgnoreCase("GREEN")){
							dbInfo.insertHighlight(versePosition ,"GREEN");
						}
						tv.setTextColor(Color.parseColor("#FF5EFF5E"));
						dColor.dismiss();
						resetActionBar();
					}
				});
				colorYellow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(color!="" && !color.equalsIgnoreCase("YELLOW")){
							dbInfo.updateHighlight(versePosition ,"YELLOW");
						}else if(!color.equalsIgnoreCase("YELLOW")){
							dbInfo.insertHighlight(versePosition ,"YELLOW");
						}
						tv.setTextColor(Color.parseColor("#FFFDFF32"));
						dColor.dismiss();
						resetActionBar();
					}
				});
				colorSky.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(color!="" && !color.equalsIgnoreCase("SKY")){
							dbInfo.updateHighlight(versePosition ,"SKY");
						}else if(!color.equalsIgnoreCase("SKY")){
							dbInfo.insertHighlight(versePosition ,"SKY");
						}
						tv.setTextColor(Color.parseColor("#FF32F8FF"));
						dColor.dismiss();
						resetActionBar();
					}
				});
				colorFuchsia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(color!="" && !color.equalsIgnoreCase("FUCHSIA")){
							dbInfo.updateHighlight(versePosition ,"FUCHSIA");
						}else if(!color.equalsIgnoreCase("FUCHSIA")){
							dbInfo.insertHighlight(versePosition ,"FUCHSIA");
						}
						tv.setTextColor(Color.parseColor("#FFFB8EFF"));
						dColor.dismiss();
						resetActionBar();
					}
				});
				colorRed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(color!="" && !color.equalsIgnoreCase("RED")){
							dbInfo.updateHighlight(versePosition ,"RED");
						}else if(!color.equalsIgnoreCase("RED")){
							dbInfo.insertHighlight(versePosition ,"RED");
						}
						tv.setTextColor(Color.parseColor("#FFFF6767"));
						dColor.dismiss();
						resetActionBar();
					}
				});
				colorWhite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dbInfo.deleteHighlight(versePosition);
						tv.setTextColor(Color.parseColor("#FFE7E7E7"));
						dColor.dismiss();
						resetActionBar();
					}
				});
				dColor.setContentView(vHilight);
				dColor.show();
				break;
			case R.id.menu_fav:
				// Toggles the star on the selected verse and updates its row icon, then leaves
				// verse mode.
				final ImageView imgStar = (ImageView) viewVerseTorah.findViewById(R.id.tor_img_star);
				if(dbInfo.getStar(versePosition)){
					dbInfo.deleteStar(versePosition);
					imgStar.setVisibility(View.GONE);
				}else{
					dbInfo.insertStar(versePosition);
					imgStar.setVisibility(View.VISIBLE);
				}
				resetActionBar();
				break;
			case R.id.menu_share:
				if(isSupportShareVersion()){
					Intent intent = new Intent();
			        intent.setAction(android.content.Intent.ACTION_SEND);
			        // msgShare comes from the long press. Sharing hands the text to any app that
			        // accepts plain text.
			        intent.putExtra(android.content.Intent.EXTRA_TEXT, msgShare+" #OpenTorah");
			        intent.setType("text/plain");
			        startActivity(Intent.createChooser(intent, "Share to application"));
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
					resetActionBar();
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder(TorahActivity.this).create();
					alertDialog.setTitle(getResources().getString(R.string.warning));
					alertDialog.setMessage(getResources().getString(R.string.not_support_share));
					alertDialog.setCancelable(false);
		            alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.cancel();
		                    resetActionBar();
		                }
		            });
					alertDialog.show();
				}
				break;
			case R.id.menu_share_fb:
				if(isSupportShareVersion()){
					if(networkConnected()){		
						// The verse details are passed as extras; the Facebook activity builds and
						// posts the message.
						Intent intent = new Intent(TorahActivity.this,FacebookActivity.class);
						intent.putExtra("fb_torahName", sTorahName);
						intent.putExtra("fb_bookName", sBookName);
						intent.putExtra("fb_chapterNo", sChapter);
						intent.putExtra("fb_versePos", sVerse);
						intent.putExtra("fb_verseText", sVerseText);
						startActivity(intent);
						overridePendingTransition(R.anim.bottom_in, R.anim.scale_out);
						resetActionBar();
					}
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder(TorahActivity.this).create();
					alertDialog.setTitle(getResources().getString(R.string.warning));
					alertDialog.setMessage(getResources().getString(R.string.not_support_share));
					alertDialog.setCancelable(false);
		            alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.cancel();
		                    resetActionBar();
		                }
		            });
					alertDialog.show();
				}
				break;
			case R.id.menu_search:
				Intent intent = new Intent(TorahActivity.this, SearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				break;
			case R.id.menu_setting:
				Intent intent1 = new Intent(TorahActivity.this, SettingsActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				break;
        }
        // Each handled case still falls through to the superclass after its own work.
        return super.onMenuItemSelected(featureId, item);
    }
    @SuppressLint("NewApi")
	private void resetActionBar(){
    	actionbar.setCustomView(titleBarView);
    	invalidateOptionsMenu();
    }
    /**
     * Counts both large and extra-large screen layouts as large; this decides which UI mode is
     * built.
     */
    private boolean isLargeScreen(){
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE) || 
				((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
    /**
     * True only for the small screen-size bucket.
     */
    private boolean isSmallScreen(){
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
    /**
     * Returns true if Wi-Fi or mobile data is connected. If neither is connected and either one
     * reports disconnected, it shows a toast. Other states, such as connecting, return false
     * without a message.
     */
    private boolean networkConnected(){
    	boolean stateConnect = false;
    	ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	// State connect wifi 
		NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	// State connect mobile
		NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
 
    	// A device without Wi-Fi or without a mobile radio has no info for that type.
    	if((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)){
    		stateConnect = true;
    	}else if((wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) || (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED)){
    		showToast(getResources().getString(R.string.network_disconnected));
    		stateConnect = false;
    	}
		return stateConnect;
    }
    /**
     * Posts the message as a status update through the active Facebook session. If publish_actions
     * has not been granted, it requests that permission and sets pendingPublishReauthorization
     * instead of posting. A closed or missing session only shows a toast.
     */
    private void postToFacebook(String message){
    	session = Session.getActiveSession();			
        if (session != null && session.isOpened()) {
    		List<String> permissions = session.getPermissions();
		    if (!isSubsetOf(PERMISSIONS, permissions)) {
		        pendingPublishReauthorization = true;
		        Session.NewPermissionsRequest newPermissionsRequest = new Session
		                .NewPermissionsRequest(this, PERMISSIONS);
		        session.requestNewPublishPermissions(newPermissionsRequest);
		    }else{
		    	Request.Callback callback = new Request.Callback() {
	                public void onCompleted(Response response) {
	                    FacebookRequestError error = response.getError();
	                    if (error != null) {
	                    	showToast(getResources().getString(R.string.facebook_post_publishing_failed));
	                    } else {
	                    	showToast(getResources().getString(R.string.facebook_post_published));
	                    }
	                }
	            };
	            Request request = Request
	                    .newStatusUpdateRequest(session, message, callback);
	            // The request runs in an async task; the callback reports success or failure with
	            // a toast.
	            RequestAsyncTask task = new RequestAsyncTask(request);
	            task.execute();
    		}
        }else{
        	showToast("Session is close");
        }
    }
    /**
     * Returns true when every element of subset is in superset, so an empty subset always passes.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Decides from the stored database file name, ignoring case, whether sharing is allowed.
     */
    private boolean isSupportShareVersion(){
    	String dbName = sharedPrefs.getString("inf_torah", null);
    	return dbName.equalsIgnoreCase("THSV.db") || dbName.equalsIgnoreCase("KJV.db");
    }
	@Override
    public void onBackPressed() {
		// Back first leaves verse mode in action bar mode, then closes the compact function strip.
		// Only after that does it exit the screen.
		if(isLargeScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && itemHighlight.isVisible()){
    		resetActionBar();
    	}else{
    		if(layFunction.getVisibility() == View.VISIBLE ){
    			layFunction.setVisibility(View.GONE);
    			layT2.setVisibility(View.VISIBLE);
    			layT2.requestFocus();
    		}else{
    			super.onBackPressed();
    			// The databases are closed on leaving.
    			dbInfo.closeDB();
    			dbHelp.closeDB();
        		finish();
        		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
    		}
    	}
    }
	@Override
	protected void onRestart() {
		// When returning from another screen, this reapplies the keep-screen setting and resets
		// the strips. It then reloads, because settings, book, chapter or search may have changed
		// the stored position.
		super.onRestart();
		layTorahSingle.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on", false));
		layFunction.setVisibility(View.GONE);
		layT2.setVisibility(View.VISIBLE);
		layT2.requestFocus();
		setTorah();
	}
	
}
