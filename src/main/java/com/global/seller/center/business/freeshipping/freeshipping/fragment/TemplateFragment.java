/*
 * Loads free-shipping campaigns with status -4 page by page, ten per request, through the shared
 * machinery of FreeShippingBaseFragment.
 */
package com.global.seller.center.business.freeshipping.freeshipping.fragment;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class TemplateFragment extends FreeShippingBaseFragment {
    public int pageSize = 10;

    public int pageNum = 1;

    public boolean pageEnd = false;

    @Override
    public void fillRequestParams() {
        params.clear();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("status", String.valueOf(type));
    }

    @Override
    public void onDataResponse(MtopResponse response) {
        super.onDataResponse(response);
        JSONObject jsonObject = response.getDataJsonObject();

        pageNum++;
        // A response without pageEnd reads as false, so loading goes on until the server sets it.
        pageEnd = jsonObject.optBoolean("pageEnd");

        refreshView.setEnableFooter(!pageEnd);
    }

    @Override
    public boolean isPageEnd() {
        return pageEnd;
    }

    /**
     * Past the last page no request is sent, but the pull-to-refresh footer still has to be told
     * to finish, or its loading indicator would keep running.
     */
    @Override
    public void onLoadMore() {
        if (!pageEnd) {
            loadData();
        } else {
            refreshView.setRefreshComplete("");
        }
    }

    @Override
    public void initData() {
        type = -4;
        pageNum = 1;
        pageEnd = false;
        dataList.clear();
        params.clear();
    }
}
