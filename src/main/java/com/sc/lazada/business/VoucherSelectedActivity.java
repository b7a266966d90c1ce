/*
 * Lets the seller pick which vouchers a store-page widget shows and saves that choice. There are
 * two modes: auto mode, where ItemPresenter fetches vouchers with level 1, and manual mode, where
 * vouchers are picked in ItemSelectDialog. mSelectedVouchers is shared by the RecyclerView adapter
 * and by the strip of cards inflated into mVoucherContainer. parseViewList appends to both, and
 * switching mode clears both. Saving posts the voucher ids as moduleData to the module save API
 * and, on success, returns the list to the caller as RESULT_DATA. onCreate builds the views,
 * presenter and adapter before initTitleBar and bindListeners, because the listeners read those
 * fields.
 */
package com.sc.lazada.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.component.titlebar.TitleBarAction;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.seller.app.base.middleware.kit.utils.AppUtils;
import shared.seller.app.base.util.common.display.DensityUtils;
import shared.store.builder.page.StorePageData;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;
import com.sc.lazada.adapter.BaseListAdapter;
import com.sc.lazada.adapter.VoucherListAdapter;
import com.sc.lazada.bean.VoucherItem;
import com.sc.lazada.bean.VoucherResultBean;
import com.sc.lazada.presenter.ItemPresenter;
import com.sc.lazada.widget.ItemSelectDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherSelectedActivity extends AbsBaseActivity implements ItemPresenter.OnGetVoucherCallback {

    private RecyclerView recyclerView;

    public View mNoContent;
    public VoucherListAdapter voucherListAdapter;
    public LinearLayout mVoucherContainer;
    /**
     * The adapter holds this same list, so every clear or addAll here must be followed by
     * notifyDataSetChanged. It is also the list returned to the caller.
     */
    public List<VoucherItem> mSelectedVouchers = new ArrayList();
    public View mSelectionBtn;
    /**
     * Mode toggles. In each one, the child at index 1 carries the selected state that marks which
     * mode is active.
     */
    public RelativeLayout mLayoutAuto, mLayoutManual;
    public ItemPresenter itemPresenter;

    public String widgetId;

    private TitleBar titleBar;

    @Override
    public String getUTSpm() {
        return AppUtils.getSpmPrefix() + ".storebuilder_voucherselect";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher_selected);

        setStatusBarTranslucent();

        // getStringExtra gives null when the extra is absent; the value is sent unchanged with the
        // save request.
        widgetId = getIntent().getStringExtra("widgetId");

        findViewById(R.id.tv_voucher).setVisibility(View.GONE);
        findViewById(R.id.btn_edit).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSelectionBtn = findViewById(R.id.btn_select);
        mNoContent = findViewById(R.id.tv_no_content);
        mVoucherContainer = findViewById(R.id.voucher_container);
        titleBar = findViewById(R.id.title_bar);

        mLayoutAuto = (RelativeLayout) findViewById(R.id.layout_auto);
        mLayoutManual = (RelativeLayout) findViewById(R.id.layout_manual);

        RelativeLayout layout = mLayoutManual;
        // The screen starts in manual mode, so onGetVoucherSuccess ignores results until auto is
        // tapped.
        layout.getChildAt(1).setSelected(true);

        itemPresenter = new ItemPresenter();
        itemPresenter.setVoucherCallback(this);

        voucherListAdapter = new VoucherListAdapter(this, mSelectedVouchers, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(voucherListAdapter);
        voucherListAdapter.setOnItemDeleteListener(new BaseListAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position, Object data) {
                // Removes the card at the same position as the deleted row. This relies on
                // parseViewList adding cards and list entries in the same order.
                mVoucherContainer.removeViewAt(position);
            }
        });

        initTitleBar();

        bindListeners();
    }

    private void initTitleBar() {
        TitleBarAction iconRightAction = new TitleBarAction(getString(R.string.lazada_light_publish_save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing selected the save tap is silently ignored, and no request or
                // progress is shown.
                if (mSelectedVouchers == null || mSelectedVouchers.size() == 0){
                    return;
                }

                showProgress();

                HashMap<String, String> params = new HashMap<>();
                params.put("clientType", "wireless");
                params.put("pageId", StorePageData.getInstance().getGlobalData().pageId);
                params.put("widgetId", widgetId);
                params.put("sellerId", LoginModule.getInstance().getRealSellerId());

                // moduleData is sent as a JSON string. For two selected vouchers A and B,
                // dialog.selectedVouchers becomes [{"voucherId":A},{"voucherId":B}], in list
                // order.
                JSONObject json = new JSONObject();
                try {
                    json.put("manualFlag", "true");
                    json.put("displayTitle", "true");
                    json.put("moduleTitle", "");
                    json.put("hideBottom", true);

                    JSONObject dilog = new JSONObject();
                    JSONArray voucherArry = new JSONArray();
                    for (int i = 0; i < mSelectedVouchers.size(); i++){
                        JSONObject v= new JSONObject();
                        v.put("voucherId", mSelectedVouchers.get(i).voucherId);
                        voucherArry.put(v);
                    }
                    dilog.put("selectedVouchers", voucherArry);

                    json.put("dialog", dilog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("moduleData", json.toString());

                // Both callbacks call hideProgress to end the spinner started by showProgress
                // above.
                NetUtil.request("mtop.lazada.shop.dec.module.save", params,false, new AbsMtopListener() {

                    @Override
                    public void onResponseError(String api, String errorMsg, JSONObject data) {
                        hideProgress();
                        ToastUtils.showToast(VoucherSelectedActivity.this, getString(R.string.lazada_storebuilder_save_fail) + errorMsg);
                    }

                    @Override
                    public void onResponseSuccess(String api, String success, JSONObject data) {
                        hideProgress();
                        ToastUtils.showToast(VoucherSelectedActivity.this,getResources().getString( R.string.lazada_store_builder_save_success));
                        Intent intent=new Intent();
                        // The cast holds because the field is created as an ArrayList, which is
                        // Serializable.
                        intent.putExtra("RESULT_DATA", (Serializable)mSelectedVouchers);
                        VoucherSelectedActivity.this.setResult(Activity.RESULT_OK, intent);
                        VoucherSelectedActivity.this.finish();
                    }
                });
            }
        });
        titleBar.addRightAction(iconRightAction);
    }

    private void bindListeners(){
        mLayoutAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the mode that is already active does nothing, so the current selection
                // is not wiped.
                if (mLayoutAuto.getChildAt(1).isSelected()){
                    return;
                }
                mLayoutAuto.getChildAt(1).setSelected(true);
                mLayoutManual.getChildAt(1).setSelected(false);
                // Auto mode disables and greys the picker button and clears the cards and the
                // list. It then requests vouchers with level 1; the results arrive in
                // onGetVoucherSuccess.
                mSelectionBtn.setClickable(false);
                mSelectionBtn.setBackgroundColor(getResources().getColor(R.color.qn_e5e5e5));
                mSelectedVouchers.clear();
                mVoucherContainer.removeAllViews();
                mNoContent.setVisibility(View.VISIBLE);
                voucherListAdapter.notifyDataSetChanged();
                HashMap<String, String> params = new HashMap<>();
                params.put("level", "1");
                itemPresenter.loadVouchers(params);
            }
        });

        mLayoutManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutManual.getChildAt(1).isSelected()){
                    return;
                }
                // Manual mode re-enables the picker and clears the cards and the list, but loads
                // nothing. Vouchers are then added only through the dialog.
                RelativeLayout layout = mLayoutAuto;
                mLayoutManual.getChildAt(1).setSelected(true);
                layout.getChildAt(1).setSelected(false);
                mSelectionBtn.setClickable(true);
                mSelectionBtn.setBackgroundColor(getResources().getColor(R.color.qn_ff7e0a));
                mSelectedVouchers.clear();
                mVoucherContainer.removeAllViews();
                mNoContent.setVisibility(View.VISIBLE);
                voucherListAdapter.notifyDataSetChanged();
            }
        });

        mSelectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each submit appends the dialog's list to the current selection through
                // parseViewList, so repeated picks add on. Nothing here filters out duplicates.
                ItemSelectDialog dialog = new ItemSelectDialog(VoucherSelectedActivity.this, ItemSelectDialog.SelectType.VOUCHER);
                dialog.setSubmitListener(new ItemSelectDialog.OnSubmitListener<VoucherItem>() {
                    @Override
                    public void onSubmit(List<VoucherItem> dataList) {
                        parseViewList(dataList);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public String getPageName() {
        return "Page_storebuilder_voucherselect";
    }

    @Override
    public void onGetVoucherSuccess(VoucherResultBean voucherResultBean) {
        RelativeLayout layout = mLayoutManual;
        // Drops a response that arrives after the user has switched back to manual mode, so late
        // auto results are not mixed into a manual selection.
        if (layout.getChildAt(1).isSelected()){
            return;
        }
        parseViewList(voucherResultBean.result);
    }

    /**
     * Appends vouList both as cards and to mSelectedVouchers. Before the new cards are added, the
     * old last card's right margin is set to 0; the new last card then gets 6dp. Example: with 2
     * cards shown and 3 added, card 2 goes to 0 and card 5 gets 6dp. With an empty vouList, the
     * old last card loses its margin and nothing is added.
     */
    public void parseViewList(List<VoucherItem> vouList) {

        // Only the last voucher card keeps a right margin
        if (mVoucherContainer.getChildCount() > 0){
            LinearLayout.LayoutParams lastBtnLayoutParams = (LinearLayout.LayoutParams)mVoucherContainer.getChildAt(mVoucherContainer.getChildCount() - 1).getLayoutParams();
            lastBtnLayoutParams.rightMargin = DensityUtils.dp2px(0);
        }

        for (int i = 0; i < vouList.size(); i++){
            // The view is inflated without a parent, so addView gives it the container's default
            // LinearLayout.LayoutParams. That is what makes the cast in the branch below valid.
            View voucherView = LayoutInflater.from(this).inflate(R.layout.item_build_voucher, null);
            mVoucherContainer.addView(voucherView);

            ((TextView)voucherView.findViewById(R.id.tv_unit)).setText(vouList.get(i).formatDiscountAmount);
            ((TextView)voucherView.findViewById(R.id.tv_hint)).setText(vouList.get(i).voucherName);
            ((TextView)voucherView.findViewById(R.id.tv_status)).setText(vouList.get(i).title);
            if (i == vouList.size() - 1){
                LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams)voucherView.getLayoutParams();
                vLayoutParams.rightMargin = DensityUtils.dp2px(6);
            }
        }

        mSelectedVouchers.addAll(vouList);
        if (voucherListAdapter != null) {
            voucherListAdapter.notifyDataSetChanged();
        }
        // The empty-state view follows the number of cards in the container, not the size of the
        // list.
        if (mVoucherContainer.getChildCount() > 0){
            mNoContent.setVisibility(View.GONE);
        }else{
            mNoContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetVoucherFail() {

    }
}
