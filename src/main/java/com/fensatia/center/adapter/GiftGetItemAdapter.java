/*
 * Rows of claimable gifts, each showing the gift's name and a button labelled 领取 that calls that
 * gift's listener. The listener is not part of the parsed data, so it must be set on every bean
 * before its button is clicked; a null listener makes the click throw NullPointerException.
 */
package com.fensatia.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.beans.GiftGetBean;
import com.fensatia.center.utils.ResourceUtil;

import java.util.List;

/**
 * Gifts to claim: the gift's text and a claim button.
 */
public class GiftGetItemAdapter extends ArrayAdapter<GiftGetBean> {

    public GiftGetItemAdapter(Context context, List<GiftGetBean> gifts) {
        super(context, 0, gifts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(ResourceUtil.getInstance().getLayoutId("gamble_gift_item"), parent, false);
        // Final so the click listener below can capture the gift for this position.
        final GiftGetBean gift = getItem(position);
        ((TextView) view.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_item_content"))).setText(gift.getName());
        Button claim = view.findViewById(ResourceUtil.getInstance().getViewId("gamble_gift_item_btn"));
        claim.setText("领取");
        // A new listener is set on every bind, so a recycled row's button acts for the gift it now
        // shows rather than the earlier one.
        claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gift.getGiftListener().onSend();
            }
        });
        return view;
    }
}
