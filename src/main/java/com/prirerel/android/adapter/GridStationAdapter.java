/*
 * Shows stations in a grid with a name, a rounded thumbnail and a play icon. getView reuses
 * recycled cells through a ViewHolder kept in the view's tag and binds the station at the given
 * position. Tapping a cell hands the station's name to the ProfileStationsView passed to the
 * constructor. The station list is held by reference, so count and lookups follow the caller's
 * list as it changes.
 */
package com.prirerel.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.StationInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.ProfileStationsView;

import java.util.ArrayList;

public class GridStationAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<StationInfo> searchstationInfoList;
	private String tag;
	/**
	 * Receives openStation calls from cell clicks.
	 */
	ProfileStationsView sectView;
	
	public GridStationAdapter(MainActivity activity, ArrayList<StationInfo> searchstationInfoList, ProfileStationsView sectView, String tag)
	{
		this.activity = activity;
		this.searchstationInfoList = searchstationInfoList;
		this.sectView = sectView;
		this.tag = tag;
	}
	
	@Override
	public int getCount() {
		return searchstationInfoList.size();
	}

	@Override
	public StationInfo getItem(int position) {
		// Returns the live StationInfo at that position, so an out-of-range position throws from
		// ArrayList.get.
		return searchstationInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_station, null);
			viewHolder = new ViewHolder();
		
			viewHolder.tvStationName = (TextView)view.findViewById(R.id.tvStationName);
			viewHolder.ivStation = (ImageView)view.findViewById(R.id.ivStation);
			
			viewHolder.ivPlay = (ImageView)view.findViewById(R.id.ivPlay);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}

		//initialize ui elements		
		final StationInfo searchstationInfo = searchstationInfoList.get(position);
		viewHolder.tvStationName.setText(searchstationInfo.stationName);
		// The bonlogo fallback is applied whenever there is no thumbnail. This also overwrites the
		// image a recycled cell showed for an earlier station.
		if(searchstationInfo.thumbnail != null && !searchstationInfo.thumbnail.isEmpty())
			Utils.setNetworkImage(viewHolder.ivStation, searchstationInfo.thumbnail, R.drawable.bonlogo, Utils.SHAPE_ROUNDED, tag);
		else
			viewHolder.ivStation.setImageResource(R.drawable.bonlogo);

		// Made visible on every bind, so the play icon shows on all rows, including recycled ones.
		viewHolder.ivPlay.setVisibility(View.VISIBLE);
	
		// Only the station name is passed on, so two stations sharing a name look the same to
		// openStation.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sectView.openStation(searchstationInfo.stationName);
			}
		});
		return view;
	}
	
	//View holder pattern
	private static class ViewHolder
	{
		public TextView tvStationName;
		public ImageView ivStation;
		public ImageView ivPlay;
		
	}
}
