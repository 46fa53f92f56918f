/*
 * Builds each row of the book picker lists: the book name plus its chapter and verse counts,
 * looked up through the DatabaseHelper the caller passes in.
 */
package com.selnero.opentorah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class BookListViewAdapter extends ArrayAdapter<String> {
	private LayoutInflater INFLATER;
	private String[] bookName;
	private DatabaseHelper dbHelp;
	
	/**
	 * textViewResourceId only reaches ArrayAdapter, since getView inflates list_book itself;
	 * dbHelp must stay open while the list is shown.
	 */
	public BookListViewAdapter(Context context, int textViewResourceId, String[] bookName, DatabaseHelper dbHelp) {
		super(context, textViewResourceId, bookName);  
		INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.bookName = bookName;
		this.dbHelp = dbHelp;
	}
	
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		// A new row is inflated on each call and convertView is not used, so every call runs both
		// count queries again.
		View row = INFLATER.inflate(R.layout.list_book, parent, false);
		TextView tvBookName = (TextView) row.findViewById(R.id.list_book_name);
		TextView tvChapter = (TextView) row.findViewById(R.id.list_book_chapter);
		TextView tvVerse = (TextView) row.findViewById(R.id.list_book_verse);
		
		tvBookName.setText(bookName[position]);
		// Each count is followed by a space and a localized label, for example 50 chapters.
		tvChapter.setText(dbHelp.getChapterCountFromBookName(bookName[position]) + " " + parent.getResources().getString(R.string.chapters));
		tvVerse.setText(dbHelp.getVerseCountAll(bookName[position]) + " " + parent.getResources().getString(R.string.verses));
		
		return row;  
	}
}
