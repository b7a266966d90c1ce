/*
 * Builds and drives the header of the finance page: an earnings card, either a wallet card or a
 * wallet activation prompt, three statement tabs, and a seller loan entry. bindViews looks up the
 * views, attaches the click handlers and starts two availability requests, one for the wallet and
 * one for the seller loan. updateViews then fills the cards from a HeaderBean and relies on the
 * view fields that bindViews assigned. Whether the wallet card or the activation prompt shows
 * depends on two pieces of shared state. The activate flag is written by updateViews and the
 * static walletAvailable is written by the wallet availability callback, so whichever of the two
 * runs last decides the visibility.
 */
package com.global.seller.center.business.wallet.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.service.core.manager.ServiceRouter;
import lib.seller.android.app.business.wallet.R;
import lib.seller.android.app.business.wallet.holder.base.BaseHolder;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.app.AppContext;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.net.mtop.rxjava2.MtopRequestBuilder;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.BooleanParser;
import com.global.seller.center.middleware.track.TrackUtil;

import com.global.seller.center.business.wallet.finance.bean.HeaderBean;
import com.global.seller.center.foundation.router.service.wallet.IWalletService;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.router.api.INavigatorService;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONObject;

public class HeaderHolder extends BaseHolder {

    public TextView earningsAmount;
    public TextView earningsTitle;
    public TextView earningsTips;
    public TextView walletAmount;
    public TextView walletTips;
    public TextView walletTitle;
    /**
     * Used as an AbsBaseActivity when the seller loan entry is clicked, so it must be one for that
     * click to work.
     */
    public Context context;
    public RelativeLayout tabOpen;
    public RelativeLayout tabPaid;
    public RelativeLayout tabPayout;
    /**
     * May be null; clicking a tab still moves the selection indicator, and only the notification
     * is skipped.
     */
    public OnTabClickListener tabClickListener;
    public RelativeLayout activateLayout;
    public RelativeLayout walletLayout;
    public TextView viewLink;
    /**
     * Stays empty until updateViews receives a header that is not activated; while it is empty,
     * clicking the activation layout does nothing.
     */
    public String activationUrl = "" ;
    /**
     * Copied from the header in updateViews and read by the wallet availability callback to choose
     * between the wallet card and the activation prompt.
     */
    public boolean activate = false ;
    /**
     * Static, so it is shared by every HeaderHolder. It is false until the availability result
     * arrives, and while it is false updateViews hides both the wallet card and the activation
     * prompt.
     */
    public static boolean walletAvailable = false;

    public HeaderHolder(Context context) {
        this.context = context;
    }

    // Hides the selection indicator (second child) of every tab
    private void resetIndicators() {
        // Assumes each tab has a child at index 1; it is called before the clicked tab's indicator
        // is shown, so at most one indicator is visible.
        tabOpen.getChildAt(1).setVisibility(View.GONE);
        tabPaid.getChildAt(1).setVisibility(View.GONE);
        tabPayout.getChildAt(1).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_finance;
    }

