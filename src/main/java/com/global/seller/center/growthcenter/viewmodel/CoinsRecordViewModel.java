/*
 * Backs the coins record page, whose list is filtered through a picker. A picker event carries a
 * JSON array of options; the picker is built and shown, and a chosen option's JSON value becomes
 * the request parameters before the page reloads. The picker is kept in a field because the
 * confirm and cancel buttons, bound when its layout is set up, reach it there. Null error and
 * empty keys turn off the base class's error and empty-list checks for this page.
 */
package com.global.seller.center.growthcenter.viewmodel;

import dxevent.EventAction;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.growthcenter.beans.PickerBean;
import com.global.seller.center.growthcenter.pickerview.PickerBuilder;
import com.global.seller.center.growthcenter.pickerview.PickerView;
import com.sc.lazada.R;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.List;

public class CoinsRecordViewModel extends GrowthBaseViewModel {

    /**
     * Replaced on every showPicker call; the confirm and cancel handlers act on whichever picker
     * was built last.
     */
    public PickerView picker;

    public CoinsRecordViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public String getPageKey() {
        return "coins_record_page_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getErrorStateKey() {
        return null;
    }

    @Override
    public String getEmptyStateKey() {
        return null;
    }

    @Override
    public String getApiName() {
        return "mtop.global.merchant.platform.growth.challenge.query";
    }

    @Override
    public String getBottomContentKey() {
        return "";
    }

    @Override
    public String getLayoutName() {
        return "";
    }

    @Override
    public void onShowPickerEvent(EventAction params, Object[] args, DXRuntimeContext dxRuntimeContext) {
        Context context = dxRuntimeContext.e();
        Object data = args[0];
        String dataString = null;
        if (data instanceof JSONObject) {
            dataString = ((JSONObject) data).toJSONString();
        } else {
            dataString = String.valueOf(data);
        }
        List<PickerBean> options = JSON.parseArray(dataString, PickerBean.class);
        if (options != null && !options.isEmpty()) {
            showPicker(context, options);
        }
    }

    public final void showPicker(Context context, List<PickerBean> options) {
        // The selection callback closes over this same options list, so the index it receives
        // points into the list handed to setDataList.
        picker = new PickerBuilder(context, (options1, option2, options3, v) -> onPickerSelected(options, options1, option2, options3, v))
                .setLayout(R.layout.layout_pickerview, (v) -> bindPickerButtons(v))
                .setCancelable(false)
                .setDividerVisible(false)
                .build();
        picker.setDataList(options);
        picker.show();
    }

    private void onPickerSelected(List<PickerBean> options, int options1, int option2, int options3, View v) {
        // Only the first index is used; options1 = 1 selects the second option.
        PickerBean bean = options.get(options1);
        if (bean != null && !TextUtils.isEmpty(bean.value)) {
            // the selected option carries its request parameters as JSON
            JSONObject item = JSON.parseObject(bean.value);
            // The parameters are stored before refresh so that the reload uses them.
            setRequestParams(item);
            refresh();
        }
    }

    private void bindPickerButtons(View v) {
        TextView submit = v.findViewById(R.id.tv_finish);
        TextView cancel = v.findViewById(R.id.tv_cancel);
        submit.setOnClickListener(v3 -> onPickerConfirm(v3));
        cancel.setOnClickListener(v1 -> onPickerCancel(v1));
    }

    private void onPickerConfirm(View v) {
        // Confirm calls returnData and then dismisses the picker; cancel only dismisses it.
        picker.returnData();
        picker.dismiss();
    }

    private void onPickerCancel(View v) {
        picker.dismiss();
    }
}
