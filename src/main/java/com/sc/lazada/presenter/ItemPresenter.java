/*
 * Requests shop products, smart categories and vouchers for the logged-in seller through NetUtil
 * and hands each parsed result to one of three listener fields set through the setters. Every
 * request adds the seller id and language, and all but loadVouchers also add the shop id. Each
 * onCache handler forwards to its own onResponseSuccess with "cache" as both name and text, so a
 * cached reply is parsed exactly like a network reply. Results are parsed with fastjson into
 * result beans, and only the product and voucher requests report failures.
 */
package com.sc.lazada.presenter;

import lib.platform.app.base.module.config.locale.LanguageUtil;
import lib.shop.core.data.ShopManager;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.sc.lazada.bean.ItemBean;
import com.sc.lazada.bean.ProductResultBean;
import com.sc.lazada.bean.SmartCategoryResultBean;
import com.sc.lazada.bean.VoucherResultBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品、优惠券相关获取
 *
 */
public class ItemPresenter {
    /**
     * Listeners are read when a reply arrives, so a listener set before the reply lands receives
     * it. A null listener means the reply is parsed and then dropped.
     */
    public ItemPresenter.OnGetProductCallback productCallback;
    public ItemPresenter.OnGetVoucherCallback voucherCallback;
    public ItemPresenter.OnGetSmartCategoryCallback smartCategoryCallback;

    public ItemPresenter.OnGetProductCallback getProductCallback() {
        return productCallback;
    }

    public ItemPresenter.OnGetVoucherCallback getVoucherCallback() {
        return voucherCallback;
    }

