/*
 * Shows pushed products one at a time on a ProductShowingLayout, changing every 15 seconds, and
 * keeps the flash-sale details of shown and queued products current. Push messages add products to
 * productItems, and a WHAT_NEXT message on the main-thread eventHandler carries the next one; each
 * dispatch shows it and schedules the next poll. The handler records the product of every
 * WHAT_NEXT it sends in pendingProduct, so onPause can put a not-yet-shown product back at the
 * head of the queue before dropping messages. A product marked new is handed to the basket
 * presenter when it is replaced, or when its 15 s slot ends with nothing to follow.
 */
package com.zalnotra.live.fans.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.model.FlashSaleInfo;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.model.powermessage.FlashSaleMessage;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.event.OnProductClickEvent;
import com.zalnotra.live.fans.presenter.FansBasketPresenter;
import com.zalnotra.live.fans.view.ProductShowingLayout;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.zalnotra.live.common.model.LiveDetail;
import com.zalnotra.live.powermsg.TBLiveMessage;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * desc 商品栏
 */
public class ProductFrame extends BaseFrame implements MessageReceiverImpl.OnPowerMessageListener {

    public final FansBasketPresenter basketPresenter;
    public boolean isRunning ;

    public static final int WHAT_NEXT = 1233;
    public ProductShowingLayout productShowingLayout ;

    /**
     * Product on screen. An empty tick keeps it, because a null item does not replace it.
     */
    public ProductItem currentShowingProduct ;

    /**
     * Product carried by the last WHAT_NEXT message sent; it may already have been shown.
     */
    private ProductItem pendingProduct ;

    public LiveDetail mLiveDetail ;

