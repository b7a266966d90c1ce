/*
 * Shows banners in a ViewPager backed by AEBannerAdapter and turns the pages on a main-thread
 * Handler. The turn runnable advances one page and then reposts itself. bindData, onResume,
 * onPause and onDestroy each remove the queued turn before anything else, and only onResume posts
 * a new one, so at most one turn is ever queued.
 */
package com.global.seller.center.home.widgets.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.sc.lazada.R;

import java.util.List;

/**
 * Home widget "banner": the protocol's banners (model: a list, or an object with "banners") in a
 * pager that turns every 4 s while the page is shown.
 */
public class BannerWidget extends BaseWidget {

    public static final long TURN_INTERVAL = 4000L;

    public ViewPager viewPager;

    public AEBannerAdapter adapter;

    public final boolean roundedCorners;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page back to the first: with 3 banners, page 2 goes to (2
            // + 1) % 3 = 0. A single banner never moves.
            int count = adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // It reposts even when the count has dropped to 1, so the loop keeps running until
            // onPause, onDestroy or the next bind removes it.
            handler.postDelayed(this, TURN_INTERVAL);
        }
    };

    public BannerWidget(Context context, WidgetClickListener clickListener) {
        this(context, "banner", clickListener, false);
    }

    public BannerWidget(Context context, String name, WidgetClickListener clickListener, boolean roundedCorners) {
        super(context, name, clickListener);
        this.roundedCorners = roundedCorners;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_banner, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);
        adapter = new AEBannerAdapter(context, clickListener, viewPager, roundedCorners);
        viewPager.setAdapter(adapter);
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        Object json = JSON.toJSON(widgetEntity.data.model);
        // An object model supplies its "banners" field as a string. Any other model is serialized
        // whole, so a bare list parses the same way.
        String banners = json instanceof JSONObject ? ((JSONObject) json).getString("banners") : JSON.toJSONString(json);
        // A missing "banners" field gives a null list, which hides the widget.
        List<BannerEntity> list = banners == null ? null : JSON.parseArray(banners, BannerEntity.class);
        adapter.setData(list);
        rootView.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        // Calling onResume restarts the timer for the new count, so a list that shrinks to one
        // banner stops auto-turning.
        onResume();
    }

    @Override
    public void onResume() {
        handler.removeCallbacks(turn);
        // The adapter is null before onCreateView, so a resume that comes before the view exists
        // schedules nothing.
        if (adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(turn, TURN_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(turn);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(turn);
    }
}
