/*
 * Feeds a list view with one row per PeopleInfo for followed people, showing a name and a photo
 * given as a drawable resource id. There is no ViewHolder: a new row is inflated and styled once,
 * and a recycled row only has its name and photo replaced, so the image styling set on inflation
 * must stay on the reused view.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.PeopleInfo;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class FollowingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PeopleInfo> followingInfoList;

	public FollowingAdapter(Context context, ArrayList<PeopleInfo> followingInfoList) {
		this.context = context;
		this.followingInfoList = followingInfoList;
	}

	public int getCount() {
		return followingInfoList.size();
	}

	public PeopleInfo getItem(int position) {
		return followingInfoList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row;

		// Only newly inflated rows get the crop, corner radii, two-dp white border and oval shape.
		// These settings persist when the view is reused.
		if (convertView == null) {
			row = new View(context);
			row = inflater.inflate(R.layout.item_following, null);

			TextView tvFollowingName = (TextView) row.findViewById(R.id.tvFollowingName);
			tvFollowingName.setText(followingInfoList.get(position).strName);

			SelectableRoundedImageView srivFollowing = (SelectableRoundedImageView) row.findViewById(R.id.srivFollowing);
			srivFollowing.setScaleType(ImageView.ScaleType.CENTER_CROP);
			srivFollowing.setCornerRadiiDP(4.0f, 4.0f, 0.f, 0.f);
			srivFollowing.setBorderWidthDP(2.0f);
			srivFollowing.setBorderColor(Color.WHITE);
			srivFollowing.setOval(true);
			// resPhotoId is a drawable resource id, so the photo comes from app resources.
			srivFollowing.setImageResource(followingInfoList.get(position).resPhotoId);

			Button btnFollow = (Button) row.findViewById(R.id.btnFollow);
			btnFollow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});
		} else {
			// A recycled row keeps its styling, so only name and photo are rebound, each found
			// again with findViewById.
			row = convertView;
			((TextView) row.findViewById(R.id.tvFollowingName)).setText(followingInfoList.get(position).strName);
			((SelectableRoundedImageView) row.findViewById(R.id.srivFollowing)).setImageResource(followingInfoList.get(position).resPhotoId);
		}

		return row;
	}
}
