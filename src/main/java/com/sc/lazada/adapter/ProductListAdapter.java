/*
 * Binds ItemBean rows to a RecyclerView in one of two modes fixed at construction. In select mode
 * a row tap adds or removes the item in selectedItems, up to maxSelectCount. In delete mode a tap
 * on the icon removes the row and reports it to the delete listener. addItems renumbers each
 * item's mUiIndex to its list position, and the delete callback passes that stored index. Click
 * handlers are wired once per ViewHolder in its constructor, from the mode at that time.
 */
package com.sc.lazada.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.globalui.toast.ToastUtils;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.sc.lazada.R;
import com.sc.lazada.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends BaseListAdapter<ProductListAdapter.ViewHolder> {
    /**
     * Held by reference: addItems, setItems and deletes change the list the caller passed in.
     */
    public List<ItemBean> items;
    public static int MODE_SELECT = 0;
    public static int MODE_DELETE = 1;
    public int mode;
    public List<ItemBean> selectedItems;
    /**
     * Integer.MAX_VALUE means no practical limit; once selectedItems reaches exactly this size,
     * new selections are refused.
     */
    public int maxSelectCount = Integer.MAX_VALUE;
    public ProductListAdapter(Context context , List<ItemBean> items , int mode){
        super(context);
        this.items = items  ;
        this.mode = mode;
        selectedItems = new ArrayList<>();
    }
    @Override
    public void addItems(List items) {

        this.items.addAll(items);
        // Renumbers every item, not just the appended ones; e.g. 3 existing plus 2 new items get
        // mUiIndex 0 through 4.
        for(int i = 0 ; i< this.items.size() ; i++){
            this.items.get(i).mUiIndex = i;
        }
        notifyDataSetChanged();

    }
    @Override
    public List getSelectedItems(){
        return selectedItems;
    }

    @Override
    public void setItems(List items) {
        // Clearing before delegating to addItems restarts mUiIndex at 0; selectedItems keeps
        // whatever entries it already had.
        this.items.clear();
        this.addItems(items);

    }

    @Override
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_item_selected_layout_item, viewGroup, false);
        ViewHolder itemChildViews = new ViewHolder(view);
        return itemChildViews;
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        holder.priceView.setText(items.get(i).getDiscountPriceFormatted());
        holder.titleView.setText(items.get(i).getTitle());
        ImageLoader.loadImage(holder.icon,items.get(i).getImageUrl(),1f);

        // Only select mode draws the item's selected flag; delete mode shows the same delete icon
        // on every row.
        if(mode == MODE_SELECT) {
            if (items.get(i).selected) {
                holder.selectedIcon.setBackgroundResource(R.drawable.icon_new_item_selected);
            } else {
                holder.selectedIcon.setBackgroundResource(R.drawable.icon_new_item_unselected);
            }
        }else if(mode == MODE_DELETE){
            holder.selectedIcon.setBackgroundResource(R.drawable.feed_publish_items_delete);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView titleView , priceView;
        private TextView dateView;
        public ImageView selectedIcon;
        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_icon);
            titleView = (TextView) view.findViewById(R.id.item_tv_title);
            dateView = (TextView) view.findViewById(R.id.item_tv_date);
            priceView = (TextView) view.findViewById(R.id.item_tv_price);
            selectedIcon = (ImageView) view.findViewById(R.id.item_selected);

            // mode is read when the holder is built, so changing it later does not rewire existing
            // holders.
            if(mode == ProductListAdapter.MODE_SELECT) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the row's position at click time, not the
                        // position it was bound at.
                        ItemBean item = getOuterAdapter().items.get(getAdapterPosition());
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            item.selected = false;
                        } else {
                            // Deselecting runs first and is always allowed; with a cap of 2 and 2
                            // selected, a third pick shows the toast and changes nothing.
                            if(selectedItems.size() == maxSelectCount) {
                                if(context != null) {
                                    ToastUtils.showToast(context,context.getString(R.string.lazada_storebuilder_select_number_over_limit));
                                }
                                return;//超过最大数量
                            }
                            selectedItems.add(item);
                            item.selected = true;
                        }
                        // Rebinds only this row so its icon follows the new selected flag.
                        getOuterAdapter().notifyItemChanged(getAdapterPosition());
                    }
                });
            }else{
                selectedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the item's stored mUiIndex, which reflects the last
                        // addItems or setItems, not later deletes.
                        ItemBean item = getOuterAdapter().items.remove(getAdapterPosition());
                        if(deleteListener != null){
                            deleteListener.onDelete(item.mUiIndex , item);
                        }
                        // Full refresh because every row after the removed one shifts up.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        /**
         * Gives the click handlers explicit access to the enclosing adapter instance.
         */
        final ProductListAdapter getOuterAdapter() {
            return ProductListAdapter.this;
        }
    }
}
