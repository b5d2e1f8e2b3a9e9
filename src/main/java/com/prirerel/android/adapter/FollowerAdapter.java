/*
 * Feeds a list view with one row per PeopleInfo, showing a name and a photo given as a drawable
 * resource id. There is no ViewHolder: a new row is inflated and styled once, and a recycled row
 * only has its name and photo replaced. This relies on the rounded image's styling staying on the
 * reused view.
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

public class FollowerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PeopleInfo> followerInfoList;

	public FollowerAdapter(Context context, ArrayList<PeopleInfo> followerInfoList) {
		this.context = context;
		this.followerInfoList = followerInfoList;
	}

	public int getCount() {
		return followerInfoList.size();
	}

	public PeopleInfo getItem(int position) {
		return followerInfoList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row;

		// Only newly inflated rows are styled. The crop, corner radii, white border and oval shape
		// are set once here and kept when the view is reused.
		if (convertView == null) {
			row = new View(context);
			row = inflater.inflate(R.layout.item_follower, null);

			TextView tvFollowerName = (TextView) row.findViewById(R.id.tvFollowerName);
			tvFollowerName.setText(followerInfoList.get(position).strName);

			SelectableRoundedImageView srivFollower = (SelectableRoundedImageView) row.findViewById(R.id.srivFollower);
			srivFollower.setScaleType(ImageView.ScaleType.CENTER_CROP);
			srivFollower.setCornerRadiiDP(4.0f, 4.0f, 0.f, 0.f);
			srivFollower.setBorderWidthDP(2.0f);
			srivFollower.setBorderColor(Color.WHITE);
			srivFollower.setOval(true);
			// resPhotoId is a drawable resource id, so the image is loaded from the app's
			// resources rather than the network.
			srivFollower.setImageResource(followerInfoList.get(position).resPhotoId);

			Button btnFollow = (Button) row.findViewById(R.id.btnFollow);

			btnFollow.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});
		} else {
			// A recycled row already has its styling, so only the text and image change, found
			// again with findViewById on each bind.
			row = convertView;
			((TextView) row.findViewById(R.id.tvFollowerName)).setText(followerInfoList.get(position).strName);
			((SelectableRoundedImageView) row.findViewById(R.id.srivFollower)).setImageResource(followerInfoList.get(position).resPhotoId);
		}

		return row;
	}
}
