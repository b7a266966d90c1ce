/*
 * Lets the seller pick a voucher in an ItemSelectDialog and then shares it. On submit, the first
 * chosen voucher is bound to the product through VoucherHelper. On success, the shareLink from the
 * response goes to the registered IShareService together with the product image and bizData.
 */
package com.sc.lazada.share.dialog;

import android.content.Context;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.share.api.IShareService;
import com.sc.lazada.R;
import com.sc.lazada.bean.VoucherItem;
import com.sc.lazada.widget.ItemSelectDialog;

import java.util.List;

import core.share.app.voucher.support.VoucherHelper;

import org.json.JSONObject;

/**
 * Picks one of the seller's existing vouchers, binds it to the product and shares the link the server returns.
 */
public class SelectVoucherDialog extends ItemSelectDialog {

    public SelectVoucherDialog(final Context context, final String productId, final String imgUrl, final String bizData) {
        super(context, SelectType.VOUCHER);
        selectItem(1);
        setSubmitListener(new OnSubmitListener<VoucherItem>() {
            @Override
            public void onSubmit(List<VoucherItem> items) {
                // An empty submit does nothing; otherwise only the first item is used.
                if (items.isEmpty()) {
                    return;
                }
                VoucherHelper.bindVoucher(productId, items.get(0).voucherId, new AbsMtopListener() {
                    @Override
                    public void onResponseSuccess(String apiName, String message, JSONObject data) {
                        // optString gives "" when the key is absent, so a response without a link
                        // skips sharing.
                        String shareLink = data.optString("shareLink");
                        IShareService shareService = ServiceManager.getInstance().getService(IShareService.class);
                        if (shareService != null && !shareLink.isEmpty()) {
                            // The title comes from the share-voucher tip string, and the subtitle
                            // is empty.
                            shareService.shareUrl(context, shareLink, 3300,
                                    context.getString(R.string.global_onboarding_share_voucher_tip), imgUrl, bizData, "");
                        }
                    }

                    @Override
                    public void onResponseError(String apiName, String message, JSONObject data) {
                    }
                });
            }
        });
    }
}
