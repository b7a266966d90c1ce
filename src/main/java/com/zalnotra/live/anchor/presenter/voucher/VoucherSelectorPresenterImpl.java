/*
 * Keeps a capped set of chosen vouchers for a live room, next to the candidate list fetched from
 * the network. init seeds the set and the cap, and it must run before loadData, which sends
 * liveUuid. Each call to init, a successful add or removeSelected sends the new size and cap to
 * the view. Items whose selected flag is true are locked: addSelected and removeSelected leave
 * them alone. doneSelection hands the view the set in pick order.
 */
package com.zalnotra.live.anchor.presenter.voucher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.VoucherItem;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.view.voucher.IVoucherSelectorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class VoucherSelectorPresenterImpl extends AbstractPresenter<IVoucherSelectorView> implements IVoucherSelectorPresenter {


    public List<VoucherItem> vouchers = new ArrayList<>();
    /**
     * LinkedHashSet keeps insertion order for doneSelection, and duplicates are judged by
     * VoucherItem's equals and hashCode.
     */
    public HashSet<VoucherItem> selectedItems = new LinkedHashSet<>();
    public String liveUuid;
    /**
     * Default used only until init overwrites it.
     */
    public int maxCount = 3;

    public VoucherSelectorPresenterImpl(IVoucherSelectorView view) {
        super(view);
    }


    @Override
    public void init(List<VoucherItem> voucherItems, String liveUuid, int maxCount) {
        if (voucherItems != null) {
            // Seeded picks count toward the cap and are not trimmed: four seeded with a cap of 3
            // stay four, and addSelected refuses until the size drops below 3.
            selectedItems.addAll(voucherItems);
        }
        this.liveUuid = liveUuid;
        this.maxCount = maxCount;
        getView().updateCurrentCount(selectedItems.size(), this.maxCount);
    }

    @Override
    public void loadData() {
        LiveNetService.loadVoucherSelectorData(liveUuid, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONArray jsonArray = obj.getJSONArray("data");
                // The array is serialized again and parsed into a typed VoucherItem list.
                List<VoucherItem> items = JSON.parseArray(jsonArray.toJSONString(), VoucherItem.class);
                vouchers.clear();
                vouchers.addAll(items);
                getView().onVoucherLoaded(items);
            }

            @Override
            public void onFailure() {
                getView().onShowError("Fail.");
            }
        });
    }

    @Override
    public void doneSelection() {
        // A new list is passed, so the view's changes to it do not alter the set.
        getView().onResult(new ArrayList<>(selectedItems));
    }

    @Override
    public boolean isSelectable(VoucherItem item) {
        return !item.selected;
    }

    @Override
    public boolean addSelected(VoucherItem item) {
        if (item.selected) {
            return false;
        }
        // For example, with size 3 and maxCount 3 the add is refused and the view is not told.
        if (selectedItems.size() >= maxCount) {
            return false;
        }
        if (selectedItems.add(item)) {
            getView().updateCurrentCount(selectedItems.size(), maxCount);
            return true;
        }
        return false;
    }

    @Override
    public void removeSelected(VoucherItem item) {
        // Locked items stay in the set, and the count is not resent.
        if (item.selected) {
            return;
        }
        selectedItems.remove(item);
        getView().updateCurrentCount(selectedItems.size(), maxCount);
    }

    @Override
    public HashSet<VoucherItem> getSelectedItems() {
        return selectedItems;
    }
}
