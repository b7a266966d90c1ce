/*
 * Binds each ReasonInfo to a row that shows its name and shows the selection image only on the row
 * whose id matches selectedReasonId. The owning activity sets that id, and the change shows only
 * after it refreshes the adapter.
 */
package com.sc.lazada.order.reverse.detail.reject;

import android.content.Context;
import android.text.TextUtils;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.ReasonInfo;

import java.util.List;

public class OrderRejectReasonListAdapter extends BaseRecyclerAdapter<ReasonInfo> {

    public String selectedReasonId;

    public OrderRejectReasonListAdapter(Context context, List<ReasonInfo> reasonList) {
        super(context, R.layout.lyt_order_reject_reason_list_content, reasonList);
    }

    @Override
    public void convertView(RecyclerViewHolder viewHolder, ReasonInfo reason) {
        // TextUtils.equals treats two nulls as equal, so a reason with a null id is marked when no
        // selection is set.
        viewHolder.setText(R.id.tv_reason, reason.reasonName)
            .setVisible(R.id.img_select,
                    TextUtils.equals(selectedReasonId, reason.reasonId));
    }

    public void setSelectedReasonId(String selectedReasonId) {
        this.selectedReasonId = selectedReasonId;
    }
}
