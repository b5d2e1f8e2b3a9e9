/*
 * Fills grid cells with businesses taken from a list of PeopleInfo, showing the business name and
 * a circular picture. The adapter keeps the caller's list rather than a copy, so the row count
 * follows that list's current size. getView inflates item_business only when there is no view to
 * recycle. It caches the two child views in a ViewHolder stored as the view's tag, so recycled
 * cells skip findViewById. Each network image request carries the tag string given to the
 * constructor.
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
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

/**
 * Grid business list adapter
 */
public class GridBusinessAdapter extends BaseAdapter{
	
	private BaseActivity activity;
	private ArrayList<PeopleInfo> businessInfoList;
	String tag;
	
	public GridBusinessAdapter(BaseActivity activity, ArrayList<PeopleInfo> _businessInfoList, String t)
	{
		this.activity = activity;
		businessInfoList = _businessInfoList;
		tag = t;
	}

	@Override
	public int getCount() {
		return businessInfoList.size();
	}

	@Override
	public PeopleInfo getItem(int position) {
		return businessInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		final PeopleInfo businessInfo;
		ViewHolder viewHolder;
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_business, null);
			viewHolder = new ViewHolder();
		
			viewHolder.tvBusinessName = (TextView)view.findViewById(R.id.tvBusinessName);
			viewHolder.ivBusinessProfile = (ImageView)view.findViewById(R.id.ivBusinessProfile);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		//initialize ui elements
		businessInfo = businessInfoList.get(position);
		viewHolder.tvBusinessName.setText(businessInfo.businessName);
		
		// The business picture is preferred over the personal one. With businessProfilePicture ""
		// and profilePicture "p.jpg", the second branch loads "p.jpg". The final else matters for
		// recycled cells: it replaces whatever picture the previous row left in the ImageView.
		if(businessInfo.businessProfilePicture != null && !businessInfo.businessProfilePicture.isEmpty())
			Utils.setNetworkImage(viewHolder.ivBusinessProfile, businessInfo.businessProfilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
		else if(businessInfo.profilePicture!=null && !businessInfo.profilePicture.isEmpty())
			Utils.setNetworkImage(viewHolder.ivBusinessProfile, businessInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);	
		else
			viewHolder.ivBusinessProfile.setImageResource(R.drawable.user_icon);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		return view;
	}
	
	//View holder pattern
	private static class ViewHolder
	{
		/**
		 * Filled once when the cell is inflated and reused on every later bind of that view.
		 */
		public TextView tvBusinessName;
		public ImageView ivBusinessProfile;
	}
}
