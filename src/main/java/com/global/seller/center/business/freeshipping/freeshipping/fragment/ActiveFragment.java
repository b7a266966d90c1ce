/*
 * Lists free-shipping campaigns requested with status 1, ten per page, on top of the shared
 * loading in FreeShippingBaseFragment. Each successful response advances pageNum and stores the
 * server's pageEnd flag, which stops further loads and hides the list footer.
 */
package com.global.seller.center.business.freeshipping.freeshipping.fragment;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ActiveFragment extends FreeShippingBaseFragment {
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

        // Only a successful page moves this on, so a failed request leaves pageNum alone and the
        // next load asks for the same page; after page 1 arrives, pageNum is 2.
        pageNum++;
        pageEnd = jsonObject.optBoolean("pageEnd");

        refreshView.setEnableFooter(!pageEnd);
    }

    @Override
    public boolean isPageEnd() {
        return pageEnd;
    }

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
        type = 1;
        pageNum = 1;
        pageEnd = false;
        dataList.clear();
        params.clear();
    }
}
