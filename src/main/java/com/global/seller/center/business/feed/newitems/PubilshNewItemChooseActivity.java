/*
 * Screen that hosts an ItemSelectedView, where the seller picks items before writing a new feed
 * post. A progress indicator stays up until the view reports that its data loaded or failed to
 * load. Closing the view ends the screen. Finishing a selection passes the chosen list to
 * PublishNewItemsActivity and finishes this screen. Page appear and disappear events are sent to
 * TrackingUtils on resume and pause.
 */
package com.global.seller.center.business.feed.newitems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.global.seller.center.business.feed.newitems.views.ItemSelectedView;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;

import java.io.Serializable;
import java.util.List;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.global.seller.center.middleware.track.TrackingUtils;

/**
 * 发帖之前的选择帖子ITEM的页面
 */
public class PubilshNewItemChooseActivity extends AbsBaseActivity {

    public static final String SPM_A = AppContextHolder.getSpmA();

    /**
     * Tracking id for this page; it is sent when the page disappears.
     */
    public static final String SPM_FEED_CHOOSE = SPM_A + ".feed_choose";


    public ItemSelectedView itemSelectedView;

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly: it asks the view to animate out, and the view
        // is expected to call onClose afterwards.
        itemSelectedView.onItemSelectedViewOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();

        setContentView(R.layout.activity_publish_choose);

        // The progress indicator is hidden only by onGetData or onGetDataError below, so the view
        // must report one of them.
        showProgress();
        itemSelectedView = findViewById(R.id.item_selected_view);
        itemSelectedView.setOnViewOperation(new ItemSelectedView.OnItemSelectedViewOperation() {
            @Override
            public void onClose() {
                itemSelectedView.setVisibility(View.GONE);
                finish();
                // A zero transition suppresses the default window animation, because the view has
                // already animated itself out.
                PubilshNewItemChooseActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onDoneClicked(List<ItemBean> data) {
                Intent intent = new Intent();
                intent.setClass(PubilshNewItemChooseActivity.this, PublishNewItemsActivity.class);
                // The list is sent as a Serializable extra under the key that
                // PublishNewItemsActivity.initData reads back.
                intent.putExtra("intent_selected_new_items", (Serializable)data);
                startActivity(intent);
                finish();
            }

            @Override
            public void onGetData() {
                hideProgress();
            }

            @Override
            public void onGetDataError() {
                hideProgress();
            }
        });

        // The selector slides in from the bottom as soon as the screen is created.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_select_item_view_in);
        itemSelectedView.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.trackPageDisappear(this, SPM_FEED_CHOOSE,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.trackPageAppear(this, "Page_feed_choose");
    }
}
