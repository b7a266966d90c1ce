/*
 * A thin catalogue of remote calls for the video flow. Each method names one MTOP API, adds its
 * fields through the Request builder, and sends, passing the caller's NetworkListener straight to
 * Request.send. Buyer and seller versions of the same operation differ in API name and, for
 * sellers, an extra shopId. JSONArray arguments are turned into JSON strings before being added,
 * so each goes out as a single text value. Calls that give no explicit method use GET, the
 * builder's default.
 */
package com.zalnotra.android.videoproduction.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import io.reactivex.annotations.Nullable;

import mtopsdk.mtop.domain.MethodEnum;

public class NetService {

    /**
     * Creates a short-video content post as a buyer. videoId is sent under the key "biz", and
     * contentType and authorType are fixed.
     */
    public static void postDetail(String title, String videoId, String content, JSONArray hashTags, Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.content.create", MethodEnum.POST)
               .sessionSensitive()
               .addParams("title", title)
               .addParams("biz", videoId)
               .addParams("contentType", "SHORT_VIDEO")
               .addParams("content", content)
               .addParams("authorType", "BUYER")
               .addParams("hashtags", JSON.toJSONString(hashTags))
               .send(networkListener);
    }

    /**
     * Same fields as postDetail, but sent to the shop endpoint with authorType "SHOP" and the
     * owning shopId.
     */
    public static void postDetailBySeller(String title, String videoId, String content, JSONArray hashTags, long shopId, Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.content.createforshop", MethodEnum.POST)
               .sessionSensitive()
               .addParams("title", title)
               .addParams("biz", videoId)
               .addParams("contentType", "SHORT_VIDEO")
               .addParams("content", content)
               .addParams("authorType", "SHOP")
               .addParams("hashtags", JSON.toJSONString(hashTags))
               .addParams("shopId", shopId)
               .send(networkListener);
    }

    /**
     * Pages through videos by usage and user type. state is always sent as the fixed string "4-6".
     */
    public static void loadContentPlatformVideos(int pageIndex, int pageSize, String usage, String userType, Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.video.search")
               .sessionSensitive()
               .addParams("pageIndex", pageIndex)
               .addParams("pageSize", pageSize)
               .addParams("usage", usage)
               .addParams("userType", userType)
               .addParams("state", "4-6")
               .send(networkListener);
    }

    /**
     * Shop-scoped version of the search above, adding shopId to the same fields.
     */
    public static void loadContentPlatformVideosByShopId(int pageIndex, int pageSize, String usage, String userType, long shopId, Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.video.searchbyshop")
               .sessionSensitive()
               .addParams("pageIndex", pageIndex)
               .addParams("pageSize", pageSize)
               .addParams("usage", usage)
               .addParams("userType", userType)
               .addParams("shopId", shopId)
               .addParams("state", "4-6")
               .send(networkListener);
    }

    /**
     * Product ids are sent as one JSON array string under "itemIds". feedType is fixed at 9 for
     * both the buyer and seller tag lookups.
     */
    public static void loadHashTagSelectorDataForBuyer(JSONArray productIds, Request.NetworkListener networkListener) {
        // itemIds
        Request.toApi("mtop.lazada.store.feed.create.tags.get")
               .sessionSensitive()
               .addParams("itemIds", JSON.toJSONString(productIds))
               .addParams("feedType", 9)
               .send(networkListener);
    }

    public static void loadHashTagSelectorDataForSeller(JSONArray productIds, Request.NetworkListener networkListener) {
        // itemIds
        Request.toApi("mtop.lazada.store.feed.create.tags.get.seller")
               .sessionSensitive()
               .addParams("itemIds", JSON.toJSONString(productIds))
               .addParams("feedType", 9)
               .send(networkListener);
    }

    /**
     * searchKeywords may be null and is added as is under "keyword". The page argument is sent as
     * currentPage.
     */
    public static void loadProductSelectorDataForBuyer(long categoryId, int page, int pageSize, @Nullable String searchKeywords,
                                                       Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.video.queryproductforbuyer")
               .sessionSensitive()
               .addParams("categoryId", categoryId)
               .addParams("currentPage", page)
               .addParams("pageSize", pageSize)
               .addParams("keyword", searchKeywords)
               .send(networkListener);
    }

    /**
     * Seller counterpart that takes shopId first. Apart from that extra field, the parameters
     * match the buyer query.
     */
    public static void loadProductSelectorDataForSeller(long shopId, long categoryId, int page, int pageSize, @Nullable String searchKeywords,
                                                        Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.video.queryproductforseller")
               .sessionSensitive()
               .addParams("categoryId", categoryId)
               .addParams("currentPage", page)
               .addParams("pageSize", pageSize)
               .addParams("keyword", searchKeywords)
               .addParams("shopId", shopId)
               .send(networkListener);
    }

    /**
     * Requests the category list for a shop, sent as POST with shopId as the only parameter.
     */
    public static void requestCategoriesForSeller(long shopId, Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.video.categoryforseller", MethodEnum.POST)
               .sessionSensitive()
               .addParams("shopId", shopId)
               .send(networkListener);
    }

    /**
     * The isBuyer flag is sent as the wishListCategoryNeed parameter.
     */
    public static void requestCategoriesForBuyer(boolean isBuyer, Request.NetworkListener networkListener) {
        Request.toApi("mtop.lazada.video.categoryforbuyer", MethodEnum.POST)
               .sessionSensitive()
               .addParams("wishListCategoryNeed", isBuyer) // 是否需要心愿作为分类
               .send(networkListener);
    }

    /**
     * Only materialType is sent, and unlike most calls here this one is not marked
     * session-sensitive.
     */
    public static void getContentMetadataList(long workspaceId, int materialType, long current, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.video.template.material.list")
               .addParams("materialType", materialType)
               .send(listener);
    }

    /**
     * Sends no parameters beyond the session flag.
     */
    public static void checkKol(Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.video.query.tag.isKolStart")
               .sessionSensitive()
               .send(listener);
    }
}
