/*
 * Turns each '#'-separated bookmark record into a list row showing a colour strip, the verse
 * reference with its torah file name, the verse text and an optional comment. The record supplies
 * file, book, chapter, verse, colour and comment in that order. The book name and verse text are
 * looked up through a DatabaseHelper opened on the record's own file.
 */
package com.selnero.opentorah;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class BookmarkListViewAdapter extends ArrayAdapter<String> {
	
	private LayoutInflater INFLATER;
	
	private DatabaseHelper dbHelp;
	private String bookmark[];

	public BookmarkListViewAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		
		INFLATER = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The records array is kept so that getView can index it by position.
		this.bookmark = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so nothing set on
		// an earlier row carries over. That is why the comment view only ever needs hiding and
		// never needs showing again.
		View row = INFLATER.inflate(R.layout.list_bookmark, parent, false);
		
		TextView tvColor = (TextView) row.findViewById(R.id.bm_txt_color);
		TextView tvVerse = (TextView) row.findViewById(R.id.bm_txt_verse);
		TextView tvTorah = (TextView) row.findViewById(R.id.bm_txt_torah);
		TextView tvComment = (TextView) row.findViewById(R.id.bm_txt_comment);
		
		// Get Information
		String str[] = bookmark[position].split("#");
		// Torah file name
		String torahFile = str[0];
		// Get name of book
		String bookNo = str[1];
		// A helper is opened for each row on that record's file, because each record names its own
		// file. It is closed right after the book-name and verse-text lookups.
		dbHelp = new DatabaseHelper(torahFile);
        String bookName = dbHelp.getNameBook(bookNo);
        // Get chapter
		String chapterNo = str[2];
		// Get verse number
		String verseNo = str[3];
		// Get verse text
		String verseTxt = bookName + " " + chapterNo + ":" + verseNo;
		// Get torah text
		String torahTxt = dbHelp.getTorahTextVerse(bookNo, chapterNo, verseNo);
		dbHelp.closeDB();
		// Get color
		String color = str[4];
		// Get comment
		String comment = str[5];
		
		// Set information to listview
		if(color.equalsIgnoreCase("GREEN")) {
			tvColor.setBackgroundColor(Color.parseColor("#FF5EFF5E"));
		} else if(color.equalsIgnoreCase("YELLOW")) {
			tvColor.setBackgroundColor(Color.parseColor("#FFFDFF32"));
		} else if(color.equalsIgnoreCase("SKY")) {
			tvColor.setBackgroundColor(Color.parseColor("#FF32F8FF"));
		} else if(color.equalsIgnoreCase("FUCHSIA")) {
			tvColor.setBackgroundColor(Color.parseColor("#FFFB8EFF"));
		} else if(color.equalsIgnoreCase("RED")) {
			tvColor.setBackgroundColor(Color.parseColor("#FFFF6767"));
		} else {	// White
			tvColor.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}
		
		// The last three characters of the file name are dropped before it is shown in brackets
		// after the reference.
		tvVerse.setText(verseTxt + " (" + torahFile.substring(0, torahFile.length()-3) + ")");
		tvTorah.setText(torahTxt);
		
		// '-' marks a bookmark with no comment, and in that case the comment view is removed from
		// the layout.
		if(comment.equals("-")) tvComment.setVisibility(View.GONE);
		else tvComment.setText(comment);
		
		return row;
	}
}
