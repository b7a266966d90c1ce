/*
 * Backs the anchor's basket screen by keeping local caches of a live's products and voucher
 * promotions and filling them from the network. It also adds, pins and unpins items through
 * LiveNetService. While isLiving is set, changes are also sent as power messages for the live
 * through PowerMessageUtils. totalProductCount starts at -1 as unknown, becomes 0 when the view is
 * created, grows as products are added, and is saved and restored with isLiving, liveUuid and
 * bizCode. The presenter listens for power messages from construction until onDestroy and applies
 * flash sale updates to the cached products.
 */
package com.zalnotra.live.anchor.presenter.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.ProductBaseActivity;
import com.zalnotra.live.anchor.ProductSelectorActivity;
import com.zalnotra.live.anchor.VoucherSelectorActivity;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.FlashSaleInfo;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.model.PromotionItem;
import com.zalnotra.live.anchor.model.VoucherItem;
import com.zalnotra.live.anchor.model.powermessage.FlashSaleMessage;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.network.prowermessage.PowerMessageUtils;
import com.zalnotra.live.anchor.utils.LazResourceHelper;
import com.zalnotra.live.anchor.view.live.AnchorBasketView;
import com.zalnotra.live.fans.mtop.BaseMtopDataRequest;
import com.zalnotra.live.fans.mtop.GetProductListRequest;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.taobao.tao.powermsg.common.PowerMessage;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class AnchorBasketPresenterImpl extends AbstractPresenter<AnchorBasketView>
    implements AnchorBasketPresenter, MessageReceiverImpl.OnPowerMessageListener {

    /**
     * pin refuses once this many promotions are fixed, and addVouchers asks the server to fix new
     * vouchers only when the total would stay within it.
     */
    public static final int MAX_PINED_COUNT = 3;
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; the next three keys
     * follow the same pattern.
     */
    public static final String KEY_ANCHOR_BASKET_PRESENTER_IMPL_ISLIVING = "KEY_ANCHOR_BASKET_PRESENTER_IMPL_ISLIVING";
    public static final String KEY_ANCHOR_BASKET_PRESENTER_IMPL_LIVEUUID = "KEY_ANCHOR_BASKET_PRESENTER_IMPL_LIVEUUID";
    public static final String KEY_ANCHOR_BASKET_PRESENTER_IMPL_BIZCODE = "KEY_ANCHOR_BASKET_PRESENTER_IMPL_BIZCODE";
    public static final String KEY_ANCHOR_BASKET_PRESENTER_IMPL_TOTALPRODUCTCOUNT = "KEY_ANCHOR_BASKET_PRESENTER_IMPL_TOTALPRODUCTCOUNT";

    /**
     * Request codes that let onActivityResult tell the product selector's result from the voucher
     * selector's.
     */
    public static final int REQUEST_CODE_PRODUCT = 1003;
    public static final int REQUEST_CODE_VOUCHER = 1004;
    /**
     * Local cache of the live's products, with products added through the selector placed at the
     * front; listeners receive new lists, never this one.
     */
    public final ArrayList<ProductItem> products = new ArrayList<>();
    /**
     * Local cache of voucher promotions; every add checks contains first, and getFixedSize counts
     * over it.
     */
    public final ArrayList<PromotionItem> promotions = new ArrayList<>();
    /**
     * Set by the first successful promotion query; after that, initData serves the cache without a
     * request.
     */
    public boolean hasInitedPromotions = false;
    /**
     * Set by the first successful product load; together with totalProductCount it decides whether
     * initData can skip the request.
     */
    public boolean hasInitedProducts = false;
    public boolean isLiving;
    public String liveUuid;
    public String bizCode;
    /**
     * -1 means not yet known; onStart and onViewCreate raise it to 0, and successful product
     * additions increase it.
     */
    public int totalProductCount = -1;

    public AnchorBasketPresenterImpl(AnchorBasketView view, String liveUuid, String bizCode) {
        super(view);
        this.liveUuid = liveUuid;
        this.bizCode = bizCode;
        // Registration starts here, and onDestroy is the only place that unregisters.
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    /**
     * Counts the promotions that are currently fixed, so two fixed out of five gives 2; pin and
     * addVouchers compare this with MAX_PINED_COUNT.
     */
    private int getFixedSize() {
        int result = 0;
        for (int i = 0; i < promotions.size(); ++i) {
            if (promotions.get(i).isFixed()) {
                ++result;
            }
        }
        return result;
    }

    /**
     * A product found in the message by its auctionId gets the new info, and one missing from the
     * message loses any old info. The view refreshes only if at least one product changed. A null
     * message, an empty info collection or an empty product cache leaves everything as it is, so
     * an empty message does not clear old info.
     */
    private void handlerNewFlashSaleMessage(FlashSaleMessage msg) {
        if (null == msg) {
            return ;
        }

        if (msg.flashSaleInfos == null || msg.flashSaleInfos.size() <= 0) {
            return ;
        }

        if (products.size() <= 0) {
            return ;
        }

        boolean updated = false;
        for (ProductItem productItem : products) {
            FlashSaleInfo flashSaleInfo = msg.flashSaleInfos.get(productItem.auctionId);
            if (flashSaleInfo != null) {
                productItem.flashSaleInfo = flashSaleInfo;
                updated = true;
            } else if (productItem.flashSaleInfo != null) {
                productItem.flashSaleInfo = null;
                updated = true;
            }
        }

        if (updated) {
            getView().refreshProductUI();
        }
    }

    /**
     * Promotion changes go out as power messages only while the live is running; otherwise only
     * the local state changes.
     */
    private void sendPromotion(PromotionItem data) {
        if (isLiving) {
            PowerMessageUtils.sendPromotion(liveUuid, data);
        }
    }

    private void updateCount() {
        // Shows the total product count next to the number of cached promotions.
        getView().onShowCountInfo(totalProductCount, promotions.size());
    }

    @Override
    public void addProducts(boolean pined) {
        // Opens the product selector under REQUEST_CODE_PRODUCT, adding the send-button label
        // while live; the view's context must be an Activity for the cast to succeed.
        if (isLiving) {
            ((Activity) getView().getContext()).startActivityForResult(ProductSelectorActivity.newIntent(getView().getContext(), null, liveUuid, 99, LazResourceHelper.getString(R.string.live_voucher_selector_ok_button_send), pined), REQUEST_CODE_PRODUCT);
        } else {
            ((Activity) getView().getContext()).startActivityForResult(ProductSelectorActivity.newIntent(getView().getContext(), null, liveUuid, 99, pined), REQUEST_CODE_PRODUCT);
        }
    }

    @Override
    public void addVouchers(boolean pined) {
        // Opens the voucher selector under REQUEST_CODE_VOUCHER; the branches differ only in the
        // confirm-button label, which is the send label while live.
        if (isLiving) {
            ((Activity) getView().getContext()).startActivityForResult(VoucherSelectorActivity.newIntent(getView().getContext(), liveUuid, 1, LazResourceHelper
                .getString(R.string.live_voucher_selector_ok_button_send), pined), REQUEST_CODE_VOUCHER);
        } else {
            ((Activity) getView().getContext()).startActivityForResult(VoucherSelectorActivity.newIntent(getView().getContext(), liveUuid, 1, LazResourceHelper
                .getString(R.string.live_product_selector_ok_button), pined), REQUEST_CODE_VOUCHER);
        }
    }

    @Override
    public void initData(OnProductDataLoadedListener listener) {
        // The cache is used once it is loaded and holds at least totalProductCount items, so
        // hasMore is always false here. With 20 cached and a total of 45, the first page is
        // fetched again; with the total still -1 or 0, any loaded cache qualifies.
        if (hasInitedProducts && products.size() >= totalProductCount) {
            listener.onProductLoaded(new ArrayList<>(products), products.size() < totalProductCount, totalProductCount);
        } else {
            // A null cursor with page size 20 asks for the first page, which then replaces the
            // whole cache.
            new GetProductListRequest(new BaseMtopDataRequest.ResponseListener<List<ProductItem>>() {
                @Override
                public void onResponseError(BaseMtopDataRequest<List<ProductItem>> request, MtopResponse mtopResponse, String data) {
                    listener.onLoadFailure();
                }

                @Override
                public void onResponseSuccess(BaseMtopDataRequest<List<ProductItem>> request, List<ProductItem> productItems) {
                    hasInitedProducts = true;
                    // A null page counts as empty, so the cache is cleared and the listener gets
                    // an empty list.
                    if (null == productItems) {
                        productItems = new ArrayList<>();
                    }
                    products.clear();
                    products.addAll(productItems);
                    // hasMore compares the cache size with the total, so 20 loaded of 45 gives
                    // true.
                    listener.onProductLoaded(new ArrayList<>(productItems), products.size() < totalProductCount, totalProductCount);

                    updateCount();
                }
            }, liveUuid,
                null,
                20).sendRequest();
        }
    }

    @Override
    public boolean isLiving() {
        return isLiving;
    }

    @Override
    public boolean isPined(PromotionItem data) {
        return data.isFixed();
    }

    @Override
    public void loadMore(OnProductDataLoadedListener listener) {
        BaseMtopDataRequest.ResponseListener<List<ProductItem>> responseListener = new BaseMtopDataRequest.ResponseListener<List<ProductItem>>() {
            @Override
            public void onResponseError(BaseMtopDataRequest<List<ProductItem>> request, MtopResponse mtopResponse, String data) {
                listener.onLoadFailure();
            }

            @Override
            public void onResponseSuccess(BaseMtopDataRequest<List<ProductItem>> request, List<ProductItem> productItems) {
                if (null == productItems) {
                    productItems = new ArrayList<>();
                }
                // Only items not already cached are appended. The listener still receives the
                // whole page as returned, duplicates included, while hasMore uses the grown cache
                // size, so 40 cached of 45 gives true. Unlike initData, this path neither marks
                // products as loaded nor calls updateCount.
                for (ProductItem productItem : productItems) {
                    if (!products.contains(productItem)) {
                        products.add(productItem);
                    }
                }

                listener.onProductLoaded(new ArrayList<>(productItems), products.size() < totalProductCount, totalProductCount);
            }
        };

        // The cursor is the auctionId of the last cached product as a string, or null when the
        // cache is empty, which asks for the first page.
        new GetProductListRequest(responseListener, liveUuid,
            products.size() > 0 ? String.valueOf(products.get(products.size() - 1).auctionId) : null, 20).sendRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and missing or empty selections, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PRODUCT:
                    // This local list shadows the products field; the private overload adds its
                    // items to the cache only after the server accepts them.
                    List<ProductItem> products = ProductBaseActivity.extraData(data);
                    if (null != products && products.size() > 0) {
                        addProducts(products);
                    }
                    break;
                case REQUEST_CODE_VOUCHER:
                    List<VoucherItem> vouchers = VoucherSelectorActivity.extraData(data);
                    if (null != vouchers && vouchers.size() > 0) {
                        addVouchers(vouchers);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    @Override
    public void onReceivePowerMessage(PowerMessage powerMessage) {
        // flash sale update message
        if (powerMessage.type == 60001) {
            // The payload bytes are decoded with the platform default charset and parsed as JSON;
            // the handler ignores a null result.
            FlashSaleMessage msg = JSON.parseObject(new String(powerMessage.data), FlashSaleMessage.class);
            handlerNewFlashSaleMessage(msg);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys keep the constructor's liveUuid and bizCode, but isLiving falls back to
        // false and totalProductCount to 0.
        if (null != savedInstanceState) {
            isLiving = savedInstanceState.getBoolean(KEY_ANCHOR_BASKET_PRESENTER_IMPL_ISLIVING);
            liveUuid = savedInstanceState.getString(KEY_ANCHOR_BASKET_PRESENTER_IMPL_LIVEUUID, liveUuid);
            bizCode = savedInstanceState.getString(KEY_ANCHOR_BASKET_PRESENTER_IMPL_BIZCODE, bizCode);
            totalProductCount = savedInstanceState.getInt(KEY_ANCHOR_BASKET_PRESENTER_IMPL_TOTALPRODUCTCOUNT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ANCHOR_BASKET_PRESENTER_IMPL_ISLIVING, isLiving);
        outState.putString(KEY_ANCHOR_BASKET_PRESENTER_IMPL_LIVEUUID, liveUuid);
        outState.putString(KEY_ANCHOR_BASKET_PRESENTER_IMPL_BIZCODE, bizCode);
        outState.putInt(KEY_ANCHOR_BASKET_PRESENTER_IMPL_TOTALPRODUCTCOUNT, totalProductCount);
    }

    /**
     * Power message errors are ignored.
     */
    @Override
    public void onMsgError(int code, Object data) {
    }

    @Override
    public void onStart() {
        // A first start with an unknown count goes through onViewCreate to set and show 0; later
        // starts only re-show the known count.
        if (totalProductCount < 0) {
            onViewCreate();
        } else {
            getView().onShowTotalProductCount(totalProductCount);
        }
    }

    @Override
    public void onViewCreate() {
        // Only the -1 placeholder is replaced, so a known or restored count is kept.
        if (totalProductCount < 0) {
            setTotalProductCount(0);
        }
    }

    @Override
    public void pin(PromotionItem data, OnActionListener listener) {
        // An already fixed item succeeds at once with no request. At the limit a toast is shown
        // and the listener gets onSuccess with null rather than onFailure, so a null item means
        // nothing was pinned.
        if (data.isFixed()) {
            listener.onSuccess(data);
            return;
        }

        if (getFixedSize() >= MAX_PINED_COUNT) {
            getView().onToast(R.string.live_anchor_basket_promotion_error_fixed_more_then_three);
            listener.onSuccess(null);
            return;
        }

        getView().onShowLoading();

        // The local flag changes only after the server confirms, and the loading indicator is
        // dismissed on both outcomes.
        LiveNetService.updatePromotionFixStatus(liveUuid, data, true, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject result) {
                data.setFixed(true);
                sendPromotion(data);
                listener.onSuccess(data);
                getView().onToast(R.string.lazlive_basket_promotion_fixed_tips);
                getView().onDismissLoading();
            }

            @Override
            public void onFailure() {
                listener.onFailure(null);
                getView().onDismissLoading();
            }
        });
    }

    @Override
    public void sendProduct(final ProductItem item) {
        if (isLiving) {
            PowerMessageUtils.sendProduct(liveUuid, item);
            getView().onToast(R.string.live_anchor_basket_send_products_success);
        }
    }

    @Override
    public void setIsLiving(boolean living) {
        isLiving = living;
    }

    @Override
    public void setTotalProductCount(int totalProductCount) {
        if (AnchorBasketPresenterImpl.this.totalProductCount != totalProductCount) {
            AnchorBasketPresenterImpl.this.totalProductCount = totalProductCount;
            getView().onShowTotalProductCount(totalProductCount);
        }
    }

    @Override
    public void showDetails() {
        getView().onShow();
    }

    @Override
    public void unpin(PromotionItem data, OnActionListener listener) {
        // Unlike pin, no local checks run first, so an item that is not fixed is still sent to the
        // server.
        getView().onShowLoading();

        LiveNetService.updatePromotionFixStatus(liveUuid, data, false, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject result) {
                data.setFixed(false);
                sendPromotion(data);
                listener.onSuccess(data);
                getView().onToast(R.string.lazlive_basket_promotion_unfixed_tips);
                getView().onDismissLoading();
            }

            @Override
            public void onFailure() {
                listener.onFailure(null);
                getView().onDismissLoading();
            }
        });
    }

    private void addProducts(final List<ProductItem> products) {
        // On success, selected items that are not already cached are inserted at the front and
        // counted, and the total grows by that count. For example, 3 picked with 1 already cached
        // moves 10 to 12. While live, the whole selection, duplicates included, is sent as a power
        // message. A failure changes nothing and shows nothing.
        LiveNetService.addProducts(liveUuid, false, products, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject result) {
                int add = 0;
                for (ProductItem item : products) {
                    if (!AnchorBasketPresenterImpl.this.products.contains(item)) {
                        AnchorBasketPresenterImpl.this.products.add(0, item);
                        add++;
                    }
                }
                setTotalProductCount(totalProductCount + add);
                if (isLiving) {
                    PowerMessageUtils.sendProducts(liveUuid, products);
                    getView().onToast(R.string.live_anchor_basket_send_products_success);
                } else {
                    getView().onToast(R.string.live_anchor_basket_add_products_success);
                }
                updateCount();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void addVouchers(final List<VoucherItem> vouchers) {
        // Vouchers are requested as fixed only if the fixed count stays within MAX_PINED_COUNT: 2
        // fixed plus 1 new gives 3 and is allowed, while 2 plus 2 is not, so all of them are added
        // unfixed.
        final boolean needToFixed = getFixedSize() + vouchers.size() <= MAX_PINED_COUNT;
        LiveNetService.addVouchers(liveUuid, needToFixed, vouchers, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean fixed = false;
                // They count as fixed only if they were requested that way and the response's data
                // flag is true.
                if (needToFixed && result.getBooleanValue("data")) {
                    fixed = true;
                }

                for (VoucherItem v : vouchers) {
                    PromotionItem promotion = PromotionItem.create(v, liveUuid, fixed);
                    // Duplicates found by contains are skipped, so only newly added fixed vouchers
                    // are sent as promotions.
                    if (!promotions.contains(promotion)) {
                        promotions.add(promotion);

                        if (fixed) {
                            promotion.setFixed(true);
                            sendPromotion(promotion);
                        }
                    }
                }
                getView().onToast(R.string.live_anchor_basket_add_vouchers_success);
                updateCount();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void initData(OnPromotionDataLoadedListener listener) {
        // After the first success, a copy of the cache is returned with no request.
        if (hasInitedPromotions) {
            listener.onPromotionLoaded(new ArrayList<>(promotions));
        } else {
            LiveNetService.queryBasketPromotions(liveUuid, new Request.NetworkListener() {
                @Override
                public void onFailure() {
                    listener.onLoadFailure();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    hasInitedPromotions = true;
                    JSONArray jsonArray = result.getJSONArray("data");
                    List<PromotionItem> promotionList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        PromotionItem promotion = jsonArray.getObject(i, PromotionItem.class);
                        // Only VOUCHER entries are kept, each with its voucher read from the
                        // entry's resource object.
                        if ("VOUCHER".equals(promotion.type)) {
                            promotion.voucher = jsonArray.getJSONObject(i).getObject("resource", VoucherItem.class);

                            promotionList.add(promotion);
                        }
                    }

                    // New entries merge into the cache without duplicates, but the listener gets
                    // the freshly parsed list, which can differ from the cache when vouchers were
                    // added earlier.
                    for (PromotionItem promotion : promotionList) {
                        if (!promotions.contains(promotion)) {
                            promotions.add(promotion);
                        }
                    }
                    listener.onPromotionLoaded(promotionList);
                    updateCount();
                }
            });
        }
    }
}
