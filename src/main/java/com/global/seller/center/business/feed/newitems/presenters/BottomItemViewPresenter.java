/*
 * Fetches pages of products matching a keyword through NetUtil and hands each page's ItemBean list
 * to the attached view, or tells it to show an error page. The attachInfo field links the pages: a
 * fresh search clears it, each successful response stores the value that came back, and a
 * load-more request sends that stored value again. setBottomItemView must be called before any
 * response arrives, since both callbacks use the view without a null check.
 */
package com.global.seller.center.business.feed.newitems.presenters;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.global.seller.center.business.feed.newitems.beans.ProductItem;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import java.util.HashMap;
import java.util.List;

import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;

import org.json.JSONObject;

public class BottomItemViewPresenter implements BottomItemView.IBottomItemViewPresenter {

    public final String apiName = "mtop.lazada.lsms.feeds.newArrival.product.list";

    public MtopListener mtopListener;
    public Context context;
    public String attachInfo;
    public BottomItemView.IBottomItemView view;
    public List<ItemBean> items;
    /**
     * Stored per request and read when the response arrives, so the view is told to append or
     * replace based on the latest call.
     */
    public boolean isLoadMore;

    public BottomItemViewPresenter(Context context) {
        this.context = context;
        mtopListener = new MtopListener();
    }

    @Override
    public void remoteGetProductsList(String keyword,boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        // a fresh search starts again from the first page
        if (!isLoadMore) {
            attachInfo = "";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("venture", LocaleHelper.getVenture());
        params.put("language", LocaleHelper.getLanguage());
        params.put("sellerId", LoginModule.getInstance().getRealSellerId());
        params.put("shopId", "");
        params.put("feedType", "");
        params.put("attachInfo", attachInfo);
        LogPrinter.log(LZDLogBase.Module.HOME, "Feed", "ProductsList keyword:" + keyword + " attachInfo：" + attachInfo);
        NetUtil.request(apiName, params, mtopListener);
    }

    @Override
    public void setBottomItemView(BottomItemView.IBottomItemView view) {
        this.view = view;
    }

    public class MtopListener extends DegradeMtopListener {

        @Override
        public void onResponseError(String s, String s1, JSONObject jsonObject) {
            LogPrinter.log(LZDLogBase.Module.HOME, "Feed", "error:" + s + " retMsg：" + s1);
            view.showErrorPage();
        }

        @Override
        public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
            LogPrinter.log(LZDLogBase.Module.HOME, "Feed", "success:" + jsonObject.toString());
            ProductItem productItem = JSON.parseObject(jsonObject.toString(), ProductItem.class);
            // A response with no parsable body or no model list ends quietly: the view gets no
            // callback and attachInfo keeps its old value, so the next load-more sends the
            // previous attachInfo again.
            if (productItem == null || productItem.getModel() == null) {
                return;
            }
            // Saved before the view refreshes, so the next load-more request continues from this
            // page.
            attachInfo = productItem.getAttachInfo();
            view.refreshRecylerView(productItem.getModel(), isLoadMore);
        }
    }
}
