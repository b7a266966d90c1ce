/*
 * Acts as both the view and the presenter of the campaign contract. loadData takes the API and the
 * widgets type from the protocol and hands them to CampaignModel. The model's callbacks arrive at
 * onResponseSuccess or onResponseError, and both then report the network task as finished.
 * showView rebuilds one CampaignsView per campaign, using the first entity only. A one-second tick
 * on a main-thread Handler refreshes every card's countdown from a single elapsedRealtime reading.
 */
package com.global.seller.center.home.widgets.campaignV3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.home.widgets.campaign.CampaignContract;
import com.global.seller.center.home.widgets.campaign.CampaignEntity;
import com.global.seller.center.home.widgets.campaign.CampaignModel;
import com.global.seller.center.home.widgets.campaignV2.CampaignsView;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home widget "campaign_v3": the campaigns a seller can join, one card (CampaignsView) each, with
 * countdowns ticking every second while the page is shown. Data comes from CampaignModel; the
 * protocol's apiParams name the widgets type to ask for.
 */
public class CampaignV3Widget extends BaseWidget implements CampaignContract.View, CampaignContract.Presenter {

    /**
     * This type is used when apiParams is empty or the protocol has no api block.
     */
    public static final String DEFAULT_WIDGETS_TYPE = "campaign";

    /** Click type of the "view more" link. */
    public static final int CLICK_MORE = 4;

    public CampaignModel model;

    public TextView titleView;

    public TextView moreView;

    public LinearLayout cardsLayout;

    /**
     * These are the cards the tick updates. The list is refilled together with cardsLayout, so the
     * two stay in step.
     */
    public final List<CampaignsView> cards = new ArrayList<>();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // One clock reading per tick keeps all the cards' countdowns consistent with each
            // other.
            long now = SystemClock.elapsedRealtime();
            for (CampaignsView card : cards) {
                card.setCountdownText(now);
            }
            // The tick reposts itself every second until onPause, onDestroy or the next showView
            // removes it.
            handler.postDelayed(this, 1000L);
        }
    };

    public CampaignV3Widget(Context context, WidgetClickListener clickListener) {
        super(context, "campaign_v3", clickListener);
        // The model is bound to this widget at construction, so it already exists when loadData
        // runs.
        model = new CampaignModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_campaign_v3, container, false);
        titleView = rootView.findViewById(R.id.tv_widget_title);
        moreView = rootView.findViewById(R.id.tv_widget_more);
        cardsLayout = rootView.findViewById(R.id.ll_campaigns);
        // The widget stays hidden until a response that contains campaigns arrives.
        rootView.setVisibility(View.GONE);
        return super.onCreateView(inflater, container);
    }

    @Override
    public boolean loadData(boolean useCache) {
        String widgetsType = DEFAULT_WIDGETS_TYPE;
        // Each level is null-checked. An empty apiName leaves the model's API untouched.
        if (widgetEntity != null && widgetEntity.data != null && widgetEntity.data.api != null) {
            if (!TextUtils.isEmpty(widgetEntity.data.api.apiName)) {
                model.setMtopApi(widgetEntity.data.api.apiName);
            }
            if (!TextUtils.isEmpty(widgetEntity.data.api.apiParams)) {
                widgetsType = widgetEntity.data.api.apiParams;
            }
        }
        model.loadData(useCache, widgetsType);
        // Returns true at once; the result arrives later through the contract callbacks.
        return true;
    }

    @Override
    public void onResponseSuccess(List<CampaignEntity> entityList) {
        showView(entityList);
        onNetworkTaskFinished();
    }

    @Override
    public void onResponseError() {
        onNetworkTaskFinished();
    }

    @Override
    public void showView(List<CampaignEntity> entityList) {
        // Stopping the tick and clearing both lists first means that an empty response leaves no
        // stale cards or running timer behind.
        handler.removeCallbacks(tick);
        cards.clear();
        cardsLayout.removeAllViews();
        // Only the first entity is shown: with two entities in the list, only the first one's
        // title and campaigns appear.
        CampaignEntity entity = entityList == null || entityList.isEmpty() ? null : entityList.get(0);
        if (entity == null || entity.widgetsList == null || entity.widgetsList.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        titleView.setText(entity.widgetsTitle);
        if (TextUtils.isEmpty(entity.reDirectUrl)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(entity.reDirectTitle);
            // The lambda captures entity, so the link opens the url of the response that built it.
            moreView.setOnClickListener(v -> onItemClick(v, entity.reDirectUrl, CLICK_MORE));
        }
        for (CampaignEntity.CampaignContent content : entity.widgetsList) {
            // Contents without a contentMap are skipped, so there can be fewer cards than entries
            // in widgetsList.
            if (content == null || content.contentMap == null) {
                continue;
            }
            CampaignsView card = new CampaignsView(context, clickListener);
            card.bindData(content);
            cards.add(card);
            cardsLayout.addView(card);
        }
        // The first tick comes after one second. onResume instead posts it at once, so countdowns
        // refresh immediately when the page returns.
        handler.postDelayed(tick, 1000L);
    }

    @Override
    public void onResume() {
        handler.removeCallbacks(tick);
        // With no cards, no tick is started after a resume.
        if (!cards.isEmpty()) {
            handler.post(tick);
        }
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
    }
}
