/*
 * A row holder for the country list: bindData casts the item to CountryItem, shows its name as
 * CountryManager localises it, mirrors item.isChecked on the check mark and reports taps by
 * position through invalidate.
 */
package com.seller.app.base.foundation.login.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.global.seller.center.middleware.core.country.CountryItem;
import com.global.seller.center.middleware.ui.view.recycler.AbsRecyclerViewHolder;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;
import com.sellerapp.core.shared.feature.login.country.CountryManager;

/**
 * Row of a country list: the country's name, checked when chosen; a tap reports its position.
 */
public class LoginDialogViewHolder extends AbsRecyclerViewHolder {

    public LoginDialogViewHolder(Context context, IRecyclerItemCallback itemCallback) {
        super(context, itemCallback);
    }

    @Override
    public View createView(ViewGroup parent) {
        // The same platform single-choice row as the language list, inflated without a parent.
        itemView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
        return itemView;
    }

    @Override
    public void bindData(Object data, final int position) {
        // The data must be a CountryItem; anything else throws ClassCastException.
        CountryItem item = (CountryItem) data;
        CheckedTextView text = (CheckedTextView) itemView;
        text.setText(CountryManager.getInstance().getLocalizedName(item.countryName));
        // Set on every bind, so a recycled row never keeps the previous item's check.
        text.setChecked(item.isChecked);
        // Replaced on each bind so the captured position belongs to the current item.
        itemView.setOnClickListener(v -> {
            if (mItemCallback != null) {
                mItemCallback.invalidate(position);
            }
        });
    }
}
