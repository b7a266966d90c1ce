/*
 * Keeps a row of pinned voucher cards in step with voucher power messages and handles taps on
 * them. Each incoming voucher is parsed from JSON and added or removed according to its fixed
 * flag. voucherItems is the source of truth, and the container's children mirror it in the same
 * order. View work runs through a main-looper handler: one message rebuilds every card from the
 * list after a container swap, and another expands a card one second after it was added. A tap
 * either copies the voucher code to the clipboard or sends a collect request and shows the
 * server's message.
 */
package com.zalnotra.live.fans.component;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.widgets.ui.LazToast;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.VoucherItem;
import com.zalnotra.live.fans.mtop.BaseMtopDataRequest;
import com.zalnotra.live.fans.mtop.CollectVoucherRequest;
import com.zalnotra.live.fans.view.VoucherItemLayout;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.taobao.tao.powermsg.common.PowerMessage;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 固定优惠券显示组件
 */
public class FixFrame extends BaseFrame implements VoucherItemLayout.OnVouchActionButtonClickedListener,
        MessageReceiverImpl.OnPowerMessageListener {

    public static final int WHAT_ANIMATION_VOUCHER_VIEW = 1234;
    public static final int WHAT_ATTACH_VOUCHER_VIEWS = 1233;
    /**
     * Its order matches the child order in mFixLayout, which removeVoucher relies on to remove a
     * card by index.
     */
    public final List<VoucherItem> voucherItems = new ArrayList<>();
    public ViewGroup mFixLayout;
    /**
     * Work is done in dispatchMessage before calling super, so both message kinds are handled on
     * the main thread.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ATTACH_VOUCHER_VIEWS:
                    //显示容器
                    mFixLayout.setVisibility(View.VISIBLE);
                    // Rebuilds from scratch: any cards already present are replaced by one card
                    // per list entry.
                    mFixLayout.removeAllViews();
                    if (voucherItems.size() > 0) {
                        for (int i = 0; i < voucherItems.size(); i++) {
                            addView(voucherItems.get(i));
                        }
                    }
                    break;
                case WHAT_ANIMATION_VOUCHER_VIEW:
                    VoucherItemLayout voucherItemLayout = (VoucherItemLayout) msg.obj;
                    // Skips cards that were removed from the container during the one-second
                    // delay.
                    if (null != voucherItemLayout.getParent()) {
                        voucherItemLayout.spread(true);
                    }
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }

    };

    public FixFrame(Context context) {
        super(context);

        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventHandler.removeCallbacksAndMessages(null);
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
        if (mFixLayout != null) {
            ViewGroup parent = (ViewGroup) mFixLayout.getParent();
            if (parent != null) {
                parent.removeView(mFixLayout);
            }
        }
    }

    @Override
    public synchronized void onCreateView(View viewStub) {
        if (viewStub == null || !(viewStub instanceof ViewGroup)) {
            return;
        }

        // Pending expand messages refer to cards in the old container, so they are dropped.
        eventHandler.removeCallbacksAndMessages(null);

        // The old container is hidden and emptied before it is replaced.
        if (mFixLayout != null) {
            mFixLayout.setVisibility(View.GONE);
            mFixLayout.removeAllViews();
        }


        mFixLayout = (ViewGroup) viewStub;
        if (mFixLayout.getChildCount() > 0) {
            mFixLayout.removeAllViews();
        }

        //以消息的方式添加优惠券view，容器替换完成后才处理
        eventHandler.removeMessages(WHAT_ATTACH_VOUCHER_VIEWS);
        // While this rebuild is pending, addVoucher and removeVoucher change only the list, and
        // the rebuild then draws the final state.
        eventHandler.obtainMessage(WHAT_ATTACH_VOUCHER_VIEWS).sendToTarget();
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

    }

    private void addView(final VoucherItem voucherItem) {
        // With no container nothing is drawn; the voucher stays in the list for the next rebuild.
        if (mFixLayout == null) {
            return;
        }
        if (mFixLayout.getVisibility() != View.VISIBLE) {
            mFixLayout.setVisibility(View.VISIBLE);
        }
        VoucherItemLayout voucherItemLayout = new VoucherItemLayout(mFixLayout.getContext());
        voucherItemLayout.setVoucherItem(voucherItem);
        mFixLayout.addView(voucherItemLayout);
        //先显示一个缩小的状态
        voucherItemLayout.shrink(false);
        //延后动画显示
        eventHandler.sendMessageDelayed(eventHandler.obtainMessage(WHAT_ANIMATION_VOUCHER_VIEW, voucherItemLayout), 1000);
        voucherItemLayout.setOnVouchActionButtonClickedListener(this);
    }

    public synchronized void addVoucher(VoucherItem item) {
        // Duplicates are found by VoucherItem equality, so a repeated message adds nothing.
        if (voucherItems.contains(item)) {
            return;
        }
        voucherItems.add(item);
        //没有待处理的添加消息时直接添加view
        if (!eventHandler.hasMessages(WHAT_ATTACH_VOUCHER_VIEWS)) {
            addView(item);
        }
    }

    /**
     * 删除特定的礼券
     *
     * @param voucherItem
     */
    public void removeVoucher(VoucherItem voucherItem) {
        if (voucherItem == null) {
            return;
        }

        if (mFixLayout != null) {
            // The list index equals the child index because cards are added in list order; e.g.
            // removing the second voucher removes child 1.
            int index = voucherItems.indexOf(voucherItem);
            // While a rebuild is pending the children may not match the list yet, so only the list
            // is changed here.
            if (index > -1 && !eventHandler.hasMessages(WHAT_ATTACH_VOUCHER_VIEWS)) {
                mFixLayout.removeViewAt(index);
            }
        }
        // The voucher is removed from the list in every case, even when there is no container.
        voucherItems.remove(voucherItem);
    }

    public void removeAll() {
        voucherItems.clear();
        // Also drops a pending rebuild and any pending card expansions.
        eventHandler.removeCallbacksAndMessages(null);
        if (mFixLayout != null) {
            mFixLayout.removeAllViews();
        }
    }

    public void onRemoveViews() {
        eventHandler.removeCallbacksAndMessages(null);

        if (mFixLayout != null) {
            //取消所有优惠券view的动画
            for (int i = 0; i < mFixLayout.getChildCount(); i++) {
                View view = mFixLayout.getChildAt(i);
                ((VoucherItemLayout) view).cancelAnimation();
            }
            mFixLayout.removeAllViews();
            // A null container makes later addView calls do nothing until onCreateView supplies a
            // new one.
            mFixLayout = null;
        }
    }

    /**
     * 优惠券点击回调
     *
     * @param voucherItem
     */
    @Override
    public void onActionClicked(VoucherItem voucherItem) {
        if (voucherItem == null) {
            return;
        }

        // Type 3 sends a collect request; every other type copies the voucher code.
        if (voucherItem.voucherType != 3) {
            //复制code
            ClipboardManager clipboardManager = (ClipboardManager) mFixLayout.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(voucherItem.voucherCode);
            LazToast toast = LazToast.makeText(mFixLayout.getContext(), R.string.lazlive_voucher_copy_success, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            //领取
            CollectVoucherRequest request = new CollectVoucherRequest(voucherItem.sellerId, voucherItem.spreadId, new BaseMtopDataRequest.ResponseListener<String>() {
                @Override
                public void onResponseSuccess(BaseMtopDataRequest<String> request, String result) {
                    // The container may have been removed while the request was in flight.
                    if (mFixLayout == null) {
                        return;
                    }
                    LazToast toast = LazToast.makeText(mFixLayout.getContext(), result, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onResponseError(BaseMtopDataRequest request, MtopResponse response, String errorMessage) {
                    // The error text is read from data.errorCode.displayMessage in the response
                    // body, decoded as UTF-8; any parse failure is only printed.
                    byte[] bytedata = response.getBytedata();
                    try {
                        String erroMessage = JSON.parseObject(new String(bytedata, "utf-8"))
                                .getJSONObject("data")
                                .getJSONObject("errorCode")
                                .getString("displayMessage");
                        LazToast toast = LazToast.makeText(mFixLayout.getContext(), erroMessage, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            request.sendRequest();
        }
    }

    @Override
    public void onReceivePowerMessage(PowerMessage message) {
        if (message.type == 10209) {
            // The payload is the JSON of a VoucherItem; its fixed flag decides whether the card is
            // pinned or removed.
            VoucherItem voucherItem = JSON.parseObject(new String(message.data), VoucherItem.class);
            if (voucherItem.fixed) {
                addVoucher(voucherItem);
            } else {
                removeVoucher(voucherItem);
            }
        }
    }

    @Override
    public void onMsgError(int what, Object msg) {

    }


}
