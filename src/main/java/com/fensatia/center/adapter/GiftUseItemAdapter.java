/*
 * Rows of claimed gifts, sharing the gamble_gift_item layout with the claim list. Each row shows
 * "name: code" and a button labelled 复制 that calls the gift's listener, which must be set on each
 * bean before its button is clicked.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.GiftUseBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.List;

/**
 * Claimed gifts: the gift's code and a copy button.
 */
public class GiftUseItemAdapter extends ArrayAdapter<GiftUseBean> {

    public GiftUseItemAdapter(Context context, List<GiftUseBean> gifts) {
        super(context, 0, gifts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(ResourceUtil.getInstance().getLayoutId("gamble_gift_item"), parent, false);
        // Final so the click listener can capture it; a gift named A with code X1 shows as "A:
        // X1".
        final GiftUseBean gift = getItem(position);
        ((TextView) view.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_item_content"))).setText(gift.getName() + ": " + gift.getCdk());
        Button copy = view.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_item_btn"));
        copy.setText("复制");
        // Replaced on every bind, so a recycled row calls the listener of the gift it currently
        // shows.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift.getGiftListener().onSend();
            }
        });
        return view;
    }
}
