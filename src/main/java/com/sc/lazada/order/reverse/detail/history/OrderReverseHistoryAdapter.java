/*
 * Backs the history list with a sectioned adapter that has one section: a header row showing the
 * return item, one row per history entry, and no footer. The activity calls setItem and setData
 * for a first page and appendData for later pages. The header is drawn from the stored item
 * whenever it is bound. Item rows show status and time plus a connector whose type depends on the
 * row's place in the list. Click listeners are attached when a row holder is created, and adapter
 * positions are shifted by one to skip the header.
 */
package com.sc.lazada.order.reverse.detail.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedRecyclerViewAdapter;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.OrderHistoryInfo;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.widgets.ConnectorView;

import java.util.ArrayList;
import java.util.List;

public class OrderReverseHistoryAdapter extends SectionedRecyclerViewAdapter<RecyclerViewHolder, RecyclerViewHolder, RecyclerViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T tv, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
    }

    /**
     * Never reassigned, so setData and appendData change this same list in place.
     */
    public List<OrderHistoryInfo.OrderHistoryItemInfo> items = new ArrayList<>();
    public Context context;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public Item item;

    public OrderReverseHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getSectionCount() {
        // There is always one section, so the relative position passed to item binding is the
        // index into items.
        return 1;
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    public int getItemCountForSection(int section) {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.createViewHolder(context, null, parent, R.layout.lyt_order_return_detail_history_header_content, -1);
    }

    @Override
    public RecyclerViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder viewHolder = RecyclerViewHolder.createViewHolder(context, null, parent, R.layout.lyt_order_return_detail_history_list_content, -1);
        bindClickListeners(parent, viewHolder, viewType);
        return viewHolder;
    }

    /**
     * Draws the header from the item last given to setItem, so a header bound before setItem gets
     * whatever item held then, which is null at first.
     */
    @Override
    public void onBindSectionHeaderViewHolder(RecyclerViewHolder headerHolder, int section) {
        // header item layout
        OrderActionHelper.fillItemView(headerHolder.getConvertView(), item, false);
    }

    @Override
    public void onBindSectionFooterViewHolder(RecyclerViewHolder footerHolder, int section) {}

    @Override
    public void onBindItemViewHolder(RecyclerViewHolder holder, int section, int relativePosition) {
        // content item layout
        holder.setPosition(relativePosition);
        OrderHistoryInfo.OrderHistoryItemInfo info = items.get(relativePosition);

        holder.setText(R.id.tv_order_item_title, info.status)
                .setText(R.id.tv_order_item_content, info.time);

        ConnectorView view = (ConnectorView) holder.findView(R.id.order_history_connector);
        // Connector type by place: the first row gets 0, middle rows get 1, the last row gets 2.
        // With two entries the rows get 0 and 2; with one entry the only row gets 0, because the
        // first test wins.
        if (relativePosition == 0) {
            view.setType(0);
        } else if (relativePosition < items.size() - 1) {
            view.setType(1);
        } else {
            view.setType(2);
        }
    }

    public int getHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    /**
     * Clears and refills the same list, then redraws everything, header included.
     */
    public void setData(List<OrderHistoryInfo.OrderHistoryItemInfo> data) {
        this.items.clear();
        this.items.addAll(data);
        this.notifyDataSetChanged();
    }

    public void appendData(List<OrderHistoryInfo.OrderHistoryItemInfo> data) {
        if (items == null || data == null) {
            return;
        }
        this.items.addAll(data);
        int itemCount = data.size();
        // The inserted range starts at the total count after adding minus the added count, so the
        // new rows are the last itemCount positions; for example, appending 3 rows gives a start 3
        // below the new total.
        notifyItemRangeInserted(getItemCount() - itemCount, itemCount);
    }

    public boolean shouldBind(int viewType) {
        return true;
    }

    /**
     * Runs only from onCreateItemViewHolder, so a listener set after rows were created is not
     * attached to those holders; listeners must be set before the list is filled.
     */
    public void bindClickListeners(final ViewGroup parent, final RecyclerViewHolder holder, final int viewType) {
        if(!this.shouldBind(viewType)) return;
        if(this.onItemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = OrderReverseHistoryAdapter.this.getHolderPosition(holder) - 1;
                    // The adapter position includes the header row, so one is taken off before it
                    // is checked against items and used as an index.
                    if(position < 0 || position >= items.size()) return;
                    OrderReverseHistoryAdapter.this.onItemClickListener.onItemClick(parent, v, items.get(position), position);
                }
            });
        }

        if(this.onItemLongClickListener != null) {
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = OrderReverseHistoryAdapter.this.getHolderPosition(holder) - 1;
                    // Out-of-range positions, such as a holder that is no longer bound
                    // (getAdapterPosition gives -1, so -2 here), return false without calling the
                    // listener, so the long click is not consumed.
                    return position >= 0 && position < items.size() && OrderReverseHistoryAdapter.this.onItemLongClickListener.onItemLongClick(parent, v, items.get(position), position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setItem(Item item) {
        this.item = item;
        this.notifyDataSetChanged();
    }
}
