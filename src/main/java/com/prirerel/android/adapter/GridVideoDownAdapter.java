/*
 * Binds a list of video records to grid cells, where getCount reports the list size and getView
 * fills the cell for position i with that record's title, description and thumbnail drawable. A
 * cell layout is inflated only when the grid passes no view to reuse, and otherwise the passed
 * view is refilled.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.VideoInfo;

import java.util.ArrayList;

public class GridVideoDownAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and read on every call, so its current size bounds the positions getView
	 * receives.
	 */
	private ArrayList<VideoInfo> gridVideoInfoList;

	public GridVideoDownAdapter(Context context, ArrayList<VideoInfo> gridVideoInfoList) {
		super();
		this.context = context;
		this.gridVideoInfoList = gridVideoInfoList;
	}

	@Override
	public int getCount() {
		return gridVideoInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A non-null view is a recycled cell and keeps its layout, so only its contents are
		// replaced below.
		if (view == null) {
			view = new View(context);
			view = inflater.inflate(R.layout.item_video_down, null);
		}
		// Every field is set on each call, because a recycled cell still shows the previous
		// record's text and image.
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(gridVideoInfoList.get(i).strTitle);
		
		TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
		tvDescription.setText(gridVideoInfoList.get(i).strDescription);
		
		ImageView ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
		ivThumbnail.setImageResource(gridVideoInfoList.get(i).resVideoId);
		return view;
	}
}
