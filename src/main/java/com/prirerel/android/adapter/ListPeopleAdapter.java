/*
 * Binds a list of people records to list rows, each showing the person's name, a round
 * white-bordered photo and a follow button. getItem returns the record at a position, and getView
 * fills a row that is inflated when no recycled row is passed.
 */
package com.prirerel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.PeopleInfo;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class ListPeopleAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount, getItem and getView all see the list's current contents.
	 */
	private ArrayList<PeopleInfo> peopleInfoList;
	
	public ListPeopleAdapter(Context context, ArrayList<PeopleInfo> peopleInfoList) {
		super();
		this.context = context;
		this.peopleInfoList = peopleInfoList;
	}

	@Override
	public int getCount() {
		return peopleInfoList.size();
	}

	@Override
	public PeopleInfo getItem(int arg0) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
		return peopleInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null) {
			view = new View(context);
			view = inflater.inflate(R.layout.item_list_people, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.tvListPeopleName);
		tv.setText(peopleInfoList.get(i).strName);
		// The styling is reapplied on every bind, including for recycled rows. The photo is drawn
		// centre-cropped with a 2 dp white border, and setOval(true) is applied after the corner
		// radii.
		SelectableRoundedImageView sriv = (SelectableRoundedImageView) view.findViewById(R.id.srivListPeople);
		sriv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		sriv.setCornerRadiiDP(4, 4, 0, 0);
		sriv.setBorderWidthDP(2);
		sriv.setBorderColor(Color.WHITE);
		sriv.setOval(true);
		sriv.setImageResource(peopleInfoList.get(i).resPhotoId);
		Button btn = (Button) view.findViewById(R.id.btnFollow);
		// A new listener is set on each bind, replacing whatever listener a recycled row's button
		// held for its earlier position.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		return view;
	}

}
