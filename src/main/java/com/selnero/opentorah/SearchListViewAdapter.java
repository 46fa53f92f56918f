/*
 * Builds each row of a search-result list: a verse label plus the verse text, with every
 * occurrence of each search term highlighted. The database name, read once from the default
 * preferences at construction, picks the matching strategy: zero-width-space token matching,
 * punctuation-stripped whole-word matching, or a plain substring search. On API levels above
 * GINGERBREAD_MR1, matches get a translucent yellow background span. On older levels, the text is
 * drawn white and matches get a yellow foreground span instead.
 */
package com.selnero.opentorah;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

@SuppressLint("DefaultLocale")
public class SearchListViewAdapter extends ArrayAdapter<String> {

	private LayoutInflater INFLATER;
	/**
	 * verse and text are parallel arrays indexed by list position, search holds the terms to
	 * highlight, and dbName is the lowercased "inf_torah" preference.
	 */
	private String verse[], text[], dbName, search[];
	private SharedPreferences sharedPrefs;
	
	public SearchListViewAdapter(Context context, int textViewResourceId, String[] textVerse, String textTorah[], String[] search) {
		super(context, textViewResourceId, textTorah);
		INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		verse = textVerse;
		text = textTorah;
		this.search = search;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The "inf_torah" preference must already be set here; its value is lowercased once and
		// reused for every row.
		dbName = sharedPrefs.getString("inf_torah", null).toLowerCase();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not used.
		View row = INFLATER.inflate(R.layout.list_search, parent, false);
		TextView tvVerse = (TextView) row.findViewById(R.id.srch_txt_verse);
		TextView tvTorah = (TextView) row.findViewById(R.id.srch_txt_torah);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			String newText = text[position];
			Spannable span = new SpannableString(newText);

			// Because span is rebuilt from the rewritten text, the row shows the text without its
			// first character and with invisible zero-width spaces around each separator.
			if (dbName.equalsIgnoreCase("thsv.db")) {
				newText = newText.substring(1); // drop the first character
				// Surround separators with zero-width spaces so matches can be bounded by them
				newText = '\u200B' + newText + '\u200B';
				String spchar[] = { " ", "?", "\"", "\'", "(", ")" };
				for (int sp = 0; sp < spchar.length; sp++) {
					newText = newText.replace(spchar[sp], '\u200B' + spchar[sp] + '\u200B');
				}
				span = new SpannableString(newText);
				for (int i = 0; i < search.length; i++) {
					for (int index = newText.indexOf(search[i] + '\u200B'); index > 0; index = newText.indexOf(search[i] + '\u200B', index + (search[i] + '\u200B').length())) {
						if (newText.substring(index - 1, index).equals("\u200B")) {
							span.setSpan(new BackgroundColorSpan(0x77FFFF00), index, index + (search[i] + '\u200B').length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else if (dbName.equalsIgnoreCase("tbs1971.db")
					|| dbName.equalsIgnoreCase("tkjv.db")) {
				// This is a case-sensitive substring match with no word boundaries, on the
				// unmodified text, so indices map straight onto span.
				for (int i = 0; i < search.length; i++) {
					for (int index = newText.indexOf(search[i]); index > 0; index = newText.indexOf(search[i], index + search[i].length())) {
						span.setSpan(new BackgroundColorSpan(0x77FFFF00), index, index + search[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else if (dbName.equalsIgnoreCase("kjv.db")
					|| dbName.equalsIgnoreCase("rstne.db")
					|| dbName.equalsIgnoreCase("hrv.db")) {
				// Each punctuation mark is replaced by one space, which keeps the length, so
				// offsets in newText still line up with the original text that span was built
				// from.
				String spchar[] = { ".", ":", "?", ",", "\"", "\'", "(", ")", ";", "!" };
				for (int sp = 0; sp < spchar.length; sp++) {
					newText = newText.replace(spchar[sp], " ");
				}
				newText = newText.substring(1);
				for (int i = 0; i < search.length; i++) {
					// The search runs on newText lowercased and padded with a space on each side,
					// and looks for " term ", so matching is case-insensitive and whole-word.
					// Example: "Xin the beginning," becomes " in the beginning  ", and "the" is
					// found at 3. That gives span 4..7, which is exactly "the" in the original,
					// because the padding space and the dropped first character cancel out.
					for (int index = (" " + newText.toLowerCase() + " ").indexOf(" " + search[i].toLowerCase() + " "); index >= 0; index = (" " + newText.toLowerCase() + " ").indexOf(" " + search[i].toLowerCase() + " ", index + 1 + search[i].length())) {
						span.setSpan(new BackgroundColorSpan(0x77FFFF00), index + 1, index + 1 + search[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else {
				for (int i = 0; i < search.length; i++) {
					for (int index = newText.indexOf(search[i]); index > 0; index = newText.indexOf(search[i], index + search[i].length())) {
						span.setSpan(new BackgroundColorSpan(0x77FFFF00), index, index + search[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			
			tvVerse.setText(verse[position]);
			tvTorah.setText(span, TextView.BufferType.SPANNABLE);
		} else {
			// The older path sets the colors explicitly; the highlighting below uses foreground
			// spans.
			tvVerse.setTextColor(Color.CYAN);
			tvVerse.setText(verse[position]);
			
			tvTorah.setTextColor(Color.WHITE);
			String newText = text[position];
			Spannable span = new SpannableString(newText);
			
			if (dbName.equalsIgnoreCase("thsv.db")) {
				newText = newText.substring(1); // drop the first character
				// Surround separators with zero-width spaces so matches can be bounded by them
				newText = '\u200B' + newText + '\u200B';
				String spchar[] = { " ", "?", "\"", "\'", "(", ")" };
				for (int sp = 0; sp < spchar.length; sp++) {
					newText = newText.replace(spchar[sp], '\u200B' + spchar[sp] + '\u200B');
				}
				span = new SpannableString(newText);
				for (int i = 0; i < search.length; i++) {
					for (int index = newText.indexOf(search[i] + '\u200B'); index > 0; index = newText.indexOf(search[i] + '\u200B', index + (search[i] + '\u200B').length())) {
						if (newText.substring(index - 1, index).equals("\u200B")) {
							span.setSpan(new ForegroundColorSpan(0xFFFFFF00), index, index + (search[i] + '\u200B').length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else {
				// This is a case-insensitive substring match, lowercasing both sides on every
				// step, and it advances past each match by the term's length.
				for (int i = 0; i < search.length; i++) {
					for (int index = newText.toLowerCase().indexOf(search[i].toLowerCase()); index > 0; index = newText.toLowerCase().indexOf(search[i].toLowerCase(), index + search[i].length())) {
						span.setSpan(new ForegroundColorSpan(0xFFFFFF00), index, index + search[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}	
			}
			
			tvTorah.setText(span, TextView.BufferType.SPANNABLE);
		}
		return row;
	}
	
}
