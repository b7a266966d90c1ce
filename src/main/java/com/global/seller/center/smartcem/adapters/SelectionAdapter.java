/*
 * Shows a list in which position 0 is a title row and each later position is a tappable group
 * card. The selected state lives in each bean's isSelect flag, so any code holding the same list
 * sees the choice. A tap clears every flag through resetSelection, sets the tapped card's flag and
 * redraws the whole list, which leaves exactly one card selected. Cards with userTotalCount of
 * zero or less only show a toast, and cards whose usageCount has reached a usageLimit other than
 * -1 ignore taps. The bean at index 0 is never shown as a card, because that position is the
 * title.
 */
package com.global.seller.center.smartcem.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.smartcem.beans.SelectionBean;
import com.sc.lazada.R;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these view types, and onCreateViewHolder uses them to choose the
     * layout.
     */
    final static int ITEM_TYPE_TITLE = 0;

    final static int ITEM_TYPE_ITEM = 1;

    public Context context;

    public List<SelectionBean> items;

    public SelectionAdapter(Context context, List<SelectionBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows have nothing to bind; only card rows read a bean.
        if (getItemViewType(position) != ITEM_TYPE_TITLE) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final SelectionBean item = items.get(position);
            // Both branches set a background because holders are recycled and would otherwise keep
            // the previous item's look.
            if (item.isSelect) {
                itemViewHolder.itemView.setBackgroundResource(R.drawable.shape_round_select_6);
            } else {
                itemViewHolder.itemView.setBackgroundResource(R.drawable.shape_round_gray_6);
            }
            itemViewHolder.getTitle().setText(item.crowdName);
            // Cleared first, so a recycled holder never shows another item's content when this
            // item has none.
            itemViewHolder.getContent().setText("");
            if (!TextUtils.isEmpty(item.content)) {
                itemViewHolder.getContent().setText(Html.fromHtml(item.content));
            }
            itemViewHolder.getDesc().setText("");
            if (!TextUtils.isEmpty(item.desc)) {
                itemViewHolder.getDesc().setText(Html.fromHtml(item.desc));
            }

            String limitText = item.usageLimit == -1 ? "99+" : String.valueOf(item.usageLimit);
            itemViewHolder.getNum().setText(item.usageCount + "/" + limitText);
            // The pill is blue while uses remain or the limit is -1, and gray once the limit is
            // reached: 2/3 is blue, 3/3 is gray.
            if (item.usageLimit == -1 || item.usageCount < item.usageLimit) {
                itemViewHolder.getNum().setBackgroundResource(R.drawable.shape_round_blue_12);
                itemViewHolder.getNum().setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                itemViewHolder.getNum().setBackgroundResource(R.drawable.shape_round_gray_12);
                itemViewHolder.getNum().setTextColor(Color.parseColor("#CBCFD5"));
            }

            // A new listener is set on every bind, so it captures the bean now shown at this
            // position.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A group with no users cannot be budgeted, since SetBudgetActivity divides by
                    // this count for the per-user budget, so the tap is refused with a toast.
                    if (item.userTotalCount <= 0) {
                        Toast.makeText(context, R.string.lazada_smartcem_home_nonselectable, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    // A card at its limit, for example 3 used of 3, ignores the tap without any
                    // message; a limit of -1 never blocks.
                    if (item.usageCount >= item.usageLimit && item.usageLimit != -1) {
                        return;
                    }
                    // Clearing every flag before setting this one leaves a single card selected;
                    // notifyDataSetChanged redraws all rows because the previously selected
                    // position is not tracked.
                    resetSelection();
                    item.isSelect = true;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_selection_title,
                    parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_selection_item,
                parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the title; all later positions are cards.
        if (position == 0) {
            return ITEM_TYPE_TITLE;
        } else {
            return ITEM_TYPE_ITEM;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView contentView;

        public TextView descView;

        public TextView numView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_sel_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_sel_content);
            descView = (TextView) itemView.findViewById(R.id.tv_sel_desc);
            numView = (TextView) itemView.findViewById(R.id.tv_sel_num);
        }

        public TextView getTitle() {
            return titleView;
        }

        public TextView getContent() {
            return contentView;
        }

        public TextView getDesc() {
            return descView;
        }

        public TextView getNum() {
            return numView;
        }
    }


    /**
     * Clears isSelect on every bean, including the one at index 0 that is never shown; a null list
     * is ignored.
     */
    public final void resetSelection() {
        if (items == null) {
            return;
        }
        for (SelectionBean item : items) {
            item.isSelect = false;
        }
    }
}
