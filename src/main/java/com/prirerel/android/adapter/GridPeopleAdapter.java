/*
 * Binds people to grid cells with a display name, a circular photo and an optional follow button.
 * getView reuses recycled views through a ViewHolder kept in the view's tag. It then picks the
 * name and the button state for each row by asking the BaseActivity about the logged-in user and
 * its following set. Clicks call back into that activity: the button follows, unfollows or opens
 * messaging, and the whole cell opens the person's profile.
 */
package com.prirerel.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.main.BaseActivity;
import com.prirerel.android.model.PeopleInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

/**
 * People list adapter
 */
public class GridPeopleAdapter extends BaseAdapter{

	private BaseActivity activity;
	private ArrayList<PeopleInfo> peopleInfoList;
	String tag;
	/**
	 * When false, the follow button is hidden on every row.
	 */
	private boolean bShowButton=false;
	
	public GridPeopleAdapter(BaseActivity activity, ArrayList<PeopleInfo> _peopleInfoList, boolean bShowButton, String t)
	{
		this.activity = activity;
		peopleInfoList = _peopleInfoList;
		tag = t;
		this.bShowButton=bShowButton;
	}
	
	@Override
	public int getCount() {
		return peopleInfoList.size();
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
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_people, null);
			viewHolder = new ViewHolder();
		
			viewHolder.tvName = (TextView)view.findViewById(R.id.tvName);
			viewHolder.ivPhoto = (ImageView)view.findViewById(R.id.ivPhoto);		
			viewHolder.btnFollow = (Button)view.findViewById(R.id.btnFollow);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		//initialize ui elements
		final PeopleInfo peopleInfo = peopleInfoList.get(position);
		// The name is chosen in order: nickName, then "first last", then firstName alone, then
		// userId. The literal "null" counts as missing. For example, nickName "" with firstName
		// "Ann" and lastName "null" shows "Ann". firstName and lastName are dereferenced without a
		// null check, so they must be non-null whenever nickName is blank. The dangling else binds
		// to the inner lastName test as indented, and the userId branch belongs to the outer
		// firstName test.
		if(peopleInfo.nickName!=null && !peopleInfo.nickName.isEmpty())
			viewHolder.tvName.setText(peopleInfo.nickName);
		else if(!peopleInfo.firstName.isEmpty()&&!peopleInfo.firstName.equals("null"))
			if(!peopleInfo.lastName.isEmpty()&&!peopleInfo.lastName.equals("null"))
			viewHolder.tvName.setText(peopleInfo.firstName+" "+peopleInfo.lastName);
			else
				viewHolder.tvName.setText(peopleInfo.firstName);
		else if(peopleInfo.userId!=null&&!peopleInfo.userId.isEmpty())
			viewHolder.tvName.setText(peopleInfo.userId);
		
		if(peopleInfo.profilePicture != null && !peopleInfo.profilePicture.isEmpty())
			Utils.setNetworkImage(viewHolder.ivPhoto, peopleInfo.profilePicture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
		else
			viewHolder.ivPhoto.setImageResource(R.drawable.user_icon);
		// The button is hidden if the caller turned it off or if this row is the logged-in user.
		// Visibility is set on every bind so that a recycled cell does not keep the previous row's
		// state.
		if(!bShowButton)
		{
			viewHolder.btnFollow.setVisibility(View.GONE);
		}
		else if(peopleInfo.userId != null && peopleInfo.userId.equals(activity.getLoginUser().userId))
		{
			viewHolder.btnFollow.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.btnFollow.setVisibility(View.VISIBLE);
		}
		// The label is set even when the button is hidden. A followed artist shows "unfollow", a
		// followed non-artist shows "message", and anyone not followed shows "follow".
		if(activity.containInFollowing(peopleInfo))
		{
			if(peopleInfo.isArtist())
				viewHolder.btnFollow.setText(activity.getString(R.string.unfollow));
			else
				viewHolder.btnFollow.setText(activity.getString(R.string.message));
		}
		else
		{
			viewHolder.btnFollow.setText(activity.getString(R.string.follow));
		}
		
		// The click re-checks containInFollowing instead of reusing the bind-time result, so it
		// acts on the following set as it stands when tapped.
		viewHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity.containInFollowing(peopleInfo))
				{
					if(peopleInfo.isArtist())
						activity.deleteFollowing(peopleInfo);
					else
						activity.onProfileMessage(peopleInfo.userId);
				}
				else
				{
					activity.addFollowing(peopleInfo);
				}
			}
		});
		
		// Tapping anywhere else in the cell opens this person's profile.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showOtherProfile(peopleInfo);
			}
		});
		
		return view;
	}
	
	//View holder pattern
	private static class ViewHolder
	{
		public TextView tvName;
		public ImageView ivPhoto;		
		public Button btnFollow;

	}
}