    /**
     * Builds a fresh parameter map, so unlike loadSmartProductsWithRefresh it changes no caller
     * data; "limit" is fixed at "4".
     */
    public void loadJustForYouProducts() {
        HashMap<String, String> param = new HashMap<>();
        param.put("shopId", ShopManager.getInstance().getShopInfo().shopId);
        param.put("sellerId", LoginModule.getInstance().getRealSellerId());
        param.put("limit", "4");
        param.put("lang", LanguageUtil.getLanguage());
        NetUtil.request("mtop.lazada.shop.tpp.query.justForYou", param, true, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                onResponseSuccess("cache", "cache", dataJson);
            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, JSONObject jsonObject) {
                JSONObject resultJson = jsonObject.optJSONObject("result");
                // A reply without a "result" object, or with "result" but no "data" object,
                // returns without calling either onGetProductSuccess or onGetProductFail.
                if (resultJson == null) {
                    return;
                }
                JSONObject dataJson = resultJson.optJSONObject("data");
                if (dataJson != null) {
                    // A "data" object without a "products" array gives an empty product list.
                    JSONArray productsJsonArr = dataJson.optJSONArray("products");
                    // Only the bean's "data" field is filled here. Each product is parsed from its
                    // own element's JSON text, keeping array order.
                    ProductResultBean products = new ProductResultBean();
                    ArrayList<ItemBean> items = new ArrayList<>();
                    for (int i = 0; productsJsonArr != null && i < productsJsonArr.length(); i++) {
                        items.add(JSON.parseObject(productsJsonArr.optString(i), ItemBean.class));
                    }
                    products.data = items;
                    if (productCallback != null) {
                        productCallback.onGetProductSuccess(products);
                    }
                }
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                if (productCallback != null) {
                    productCallback.onGetProductFail();
                }
            }
        });
    }

    public void loadSmartProducts(HashMap<String, String> param) {
        loadSmartProductsWithRefresh(param, true);
    }

    public void loadSmartProductsWithRefresh(HashMap<String, String> param, boolean isRefresh) {
        // Writes shopId, sellerId and lang into the caller's map and overwrites any values it
        // already held under those keys, so the map passed in is changed after the call.
        param.put("shopId", ShopManager.getInstance().getShopInfo().shopId);
        param.put("sellerId", LoginModule.getInstance().getRealSellerId());
        param.put("lang", LanguageUtil.getLanguage());
        // isRefresh goes to NetUtil.request as its third argument, the same slot that
        // loadJustForYouProducts and loadVouchers fill with true.
        NetUtil.request("mtop.lazada.shop.smart.products.query", param, isRefresh, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                onResponseSuccess("cache", "cache", dataJson);
            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, JSONObject jsonObject) {
                // If "result" is absent, optString gives an empty string, and the callback may
                // receive null rather than a ProductResultBean.
                ProductResultBean products = JSON.parseObject(jsonObject.optString("result"), ProductResultBean.class);
                if (productCallback != null) {
                    productCallback.onGetProductSuccess(products);
                }

            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                if (productCallback != null) {
                    productCallback.onGetProductFail();
                }
            }
        });
    }

    public void loadCategoriesAuto() {
        HashMap<String, String> param = new HashMap<>();
        param.put("shopId", ShopManager.getInstance().getShopInfo().shopId);
        param.put("sellerId", LoginModule.getInstance().getRealSellerId());
        param.put("lang", LanguageUtil.getLanguage());
        // Uses requestDefault, which takes no refresh flag, unlike the product and voucher
        // requests.
        NetUtil.requestDefault("mtop.lazada.shop.tpp.query.categoriesAuto", param, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                onResponseSuccess("cache", "cache", dataJson);
            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, JSONObject jsonObject) {
                // Both category requests parse "result" the same way and report through the same
                // onGetSmartCategorySuccess. As in loadSmartProductsWithRefresh, a missing
                // "result" can lead to the listener receiving null.
                SmartCategoryResultBean bean = JSON.parseObject(jsonObject.optString("result"), SmartCategoryResultBean.class);
                if (smartCategoryCallback != null) {
                    smartCategoryCallback.onGetSmartCategorySuccess(bean);
                }
            }

            // A failed request calls no listener method, so onGetSmartCategoryFail is not reached
            // from here.
            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {

            }


        });
    }

    public void loadSmartCategories() {
        HashMap<String, String> param = new HashMap<>();
        param.put("shopId", ShopManager.getInstance().getShopInfo().shopId);
        param.put("sellerId", LoginModule.getInstance().getRealSellerId());
        param.put("lang", LanguageUtil.getLanguage());
        NetUtil.requestDefault("mtop.lazada.shop.tpp.query.smartCategories", param, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                onResponseSuccess("cache", "cache", dataJson);
            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, JSONObject jsonObject) {
                SmartCategoryResultBean bean = JSON.parseObject(jsonObject.optString("result"), SmartCategoryResultBean.class);
                if (smartCategoryCallback != null) {
                    smartCategoryCallback.onGetSmartCategorySuccess(bean);
                }
            }

            // As with loadCategoriesAuto, a failed request calls no listener method.
            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {

            }


        });
    }


    /**
     * Adds sellerId and lang to the caller's map and overwrites same-named keys, but it adds no
     * shopId, unlike the other requests.
     */
    public void loadVouchers(HashMap<String, String> param) {
        param.put("sellerId", LoginModule.getInstance().getRealSellerId());
        param.put("lang", LanguageUtil.getLanguage());
        NetUtil.request("mtop.lazada.shop.voucher.query", param, true, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                onResponseSuccess("cache", "cache", dataJson);
            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, JSONObject jsonObject) {
                // The whole reply object is parsed into VoucherResultBean, not its "result" field
                // as the smart product and category paths do.
                VoucherResultBean bean = JSON.parseObject(jsonObject.toString(), VoucherResultBean.class);
                if (voucherCallback != null) {
                    voucherCallback.onGetVoucherSuccess(bean);
                }
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                if (voucherCallback != null) {
                    voucherCallback.onGetVoucherFail();
                }
            }
        });
    }

    /**
     * Each setter replaces the one stored listener of its type. There is no list, so only the last
     * listener set is notified.
     */
    public void setProductCallback(ItemPresenter.OnGetProductCallback callback) {
        productCallback = callback;
    }

    public void setSmartCategoryCallback(ItemPresenter.OnGetSmartCategoryCallback callback) {
        smartCategoryCallback = callback;
    }

    public void setVoucherCallback(ItemPresenter.OnGetVoucherCallback callback) {
        voucherCallback = callback;
    }

    /**
     * These are the callback shapes for the three listener fields, and both product requests
     * report through OnGetProductCallback.
     */
    public interface OnGetProductCallback {
        void onGetProductSuccess(ProductResultBean bean);

        void onGetProductFail();
    }

    public interface OnGetSmartCategoryCallback {
        void onGetSmartCategorySuccess(SmartCategoryResultBean bean);

        void onGetSmartCategoryFail();
    }

    public interface OnGetVoucherCallback {
        void onGetVoucherSuccess(VoucherResultBean bean);

        void onGetVoucherFail();
    }
}
