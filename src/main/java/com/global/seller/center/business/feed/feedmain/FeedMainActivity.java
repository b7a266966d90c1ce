/*
 * Hosts the feed screen: a TabLayout of feed types above a FeedMainFragment that lists posts. The
 * activity builds a FeedMainPresenter, asks it for tabs and posting config, and implements the
 * view callbacks by passing results on to the fragment. Selecting a tab resets the fragment's page
 * and asks the presenter for that tab's first page, and each later load increments the page. The
 * posting limit from setFeedConfig gates the Post action.
 */
package com.global.seller.center.business.feed.feedmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.global.seller.center.business.feed.feedmain.beans.FeedResultBean;
import com.global.seller.center.business.feed.feedmain.beans.FeedTabBean;
import com.global.seller.center.business.feed.newitems.PubilshNewItemChooseActivity;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.google.android.material.tabs.TabLayout;
import com.sc.lazada.R;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.ArrayList;

/**
 * The seller's feed: a tab per feed type and the posts of the chosen tab (pull down to refresh,
 * up for more, delete from a post's menu). "Post" starts a new-items post while the posting limit
 * leaves some.
 */
public class FeedMainActivity extends AbsBaseActivity implements IFeedMain.IFeedMainView {

    public FeedMainPresenter presenter;
    public FeedMainFragment fragment;
    public TabLayout tabLayout;
    public final ArrayList<FeedTabBean> tabs = new ArrayList<>();
    /**
     * Holds -1 until the config arrives, so posting is allowed before then; only exactly 0 blocks
     * it.
     */
    public int remainPostNum = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_main);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.lazada_feed_title));
        setupTitleBar();
        titleBar.addRightAction(new TextAction(getString(R.string.lazada_feed_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remainPostNum == 0) {
                    ToastUtil.showToast(FeedMainActivity.this, getString(R.string.lazada_feed_no_post_left));
                    return;
                }
                startActivity(new Intent(FeedMainActivity.this, PubilshNewItemChooseActivity.class));
            }
        }));
        presenter = new FeedMainPresenter(this);
        fragment = new FeedMainFragment();
        fragment.setPresenter(presenter);
        // commitNow adds the fragment at once, so it exists before any presenter result is
        // delivered to it.
        getSupportFragmentManager().beginTransaction().add(R.id.feed_container, fragment).commitNow();
        tabLayout = findViewById(R.id.feed_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the tabs list, which refreshTable fills before creating the tabs.
                String feedType = tabs.get(tab.getPosition()).feedType;
                fragment.setTabId(feedType);
                fragment.setPage(0);
                // The presenter clears its paging cursor when the tab differs from the current
                // one, so this fetches the first page.
                presenter.loadContent("0", feedType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab scrolls to the top without reloading.
                fragment.scrollToTop();
            }
        });
        presenter.loadTabs();
        presenter.loadFeedConfig();
    }

    @Override
    public void refreshTable(ArrayList<FeedTabBean> configs) {
        tabs.clear();
        // Filled before addTab, because adding the first tab to an empty TabLayout selects it and
        // runs onTabSelected, which indexes this list.
        tabs.addAll(configs);
        tabLayout.removeAllTabs();
        for (FeedTabBean tab : configs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.title));
        }
    }

    @Override
    public void loadContent(FeedResultBean feedResultBean) {
        // A load-more result: the page number advances and the posts are appended; an answer with
        // no model appends null.
        fragment.setPage(fragment.getPage() + 1);
        fragment.appendContent(feedResultBean.getModel() == null ? null : feedResultBean.getModel().getFeedList());
    }

    @Override
    public void refreshContent(FeedResultBean feedResultBean) {
        fragment.setPage(0);
        // A missing model or list shows an empty list instead.
        fragment.showItems(feedResultBean.getModel() == null || feedResultBean.getModel().getFeedList() == null
                ? new ArrayList<>() : feedResultBean.getModel().getFeedList(), 0);
    }

    @Override
    public void showErrorPage() {
        // Stops the refresh indicator and clears the list.
        fragment.finishRefresh();
        fragment.showItems(new ArrayList<>(), 0);
    }

    @Override
    public void showErrorToast() {
        fragment.finishRefresh();
        ToastUtil.showToast(this, getString(R.string.lazada_mtop_serviceerror));
    }

    @Override
    public void setFeedConfig(int length, int height, int maxHeight) {
        // Only the second argument is kept; the presenter passes its remaining-post count in that
        // position.
        remainPostNum = height;
    }

    @Override
    public void deleteItemSuccess() {
        fragment.notifyDeleteItem(true);
    }

    @Override
    public void deleteItemFailed() {
        fragment.notifyDeleteItem(false);
    }
}
