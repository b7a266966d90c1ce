/*
 * Binds VoucherItem rows to a RecyclerView in a select or delete mode fixed at construction. In
 * select mode a row tap flips the voucher's selected flag, and getSelectedItems collects the
 * flagged vouchers on each call. In delete mode the delete icon removes the row and reports it to
 * the delete listener. The voucher list is the caller's own list, changed in place by addItems,
 * setItems and deletes.
 */
package com.sc.lazada.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.sc.lazada.bean.VoucherItem;

import java.util.ArrayList;
import java.util.List;

public class VoucherListAdapter extends BaseListAdapter<VoucherListAdapter.VoucherViewHolder> {

    public static int MODE_SELECT = 0;
    public static int MODE_DELETE = 1;
    /**
     * Passed to each ViewHolder when it is created, to choose which icon it shows and which click
     * handler it wires.
     */
    private int mode ;

    public List<VoucherItem> vouchers;
    public VoucherListAdapter(Context context, List<VoucherItem> items , int mode){
        super(context);
        this.vouchers = items ;
        this.mode = mode;
    }
    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voucher_item, viewGroup, false);
        VoucherViewHolder vh = new  VoucherViewHolder(view , mode);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder voucherViewHolder, int i) {
        VoucherItem voucher = vouchers.get(i);
        // The select icon follows the flag in both modes, but the holder makes it visible only in
        // select mode.
        if(voucher.selected) voucherViewHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.voucher_item_select));
        else voucherViewHolder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.voucher_item_unselect));
        voucherViewHolder.moneyView.setText(voucher.formatDiscountAmount);
        // formatEndTime is appended right after the localized prefix, with no separator added
        // here.
        voucherViewHolder.validDateView.setText( voucherViewHolder.validDateView.getContext().getResources().getString(R.string.lazada_feed_voucher_vaild) + voucher.formatEndTime);
        voucherViewHolder.hintView.setText(voucher.voucherName);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public void addItems(List items) {
        vouchers.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public List getSelectedItems() {
        // Builds a new list on each call by scanning all vouchers, so it reflects the flags at
        // call time only and enforces no cap.
        List ret =  new ArrayList();
        for(VoucherItem item : vouchers){
            if(item.selected){
                ret.add(item);
            }
        }
        return ret;
    }

    @Override
    public void setItems(List items) {
        // Clears then copies, so the list given to the constructor is emptied and refilled.
        vouchers.clear();
        vouchers.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void setMaxSelectCount(int maxCount) {

    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {


        public TextView nameView , moneyView , validDateView  ,hintView ,moneySymbolView;
        public ImageView selectIcon ,deleteIcon;
        public LinearLayout typeLayout;


        public VoucherViewHolder(View view , int mode) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.voucher_name);
            moneyView = (TextView) view.findViewById(R.id.voucher_money);
            selectIcon = (ImageView) view.findViewById(R.id.voucher_select_btn);
            deleteIcon = (ImageView) view.findViewById(R.id.voucher_delete_btn);
            validDateView = (TextView) view.findViewById(R.id.voucher_valid_data);
            hintView = (TextView) view.findViewById(R.id.voucher_hint);
            moneySymbolView = (TextView) view.findViewById(R.id.voucher_money_symbol);
            typeLayout = (LinearLayout) view.findViewById(R.id.type_layout);
            // The currency symbol and type row are always hidden for these items.
            moneySymbolView.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            // Each holder shows one action icon and wires one click handler, chosen by the mode
            // passed in.
            if(mode == VoucherListAdapter.MODE_SELECT) {
                selectIcon.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the flag on the model itself, then rebinds only this row so
                        // onBindViewHolder redraws its icon.
                        getOuterAdapter().vouchers.get(getAdapterPosition()).selected = !getOuterAdapter().vouchers.get(getAdapterPosition()).selected;
                        getOuterAdapter().notifyItemChanged(getAdapterPosition());
                    }
                });
            }else{
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener gets the row's adapter position rather than a stored index.
                        VoucherItem item = getOuterAdapter().vouchers.remove(getAdapterPosition());
                        if(deleteListener != null){
                            deleteListener.onDelete(getAdapterPosition() , item);
                        }
                        // Full refresh because every row after the removed one shifts up.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        final VoucherListAdapter getOuterAdapter() {
            return VoucherListAdapter.this;
        }
    }
}
