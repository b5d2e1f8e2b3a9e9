/*
 * Lists station names as text rows and paints the row at the StationView's current index in the
 * theme colour, so the list shows which station is selected; every other row is made transparent.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.views.StationView;

import java.util.ArrayList;

public class StationListAdapter extends ArrayAdapter<String> {
	private Context context;
	private int resource;
	private ArrayList<String> stationList;
	StationView stationView;

	public StationListAdapter(Context context, int resource, ArrayList<String> stationList, StationView stationView) {
		super(context, resource, stationList);
		this.context = context;
		this.resource = resource;
		this.stationList = stationList;
		this.stationView = stationView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent but with attachToRoot false lets the layout's own size
			// attributes apply, while the ListView still adds the row itself.
			row = inflater.inflate(resource, parent, false);
		}

		TextView tvStationName = (TextView) row.findViewById(R.id.tvStationName);
		tvStationName.setText(stationList.get(position));

		// highlight the currently selected station
		if (position == stationView.getCurIndex()) {
			row.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
		} else {
			// A recycled row may still carry the highlight it had for another station, so every
			// row that is not selected is reset to transparent.
			row.setBackgroundColor(Color.TRANSPARENT);
		}

		return row;
	}
}
