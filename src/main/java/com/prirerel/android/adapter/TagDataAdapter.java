/*
 * Shows a list of TagDataInfo as rows of full name and circular photo, and offers a Filter over
 * the same list. Rows are reused through a ViewHolder kept in each row's tag. The filter hands
 * back the held list as it is, and that list is the caller's own object, not a copy.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.TagDataInfo;
import com.prirerel.android.util.Utils;

import java.util.ArrayList;

public class TagDataAdapter extends BaseAdapter implements Filterable {
	/**
	 * Picasso tag for every photo this adapter loads, so the page can cancel those loads together.
	 */
	private static final String TAG_DATA_TAG = "TagDataAdapter";

	private Context context;
	private ArrayList<TagDataInfo> tagDataList;

	public TagDataAdapter(Context context, ArrayList<TagDataInfo> tagDataList) {
		this.context = context;
		this.tagDataList = tagDataList;
	}

	public int getCount() {
		return tagDataList.size();
	}

	public TagDataInfo getItem(int position) {
		return tagDataList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		// A new row is inflated and its views are looked up only once; a recycled row brings its
		// holder along in its tag.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_tag_data, null);

			holder = new ViewHolder();
			holder.tvName = (TextView) row.findViewById(R.id.tvName);
			holder.ivPhoto = (ImageView) row.findViewById(R.id.ivPhoto);

			row.setTag(holder);
		}

		holder = (ViewHolder) row.getTag();

		TagDataInfo tagDataInfo = tagDataList.get(position);

		holder.tvName.setText(tagDataInfo.firstName + " " + tagDataInfo.lastName);

		if (tagDataInfo.image != null && !tagDataInfo.image.isEmpty()) {
			// An image of "null" passes the check above, but makeAvaiableUrl turns it into "" and
			// setNetworkImage then shows user_icon, just as the else branch does.
			Utils.setNetworkImage(holder.ivPhoto, Utils.makeAvaiableUrl(tagDataInfo.image), R.drawable.user_icon, Utils.SHAPE_CIRCLE, TAG_DATA_TAG);
		} else {
			holder.ivPhoto.setImageResource(R.drawable.user_icon);
		}

		return row;
	}

	@Override
	public Filter getFilter() {
		// the list already holds the server's matches for the typed text: nothing is filtered out here
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = tagDataList;
				results.count = tagDataList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// count is the list size, so an empty list invalidates the views instead of
				// refreshing them.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Gives a chosen item the same "first last" text its row shows, e.g. Dana and Lee
				// give "Dana Lee".
				TagDataInfo tagDataInfo = (TagDataInfo) resultValue;
				return tagDataInfo.firstName + " " + tagDataInfo.lastName;
			}
		};
	}

	private static class ViewHolder {
		public TextView tvName;
		public ImageView ivPhoto;
	}
}
