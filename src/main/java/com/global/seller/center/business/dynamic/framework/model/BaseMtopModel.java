package com.global.seller.center.business.dynamic.framework.model;

import com.global.seller.center.business.dynamic.framework.base.IModel;

/**
 * Widget model backed by one gateway API. Subclasses send the request in one of the loadData forms.
 */
public abstract class BaseMtopModel implements IModel {

    public String mMtopApi;

    public String mMtopParams;

    @Override
    public void setMtopApi(String mtopApi) {
        mMtopApi = mtopApi;
    }

    @Override
    public void setMtopParams(String mtopParams) {
        mMtopParams = mtopParams;
    }

    public String getMtopApi() {
        return mMtopApi;
    }

    public String getMtopParams() {
        return mMtopParams;
    }

    @Override
    public void loadData(boolean useCache) {
        // The one-argument form sends the stored params through the two-argument form.
        loadData(useCache, getMtopParams());
    }

    /**
     * Empty here, so a subclass that does not override it sends no request.
     */
    public void loadData(boolean useCache, String params) {
    }
}
