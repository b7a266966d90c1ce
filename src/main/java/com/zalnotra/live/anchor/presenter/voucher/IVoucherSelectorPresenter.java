/*
 * Presenter contract for picking vouchers up to a maximum count: seeded with earlier picks, loads
 * candidates for a live room, and hands back the chosen set when done.
 */
package com.zalnotra.live.anchor.presenter.voucher;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.VoucherItem;

import java.util.HashSet;
import java.util.List;

public interface IVoucherSelectorPresenter extends IPresenter {

    void init(List<VoucherItem> voucherItems, String liveUuid, int maxCount);

    void loadData();

    void doneSelection();

    boolean isSelectable(VoucherItem item);

    boolean addSelected(VoucherItem item);

    void removeSelected(VoucherItem item);

    HashSet<VoucherItem> getSelectedItems();

}
