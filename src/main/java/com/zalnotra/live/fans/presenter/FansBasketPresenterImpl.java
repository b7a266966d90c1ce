/*
 * Keeps a deduplicated in-memory list of basket products for a live room and feeds it to the view.
 * Pages arrive through GetProductListRequest in loadMore, initData serves the cached list after
 * the first successful load, and addProduct pushes single items to the front. Every change to the
 * total goes through setTotalProductCount, which notifies the view only when the value differs.
 * The presenter registers for pushed messages in its constructor and unregisters in onDestroy;
 * flash-sale pushes rewrite each cached product's flashSaleInfo and refresh the view.
 */
package com.zalnotra.live.fans.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.model.FlashSaleInfo;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.model.powermessage.FlashSaleMessage;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.event.OnProductClickEvent;
import com.zalnotra.live.fans.mtop.BaseMtopDataRequest;
import com.zalnotra.live.fans.mtop.GetProductListRequest;
import com.zalnotra.live.fans.view.FansBasketView;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.zalnotra.live.common.model.LiveDetail;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class FansBasketPresenterImpl extends AbstractPresenter<FansBasketView> implements FansBasketPresenter, MessageReceiverImpl.OnPowerMessageListener {

    /**
     * Shared cache read by initData, by loadMore's paging cursor and by the flash-sale handler;
     * duplicates are filtered by ProductItem equality.
     */
    public final List<ProductItem> products = new ArrayList<>();

    public String liveUuid;
    public long userId;

    /**
     * Starts at -1 so the constructor's setTotalProductCount(0) differs from it and reaches the
     * view.
     */
    public int totalProductCount = -1;
    /**
     * Set only after the first successful load; a failed first load leaves it false, so the next
     * initData requests again.
     */
    public boolean hasInitedProducts = false;

    public FansBasketPresenterImpl(FansBasketView view, LiveDetail liveDetail) {
        super(view);
        liveUuid = liveDetail.uuid;
        userId = liveDetail.userId;

        setTotalProductCount(0);

        // Paired with the unregister in onDestroy; until then flash-sale pushes reach this
        // presenter.
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void showBasketDetails() {
        getView().onShow();
    }

    @Override
    public void setTotalProductCount(int totalProductCount) {
        // Equal values are ignored, so the view hears only real changes.
        if (totalProductCount == this.totalProductCount) {
            return;
        }
        this.totalProductCount = totalProductCount;
        getView().onShowTotalProductCount(totalProductCount);
    }

    @Override
    public void initData(final OnProductDataLoadedListener listener) {
        if (hasInitedProducts) {
            // Answers from the cache with a copy, so the caller cannot change the presenter's
            // list; hasMore here means fewer items are cached than the total, e.g. 12 cached of 30
            // gives true.
            listener.onProductLoaded(new ArrayList<>(products), products.size() < totalProductCount, totalProductCount);
        } else {
            loadMore(new OnProductDataLoadedListener() {
                @Override
                public void onProductLoaded(List<ProductItem> products, boolean hasMore, int totalCount) {
                    // Passes the whole cache, not only the fetched page, and marks the data
                    // initialised only after the caller has been notified.
                    listener.onProductLoaded(new ArrayList<>(FansBasketPresenterImpl.this.products), hasMore, totalCount);
                    hasInitedProducts = true;
                }

                @Override
                public void onLoadFailure() {
                    listener.onLoadFailure();
                }
            });
        }
    }

    @Override
    public void loadMore(final OnProductDataLoadedListener listener) {

        BaseMtopDataRequest.ResponseListener<List<ProductItem>> responseListener = new BaseMtopDataRequest.ResponseListener<List<ProductItem>>() {
            @Override
            public void onResponseSuccess(BaseMtopDataRequest<List<ProductItem>> request, List<ProductItem> productItems) {
                if (productItems == null) {
                    productItems = new ArrayList<>();
                }
                // Items already cached are skipped here but still appear in the page handed to the
                // listener.
                for (ProductItem pi : productItems) {
                    if (!products.contains(pi)) {
                        products.add(pi);
                    }
                }
                // A cache larger than the known total raises the total, e.g. 5 known and 7 cached
                // sets it to 7.
                if (products.size() > totalProductCount) {
                    setTotalProductCount(products.size());
                }
                // hasMore is judged from the page size: a full page of 20 suggests another page, a
                // shorter one ends paging.
                listener.onProductLoaded(productItems, productItems.size() >= 20, totalProductCount);
            }

            @Override
            public void onResponseError(BaseMtopDataRequest<List<ProductItem>> request, MtopResponse response, String errorMsg) {
                listener.onLoadFailure();
            }
        };

        // The last cached item's auctionId is sent as the cursor, null for the first page; items
        // inserted at the front by addProduct therefore do not move it.
        String lastAuctionId = null;
        if (products.size() > 0)
            lastAuctionId = String.valueOf(products.get(products.size() - 1).auctionId);

        GetProductListRequest request = new GetProductListRequest(responseListener, liveUuid, lastAuctionId, 20);
        request.sendRequest();
    }

    @Override
    public void onDestroy() {
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    @Override
    public void onReceivePowerMessage(PowerMessage msg) {
        // Only this type is handled; its payload is read as a JSON string using the platform
        // default charset.
        if (msg.type == 60001) {
            // flash-sale message
            FlashSaleMessage flashSaleMessage = JSON.parseObject(new String(msg.data), FlashSaleMessage.class);
            handlerNewFlashSaleMessage(flashSaleMessage);
        }
    }

    private void handlerNewFlashSaleMessage(FlashSaleMessage message) {
        boolean modified = false;

        // Nothing to apply without infos or without cached products.
        if (message == null || message.flashSaleInfos == null || message.flashSaleInfos.size() <= 0 || products.size() <= 0) {
            return ;
        }

        // flashSaleInfos is looked up by auctionId; a product missing from the message loses any
        // info it had, so each message acts as the full current set.
        for (ProductItem productItem : products) {
            FlashSaleInfo flashSaleInfo = message.flashSaleInfos.get(productItem.auctionId);
            if (flashSaleInfo != null) {
                productItem.flashSaleInfo = flashSaleInfo;
                modified = true;
            } else if (productItem.flashSaleInfo != null) {
                productItem.flashSaleInfo = null;
                modified = true;
            }
        }
        // One view refresh per message, and only when some product got or lost info.
        if (modified) {
            getView().onRefreshUI();
        }
    }

    @Override
    public void onMsgError(int errCode, Object extInfo) {

    }

    @Override
    public void addToCart(ProductItem item) {
        // Items without a product detail URL are ignored; otherwise a product-click event with the
        // productlist pdp tracking code goes on the event bus.
        if (item != null && !TextUtils.isEmpty(item.getPdpUrl())) {

            LazadaEventBus.obtain().post(new OnProductClickEvent(LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room.productlist.pdp", item));

        }

    }

    @Override
    public void addProduct(ProductItem item) {
        // New pushed items go to the front and raise the total by one; an item already cached
        // changes nothing.
        if (!products.contains(item)) {
            products.add(0, item);
            setTotalProductCount(totalProductCount + 1);
        }
    }

}
