/*
 * Shows a fixed array of report strings as list rows, one row per entry, each row built from the
 * item_report layout and filled with the string at its position.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerel.android.R;

public class ReportAdapter extends BaseAdapter {

	private Context context;
	private String[] reportList;

	public ReportAdapter(Context context, String[] reportList) {
		this.context = context;
		this.reportList = reportList;
	}

	public int getCount() {
		return reportList.length;
	}

	public String getItem(int position) {
		return reportList[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when the list hands one back and inflates a fresh row only otherwise; the
	 * text is set on every call, so a recycled row never keeps an earlier report.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_report, null);
		}

		TextView tvReport = (TextView) row.findViewById(R.id.tvReport);
		tvReport.setText(reportList[position]);

		return row;
	}
}
