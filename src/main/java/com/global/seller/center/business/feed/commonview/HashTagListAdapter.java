/*
 * Backs a list of hashtag rows, keeping its own list of items and redrawing through
 * notifyDataSetChanged whenever items are appended or replaced. Row views are inflated once and
 * reused through a ViewHolder kept in the view's tag. The row at position 0 is drawn plainly in
 * black, and every other row is wrapped in hash markers.
 */
package com.global.seller.center.business.feed.commonview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.global.seller.center.business.feed.voucher.beans.HashTagItem;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

public class HashTagListAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder viewHolder;
    /**
     * The adapter owns this list: callers' lists are copied in with addAll, so later changes to a
     * caller's list reach the adapter only after it is set again.
     */
    private List<HashTagItem> hashTagItemList;


    public class ViewHolder {
        public TextView textView;
    }

    public HashTagListAdapter(Context mContext) {
        this.mContext = mContext;
        hashTagItemList = new ArrayList<>();
    }

    /**
     * Appends after the current items, so the row at position 0 stays whatever item was added
     * first.
     */
    public void addHashTagItemList(List<HashTagItem> hashTagItemList) {
        this.hashTagItemList.addAll(hashTagItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hashTagItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return hashTagItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's hashTagId, so the prepended hide entry reports -1.
        return hashTagItemList.get(position).hashTagId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so one is inflated and its TextView
        // is cached in the tag; otherwise the cached holder is read back and only the text and
        // color are rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hashtag, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The first entry is the "hide" option and is shown without hashtag markers
        if (position == 0){
            viewHolder.textView.setTextColor(Color.BLACK);
            viewHolder.textView.setText(hashTagItemList.get(position).hashTagName);
        }else {
            viewHolder.textView.setTextColor(0xff4A90E2);
            // For example, a tag named sale is shown as # sale #.
            viewHolder.textView.setText("# " + hashTagItemList.get(position).hashTagName + " #");
        }
        return convertView;
    }

    /**
     * Replaces every item rather than appending, so the first item of the new list becomes the
     * plain row at position 0.
     */
    public void setHashTagItemList(List<HashTagItem> hashTagItemList) {
        this.hashTagItemList.clear();
        this.hashTagItemList.addAll(hashTagItemList);
        notifyDataSetChanged();
    }
}
