/*
 * Feeds a list view with one row per ContactInfo, showing the contact's name, latest message and
 * picture. It also marks the selected row, whose index is held by the ProfileMessagesView.
 * Touching a row writes its position back as the new selection, and later binds read it to choose
 * the background. Rows are recycled, and each row keeps its child views in a ViewHolder stored in
 * its tag.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.ContactInfo;
import com.prirerel.android.util.Utils;
import com.prirerel.android.views.ProfileMessagesView;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ContactInfo> contactList;
	ProfileMessagesView messageView;
	String tag;

	public ContactAdapter(Context context, ArrayList<ContactInfo> contactList, ProfileMessagesView messageView, String tag) {
		this.context = context;
		this.contactList = contactList;
		this.messageView = messageView;
		this.tag = tag;
	}

	public int getCount() {
		return contactList.size();
	}

	public ContactInfo getItem(int position) {
		return contactList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_contact, null);

			// These make the inflated row itself respond to touch and focus.
			row.setClickable(true);
			row.setFocusable(true);

			holder = new ViewHolder();
			holder.tvName = (TextView) row.findViewById(R.id.tvName);
			holder.tvMessage = (TextView) row.findViewById(R.id.tvMessage);
			holder.ivPhoto = (ImageView) row.findViewById(R.id.ivPhoto);

			row.setTag(holder);
		}

		holder = (ViewHolder) row.getTag();

		ContactInfo contactInfo = contactList.get(position);

		// A name made only of whitespace counts as empty, so the row shows the friend id instead.
		if (!contactInfo.friend_name.trim().isEmpty()) {
			holder.tvName.setText(contactInfo.friend_name);
		} else {
			holder.tvName.setText(contactInfo.friend_id);
		}

		holder.tvMessage.setText(contactInfo.latest_msg);

		if (contactInfo.friend_picture != null && !contactInfo.friend_picture.isEmpty()) {
			Utils.setNetworkImage(holder.ivPhoto, contactInfo.friend_picture, R.drawable.user_icon, Utils.SHAPE_CIRCLE, tag);
		} else {
			holder.ivPhoto.setImageResource(R.drawable.user_icon);
		}
		
		// highlight the currently selected contact
		if ( position == messageView.getCurIndex() ) {
			row.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
		} else {
			row.setBackgroundColor(Color.BLACK);
		}

		row.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Only the lift of a finger selects the row, and the position captured at bind
				// time is stored as the current index.
				if (action == MotionEvent.ACTION_UP) {
					messageView.setCurIndex(position);
				} 
				// Returning false leaves the touch unconsumed, so the list's normal click handling
				// still runs.
				return false;
			}
		});

		return row;
	}

	private static class ViewHolder {
		public TextView tvName;
		public TextView tvMessage;
		public ImageView ivPhoto;
	}

}
