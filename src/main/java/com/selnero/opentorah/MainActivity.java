/*
 * Runs the app's main menu and gets its Bible database files ready before the reading screens use
 * them. On creation it enlarges menu text on big screens and warns when the system font scale is
 * not 1. It requires mounted external storage and otherwise offers only an exit. It then either
 * copies the bundled THSV and KJV databases through CopyDatabaseTask or calls checkDatabase
 * directly. checkDatabase validates the Database folder, chooses single and parallel database
 * names into shared preferences and menu labels, and shows a what's-new dialog once per app
 * version. onRestart reruns it only when no copy is still running.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity {

	private LinearLayout layMain;
	private RelativeLayout layReadSingle, layReadParallel, laySearch,
			layBookmark, layAbout, laySetting;
	private TextView txtSearch, txtBookmark, txtAbout, txtSetting,
			txtTorahSingle, txtTorahParallel1, txtTorahParallel2;
	/**
	 * Text size in sp given to the four menu labels when the screen diagonal is at least 6.7
	 * inches.
	 */
	private float sizeL = 24;
	// database create
	private DatabaseHelper dbHelp;
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is shared by every preference write in this class, and each group of puts is
	 * followed by a commit.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Stays null when storage is not writable, which is how onRestart knows to skip checkDatabase.
	 */
	private String root_sd;
	/**
	 * These hold bare file names inside OpenTorah/Database, not paths; each label shows the name
	 * minus its last three characters.
	 */
	private String dbFileSingle;
	private String dbFileParallel1;
	private String dbFileParallel2;
	// version
	private PackageInfo pInfo;
	/**
	 * Compared with the stored "inf_version_db", which defaults to 1, so a first run or a stored 8
	 * both differ from 9 and force a fresh copy.
	 */
	private int new_dbTorahVer = 9;
	/**
	 * Compared with the stored "inf_info_db", which also defaults to 1, so the first run always
	 * takes the cleanup branch.
	 */
	private int new_dbInfoVer = 2;
	private File fileTHSV, fileKJV;
	/**
	 * Null unless a copy was started in onCreate; onRestart reads its status to avoid scanning
	 * while files are being written.
	 */
	private AsyncTask<Void, Void, Void> copyTask;

	// Tracker
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees each visible period of this
		// screen.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		layMain = (LinearLayout) findViewById(R.id.main_layout);
		layReadSingle = (RelativeLayout) findViewById(R.id.main_layout_read_single);
		layReadParallel = (RelativeLayout) findViewById(R.id.main_layout_read_parallel);
		layAbout = (RelativeLayout) findViewById(R.id.main_layout_about);
		laySearch = (RelativeLayout) findViewById(R.id.main_layout_search);
		layBookmark = (RelativeLayout) findViewById(R.id.main_layout_bookmark);
		laySetting = (RelativeLayout) findViewById(R.id.main_layout_setting);

		txtAbout = (TextView) findViewById(R.id.main_txt_about);
		txtSearch = (TextView) findViewById(R.id.main_txt_search);
		txtBookmark = (TextView) findViewById(R.id.main_txt_bookmark);
		txtSetting = (TextView) findViewById(R.id.main_txt_settings);
		txtTorahSingle = (TextView) findViewById(R.id.main_txt_read_single);
		txtTorahParallel1 = (TextView) findViewById(R.id.main_txt_read_parallel1);
		txtTorahParallel2 = (TextView) findViewById(R.id.main_txt_read_parallel2);
		// Cleared first so the parallel row stays unusable until checkDatabase fills these labels.
		txtTorahSingle.setText("");
		txtTorahParallel1.setText("");
		txtTorahParallel2.setText("");

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		layMain.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on",
				false));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches from pixels over dpi per axis: 1280x800 px at 160 dpi gives 8 and 5
		// inches, and sqrt(64+25) is about 9.4, so large-screen text applies.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);

		if (screenInches >= 6.7)
			setLargeScreen();

		try {
			// Any failure reading the setting, including a missing value, is swallowed and no
			// warning is shown.
			float fontScale = Settings.System.getFloat(getContentResolver(),
					Settings.System.FONT_SCALE);
			if (fontScale != 1) {
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(
								getResources().getString(R.string.warning))
						.setMessage(
								getResources().getString(
										R.string.not_system_medium_size))
						.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).setCancelable(false).show();
			}
		} catch (Exception e) {
		}

		// Check SD Card Status
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as writable; read-only and every other state take the exit
		// path.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageWriteable = false;
		}
		// Can't perform operation due to SD Card Error
		if (mExternalStorageWriteable == false) {
			// Not cancelable, and its single button finishes the activity; root_sd stays null and
			// no database work is done.
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(getResources().getString(R.string.warning))
					.setMessage(
							getResources().getString(R.string.not_sdcard))
					.setNeutralButton(
							getResources().getString(R.string.exit_app),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									MainActivity.this.finish();
								}
							}).setCancelable(false).show();
			// Continue Main work
		} else {
			root_sd = Environment.getExternalStorageDirectory().toString();
			createDirIfNotExists(root_sd + "/OpenTorah/Database");
			createDirIfNotExists(root_sd + "/OpenTorah/Info");

			fileTHSV = new File(root_sd + "/OpenTorah/Database/THSV.db");
			fileKJV = new File(root_sd + "/OpenTorah/Database/KJV.db");
			// Both stored versions default to 1 when never saved.
			int old_dbTorahVer = sharedPrefs.getInt("inf_version_db", 1);
			int old_dbInfoVer = sharedPrefs.getInt("inf_info_db", 1);

			// Delete Old Thai database in phone,
			//+ Update info.db file
			if (old_dbInfoVer != new_dbInfoVer) {
				// Runs once per info version change: the old THSV2011.db is removed if present,
				// and the new version is saved even when the delete fails.
				try {
					File dbFile = new File(root_sd + "/OpenTorah/Database/THSV2011.db");
					dbFile.delete();
				} catch (Exception e) {
				}
				// Save new version of info.db
				editor.putInt("inf_info_db", new_dbInfoVer);
				editor.commit();
			}
			// 1. torah database missing or its version is modified
			if (!fileTHSV.exists() || !fileKJV.exists()
					|| !Integer.toString(new_dbTorahVer)
							.equalsIgnoreCase(Integer.toString(old_dbTorahVer))) {
				// Show Loading....then redo
				
				// checkDatabase is not called here. The task's onPostExecute saves the new version
				// and calls it once the copy has finished.
				copyTask = new CopyDatabaseTask(MainActivity.this).execute();
			}
			// 2. Database and Info ready
			else {
				// Both files exist and the stored torah version matches, so no copy is needed and
				// validation runs at once on the UI thread.
				checkDatabase();
			}
		}

		// The menu listeners are registered even after the storage warning; each starts its screen
		// and plays the left_in/scale_out transition.
		layReadSingle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, TorahActivity.class);
				startActivity(intent);
				// Set Click animation
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
		layReadParallel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (txtTorahParallel1.getText() != ""
						&& txtTorahParallel2.getText() != "") {
					Intent intent = new Intent(MainActivity.this, TorahParallelActivity.class);
					startActivity(intent);
					// Set Click animation
					overridePendingTransition(R.anim.left_in, R.anim.scale_out);
				} else {
					showToast("Database file less than 2 files");
				}
			}
		});

		layAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AboutActivity.class);
				startActivity(intent);
				// Set Click animation
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});

		laySearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
				// Set Click animation
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});

		layBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, BookmarkActivity.class);
				startActivity(intent);
				// Set Click animation
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});

		laySetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);
				// Set Click animation
				overridePendingTransition(R.anim.left_in, R.anim.scale_out);
			}
		});
	}

	/**
	 * Only About, Search, Bookmark and Settings are enlarged; the reading-row labels keep their
	 * layout size.
	 */
	private void setLargeScreen() {
		txtAbout.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeL);
		txtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeL);
		txtBookmark.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeL);
		txtSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeL);
	}

	/**
	 * mkdirs also creates missing parents; a failure only shows a toast and startup goes on, and
	 * checkDatabase copes with a folder it cannot list.
	 */
	public void createDirIfNotExists(String path) {
		File file = new File(path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				showToast("Cannot create folder " + path);
			}
		}
	}

	/**
	 * Called from onCreate, CopyDatabaseTask.onPostExecute and onRestart, and works in three
	 * steps: prune the folder, choose databases, then show the update notes for a new app version.
	 */
	@SuppressLint("NewApi")
	protected void checkDatabase() {

        dbHelp = new DatabaseHelper();
		File fileSQL = new File(root_sd + "/OpenTorah/Database");

        File[] listFile = fileSQL.listFiles();
        // A folder that could not be made or read lists nothing.
        if (listFile == null) listFile = new File[0];
        // First pass: each .db file is opened and closed through DatabaseHelper, and one that
        // throws is deleted with its -journal file. Every other entry, including journal files, is
        // deleted.
        for (int i = 0; i < listFile.length; i++) {
            // Check Database integrity (open), delete broken files
            // - to check all .db file under folder
            // - must place here to run first!!
            if (listFile[i].getName().endsWith(".db")) {
                try {
                    dbHelp = new DatabaseHelper(listFile[i].getName());
                    dbHelp.closeDB();

                } catch (Exception e) {
                    dbHelp.closeDB();
                    showToast("Delete Broken File");
                    File fileDBRemove = new File(root_sd + "/OpenTorah/Database/" + listFile[i].getName());
                    fileDBRemove.delete();
                    File fileRemoveDBJour = new File(root_sd + "/OpenTorah/Database/" + listFile[i].getName() + "-journal");
                    fileRemoveDBJour.delete();
                }
            } else {
            	// Delete non-database files
                try {
                    File deleteNoneDB = new File(root_sd + "/OpenTorah/Database/" + listFile[i].getName());
                    deleteNoneDB.delete();
                } catch (Exception e) {
                }
            }
        }

        // Check All database file still work
        File[] listFileNew = fileSQL.listFiles();
        if (listFileNew == null) listFileNew = new File[0];
        // The folder is listed again so that deletions from the first pass are reflected; names
        // containing "-jour" in any case are left out.
        List<File> listTorahNameFileFolder = new ArrayList<File>();
        for (int i = 0; i < listFileNew.length; i++) {
            // Skip journal files
            if (!listFileNew[i].getName().toLowerCase().contains("-jour")) {
                listTorahNameFileFolder.add(listFileNew[i]);
            }
        }

        File[] listFileName = listTorahNameFileFolder.toArray(new File[listTorahNameFileFolder.size()]);
        // File sorts by path name, so the bundled pair orders as KJV.db then THSV.db, which fixes
        // the defaults picked below.
        Arrays.sort(listFileName);

        try {
        	// first open (single mode)
            dbFileSingle = sharedPrefs.getString("inf_torah", null);
            if (dbFileSingle == null && dbFileSingle == "" || !(new File(root_sd + "/OpenTorah/Database/" + dbFileSingle).exists())) {
                if (listFileName.length >= 1) {
                	// Prefer THSV, otherwise the last file
                    for(int i=0;i< listFileName.length; i++){
                    	dbFileSingle = listFileName[i].getName();
                    	if(dbFileSingle.toUpperCase().contains("THSV")){
                    		break;
                    	}
                    }
                    // Save dbFile
                    editor.putString("inf_torah", dbFileSingle);
                    editor.commit();
                    // Set title
                    txtTorahSingle.setText(dbFileSingle.substring(
                            0, dbFileSingle.length() - 3).toUpperCase());
                } else {
                    // do not have database or have error
                    editor.putString("inf_torah", null);
                    editor.commit();
                    // No usable file is left, so the saved choice is cleared and a non-cancelable
                    // dialog offers only to exit.
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(
                                    getResources().getString(
                                            R.string.not_db))
                            .setMessage(
                                    getResources().getString(R.string.check_db_folder) + " " + root_sd + "/OpenTorah/Database")
                            .setNeutralButton(
                                    getResources().getString(
                                            R.string.exit_app),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            MainActivity.this.finish();
                                        }
                                    }).setCancelable(false).show();
                }
            }
            else{
            	// The stored name is reused as is, and the label drops the extension, so THSV.db
            	// shows as THSV.
            	txtTorahSingle.setText(dbFileSingle.substring(
                        0, dbFileSingle.length() - 3).toUpperCase());
            }

            // first open: parallel mode
            dbFileParallel1 = sharedPrefs.getString("inf_torah_parallel1", null);
            dbFileParallel2 = sharedPrefs.getString("inf_torah_parallel2", null);
            // Parallel reading needs at least two files. Stored names are kept only when both are
            // non-empty and both files still exist; otherwise the defaults below are saved.
            if(listFileName.length >= 2){
            	// Wrong Data
            	if(dbFileParallel1 == null || dbFileParallel1 == "" || dbFileParallel2 == null || dbFileParallel2 == ""){
            		// With the bundled pair sorted as [KJV.db, THSV.db], parallel1 becomes THSV.db
            		// and parallel2 becomes KJV.db.
            		dbFileParallel1 = listFileName[1].getName();
                    dbFileParallel2 = listFileName[0].getName();
                    // Save dbFile
                    editor.putString("inf_torah_parallel1", dbFileParallel1);
                    editor.putString("inf_torah_parallel2", dbFileParallel2);
                    editor.commit();
                    // Set title
                    txtTorahParallel1.setText(dbFileParallel1.substring(
                            0, dbFileParallel1.length() - 3).toUpperCase());
                    txtTorahParallel2.setText(dbFileParallel2.substring(
                            0, dbFileParallel2.length() - 3).toUpperCase());
            	}
            	// Correct data inside
            	else{
            		// Correct path database
            		if((new File(root_sd + "/OpenTorah/Database/" + dbFileParallel1).exists())
            				&& (new File(root_sd + "/OpenTorah/Database/" + dbFileParallel2).exists())){
            			// Set title
            			txtTorahParallel1.setText(dbFileParallel1.substring(
            					0, dbFileParallel1.length() - 3).toUpperCase());
            			txtTorahParallel2.setText(dbFileParallel2.substring(
            					0, dbFileParallel2.length() - 3).toUpperCase());
            		}
            		// Wrong path database
            		else{
            			dbFileParallel1 = listFileName[1].getName();
                        dbFileParallel2 = listFileName[0].getName();
                        // Save dbFile
                        editor.putString("inf_torah_parallel1", dbFileParallel1);
                        editor.putString("inf_torah_parallel2", dbFileParallel2);
                        editor.commit();
                        // Set title
                        txtTorahParallel1.setText(dbFileParallel1.substring(
                                0, dbFileParallel1.length() - 3).toUpperCase());
                        txtTorahParallel2.setText(dbFileParallel2.substring(
                                0, dbFileParallel2.length() - 3).toUpperCase());
            		}
            	}
            }
            else{
                // With fewer than two files the parallel row is greyed, and both names and labels
                // are cleared so a stale pair is not reused.
                layReadParallel.setBackgroundResource(R.drawable.menu_gray);
            	editor.putString("inf_torah_parallel1", null);
                editor.putString("inf_torah_parallel2", null);
                editor.commit();
                txtTorahParallel1.setText("");
                txtTorahParallel2.setText("");
            }
        } catch (Exception e) {
            // Any exception during selection only shows the db_error toast; the journal cleanup
            // and update check below still run.
            showToast(getResources().getString(R.string.db_error));
        }
        // Delete info file error mode
        try {
        	File deleteNoneInfoDB = new File(root_sd + "/OpenTorah/Info/info.db-journal");
            deleteNoneInfoDB.delete();
        } catch (Exception e) {
        }

        // Show Update view
        String verName = "";
        try {
            // If the package lookup fails, verName stays "", which differs from any stored name,
            // so the update dialog still shows.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Defaults to "1.0.0" on a first run, so any other current version name shows the dialog.
        String oldVerName = sharedPrefs.getString("inf_version_app", "1.0.0");

        if (!verName.equalsIgnoreCase(oldVerName)) {
            // Saved before the dialog is built so the notes appear once per version, even if
            // building the dialog fails.
            editor.putString("inf_version_app", verName);
            editor.commit();
            // Show Update view
            Dialog dialogVer = new Dialog(this);
            dialogVer.setTitle(getResources().getString(R.string.upd_whatsnew));
            dialogVer.setContentView(R.layout.update);
            ListView lvUpdate = (ListView) dialogVer.findViewById(R.id.upd_listview);
            /* Parse the update list */
            DocumentBuilder builder = null;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = null;
            try {
                builder = factory.newDocumentBuilder();
                // The update notes come from the updatelist.xml asset, and any parse failure is
                // swallowed here.
                InputStream fXml = getApplicationContext().getAssets().open("updatelist.xml");
                doc = builder.parse(fXml);
                fXml.close();
            } catch (Exception e) {
            }
            NodeList nl = doc.getDocumentElement().getChildNodes();
            ArrayList<String> ver = new ArrayList<String>();
            ArrayList<String> details = new ArrayList<String>();
            int count = 0;
            for (int i = 0; i < nl.getLength(); i++) {
                // Only element children named "update" are read, and the count check stops after
                // the first one.
                if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element el = (Element) nl.item(i);
                    if (el.getNodeName().equalsIgnoreCase("update")) {
                        // Takes the first version and details child of that entry.
                        String version = el.getElementsByTagName("version").item(0).getTextContent();
                        String detail = el.getElementsByTagName("details").item(0).getTextContent();
                        ver.add(version);
                        // Drops the first character and the last nine, then removes runs of twelve
                        // spaces; a 30-character detail keeps characters 1 to 20 before that
                        // replacement.
                        detail = detail.substring(1, detail.length() - 9);
                        
                        detail = detail.replace("            ", "");
                        details.add(detail);
                        // Only the first update entry is shown
                        count++;
                        if (count == 1)
                            break;
                    }
                }
            }
            String[] arrVer = ver.toArray(new String[ver.size()]);
            String[] arrDetails = details.toArray(new String[details.size()]);
            // Both arrays hold at most one entry here, and they are passed as matching version and
            // detail lists.
            lvUpdate.setAdapter(new UpdateListviewAdapter(getApplicationContext(),android.R.id.text1, arrVer, arrDetails));
            // Tapping outside the dialog dismisses it.
            dialogVer.setCanceledOnTouchOutside(true);
            dialogVer.show();
        }
	}
	
	// AsyncTask Database for copy
	protected class CopyDatabaseTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Built with the context passed in, shown in onPreExecute and dismissed in onPostExecute
		 * after checkDatabase.
		 */
		private ProgressDialog progress;

		public CopyDatabaseTask(Context cxt) {
			progress = new ProgressDialog(cxt);
			Log.i("MainActivity", ">> Copy Database Task");
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background copy: the dialog cannot be cancelled,
			// and both old files are deleted so no stale copy survives.
			progress.setMessage(getResources().getString(R.string.check_db));
			progress.setCancelable(false);

			progress.show();
			// Delete database first
			try{
				File fileTHTHSV = new File(root_sd + "/OpenTorah/Database/THSV.db");
				fileTHTHSV.delete();
			}catch (Exception e){
			}
			try{
				File fileTHKJV = new File(root_sd + "/OpenTorah/Database/KJV.db");
		    	fileTHKJV.delete();
			}catch (Exception e){
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// copy from resource to sdcard database: Thai
			InputStream in = getResources().openRawResource(R.raw.thsv);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(root_sd + "/OpenTorah/Database/THSV.db");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			byte[] buff = new byte[1024];
			int read = 0;
			try {
				// read returns -1 at the end of the stream, which ends the loop; the null check
				// skips writing when the file could not be created.
				while (out != null && (read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}
			} catch (IOException e) {
				// A partial copy is removed, so checkDatabase does not take it for the database.
				new File(root_sd + "/OpenTorah/Database/THSV.db").delete();
			} finally {
				try {
					in.close();
					if (out != null) out.close();
				} catch (IOException e) {
				}
			}
			// copy from resource to sdcard database: English
			InputStream in2 = getResources().openRawResource(R.raw.kjv);
			FileOutputStream out2 = null;
			try {
				out2 = new FileOutputStream(root_sd + "/OpenTorah/Database/KJV.db");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			byte[] buff2 = new byte[1024];
			int read2 = 0;
			try {
				while (out2 != null && (read2 = in2.read(buff2)) > 0) {
					out2.write(buff2, 0, read2);
				}
			} catch (IOException e) {
				// A partial copy is removed, so checkDatabase does not take it for the database.
				new File(root_sd + "/OpenTorah/Database/KJV.db").delete();
			} finally {
				try {
					in2.close();
					if (out2 != null) out2.close();
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Save new version of database; a copy cut short by a kill never gets here, so the
			// next start copies again.
			editor.putInt("inf_version_db", new_dbTorahVer);
			editor.commit();
			// To find Torah files
			checkDatabase();
			// Dismissed only after checkDatabase returns, so the dialog covers the whole selection
			// step.
			progress.dismiss();
		}
    }
	
	private void showToast(String msgToast) {
		// Uses the application context with a short duration, so calls from dialog callbacks or
		// the copy task do not depend on the activity window.
		Toast.makeText(getApplicationContext(), msgToast, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling, which already finishes this activity.
		finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reapplied on each return, so a change to pref_keep_screen_on made in another screen
		// takes effect without recreating this activity.
		layMain.setKeepScreenOn(sharedPrefs.getBoolean("pref_keep_screen_on",
				false));
		// Not without storage, and not while the copy still writes the files.
		if (root_sd != null && (copyTask == null || copyTask.getStatus() == AsyncTask.Status.FINISHED))
			checkDatabase();
	}
}
