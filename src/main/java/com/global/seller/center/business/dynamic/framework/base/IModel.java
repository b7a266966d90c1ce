package com.global.seller.center.business.dynamic.framework.base;

/**
 * Data source of a widget: a gateway API with its parameters.
 */
public interface IModel {

    /**
     * BaseMtopModel.loadData reads the stored params, so set them before loading.
     */
    void setMtopApi(String mtopApi);

    void setMtopParams(String mtopParams);

    void loadData(boolean useCache);
}