    @Override
    public void bindViews(final View view) {
        LogUtil.log("HeaderHolder", "onBindViews");
        earningsAmount = view.findViewById(R.id.tv_earnings);
        viewLink = view.findViewById(R.id.tv_view);
        earningsTitle = view.findViewById(R.id.tv_title_earning);
        earningsTips = view.findViewById(R.id.tv_desc_earning);
        walletAmount = view.findViewById(R.id.tv_wallet);
        walletTitle = view.findViewById(R.id.tv_title_wallet);
        walletTips = view.findViewById(R.id.tv_desc_wallet);
        walletLayout = view.findViewById(R.id.layout_wallet);
        tabOpen = view.findViewById(R.id.tab_open);
        tabPaid = view.findViewById(R.id.tab_paid);
        tabPayout = view.findViewById(R.id.tab_payout);
        activateLayout = view.findViewById(R.id.layout_activate);

        // Shows a progress indicator, then posts the loan register request with the login email.
        // If the response model is true it navigates to the loan authorization page; otherwise it
        // shows msgCode as a toast.
        view.findViewById(R.id.seller_loan).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                TrackUtil.trackClick("Page_Finance", "sellerLoan");
                ((AbsBaseActivity)context).showProgress();
                // Capacity 2 for a map that only ever holds the loginEmail entry.
                HashMap<String, String> paramMap = new HashMap<>(2);
                paramMap.put("loginEmail", LoginModule.getInstance().getLoginEmail());
                NetUtil.request("mtop.lazada.lsms.wallet.loan.register",paramMap, false, new AbsMtopListener() {
                    @Override
                    public void onResponseError(String sourceApi, String msgCode, JSONObject mtopResponse) {
                        ToastUtil.show(context, msgCode);
                        ((AbsBaseActivity)context).hideProgress();
                    }

                    @Override
                    public void onResponseSuccess(String sourceApi, String msgCode, JSONObject mtopResponse) {
                        ((AbsBaseActivity)context).hideProgress();
                        // optBoolean returns false when "model" is missing or not a boolean, so
                        // those responses take the toast branch.
                        if(mtopResponse.optBoolean("model")){
                            ((AbsBaseActivity)context).hideProgress();
                            ServiceRouter.getInstance().getService(INavigatorService.class)
                                    .navigate(AppContext.getContext(),"https://render.alipay.com/p/w/gloanweb/auth.html");
                        }else {
                            ToastUtil.show(context, msgCode);
                        }
                    }
                });
            }
        });

        // Shows the earnings explanation string in a dialog that is built with only a negative
        // button.
        view.findViewById(R.id.earning_dialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String message = AppContext.getContext().getString(R.string.lazada_finance_earningInfo);
                DialogImp.DialogImpListener dnl = new DialogImp.DialogImpListener() {
                    @Override
                    public void onConfirm(DialogImp dialog) {
                        dialog.dismiss();
                        
                    }

                    @Override
                    public void onCancel(DialogImp dialog) {
                        dialog.dismiss();
                    }
                };

                DialogImp.Builder builder = new DialogImp.Builder()
                        .setMessage(message)
                        .setNegativeButton( AppContext.getContext().getString(R.string.lazada_me_no), null);
                DialogImp dialog = builder.create(view.getContext());
                dialog.show();
            }
        });
        tabOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the indicator exists and is hidden, so clicking the tab that is
                // already selected does not notify the listener again. For example, with Paid
                // selected, clicking Open hides all indicators, shows Open's, and passes "open" to
                // the listener.
                if (tabOpen.getChildAt(1) != null && tabOpen.getChildAt(1).getVisibility() != View.VISIBLE) {
                    resetIndicators();
                    tabOpen.getChildAt(1).setVisibility(View.VISIBLE);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick("open");
                    }
                }
            }
        });
        tabPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabPaid.getChildAt(1) != null && tabPaid.getChildAt(1).getVisibility() != View.VISIBLE) {
                    resetIndicators();
                    tabPaid.getChildAt(1).setVisibility(View.VISIBLE);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick("paid");
                    }
                }
            }
        });
        tabPayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabPayout.getChildAt(1) != null && tabPayout.getChildAt(1).getVisibility() != View.VISIBLE) {
                    resetIndicators();
                    tabPayout.getChildAt(1).setVisibility(View.VISIBLE);
                    if (tabClickListener != null) {
                        // The payout tab reports the name "initiated", not "payout".
                        tabClickListener.onTabClick("initiated");
                    }
                }
            }
        });

        activateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null URL means no activation page is known, so the click is ignored.
                if (!TextUtils.isEmpty(activationUrl)) {
                    ServiceRouter.getInstance().getService(INavigatorService.class)
                            .navigate(activateLayout.getContext(), activationUrl);
                }
            }
        });

        viewLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wallet entry route built from the environment scheme and host.
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the
                // target in its task, and FLAG_ACTIVITY_NEW_TASK allows starting from a
                // non-activity context.
                Dragon.navigation(v.getContext(), NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("wallet/entry"))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();

            }
        });

        // Query wallet availability and show either the wallet or the activation layout
        h.a.e_2.a(new MtopRequestBuilder().api("mtop.lazada.lsms.wallet.available").parser(new BooleanParser()).useCache(true).build())
                .c(h.a.r.a_2.b())
                .a(h.a.h.d.a_2.a())
                .b(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The outcome depends on the result and on activate. True with activate
                        // shows the wallet card, true without activate shows the activation
                        // prompt, and false or null hides both.
                        LogUtil.log("HeaderHolder","aBoolean:" + aBoolean);
                        walletAvailable = aBoolean;
                        if(aBoolean != null && aBoolean){
                            if(activate){
                                walletLayout.setVisibility(View.VISIBLE);
                                activateLayout.setVisibility(View.GONE);
                            }else{
                                walletLayout.setVisibility(View.GONE);
                                activateLayout.setVisibility(View.VISIBLE);
                            }
                            // The wallet service may not be registered, so the entry data is
                            // refreshed only when getService returns one.
                            IWalletService walletService = ServiceRouter.getInstance().getService(IWalletService.class);
                            if(walletService != null){
                                walletService.refreshWalletEntryData();
                            }
                        }else{
                            walletLayout.setVisibility(View.GONE);
                            activateLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // Asks with the real seller id whether the seller loan entry should be shown. Cached
        // responses arrive through onCache and take the same path as fresh ones.
        HashMap<String, String> paramMap = new HashMap<>(2);
        paramMap.put("sellerId", LoginModule.getInstance().getRealSellerId() );
        NetUtil.request("mtop.lazada.lsms.wallet.loan.available",paramMap, true, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseError(String sourceApi, String msgCode, JSONObject mtopResponse) {

            }

            @Override
            public void onResponseSuccess(String sourceApi, String msgCode, JSONObject mtopResponse) {
                // The loan entry is visible only when "model" is true; a missing or false model
                // hides it.
                if(mtopResponse.optBoolean("model")){
                    view.findViewById(R.id.seller_loan).setVisibility(View.VISIBLE);
                }else {
                    view.findViewById(R.id.seller_loan).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCache(JSONObject mtopResponse) {
                // Cached data is passed to onResponseSuccess with placeholder source and code
                // strings, so cached and fresh responses apply the same visibility rule.
                onResponseSuccess("Cache","cache",mtopResponse);
            }
        });

    }



    @Override
    public void updateViews(Object data, int position) {
        LogUtil.log("HeaderHolder", "onUpdateViews");
        // data must be a HeaderBean whose Earnings is set, because its fields are read without a
        // null check.
        HeaderBean header = (HeaderBean) data;
        earningsAmount.setText(header.Earnings.amount);
        earningsTitle.setText(header.Earnings.title);
        // Appends the currency in parentheses, so tips "tips" with currency "SGD" shows
        // "tips(SGD)".
        earningsTips.setText(header.Earnings.tips + "(" + header.Earnings.currency + ")");
        activate = header.activate;
        // If the header is not activated, the activation prompt shows and the URL is kept for the
        // click handler. If it is activated but Wallet is null, both layouts keep their previous
        // visibility.
        if (!header.activate) {
            activateLayout.setVisibility(View.VISIBLE);
            walletLayout.setVisibility(View.GONE);
            activationUrl = header.walletActivationPageUrl;
        } else {
            if (header.Wallet != null) {
                activateLayout.setVisibility(View.GONE);
                walletLayout.setVisibility(View.VISIBLE);
                walletAmount.setText(header.Wallet.amount);
                walletTitle.setText(header.Wallet.title);
                walletTips.setText(header.Wallet.tips + "(" + header.Wallet.currency + ")");
            }
        }
        // Runs after both branches, so an unavailable wallet overrides them. With activate false
        // and walletAvailable false, both layouts end up hidden.
        if(!walletAvailable){
            walletLayout.setVisibility(View.GONE);
            activateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void clear() {

    }

    /**
     * Receives "open", "paid" or "initiated", and only when the selection moves to a different
     * tab.
     */
    public interface OnTabClickListener {
        void onTabClick(String tabName);
    }

    /**
     * The listener is read at click time, so it can be set before or after bindViews.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }
}
