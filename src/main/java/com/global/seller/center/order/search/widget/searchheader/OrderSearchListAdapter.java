/*
 * Binds each SearchItem's title into the text view of an order search result row, whose layout is
 * passed to the base adapter. If binding throws, the stack trace is printed and that row keeps its
 * previous content instead of the list failing.
 */
package com.global.seller.center.order.search.widget.searchheader;

import android.content.Context;

import common.kernel.app.base.order.R;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.order.search.widget.searchheader.model.SearchItem;

import java.util.List;

public class OrderSearchListAdapter extends BaseRecyclerAdapter<SearchItem> {

    public OrderSearchListAdapter(Context context, List<SearchItem> dataList) {
        super(context, R.layout.lyt_order_sort_search_result_item, dataList);
    }

    @Override
    public void convertView(RecyclerViewHolder holder, SearchItem item) {
        try {
            // The row view is reused by the recycler, so the title is set on every bind.
            holder.setText(R.id.tv_order_search_item, item.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
