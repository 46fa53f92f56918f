package com.selnero.opentorah;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Row adapter that shows a verse number beside two parallel verse texts. Its item count comes from
 * textVerseNum, so both text arrays need at least as many entries.
 */
public class TorahParallelListViewAdapter extends ArrayAdapter<String> {

	private LayoutInflater INFLATER;
	private Context context;
	private SharedPreferences sharedPrefs;

	// Declare Variable
	private String[] verseNum;
	private String[] verseTorah;
	private String[] verseTorah2;
	private int size;
	private float sysScale;	
	private double screenInches;
	private Paint paint;
	private Rect bounds;
	private DisplayMetrics dm;
	private int scrWidth;	
	private float dens,scale;
	


	public TorahParallelListViewAdapter(Context context, int textViewResourceId,
			String[] textVerseNum, String[] textVerseTorah, String[] textVerseTorah2, int size, float sysScale, double screenInches) {
		super(context, textViewResourceId, textVerseNum);
		INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.verseNum = textVerseNum;
		this.verseTorah = textVerseTorah;
		this.verseTorah2 = textVerseTorah2;
		this.size = size;
		this.sysScale = sysScale;
		this.screenInches = screenInches;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		paint = new Paint();
		bounds = new Rect();
		dm = context.getResources().getDisplayMetrics();
		scrWidth = dm.widthPixels;
		dens = dm.density;
		scale = dm.scaledDensity;
	}

