/*
 * Recycler adapter whose rows are all language-choice holders, built from the base adapter's
 * context and item callback.
 */
package com.global.seller.center.foundation.login.main.cl;

import android.content.Context;

import com.seller.app.base.foundation.login.view.holder.LanguageChoiceViewHolder;
import com.global.seller.center.middleware.ui.view.recycler.AbsRecyclerViewHolder;

import com.global.seller.center.middleware.ui.view.recycler.AbsRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;

public class LanguageChoiceAdapter extends AbsRecyclerAdapter {

    public LanguageChoiceAdapter(Context context, IRecyclerItemCallback recyclerCallback) {
        super(context, recyclerCallback);
    }

    @Override
    public AbsRecyclerViewHolder createItemHolder(int itemType) {
        return new LanguageChoiceViewHolder(mContext, mItemCallback);
    }
}
