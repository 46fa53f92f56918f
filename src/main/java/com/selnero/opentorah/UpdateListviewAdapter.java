/*
 * Builds each list row from two parallel arrays indexed by position: the version string, prefixed
 * with a localized label, and its details text. The version array goes to the base adapter, so the
 * row count follows it, and details must be at least as long.
 */
package com.selnero.opentorah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class UpdateListviewAdapter extends ArrayAdapter<String> {

	private LayoutInflater INFLATER;
	private Context context;

	// Declare Variable
	private String[] ver;
	private String[] details;

	public UpdateListviewAdapter(Context context, int textViewResourceId,
			String[] textVer, String[] textDetails) {
		super(context, textViewResourceId, textVer);
		INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.ver = textVer;
		this.details = textDetails;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		

		// A new row is inflated on every call and convertView is ignored, so no view is reused.
		View row = INFLATER.inflate(R.layout.list_update, parent, false);

        TextView tvVer = (TextView) row.findViewById(R.id.upd_txt_ver);
		TextView tvDetails = (TextView) row.findViewById(R.id.upd_txt_details);
		
		tvVer.setText(context.getResources().getString(R.string.upd_version) + " " + ver[position]);
		tvDetails.setText(details[position]);
		
		return row;
	}
	
}
