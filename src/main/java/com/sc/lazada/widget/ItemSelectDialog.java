/*
 * A bottom-sheet dialog for picking vouchers or products. The constructor builds the views and an
 * ItemPresenter that is registered as both the product callback and the voucher callback. It then
 * chooses an adapter by SelectType and starts the matching load. Results arrive through the
 * callbacks and are appended to the adapter. The submit button passes the adapter's selected items
 * to the listener, if one is set, and then dismisses the dialog.
 */
package com.sc.lazada.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.seller.center.base.middleware.common.display.DisplayUtils;

import com.sc.lazada.R;
import com.sc.lazada.adapter.BaseListAdapter;
import com.sc.lazada.adapter.ProductListAdapter;
import com.sc.lazada.adapter.VoucherListAdapter;
import com.sc.lazada.bean.ProductResultBean;
import com.sc.lazada.bean.VoucherResultBean;
import com.sc.lazada.presenter.ItemPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemSelectDialog extends Dialog implements ItemPresenter.OnGetProductCallback, ItemPresenter.OnGetVoucherCallback {

    public BaseListAdapter adapter;
    private RecyclerView recyclerView;
    private View submitButton;
    private int offset;//for more
    private ItemPresenter presenter;
    private View searchLayout;
    public OnSubmitListener submitListener;

    public ItemSelectDialog(Context context, SelectType type) {
        super(context, R.style.BottomDialog);
        // Must run first, because searchLayout and presenter are created there and are used just
        // below.
        initViews();

        if (type == SelectType.VOUCHER) {
            adapter = new VoucherListAdapter(getContext(), new ArrayList<>(), 0);
            // For vouchers the search area is hidden and the request carries no parameters.
            searchLayout.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            presenter.loadVouchers(params);

        } else {
            adapter = new ProductListAdapter(getContext(), new ArrayList<>(), 0);
            HashMap<String, String> params = new HashMap<>();
            // offset is always 0 at this point because initViews resets it. The keyword is empty,
            // so the first product page is requested unfiltered.
            params.put("offset", String.valueOf(offset));
            params.put("keyword", "");
            presenter.loadSmartProducts(params);
        }

        // The adapter field is already set before the load call above, so a callback that appends
        // items finds it in place.
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        setContentView(R.layout.dialog_item_select);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full screen width and two-thirds of the screen height. For example, a 1920px-tall screen
        // gives a 1280px-tall dialog.
        dialogWindow.setLayout(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight() * 2 / 3);

        recyclerView = this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        searchLayout = this.findViewById(R.id.layout_search);

        submitButton = this.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    // Selected items are handed over before dismiss. Without a listener, the
                    // button only closes the dialog.
                    submitListener.onSubmit(adapter.getSelectedItems());
                }
                dismiss();
            }
        });
        offset = 0;

        presenter = new ItemPresenter();
        presenter.setProductCallback(this);
        presenter.setVoucherCallback(this);
    }

    /**
     * Sets the selection cap on the current adapter, so it only works after the constructor has
     * chosen an adapter.
     */
    public void selectItem(int maxSelectCount) {
        adapter.setMaxSelectCount(maxSelectCount);
    }

    public void setSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onGetProductSuccess(ProductResultBean itemBean) {
        // A null result or null data is ignored, and the list keeps whatever it already shows.
        if (itemBean != null && itemBean.getData() != null) {
            adapter.addItems(itemBean.getData());
        }
    }

    @Override
    public void onGetProductFail() {

    }

    @Override
    public void onGetVoucherSuccess(VoucherResultBean resultBean) {
        if (resultBean != null && resultBean.result != null) {
            adapter.addItems(resultBean.result);
        }
    }

    @Override
    public void onGetVoucherFail() {

    }

    /**
     * The generic type is not bound where the listener is stored, so the submitted list is passed
     * to it unchecked.
     */
    public interface OnSubmitListener<T> {
        void onSubmit(List<T> items);
    }

    public enum SelectType {
        VOUCHER,
        PRODUCT
    }
}
