/*
 * Renders each SearchResultItem suggestion as a row showing only its label; the value is used by
 * the activity's click handler. Any exception while binding is logged and the row is left as it
 * was.
 */
package com.sc.lazada.order.search;

import android.content.Context;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.sc.lazada.R;

import java.util.List;

public class OrderSearchListAdapter extends BaseRecyclerAdapter<SearchResultItem> {

    public OrderSearchListAdapter(Context context, List<SearchResultItem> mDatas) {
        super(context, R.layout.lyt_order_sort_search_result_item, mDatas);
    }

    @Override
    public void convertView(RecyclerViewHolder viewHolder, SearchResultItem data) {
        try {
            viewHolder.setText(R.id.tv_order_search_item, data.label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
