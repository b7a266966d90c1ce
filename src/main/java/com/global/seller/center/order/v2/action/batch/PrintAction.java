/*
 * A batch action that prints the selected orders. It stops on a finishing activity, and tracks and
 * warns on an empty selection, with its inherited value in the event names.
 */
package com.global.seller.center.order.v2.action.batch;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.order.v2.action.print.OrderPrinter;
import com.global.seller.center.order.v2.bean.Action;
import com.global.seller.center.order.v2.bean.OrderItem;
import com.sc.lazada.R;

import com.global.seller.center.middleware.track.TrackHelper;
import com.global.seller.center.globalui.toast.ToastUtils;

import java.util.List;

public class PrintAction extends Action {

    @Override
    public void doJob(AbsBaseActivity activity, List<OrderItem> selected) {
        // Nothing happens here, not even tracking, when the activity is null or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The list must be non-null. An empty list with value "print" tracks
        // "Page_Order_V2_batch_print_empty_click".
        if (selected.isEmpty()) {
            TrackHelper.trackClick("Page_Order_V2", "Page_Order_V2_batch_" + value + "_empty_click");
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.order_v2_batch_select_at_least_tip));
            return;
        }
        TrackHelper.trackClick("Page_Order_V2", "Page_Order_V2_batch_" + value + "_click");
        // Passes itself so the printer receives this action along with the items.
        OrderPrinter.print(activity, this, selected);
    }

}
