/*
 * Declares the callbacks for a voucher selector view: the loaded list, an error message, selected
 * versus total counts, and the final selection as an ArrayList.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.voucher;

import com.zalnotra.live.anchor.anchorfeature.base.view.IView;
import com.zalnotra.live.anchor.anchorfeature.model.VoucherItem;

import java.util.ArrayList;
import java.util.List;

public interface IVoucherSelectorView extends IView {

    void onVoucherLoaded(List<VoucherItem> dataList);

    void onShowError(String errorMsg);

    void updateCurrentCount(int selectedCount, int totalCount);

    void onResult(ArrayList<VoucherItem> selectList);

}
