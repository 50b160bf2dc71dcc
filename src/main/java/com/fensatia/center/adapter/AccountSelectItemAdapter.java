/*
 * Lists saved accounts by name only; the password in each AccountBean is never shown.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensatia.center.beans.AccountBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.List;

/**
 * The saved accounts under the login screen's name field.
 */
public class AccountSelectItemAdapter extends ArrayAdapter<AccountBean> {

    public AccountSelectItemAdapter(Context context, List<AccountBean> accounts) {
        // Resource id 0 is passed because getView below inflates its own row layout.
        super(context, 0, accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given and always resets the name, so recycled rows show the
        // current account.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(ResourceUtil.getInstance().getLayoutId("gamble_login_select_item"), parent, false);
        ((TextView) view.findViewById(ResourceUtil.getInstance().getViewId("gamble_login_select_item_name"))).setText(getItem(position).getAccountName());
        return view;
    }
}
