/*
 * Builds rows for starred verses. Each '#'-separated record gives a torah file, book, chapter and
 * verse, and the row shows the book name with chapter:verse and the file in brackets, with the
 * verse text below. Only those first four fields are read.
 */
package com.selnero.opentorah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class BookmarkStarListViewAdapter extends ArrayAdapter<String> {

	private LayoutInflater INFLATER;
	
	private DatabaseHelper dbHelp;
	private String star[];

	public BookmarkStarListViewAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		
		INFLATER = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.star = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View row = INFLATER.inflate(R.layout.list_star, parent, false);
		
		TextView tvVerse = (TextView) row.findViewById(R.id.bm_star_txt_verse);
		TextView tvTorah = (TextView) row.findViewById(R.id.bm_star_txt_torah);
		
		// Get information
		String str[] = star[position].split("#");
		// Torah file name
		String torahFile = str[0];
		// Get name of book
		String bookNo = str[1];
		// Opens a helper on this record's file and closes it once the book name and verse text
		// have been fetched.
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
		
		// The file name is shown without its final three characters, matching the bookmark rows.
		tvVerse.setText(verseTxt + " (" + torahFile.substring(0, torahFile.length()-3) + ")");
		tvTorah.setText(torahTxt);
		
		return row;
	}
}
