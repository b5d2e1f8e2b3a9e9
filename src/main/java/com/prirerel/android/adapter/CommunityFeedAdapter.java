/*
 * Shows a list of CommunityFeedInfo entries as rows in a list view, each inflated from the layout
 * resource given to the constructor. The row's image and text views are looked up once, kept in a
 * ViewHolder stored as the row's tag, and reused when the list recycles that row; only the name
 * text is filled per position.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.CommunityFeedInfo;

import java.util.ArrayList;

public class CommunityFeedAdapter extends ArrayAdapter<CommunityFeedInfo> {
	int resource;
	ArrayList<CommunityFeedInfo> communityFeedInfoArrayList;

	public CommunityFeedAdapter(int _resource, Context context, ArrayList<CommunityFeedInfo> objects) {
		super(context, _resource, objects);
		resource = _resource;
		communityFeedInfoArrayList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		ViewHolder holder;

		// A layout is inflated only when the list offers no recycled row; recycled rows already
		// carry their holder, so the findViewById lookups run once per row.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(resource, null);

			holder = new ViewHolder();
			holder.ivPhoto = (ImageView) row.findViewById(R.id.ivPhoto);
			holder.tvName = (TextView) row.findViewById(R.id.tvName);

			row.setTag(holder);
		} else {
			row = convertView;
		}

		// Both branches read the holder back from the tag, so the inflate branch must call setTag
		// before reaching this line.
		holder = (ViewHolder) row.getTag();

		CommunityFeedInfo communityFeedInfo = getItem(position);
		holder.tvName.setText(communityFeedInfo.strName);

		return row;
	}

	private static class ViewHolder {
		public ImageView ivPhoto;
		public TextView tvName;
	}
}
