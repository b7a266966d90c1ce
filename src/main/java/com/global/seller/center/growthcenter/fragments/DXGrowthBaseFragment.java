/*
 * Shared base for the growth center DX fragments. putArguments stores creation arguments in the
 * bundle as a JSON object, and getFragmentArgs reads them back. registerEventHandlers adds two
 * widget handlers and four providers that wrap the view model to the engine. Each time the
 * fragment becomes visible, loadGrowthData builds a GrowthCenterBean from the view model's global
 * data. Subclasses choose the view model type and receive that bean through onGrowthDataLoaded,
 * which does nothing by default.
 */
package com.global.seller.center.growthcenter.fragments;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.DXBasicFragment;
import com.global.seller.center.dx.container.widget.DXContainerWidgets;
import com.global.seller.center.dx.viewmodel.IDXGlobalData;
import com.global.seller.center.dx.viewmodel.JsonGlobalData;
import com.global.seller.center.growthcenter.beans.GrowthCenterBean;
import com.global.seller.center.growthcenter.beans.LevelBean;
import com.global.seller.center.growthcenter.viewmodel.GrowthBaseViewModel;
import com.global.seller.center.growthcenter.widget.GrowthWidgetHolder;

import java.util.List;

import provider.ViewModelActionProvider;
import provider.ViewModelDataProvider;
import provider.ViewModelListProvider;
import provider.ViewModelPageProvider;

public abstract class DXGrowthBaseFragment<T extends GrowthBaseViewModel> extends DXBasicFragment<T> {

    @Override
    public JSONObject getFragmentArgs() {
        try {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("args")) {
                // The cast expects the entry stored by putArguments. Any exception is printed, and
                // the method falls through to null.
                return (JSONObject) arguments.getSerializable("args");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public void onVisibilityChanged(boolean visible, boolean flag) {
        super.onVisibilityChanged(visible, flag);
        // Runs only on becoming visible, so each return to the page rebuilds the header from the
        // current global data.
        if (visible) {
            loadGrowthData();
        }
    }

    @Override
    public void registerEventHandlers() {
        super.registerEventHandlers();
        // Handlers and providers are keyed by fixed long values, and all four providers wrap this
        // fragment's viewModel instance.
        engine.J(-8550304727701807640L, new GrowthWidgetHolder.GrowthWidgetHandler());
        engine.J(-7200998161496626515L, new DXContainerWidgets.ContainerWidgetHandler());
        
        engine.I(1115278460412841562L, new ViewModelDataProvider<>(viewModel));
        engine.I(8723761046412813613L, new ViewModelListProvider<>(viewModel));
        engine.I(1814620431728817057L, new ViewModelPageProvider<>(viewModel));
        engine.I(-5995220280945614705L, new ViewModelActionProvider<>(viewModel));
    }

    /**
     * Does nothing while the view model has no global data. The three header strings come from
     * getString. Levels are read only from JSON-backed data, and only from the first element of
     * the outer array. For example,
     * {"levels_sec_lazada_seller_SellerGrowthCenter":[{"levels":[{"title":"A","status":"lock"}]}]}
     * yields one LevelBean with title A and status lock.
     */
    public final void loadGrowthData() {
        GrowthBaseViewModel growthVM = viewModel;
        IDXGlobalData data = growthVM.getGlobalData();
        if (data != null) {
            GrowthCenterBean growthCenterBean = new GrowthCenterBean();
            growthCenterBean.coinsCount = data.getString("coinsCount");
            growthCenterBean.coinsRecordUrl = data.getString("coinsRecordUrl");
            growthCenterBean.redeemUrl = data.getString("redeemUrl");

            if (data instanceof JsonGlobalData) {
                JSONObject jsonObject = ((JsonGlobalData) data).getJsonData();
                JSONArray levelsObj = jsonObject.getJSONArray("levels_sec_lazada_seller_SellerGrowthCenter");
                // If the outer array is absent or empty, or its first element has no levels,
                // levels stays null while the other fields are still delivered.
                if (levelsObj != null && !levelsObj.isEmpty()) {
                    JSONArray jsonArray = levelsObj.getJSONObject(0).getJSONArray("levels");
                    if (jsonArray != null) {
                        List<LevelBean> levels = JSON.parseArray(jsonArray.toJSONString(), LevelBean.class);
                        growthCenterBean.levels = levels;
                    }
                }
            }

            // Called even when levels could not be read, so overrides must accept a null level
            // list.
            onGrowthDataLoaded(growthCenterBean);
        }
    }

    /**
     * Default hook ignores the bean. Subclasses override it to update the header.
     */
    public void onGrowthDataLoaded(GrowthCenterBean growthCenterBean) {

    }

    /**
     * Call this before the fragment is added, because setArguments throws once the fragment's
     * state has been saved.
     */
    public void putArguments(JSONObject jsonObject) { // 打包所有参数

        Bundle bundle = new Bundle();
        bundle.putSerializable("args", jsonObject);
        setArguments(bundle);
    }

}
