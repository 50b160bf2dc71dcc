/*
 * A grid adapter over two parallel arrays: the entry at index i shows names[i] as text and the
 * drawable named by icons[i] as its icon. Drawable names are turned into ids through ResourceUtil
 * on every bind.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceUtil;

/**
 * The account page's grid: an icon, found by drawable name, above each entry's name.
 */
public class AccountCenterAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;
    private final String[] icons;

    public AccountCenterAdapter(Context context, String[] names, String[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons must be at least as long; a shorter icons
        // array throws ArrayIndexOutOfBoundsException in getView.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are stable only while the arrays stay the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given, and rebinds both the icon and the text
        // each time, so a reused cell never keeps the previous entry's content.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceUtil.getInstance().getLayoutId("gamble_account_grid_item"), parent, false);
        ((ImageView) view.findViewById(ResourceUtil.getInstance().getViewId("gamble_grid_item_icon")))
                .setImageResource(ResourceUtil.getInstance().getDrawableId(icons[position]));
        ((TextView) view.findViewById(ResourceUtil.getInstance().getViewId("gamble_grid_item_name"))).setText(names[position]);
        return view;
    }
}
