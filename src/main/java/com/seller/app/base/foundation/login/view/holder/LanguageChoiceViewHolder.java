/*
 * A row holder for a single-choice language list: it inflates the platform single-choice row,
 * shows the item as text through String.valueOf and reports taps to the callback's invalidate with
 * the row's position.
 */
package com.seller.app.base.foundation.login.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.global.seller.center.middleware.ui.view.recycler.AbsRecyclerViewHolder;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

/**
 * Row of a language list: the language name; a tap reports its position.
 */
public class LanguageChoiceViewHolder extends AbsRecyclerViewHolder {

    public LanguageChoiceViewHolder(Context context, IRecyclerItemCallback itemCallback) {
        super(context, itemCallback);
    }

    @Override
    public View createView(ViewGroup parent) {
        // No parent is passed, so layout params from the row's XML are not applied.
        itemView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
        return itemView;
    }

    @Override
    public void bindData(Object data, final int position) {
        ((CheckedTextView) itemView).setText(String.valueOf(data));
        // The listener is replaced on each bind, so a recycled row reports its current position;
        // setChecked is never called here.
        itemView.setOnClickListener(v -> {
            if (mItemCallback != null) {
                mItemCallback.invalidate(position);
            }
        });
    }
}