	/**
	 * Each column is formatted by the database named in its preference key: THSV.db text is
	 * wrapped by hand, RSTNE.db text is forced left-to-right, and anything else is shown as
	 * stored.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		

		View row = INFLATER.inflate(R.layout.list_torah_parallel, parent, false);	
		
		TextView tvVerseNo  = (TextView) row.findViewById(R.id.torp_txt_verse_no);
		tvVerseNo.setText(verseNum[position]);
		tvVerseNo.setTextSize(size);
		
		//Verse 1
		TextView tvVerseText  = (TextView) row.findViewById(R.id.torp_txt_verse);
		tvVerseText.setTextSize(size);
		
		//if database is THSV set the word break point
		//if database is RSTNE set the verse direction to LTR
		if(sharedPrefs.getString("inf_torah_parallel1", null).equalsIgnoreCase("THSV.db")){
			
			// split the verse into words at zero-width spaces and spaces
			String oldString = verseTorah[position];
			String newString = "";
			char[] chr = oldString.toCharArray();		
			// Each character ends at most one word, so chr.length slots are enough. Unused slots
			// stay null and mark the end of the list.
			String[] word = new String[chr.length];
			int i = 0;
			int j = 0;
			// Spaces stay at the end of their word. Zero-width spaces only split words and are
			// dropped from the output.
			for (char st: chr){		
				if (String.valueOf(st).equalsIgnoreCase("\u200B")){ //check if char is a zero-width space
					if (i > 2){ // zero-width spaces among the first three characters are ignored
				    	newString = newString + "";
				    	word[j] = newString;
					    newString = "";
					    j++;
				    }				    
			    }else if (String.valueOf(st).equals(" ")){ //check if char is white space
			    	newString = newString + " ";		    	
			    	word[j] = newString;
				    newString = "";
				    j++;
			    }else{
			    	newString = newString + st;
			    }
			    // The last character flushes whatever word is still open.
			    if (i == (chr.length-1)){
			    	word[j] = newString;
			    }
			    i++;			    
		    }
			
			// Usable line width in pixels. Example: width 1080, size 20, density 3, sysScale 1.0
			// on a phone of six inches or less gives (1080 - 60) / 1.0 - 2 = 1018.
			if(isLargeScreen())	{
				if (sysScale > 1.0)
				{
					scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-15; //set screen width for wrap text
				}else{
					scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-5; //set screen width for wrap text
				}				
			}else{
				if (screenInches > 6)
				{				
					scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-12; //set screen width for wrap text					
				}else{
					if (sysScale > 1.0)
					{
						scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-6; //set screen width for wrap text
					}else{
						scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-2; //set screen width for wrap text
					}
				}
			}								
			
			// The first skipCheck words of every line are added without measuring. Larger screens
			// and smaller text sizes allow more words.
			int skipCheck = 0;
			
			if(isLargeScreen())	{
				if (size < 25 )
				{
					skipCheck = 13;
				}else if (size < 30 ){
					skipCheck = 9;
				}else{
					skipCheck = 5;
				}
			}else{
				if (screenInches > 5)
				{
					if (size < 25 )
					{
						skipCheck = 5;
					}else if (size < 30 ){
						skipCheck = 4;
					}else{
						skipCheck = 3;
					}
				}else{
					if (size < 25 )
					{
						skipCheck = 3;
					}else if (size < 30 ){
						skipCheck = 2;
					}else{
						skipCheck = 1;
					}
				}
			}
			
			// Rebuild the verse with explicit "\n" breaks. stmp holds only the current line, so
			// only that line is measured.
			newString ="";
			
			String stmp = "";
			j = 0;
		    for (String st : word){
		    	
		    	if(st == null){ //break when st is null
					break;
				}

		    	// j counts the words on the current line. It is reset on each break, so every new
		    	// line starts with skipCheck unmeasured words.
		    	if(j < skipCheck){ //skip checking for fix issues in the verse start
		    		newString = newString + st;
		    		stmp = stmp + st;
		    		j++;//counter of words added without checking the line width
		    	}else{
		    			//check if can fit this line in the screen size
		    			int lineWidth = getTextBounds(stmp + st);
		    			// The verse number sits in the same row, so its width is taken from the
		    			// space left for text.
		    			int verseNumWidth = getTextBounds(verseNum[position]);
		    			if (lineWidth < (scrWidth-verseNumWidth)){
		    			newString = newString + st;		    			
		    			stmp = stmp + st;
		    		}else{
		    			//new line when reach the screen width
		    			newString = newString.trim();
		    			// Trimming first removes the trailing space of the finished line before
		    			// the break.
		    			newString = newString + "\n" + st;
		    			// The word that did not fit starts the next line.
		    			stmp = st;
		    			j=0;
		    		}
		    	}
			}
			tvVerseText.setText(newString);
		}else{
			// A left-to-right mark is added at the front so RSTNE text lays out left to right.
			if(sharedPrefs.getString("inf_torah_parallel1", null).equalsIgnoreCase("RSTNE.db")){
			    //For RSTNE language start from LTR
				tvVerseText.setText("\u200E"+verseTorah[position]);
			}else{
				tvVerseText.setText(verseTorah[position]);
			}
		}
		
		//Verse 2
		TextView tvVerseText2  = (TextView) row.findViewById(R.id.torp_txt_verse2);
		tvVerseText2.setTextSize(size);
		
		// Second column, formatted the same way as the first but driven by inf_torah_parallel2.
		if(sharedPrefs.getString("inf_torah_parallel2", null).equalsIgnoreCase("THSV.db")){
			
			// split the verse into words at zero-width spaces and spaces
			String oldString = verseTorah2[position];
			String newString = "";
			char[] chr = oldString.toCharArray();		
			String[] word = new String[chr.length];
			int i = 0;
			int j = 0;
			for (char st: chr){		
				if (String.valueOf(st).equalsIgnoreCase("\u200B")){ //check if char is a zero-width space
					if (i > 2){ // zero-width spaces among the first three characters are ignored
				    	newString = newString + "";
				    	word[j] = newString;
					    newString = "";
					    j++;
				    }				    
			    }else if (String.valueOf(st).equals(" ")){ //check if char is white space
			    	newString = newString + " ";		    	
			    	word[j] = newString;
				    newString = "";
				    j++;
			    }else{					    	
			    	newString = newString + st;
			    }
			    if (i == (chr.length-1)){
			    	word[j] = newString;
			    }
			    i++;			    
		    }
			
			if(isLargeScreen())	{
				if (sysScale > 1.0)
				{
					scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-15; //set screen width for wrap text
				}else{
					scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-5; //set screen width for wrap text
				}				
			}else{
				if (screenInches > 6)
				{				
					scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-12; //set screen width for wrap text					
				}else{
					if (sysScale > 1.0)
					{
						scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-6; //set screen width for wrap text
					}else{
						scrWidth = (int) ((dm.widthPixels - (size * dens))/sysScale)-2; //set screen width for wrap text
					}
				}
			}								
			
			int skipCheck = 0;
			
			if(isLargeScreen())	{
				if (size < 25 )
				{
					skipCheck = 13;
				}else if (size < 30 ){
					skipCheck = 9;
				}else{
					skipCheck = 5;
				}
			}else{
				if (screenInches > 5)
				{
					if (size < 25 )
					{
						skipCheck = 5;
					}else if (size < 30 ){
						skipCheck = 4;
					}else{
						skipCheck = 3;
					}
				}else{
					if (size < 25 )
					{
						skipCheck = 3;
					}else if (size < 30 ){
						skipCheck = 2;
					}else{
						skipCheck = 1;
					}
				}
			}
			
			newString ="";
			String stmp = "";
			j = 0;
		    for (String st : word){
		    	
		    	if(st == null){ //break when st is null
					break;
				}

		    	if(j < skipCheck){ //skip checking for fix issues in the verse start
		    		newString = newString + st;
		    		stmp = stmp + st;
		    		j++;//counter of words added without checking the line width
		    	}else{
		    			//check if can fit this line in the screen size
		    			int lineWidth = getTextBounds(stmp + st);
		    			int verseNumWidth = getTextBounds(verseNum[position]);
		    			if (lineWidth < (scrWidth-verseNumWidth)){
		    			newString = newString + st;		    			
		    			stmp = stmp + st;
		    		}else{
		    			//new line when reach the screen width
		    			newString = newString.trim();
		    			newString = newString + "\n" + st;
		    			stmp = st;
		    			j=0;
		    		}
		    	}
			}
			tvVerseText2.setText(newString);
		}else{
			if(sharedPrefs.getString("inf_torah_parallel2", null).equalsIgnoreCase("RSTNE.db")){
				//For RSTNE language start from LTR
				tvVerseText2.setText("\u200E"+verseTorah2[position]);
			}else{
				tvVerseText2.setText(verseTorah2[position]);
			}	
		}
		
	
		return row;
	}

	//Check Bound of text for wrap and unwrap
	private int getTextBounds(String text)							
	{	//on screens with density above 1 the scaled density is added to the text size
		// Measuring needs the size in pixels. Example: size 20, density 3, scaledDensity 3 gives
		// 20 * 3 + 3 = 63.
		if(dens > 1){
			paint.setTextSize(size * dens + scale);
		}else{
			paint.setTextSize(size * dens);
		}
		
		paint.getTextBounds(text, 0, text.length(),bounds);						
		return bounds.width();
	}
	
	/**
	 * True only for the LARGE and XLARGE screen layout size classes.
	 */
	private boolean isLargeScreen() {
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) 
				|| ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
	
}
