/*
 * Turns a fixed string array into list rows, one item_search layout per entry showing that string.
 * getCount and getItem both index the same array, so valid positions run from 0 to length minus
 * one.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerel.android.R;

public class EshopSelectAdapter extends BaseAdapter {

	private Context context;
	private String[] searchList;
	private boolean[] selectionArray;

	public EshopSelectAdapter(Context context, String[] searchList, boolean[] selectionArray) {
		this.context = context;
		this.searchList = searchList;
		this.selectionArray = selectionArray;
	}

	public int getCount() {
		return searchList.length;
	}

	public String getItem(int position) {
		return searchList[position];
	}

	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View row;

		// A fresh row is inflated on each call and convertView is not consulted.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row = inflater.inflate(R.layout.item_search, null);

		TextView tvSearch = (TextView) row.findViewById(R.id.tvSearch);
		tvSearch.setText(searchList[position]);

		return row;
	}
}
