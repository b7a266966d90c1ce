/*
 * Declares callbacks for a voucher-picking screen: loaded vouchers, an error message, the final
 * selection, and a current-versus-maximum count update.
 */
package com.zalnotra.live.anchor.view.voucher;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.model.VoucherItem;

import java.util.ArrayList;
import java.util.List;

public interface IVoucherSelectorView extends IView {
    void onVoucherLoaded(List<VoucherItem> voucherItems);
    void onShowError(String msg);
    void onResult(ArrayList<VoucherItem> selectedVouchers);
    void updateCurrentCount(int currentCount, int maxCount);
}
