/*
 * Renders one list row per verse of a chapter, taking verse numbers and verse texts as parallel
 * arrays indexed by list position. The constructor works out two values once from screen and font
 * size: a usable line width in pixels and a count of words to append without measuring. For the
 * THSV.db translation only, getView uses these values to hard-wrap the verse text, inserting
 * newlines after it measures candidate lines with getTextBounds. Other translations get a simple
 * character substitution or none. Every verse row also shows a star and a highlight color, both
 * looked up by verse number from DatabaseInfo.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TorahListViewAdapter extends ArrayAdapter<String>
{
	private LayoutInflater INFLATER;
	/**
	 * getView indexes both arrays by position, while the adapter's count comes from verseNum, so
	 * text must be at least as long as verseNum.
	 */
	private String[] 
			verseNum,	// verse number of chapter
			text;		// verse text of chapter
	/**
	 * size is the font size used for verse number and verse text. skip and scrWidth are fixed in
	 * the constructor and only read in getView.
	 */
	private int size, skip, scrWidth;
	private float 
			scale, 		// scaled density
			dens;
	private Rect bounds;
	private Paint paint;
	private Context context;
	private DatabaseInfo dbInfo;
	private SharedPreferences sharedPrefs;
	private DisplayMetrics dm;

	/**
	 * sysScale is the system font scale. The usable width is divided by it, so a larger system
	 * font leaves fewer pixels for wrapping.
	 */
	public TorahListViewAdapter(Context context, int textViewResourceId, String[] verseNum, String[] textTorah, int size, DatabaseInfo dbInfo, float sysScale, double screenInches) 
	{
		super(context, textViewResourceId, verseNum);
		INFLATER = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		
		this.verseNum = verseNum;
		this.text = textTorah;
		this.size = size;
		this.dbInfo = dbInfo;
			
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		paint = new Paint();
		bounds = new Rect();
		
		// Set max width for fitting text
		dm = context.getResources().getDisplayMetrics();
		scrWidth = dm.widthPixels;
		dens = dm.density;
		scale = dm.scaledDensity;
		
		// Example: widthPixels 720, dens 2.0, size 20 and sysScale 1.0 on a 5-inch screen that is
		// not large gives (720 - 40) / 1.0 - 2 = 678 pixels.
		if (isLargeScreen())
		{
			if (sysScale > 1.0)
				scrWidth = (int)((dm.widthPixels - (size * dens)) / sysScale) - 15;
			else
				scrWidth = (int)((dm.widthPixels - (size * dens)) / sysScale) - 6;
		}
		else
		{
			if (screenInches > 6)
				scrWidth = (int)((dm.widthPixels - (size * dens)) / sysScale) - 12;
			else
			{
				if (sysScale > 1.0)
					scrWidth = (int)((dm.widthPixels - (size * dens)) / sysScale) - 6;
				else
					scrWidth = (int)((dm.widthPixels - (size * dens)) / sysScale) - 2;
			}
		}
			
		// Number of words appended before the line width is measured
		skip = 0;
		// Bigger screens and smaller fonts allow more unmeasured words per line. For example, a
		// 5.5-inch screen that is not large with size 27 gives skip 4.
		if (isLargeScreen())
		{
			if (size < 25)
				skip = 13;
			else if (size < 30)
				skip = 9;
			else
				skip = 5;
		}
		else
		{
			if (screenInches > 5)
			{
				if (size < 25)
					skip = 5;
				else if (size < 30)
					skip = 4;
				else
					skip = 3;
			}
			else
			{
				if (size < 25)
					skip = 3;
				else if (size < 30)
					skip = 2;
				else
					skip = 1;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, so nothing carries over from a recycled
		// convertView.
		View row = INFLATER.inflate(R.layout.list_torah, parent, false);
		
		// If Last position of THSV.db, display copyright...
		if (position == verseNum.length - 1  && 
				(sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("THSV.db")))
		{
			LinearLayout layNo 			= (LinearLayout)row.findViewById(R.id.tor_linear_no);
			LinearLayout layVerse 		= (LinearLayout)row.findViewById(R.id.tor_linear_verse);
			LinearLayout layCopyR 		= (LinearLayout)row.findViewById(R.id.tor_linear_copyright);
			TextView tvCopyR			= (TextView)row.findViewById(R.id.tor_txt_copyright);
			
			if (size >= 20)
				tvCopyR.setTextSize(size-8);
			
			layNo.setVisibility(View.GONE);
			layVerse.setVisibility(View.GONE);
			layCopyR.setVisibility(View.VISIBLE);
		}
		else
		{			
			TextView tvVerseNo = (TextView)row.findViewById(R.id.tor_txt_verse_no);
			tvVerseNo.setText(verseNum[position]);
			tvVerseNo.setTextSize(size);
		
			// If STAR, Visible...
			ImageView imgStar = (ImageView)row.findViewById(R.id.tor_img_star);
			// The verse number string is parsed for the lookup, so every verseNum entry must be
			// numeric.
			if (dbInfo.getStar(Integer.parseInt(verseNum[position]))) 
				imgStar.setVisibility(View.VISIBLE);
			else 
				imgStar.setVisibility(View.GONE);
					
			TextView tvVerseText = (TextView)row.findViewById(R.id.tor_txt_verse);
			tvVerseText.setTextSize(size);
			
			if (sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("THSV.db"))
			{
				// Split verse text into words at spaces and zero-width spaces
				String oldString = text[position];	
				String newString = "";
				
				// word is sized to the character count, which is an upper bound on the number of
				// words. A space stays attached to the end of its word, while a zero-width space
				// ends the word and is itself dropped.
				char[] chr = oldString.toCharArray();
				String[] word = new String[chr.length];
			
				int i, cntWord = 0;
				for (i = 0; i < chr.length; i++)
				{	   
				    // A zero-width space among the first three characters (i up to 2) neither ends
				    // a word nor is kept.
				    if (String.valueOf(chr[i]).equalsIgnoreCase("\u200B")) // special character... for kor
				    {
				    	if (i > 2)
				    	{
					    	newString = newString + "";
					    	word[cntWord] = newString;
					    	newString = "";
					    	cntWord++;
				    	}
				    }
			        else if (String.valueOf(chr[i]).equals(" "))
			        {
			        	newString = newString + " ";
			        	word[cntWord] = newString;
			        	
			        	newString = "";
			        	cntWord++;
			        }
			        else
			            newString = newString + chr[i];
				    				    
				    // The last stored word is written on the final character. If the text ends in
				    // a space, this puts an empty string in the slot after the last word.
				    if (i == chr.length - 1) // If last time...
				    	word[cntWord] = newString;
				}

				// Re-arrange verse text to fit device screen.
				newString = "";
				String stmp = "";
				int cntSkip = 0;
				// stmp holds only the current output line and is what gets measured, while
				// newString collects all lines. The first skip words of each line go in
				// unmeasured, because cntSkip resets after every break.
				for (i = 0; i < word.length; i++)
				{
				    // The first null slot marks the end of the words found.
				    if (word[i] == null)
				        break;

				    if (cntSkip < skip)
				    {
				        newString = newString + word[i];
				        stmp = stmp + word[i];
				        cntSkip++;
				    }
				    else
				    {
				        // Example: with scrWidth 678 and a verse number 30 pixels wide, a
				        // candidate line of 650 pixels does not fit under 648, so this word starts
				        // a new line.
				        int boundVerseLine 	= getTextBounds(stmp + word[i]);
				        int boundVerseNo 	= getTextBounds(verseNum[position]);
				        
				        if (boundVerseLine < (scrWidth - boundVerseNo))
				        {
				            newString = newString + word[i];
				            stmp = stmp + word[i];
				        }
				        else
				        {
				            // trim removes the trailing space still attached to the previous word
				            // before the break.
				            newString = newString.trim();
				            newString = newString + "\n" + word[i];
				            stmp = word[i];
				            cntSkip = 0;
				        }
				    }
				}
				
				tvVerseText.setText(newString);
			}
			else if (sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("TKJV.db") || sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("TBS1971.db"))
				tvVerseText.setText(text[position].replace(" ", "\u00A0")); 
			else if (sharedPrefs.getString("inf_torah", null).equalsIgnoreCase("RSTNE.db"))
				tvVerseText.setText("\u200E" + text[position]);
			else
				tvVerseText.setText(text[position]);
				
			// Any exception from the highlight lookup or comparison sets black text. A name
			// matching none of the five cases leaves the layout's color.
			try
			{
				// Set font color
				String color = dbInfo.getColorHighlight(Integer.parseInt(verseNum[position]));	
				
				if (color.equalsIgnoreCase("GREEN"))
					tvVerseText.setTextColor(Color.parseColor("#FF5EFF5E"));
				else if (color.equalsIgnoreCase("YELLOW"))
					tvVerseText.setTextColor(Color.parseColor("#FFFDFF32"));
				else if (color.equalsIgnoreCase("SKY"))
					tvVerseText.setTextColor(Color.parseColor("#FF32F8FF"));
				else if (color.equalsIgnoreCase("FUCHSIA"))
					tvVerseText.setTextColor(Color.parseColor("#FFFB8EFF"));
				else if (color.equalsIgnoreCase("RED"))
					tvVerseText.setTextColor(Color.parseColor("#FFFF6767"));
			}
			catch (Exception e)
			{
				tvVerseText.setTextColor(Color.BLACK);
			}
		}
		
		return row;
	}
	
	/**
	 * Returns the pixel width of text at the wrapping paint size: size*dens, plus the scaled
	 * density when dens exceeds 1. For example, size 20, dens 2.0 and scale 2.0 give 42. The
	 * shared paint and bounds are overwritten on each call.
	 */
	private int getTextBounds(String text)
	{
		if (dens > 1.0)
			paint.setTextSize(size * dens + scale );
		else
			paint.setTextSize(size * dens);
		
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		return bounds.width();
	}
	
	/**
	 * True for the LARGE and XLARGE screen-size classes of the current configuration.
	 */
	private boolean isLargeScreen()
	{
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}
}