    public Handler eventHandler = new Handler(Looper.getMainLooper()){
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Every send path, sendToTarget and sendMessageDelayed included, ends in
            // sendMessageAtTime, so this sees each scheduled product.
            if(msg.what == WHAT_NEXT) {
                pendingProduct = (ProductItem) msg.obj;
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what != WHAT_NEXT){
                super.dispatchMessage(msg);
            } else {
                ProductItem  productItem = (ProductItem)msg.obj ;
                showCurrentProduct(productItem);
                if(productItem != null) {
                    // A shown product always schedules a follow-up tick 15 s later, even when poll
                    // returns null. That null tick moves the product to the basket, and the chain
                    // continues only if more products have arrived by then.
                    eventHandler.sendMessageDelayed(eventHandler.obtainMessage(WHAT_NEXT, productItems.poll()), 15 * 1000);
                } else if (productItems.peek() != null) {
                    // Suppose the queue is empty while A shows. Fifteen seconds later a null tick
                    // adds A to the basket if it is new and leaves A on screen, and no further
                    // tick is sent unless something was queued meanwhile.
                    eventHandler.sendMessageDelayed(eventHandler.obtainMessage(WHAT_NEXT, productItems.poll()), 15 * 1000);
                }
            }
        }
    };

    public Queue<ProductItem> productItems = new LinkedBlockingQueue<>();


    public ProductFrame(Context context , LiveDetail pLiveDetail , FansBasketPresenter pFansBasketPresenter) {
        super(context);
        mLiveDetail = pLiveDetail;
        basketPresenter = pFansBasketPresenter;
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }


    private void showCurrentProduct(ProductItem pProductItem){
        // The previous product goes to the basket only once, because its new flag is cleared
        // before it is added.
        if(currentShowingProduct != null && basketPresenter != null && currentShowingProduct.isNew){
            currentShowingProduct.isNew(false);
            basketPresenter.addProduct(currentShowingProduct);
        }
        // A null item only moves the previous product to the basket, and the screen keeps showing
        // that product.
        if(pProductItem == null ){
            return ;
        }
        currentShowingProduct = pProductItem ;
        if(productShowingLayout != null) {
            productShowingLayout.showProduct(currentShowingProduct);
        }

    }

    /**
     * Left empty because the layout arrives through the View overload below.
     */
    @Override
    public void onCreateView(ViewStub pViewStub) {

    }

    @Override
    public void onCreateView(View pView) {
        if(pView  instanceof ProductShowingLayout){
            this.productShowingLayout = (ProductShowingLayout) pView ;
            this.productShowingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click posts a product-click event only when a live detail exists and the
                    // shown product has a product page URL.
                    if(ProductFrame.this.mLiveDetail != null && currentShowingProduct != null && !TextUtils.isEmpty(currentShowingProduct.getPdpUrl())){
                        LazadaEventBus.obtain().post(new OnProductClickEvent(LiveSPMUtils.LAZ_SPMA+".lazlive_fans_room.msg.pdp",currentShowingProduct));
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // hasMessages with an object matches by identity, so this is true only while the message
        // carrying pendingProduct is still queued and its product has not been shown yet.
        if(pendingProduct != null && eventHandler.hasMessages(WHAT_NEXT, pendingProduct)) {
            Queue<ProductItem> requeued = new LinkedBlockingQueue<>();
            requeued.offer(pendingProduct);
            requeued.addAll(productItems);
            // Swaps in a new queue with the pending product first, because the next line removes
            // the message that holds it.
            productItems = requeued;
        }
        eventHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the chain at once if no tick is queued and products are waiting.
        if(!eventHandler.hasMessages(WHAT_NEXT) && productItems.peek() != null) {
            eventHandler.obtainMessage(WHAT_NEXT, productItems.poll()).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        productItems.clear();
        eventHandler.removeCallbacksAndMessages(null);
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    @Override
    public void onMsgError(int pI, Object pO) {

    }

    @Override
    public void onReceivePowerMessage(PowerMessage message) {
        switch (message.type){
            case 10003:
                try {
                    // A parse failure is only logged and nothing is queued, but the idle check
                    // below still runs.
                    TBLiveMessage.ShareGood shareGoodList = TBLiveMessage.ShareGood.parseFrom(message.data);
                    productItems.offer(ProductItem.fromShareGood(shareGoodList));
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
                // Starts the chain only when idle; a push that arrives while the chain runs just
                // waits in the queue.
                if(!eventHandler.hasMessages(WHAT_NEXT) && productItems.peek() != null) {
                    eventHandler.obtainMessage(WHAT_NEXT, productItems.poll()).sendToTarget();
                }
                break;
            case 10008:
                try {
                    TBLiveMessage.ShareGoodsListMsg msg = TBLiveMessage.ShareGoodsListMsg.parseFrom(message.data);
                    for(TBLiveMessage.ShareGood shareGood : msg.goodsList) {
                        // Products from a list message are marked new, so each goes to the basket
                        // after it has been shown.
                        productItems.offer(ProductItem.fromShareGood(shareGood).isNew(true));
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
                if(!eventHandler.hasMessages(WHAT_NEXT) && productItems.peek() != null) {
                    eventHandler.obtainMessage(WHAT_NEXT, productItems.poll()).sendToTarget();
                }
                break;
            case 60001:
                // The bytes are decoded with the platform default charset before JSON parsing.
                FlashSaleMessage flashSaleMessage = JSON.parseObject(new String(message.data), FlashSaleMessage.class );
                handlerNewFlashSaleMessage(flashSaleMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 处理推送过来的秒杀消息
     *
     * @param pFlashSaleMessage
     */
    private void handlerNewFlashSaleMessage(FlashSaleMessage pFlashSaleMessage) {
        if (pFlashSaleMessage == null) {
            return;
        }
        // Keyed by auctionId.
        HashMap<Long, FlashSaleInfo> flashSaleInfos = pFlashSaleMessage.flashSaleInfos;
        if (flashSaleInfos == null || flashSaleInfos.size() <= 0) {
            return;
        }
        // With nothing shown and nothing queued there is nothing to update.
        if (currentShowingProduct == null && productItems.size() <= 0) {
            return;
        }
        if (currentShowingProduct != null) {
            // The message is taken as the full current set: a product with an entry gets that
            // entry, and a product without one loses any flash-sale info it had.
            FlashSaleInfo newFlashSaleInfo = flashSaleInfos.get(currentShowingProduct.auctionId);
            if (newFlashSaleInfo != null) {
                currentShowingProduct.flashSaleInfo = newFlashSaleInfo;
                if (productShowingLayout != null) {
                    productShowingLayout.updateFlashSaleInfos(currentShowingProduct);
                }
            } else if (currentShowingProduct.flashSaleInfo != null) {
                currentShowingProduct.flashSaleInfo = null;
                if (productShowingLayout != null) {
                    productShowingLayout.updateFlashSaleInfos(currentShowingProduct);
                }
            }
        }
        if (productItems != null) {
            // Queued products are updated in place and carry the new info when they are shown; the
            // layout is not refreshed for them now.
            for (ProductItem productItem : productItems) {
                FlashSaleInfo newFlashSaleInfo = flashSaleInfos.get(productItem.auctionId);
                if (newFlashSaleInfo != null) {
                    productItem.flashSaleInfo = newFlashSaleInfo;
                } else if (productItem.flashSaleInfo != null) {
                    productItem.flashSaleInfo = null;
                }
            }
        }
    }
}
