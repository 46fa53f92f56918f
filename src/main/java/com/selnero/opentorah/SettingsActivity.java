/*
 * Preferences screen that picks one of two preference XMLs by screen size, shows the app version,
 * and offers a Facebook login/logout entry and a what's-new dialog. Logging in opens the active
 * session, fetches the user, posts a feed message, and stores the user's name under "inf_fb_name".
 * onCreate turns that stored name into the entry's summary, and the click handler treats an empty
 * summary as logged out. onActivityResult forwards results to the active session so its login and
 * permission screens can complete. Google Analytics tracking starts and stops with the activity.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsActivity extends PreferenceActivity {
	
	private ActionBar actionbar;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;
	
	private Preference prefFacebook;
	private Session session;
	/**
	 * This is the publish permission that postToFacebook checks the session for before it posts.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Set to true when postToFacebook has to ask for publish permission instead of posting.
	 */
	private boolean pendingPublishReauthorization = false;
	
	private Preference prefVersion;
	private PackageInfo pInfo;

	@Override
	protected void onStart() {
	  super.onStart();
	  EasyTracker.getInstance().activityStart(this); // Google Analytics
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this); // Google Analytics
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Large and xlarge screens get R.xml.settings; small and normal screens get
		// R.xml.settings_normal.
		if (isLargeScreen()) {
			addPreferencesFromResource(R.xml.settings);
		} else {
			addPreferencesFromResource(R.xml.settings_normal);
		}
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is shared by the login and logout handlers, and each of them commits its own
		// change.
		editor = sharedPrefs.edit();
		
		prefFacebook = findPreference("pref_facebook");
		prefVersion = findPreference("pref_version");
		
		// The Up arrow enabled here arrives in onMenuItemSelected as android.R.id.home.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}
		
		// The lookup is for this app's own package; if it throws, the version summary is simply
		// left unchanged.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			prefVersion.setSummary(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
		}
		// A stored name means logged in, so the summary becomes non-empty and the next click
		// offers logout instead of login.
		if (sharedPrefs.getString("inf_fb_name", null) != null) {
			prefFacebook.setTitle("Facebook");
			prefFacebook.setSummary(getResources().getString(R.string.facebook_login_as) + " " + sharedPrefs.getString("inf_fb_name", null));
		}
		
		// Login Facebook
		prefFacebook.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// An empty summary selects the login path; any other summary selects the logout
				// confirmation.
				if (prefFacebook.getSummary().equals("")) {
					// If there is no connection, networkConnected shows its own toast and nothing
					// more happens here.
					if (networkConnected()) {
						// Passing true allows the login UI to be shown. The work below runs only
						// once the callback sees an open session.
						Session.openActiveSession(SettingsActivity.this, true,new Session.StatusCallback() {
							@Override
							public void call(Session session, SessionState state,Exception exception) {
								if (session.isOpened()) {
									
									Request.executeMeRequestAsync(session,new Request.GraphUserCallback() {
										@Override
										public void onCompleted(GraphUser user,Response response) {
											if (user != null) {
												// The post is attempted first, then the name is
												// shown and saved, and then a success toast appears.
												postToFacebook(getResources().getString(R.string.facebook_page_message));
												prefFacebook.setTitle("Facebook");
												prefFacebook.setSummary(getResources().getString(R.string.facebook_login_as) + " " + user.getName());
												// The persisted name is what lets a later onCreate
												// show the logged-in summary.
												editor.putString("inf_fb_name", user.getName());
												editor.commit();
												showToast(getResources().getString(R.string.facebook_auth_success));
											}
										}
									});
								}
							}
						});
					} 
				} else {
					new AlertDialog.Builder(SettingsActivity.this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage("Logout Facebook ?").setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							session = Session.getActiveSession();
							if (session != null && session.isOpened()) {
								try {
									// If closing fails, only a toast is shown; the stored name and
									// summary below are reset regardless.
									session.closeAndClearTokenInformation();
								} catch (Exception e) {
									showToast("Can not clear session");
								}
							}
							// Putting null removes the key, so onCreate will treat the user as
							// logged out from now on.
							editor.putString("inf_fb_name", null);
							editor.commit();
							prefFacebook.setTitle(getResources().getString(R.string.facebook_login_fb));
							// Clearing the summary sends the next click back to the login path.
							prefFacebook.setSummary("");
							showToast(getResources().getString(R.string.facebook_logged_out));
						}
					}).setNegativeButton("No", null).show();
				}
				return false;
			}
		});
		
		// Show what's new
		prefVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final Dialog dVersion = new Dialog(SettingsActivity.this);
				dVersion.setTitle(getResources().getString(R.string.upd_whatsnew));
				dVersion.setContentView(R.layout.update);
				
				ListView lvUpdate = (ListView) dVersion.findViewById(R.id.upd_listview);
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			    Document doc = null;
			    // Any I/O or parse exception is swallowed here, which leaves doc null.
			    try {
			    	DocumentBuilder builder = factory.newDocumentBuilder();
			    	InputStream fXml = getApplicationContext().getAssets().open("updatelist.xml");
			    	doc = builder.parse(fXml);
			    	fXml.close();
			    } catch (Exception e) {
			    }
			    
			    NodeList nl = doc.getDocumentElement().getChildNodes();
			    ArrayList<String> ver = new ArrayList<String>();
			    ArrayList<String> details = new ArrayList<String>();
			    // Only direct element children named "update" (in any case) are read. The first
			    // "version", "date" and "details" element inside each one is used.
			    for (int i = 0; i < nl.getLength(); i++) {
	                if(nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
	                	Element el = (Element)(nl.item(i));
	            		if (el.getNodeName().equalsIgnoreCase("update")) {
	            			String version = el.getElementsByTagName("version").item(0).getTextContent();
	            			String date = el.getElementsByTagName("date").item(0).getTextContent();
	            			String detail = el.getElementsByTagName("details").item(0).getTextContent();
	            			// The version and date are joined by two spaces to form the row title.
	            			ver.add(version+"  "+date);
	            			// This needs details text of at least 10 characters. For example, a
	            			// 30-character text keeps indices 1 through 20.
	            			detail = detail.substring(1, detail.length()-9); // Drop the first character and the last 9
	            			// Only whole runs of twelve spaces are removed: a run of 24 disappears
	            			// completely, while a run of 13 leaves one space.
	            			detail = detail.replace("            ", ""); // Remove 12-space indentation
	            			details.add(detail);
	            		}
	                }
			    }
			    
			    // ver and details stay parallel, one entry per update element, as
			    // UpdateListviewAdapter receives them.
			    String[] arrVer = ver.toArray(new String[ver.size()]);
			    String[] arrDetails = details.toArray(new String[details.size()]);
			    lvUpdate.setAdapter(new UpdateListviewAdapter(getApplicationContext(), android.R.id.text1, arrVer, arrDetails));
				
				dVersion.setCanceledOnTouchOutside(true);
				dVersion.show();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getActiveSession must not be null here; the forwarded result lets a pending login or
		// permission request finish.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Posts the message to the user's feed when the open session already has every permission in
	 * PERMISSIONS. Otherwise it requests publish permission and returns without posting. With no
	 * open session, it only shows a toast.
	 */
	private void postToFacebook(String message) {
		session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Bundle postParams = new Bundle();
				postParams.putString("message", message);
				postParams.putString("name", "OpenTorah");
				postParams.putString("caption", "Read Torah Everywhere");
				postParams.putString("description", getResources().getString(R.string.facebook_page_desc));
				postParams.putString("link", "https://social.example/apppage");
				postParams.putString("picture", getResources().getString(R.string.facebook_page_image));

				Request.Callback callback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							showToast(getResources().getString(R.string.facebook_post_publishing_failed));
						} else {
							showToast(getResources().getString(R.string.facebook_post_published));
						}
					}
				};

				// The POST to "me/feed" runs through RequestAsyncTask, and the callback reports
				// success or failure with a toast.
				Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		} else {
			showToast("Session is close");
		}
	}
	
	/**
	 * Returns true when every element of subset is contained in superset, so an empty subset
	 * yields true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gates the login path; it returns true as soon as either Wi-Fi or mobile reports CONNECTED.
	 */
	private boolean networkConnected() {
		boolean stateConnect = false;
		
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    
	    // Either Wi-Fi or mobile being connected counts. Otherwise the result is false, and the
	    // toast shows only if at least one reports DISCONNECTED, so both connecting returns false
	    // with no message.
	    // A device without Wi-Fi or without a mobile radio has no info for that type.
	    if ((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) || 
	    	(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)) {
	    	stateConnect = true;
	    } else if ((wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED) ||
	    	(mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED)) {
	    	showToast(getResources().getString(R.string.network_disconnected));
	    	stateConnect = false;
	    }
		return stateConnect;
	}
	
	private boolean isLargeScreen() {
		// The size bits of screenLayout are masked out and compared, so only LARGE or XLARGE count
		// as large.
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
	/**
	 * Only SCREENLAYOUT_SIZE_SMALL counts as small here.
	 */
	private boolean isSmallScreen() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// overridePendingTransition is called right after finish so the scale-in/right-out exit
		// animation applies.
		overridePendingTransition(R.anim.scale_in, R.anim.right_out);
	    return;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// Home is the Up arrow enabled in onCreate; it leaves with the same animation as the back
		// button.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.right_out);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Uses the application context for a short toast; every callback and handler in this activity
	 * reports through it.
	 */
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
}
