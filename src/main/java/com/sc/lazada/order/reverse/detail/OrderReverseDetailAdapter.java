/*
 * Feeds the return-order detail list as one section: a header built from the first two InfoGroups
 * and one row per Item. OrderActionHelper fills the row and header views, while the adapter picks
 * the data and wires the listeners. Row click listeners are attached when a row holder is created,
 * so listeners must be set before the first rows are created. At tap time they read the current
 * items. setData and setInfoGroups replace content and refresh the whole list.
 */
package com.sc.lazada.order.reverse.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedRecyclerViewAdapter;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.InfoGroup;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.util.OrderActionHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderReverseDetailAdapter extends SectionedRecyclerViewAdapter<RecyclerViewHolder, RecyclerViewHolder, RecyclerViewHolder> {
    /**
     * Starts empty and is only cleared and refilled by this class, so the click handlers always
     * read the same list object.
     */
    public List<Item> items = new ArrayList<Item>();
    /**
     * Null until setInfoGroups; index 0 fills the order-info views and index 1 the customer-info
     * views, and later groups are ignored.
     */
    public List<InfoGroup> infoGroups;
    public Context context;
    public OnItemClickListener itemClickListener;
    public OnHeaderItemLinkClickListener headerItemLinkClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public OrderReverseDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getSectionCount() {
        // Everything sits in one section, so the section arguments passed in elsewhere are
        // ignored.
        return 1;
    }

    @Override
    public boolean hasFooterInSection(int section) {
        // No section has a footer, so the footer holder and binding methods below are stubs.
        return false;
    }

    @Override
    public RecyclerViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindSectionFooterViewHolder(RecyclerViewHolder holder, int section) {

    }

    @Override
    public int getItemCountForSection(int section) {
        // A null list counts as zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewHolder holder, int section, int relativePosition) {
        // Stores the relative position in the holder; the click handler reads it back to find the
        // tapped item.
        holder.setItemPosition(relativePosition);
        Item item = items.get(relativePosition);
        OrderActionHelper.bindItemView(holder.getConvertView(), item, false);
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerViewHolder holder, int section) {
        // Each group binds only if present: with one group only the order-info part is filled, and
        // with none the header keeps its layout defaults.
        if (infoGroups != null && infoGroups.size() >= 1) {
            InfoGroup orderInfoGroup = infoGroups.get(0);
            holder.setText(R.id.tv_order_info_title, orderInfoGroup.title);
            List<ItemInfo> orderInfoItems = orderInfoGroup.rows;
            if (orderInfoItems != null) {
                // Stays null when no link listener is set, and that null is passed on to
                // bindInfoRows.
                View.OnClickListener linkClickListener = null;
                if (headerItemLinkClickListener != null) {
                    // Rechecks the listener at click time and hands over the clicked view's tag as
                    // data. The activity's listener is typed ItemInfo, so the tag must be an
                    // ItemInfo or the call throws ClassCastException.
                    linkClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (headerItemLinkClickListener != null) {
                                headerItemLinkClickListener.onLinkClick(v, v.getTag());
                            }
                        }
                    };
                }
                LinearLayout orderInfoContainer = (LinearLayout) holder.findView(R.id.order_header_order_info_container);
                OrderActionHelper.bindInfoRows(context, orderInfoItems, orderInfoContainer, linkClickListener, true);
            }
        }

        if (infoGroups != null && infoGroups.size() >= 2) {
            InfoGroup customerInfoGroup = infoGroups.get(1);
            holder.setText(R.id.tv_order_customer_title, customerInfoGroup.title);
            List<ItemInfo> customerInfoItems = customerInfoGroup.rows;
            if (customerInfoItems != null) {
                LinearLayout customerInfoContainer = (LinearLayout) holder.findView(R.id.order_header_customer_info_container);
                OrderActionHelper.bindCustomerRows(context, customerInfoItems, customerInfoContainer, true);
            }
        }
    }

    @Override
    public RecyclerViewHolder onCreateItemViewHolder(ViewGroup parent, int relativePosition) {
        // Click listeners are bound here, once per holder, so a listener set after holders exist
        // does not reach them.
        RecyclerViewHolder holder = RecyclerViewHolder.createViewHolder(context, null, parent, R.layout.lyt_order_return_detail_list_content, -1);
        bindClickListeners(parent, holder, relativePosition);
        return holder;
    }

    @Override
    public RecyclerViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int relativePosition) {
        return RecyclerViewHolder.createViewHolder(context, null, parent, R.layout.lyt_order_return_detail_list_header, -1);
    }

    public void setInfoGroups(List<InfoGroup> infoGroups) {
        this.infoGroups = infoGroups;
        notifyDataSetChanged();
    }

    /**
     * Adapter position across the whole list, header included.
     */
    public int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public void bindClickListeners(final ViewGroup parent, final RecyclerViewHolder holder, int position) {
        // isClickable always returns true here, so this check matters only when a subclass
        // overrides it.
        if (!isClickable(position)) {
            return;
        }
        if (itemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps whose stored position falls outside the current items, such as
                    // after the list shrank.
                    int position = holder.getItemPosition();
                    if (position < 0 || position >= items.size()) {
                        return;
                    }
                    itemClickListener.onItemClick(parent, v, items.get(position), position);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The adapter position covers the header too, so one is taken off to get the
                    // item index.
                    int position = getHolderPosition(holder) - 1;
                    // Returning false for an out-of-range position leaves the long press
                    // unconsumed.
                    if (position < 0 || position >= items.size()) {
                        return false;
                    }
                    return itemLongClickListener.onItemLongClick(parent, v, items.get(position), position);
                }
            });
        }
    }

    public boolean isClickable(int position) {
        return true;
    }

    /**
     * Copies into the existing list; a null data throws NullPointerException from addAll after the
     * list is already cleared.
     */
    public void setData(List<Item> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHeaderItemLinkClickListener(OnHeaderItemLinkClickListener headerItemLinkClickListener) {
        this.headerItemLinkClickListener = headerItemLinkClickListener;
    }


    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Generic in the data type, but the adapter keeps raw references and passes Item values, so
     * the activity's typed listener receives Items.
     */
    public interface OnItemClickListener<D> {
        public void onItemClick(ViewGroup parent, View view, D data, int position);
    }

    public interface OnHeaderItemLinkClickListener<D> {
        public void onLinkClick(View view, D data);
    }

    public interface OnItemLongClickListener<D> {
        public boolean onItemLongClick(ViewGroup parent, View view, D data, int position);
    }
}
