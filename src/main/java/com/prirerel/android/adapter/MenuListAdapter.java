/*
 * Builds the rows of a menu list. Each row view is inflated once with its text view cached in a
 * holder kept in the view's tag, and recycled views reuse that holder instead of searching again.
 * A row's label is picked by matching its position against the enum ordinals.
 */
package com.prirerel.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirerel.android.R;
import com.prirerel.android.model.MenuActionItem;

public class MenuListAdapter extends ArrayAdapter<MenuActionItem> {

    /**
     * Layout id handed to the superclass and also inflated for each new row.
     */
    private int resource;
    Activity activity;

    public MenuListAdapter(int resource, Activity activity, MenuActionItem[] items) {
        super(activity, resource, items);
        this.resource = resource;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The null parent means the list does not apply the layout root's own layout params.
            convertView = inflater.inflate(resource, null);

            holder = new MenuItemViewHolder();
            holder.menuItemTextView = (TextView) convertView.findViewById(R.id.menu_item_text_view);

            // The else branch casts this tag back, so rows must only come from this branch.
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }

        // Only the position decides the label; for example, position 1 shows the comedy string
        // only when COMEDY's ordinal is 1. A position with no matching ordinal keeps the recycled
        // view's old text.
        if (position == MenuActionItem.REALITY.ordinal()) {
            holder.menuItemTextView.setText(activity.getResources().getString(R.string.menu_reality));
        } else if (position == MenuActionItem.COMEDY.ordinal()) {
            holder.menuItemTextView.setText(activity.getResources().getString(R.string.menu_comedy));
        } else if (position == MenuActionItem.MUSIC.ordinal()) {
            holder.menuItemTextView.setText(activity.getResources().getString(R.string.menu_music));
        } else if (position == MenuActionItem.DRAMA.ordinal()) {
            holder.menuItemTextView.setText(activity.getResources().getString(R.string.menu_drama));
        } else if (position == MenuActionItem.MY_BAG.ordinal()) {
            holder.menuItemTextView.setText(activity.getResources().getString(R.string.menu_my_bag));
        }  else if (position == MenuActionItem.KIDS.ordinal()) {
            holder.menuItemTextView.setText(activity.getResources().getString(R.string.menu_kids));
        }

        return convertView;
    }

    private static class MenuItemViewHolder {
        TextView menuItemTextView;
    }
}
