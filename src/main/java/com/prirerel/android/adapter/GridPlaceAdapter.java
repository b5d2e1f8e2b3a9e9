/*
 * Shows places in a grid as a full name over a rounded photo. getView inflates item_place only
 * when no recycled view is offered, and it keeps the child views in a ViewHolder attached as the
 * view's tag. The place list is kept by reference from the constructor and is read on every count
 * and bind. Images load through Utils.setNetworkImage, tagged with the string passed in.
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
import com.prirerel.android.main.MainActivity;
import com.prirerel.android.model.PlaceInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

/**
 * Grid place list adapter
 */
public class GridPlaceAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PlaceInfo> placeInfoList;
	String tag;
	
	public GridPlaceAdapter(Context context, ArrayList<PlaceInfo> placeInfoList, String t)
	{
		this.context = context;
		this.placeInfoList = placeInfoList;
		tag = t;
	}

	@Override
	public int getCount() {
		return placeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_place, null);
			viewHolder = new ViewHolder();
		
			viewHolder.ivPhoto = (ImageView)view.findViewById(R.id.ivPhoto);
			viewHolder.tvName = (TextView)view.findViewById(R.id.tvName);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		//initialize ui elements
		PlaceInfo placeInfo = placeInfoList.get(position);
		// The name parts are joined with a space, so "Ann" and "Lee" give "Ann Lee". String
		// concatenation turns a null part into the text "null".
		viewHolder.tvName.setText(placeInfo.firstName + " " + placeInfo.lastName);
		
		// The else branch resets a recycled cell to the default thumbnail so that the previous
		// place's photo does not linger.
		if(placeInfo.profilePicture != null && !placeInfo.profilePicture.isEmpty())
			Utils.setNetworkImage(viewHolder.ivPhoto, placeInfo.profilePicture, R.drawable.default_thumbnail, Utils.SHAPE_ROUNDED, tag);
		else
			viewHolder.ivPhoto.setImageResource(R.drawable.default_thumbnail);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context instanceof MainActivity)
				{
				}
			}
		});
		
		return view;
	}
	
	//View holder pattern
	private static class ViewHolder
	{
		public ImageView ivPhoto;
		public TextView tvName;
	}
}
