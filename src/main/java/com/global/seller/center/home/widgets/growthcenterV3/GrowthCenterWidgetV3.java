/*
 * Shows the seller's growth challenges as a column of GrowthCardView cards with live countdowns.
 * loadData hands the configured API name and parameters to GrowthCenterModel, and the contract
 * callback onGetChallengeData passes the result to updateView. updateView rebuilds every card from
 * the GrowthBean, hides the widget when there are none, and wires the more link. One
 * self-reposting Runnable on the main thread calls countDown on each card once a second.
 * updateView, onPause and onDestroy cancel it, and updateView and onResume start it again after
 * cancelling, so at most one tick chain is ever pending.
 */
package com.global.seller.center.home.widgets.growthcenterV3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.home.growthcenter.bean.GrowthBean;
import com.global.seller.center.home.widgets.growthcenter.GrowthCenterContract;
import com.global.seller.center.home.widgets.growthcenter.GrowthCenterModel;
import com.global.seller.center.home.widgets.growthcenterV2.GrowthCardView;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home widget "growth_center_v3": the seller's top growth challenges, one GrowthCardView each
 * (sign up = take the challenge, go = open the first open task), with countdowns ticking every
 * second.
 */
public class GrowthCenterWidgetV3 extends BaseWidget implements GrowthCenterContract.View, GrowthCenterContract.Presenter {

    /** Click type of the "more" link. */
    public static final int CLICK_MORE = 7;

    public GrowthCenterModel model;

    public LinearLayout cardsLayout;

    public View moreView;

    /**
     * Mirrors the cards currently in cardsLayout, in the same order. The tick walks this list, and
     * onResume restarts ticking only when it is non-empty.
     */
    public final List<GrowthCardView> cards = new ArrayList<>();

    /**
     * Bound to the main looper so the tick, which updates card views, runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (GrowthCardView card : cards) {
                card.countDown();
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public GrowthCenterWidgetV3(Context context, WidgetClickListener clickListener) {
        super(context, "growth_center_v3", clickListener);
        model = new GrowthCenterModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_growth_center_v3, container, false);
        cardsLayout = rootView.findViewById(R.id.ll_challenges);
        moreView = rootView.findViewById(R.id.tv_widget_more);
        // Stays hidden until updateView gets at least one challenge.
        rootView.setVisibility(View.GONE);
        return super.onCreateView(inflater, container);
    }

    @Override
    public boolean loadData(boolean useCache) {
        String params = null;
        // Without an API config, the model keeps its default API and gets null params. An empty
        // apiName also keeps the default.
        if (widgetEntity != null && widgetEntity.data != null && widgetEntity.data.api != null) {
            if (!TextUtils.isEmpty(widgetEntity.data.api.apiName)) {
                model.setMtopApi(widgetEntity.data.api.apiName);
            }
            params = widgetEntity.data.api.apiParams;
        }
        model.loadData(useCache, params);
        return true;
    }

    @Override
    public void onGetChallengeData(GrowthBean growthBean) {
        updateView(growthBean);
        onNetworkTaskFinished();
    }

    @Override
    public void updateView(GrowthBean growthBean) {
        if (growthBean == null) {
            return;
        }
        // Cancelling before the rebuild stops ticks on the discarded cards and keeps the later
        // post from starting a second chain.
        handler.removeCallbacks(tick);
        cards.clear();
        cardsLayout.removeAllViews();
        if (growthBean.model == null || growthBean.model.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        long now = SystemClock.elapsedRealtime();
        for (GrowthBean.Challenge challenge : growthBean.model) {
            GrowthCardView card = new GrowthCardView(context);
            // Remaining time is measured against the server's clock, not the device's: endTime
            // 5000 with serverTime 3000 gives 2000, and endTime -1 gives 0.
            long diff = challenge.endTime == -1L ? 0 : challenge.endTime - growthBean.serverTime;
            card.setChallengeId(challenge.challengeId)
                    .setReceive(challenge.hasReceived)
                    .setReward(challenge.hasReward)
                    .setRewardTitle(challenge.rewardTitle)
                    .setRewardTimeCount(now, diff, challenge.endTime)
                    .setTask(challenge.tasks);
            cards.add(card);
            cardsLayout.addView(card);
        }
        final String moreUrl = growthBean.moreUrl;
        moreView.setVisibility(TextUtils.isEmpty(moreUrl) ? View.GONE : View.VISIBLE);
        // The listener is set even when the link is hidden, and it captures the url of this
        // result.
        moreView.setOnClickListener(v -> onItemClick(v, moreUrl, CLICK_MORE));
        handler.postDelayed(tick, 1000L);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void onResume() {
        handler.removeCallbacks(tick);
        // Removing first and then posting at once lets resumed cards catch up immediately without
        // a second pending chain.
        if (!cards.isEmpty()) {
            handler.post(tick);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
    }
}
