/*
 * Drives the news screen. It inflates the layout below the status bar, paints the bar white and
 * asks the presenter for the category table while the view is being created. When the presenter
 * answers through refreshTable, a background task builds one NewsContentFragment per category plus
 * a live-stream page at index 1. Back on the UI thread, it binds the tabs to the pager and loads
 * the first category. currentFragment follows the selected page and is where the presenter's
 * content results and error toasts are delivered, so it must be set before either arrives.
 */
package com.sc.lazada.news;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.global.seller.center.middleware.core.app.AppContext;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.global.seller.center.middleware.track.TrackHelper;
import com.global.seller.center.globalui.toast.ToastUtils;
import common.app.main.news.NewsTrackConstants;
import common.app.main.news.presenter.NewsPresenter;
import app.widget.statusbar.StatusBarUtils;

import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseFragment;
import com.global.seller.center.middleware.ui.view.tablayout.CommonTabLayout;
import com.sc.lazada.R;
import com.sc.lazada.news.model.NewsItemContentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 主页面 Fragment
 */
public class NewsMainFragment extends MVPBaseFragment<NewsPresenter> implements IContracts.View {

    /**
     * Set only when refreshTable's UI step runs and updated on each page selection; showErrorToast
     * and refreshOrPullContent dereference it, so they need the table to have been built first.
     */
    public NewsContentFragment currentFragment;
    /**
     * Holds the pages in tab order and is index-aligned with titles, so position i in the pager
     * names titles.get(i).
     */
    public ArrayList<Fragment> fragments;

    // tab data
    public List<String> titles;
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;

    // status view
    public MultipleStatusView statusView;

    private View rootView;

    @Override
    public NewsPresenter createPresenter() {
        return new NewsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lyt_news_main, container, false);
        // Top padding equal to the status bar height keeps content from being drawn under the bar,
        // because applyStatusBarColor requests a full-screen layout.
        rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        initView(rootView);
        applyStatusBarColor(Color.WHITE);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // The window belongs to the activity, so the white status bar is applied again each
            // time this fragment is shown after being hidden.
            applyStatusBarColor(Color.WHITE);
        }
    }

    /**
     * 设置状态栏颜色
     * @param color 颜色
     */
    private void applyStatusBarColor(int color) {
        Window window = getActivity().getWindow();
        // From API 21 the colour is set directly and the light-status-bar flag asks for dark icons
        // on the white bar. On API 19 and 20 only a translucent bar is requested and the colour
        // argument is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    private void initView(View view) {
        statusView = view.findViewById(R.id.multiple_status_view);
        // Retry from the error page restarts from the category table, not from a content page.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        tabLayout = view.findViewById(R.id.tab_news);
        viewPager = view.findViewById(R.id.vp_news);

        // The table request starts from onCreateView, so the presenter must already exist when the
        // view is created.
        loadData();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // Reports the page to tracking each time the fragment is refreshed, with the same page
        // name and spm used in onResume.
        TrackHelper.updatePage(getActivity(), "Page_news", NewsTrackConstants.PAGE_SPM, null);
    }

    public void loadData() {
        // The loading state stays up until refreshTable shows content or showErrorPage shows the
        // error view.
        statusView.showLoading();
        presenter.loadTable();
    }

    /**
     * 异常界面
     */
    @Override
    public void showErrorPage() {

        hideProgress();

        // Once tabs are visible, a failure keeps the existing content rather than replacing the
        // screen with the error view.
        if (tabLayout.getVisibility() == View.VISIBLE) return;

        statusView.showError();
    }

    @Override
    public void showErrorToast() {
        ToastUtils.showToast(AppContext.getContext(), R.string.opt_failed_try_later);
        // Ends the pull-to-refresh on the selected tab; this assumes refreshTable has already set
        // currentFragment.
        currentFragment.completeRefresh();
    }

    /**
     * 刷新或加载更多资源内容
     * @param newsList 新闻集合
     * @param refresh 刷新？加载？
     * @param success 成功？失败？
     * @param nextPage 下一页
     * @param in 错误信息
     */
    @Override
    public void refreshOrPullContent(final ArrayList<NewsItemContentBean> newsList, final boolean refresh, final boolean success, final int nextPage, final String in) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Results may come from a worker thread, so they are handed to the selected tab on
                // the UI thread along with the refresh flag, success flag, next page and message.
                currentFragment.updateNewsList(newsList, refresh, success, nextPage, in);
            }
        });
    }

    /**
     * 刷新栏目表、创建主 fragment
     * @param tables 栏目表
     *
     */
    @Override
    public void refreshTable(final JSONArray tables) {

        // 异步初始化 tab，动态生成 fragment
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Sized one above the category count to leave room for the live entry inserted
                // below.
                titles = new ArrayList<>(tables.length() + 1);  // "Live" module will be added
                fragments = new ArrayList<>(tables.length() + 1);  // "Live" module will be added

                // init fragment, id, tab title
                for (int i = 0; i < tables.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, which would
                    // throw here.
                    titles.add(tables.optJSONObject(i).optString("name"));
                    NewsContentFragment fragment = new NewsContentFragment();
                    fragment.setContentListener(presenter);
                    // The id is read as a string and parsed; an absent id gives an empty string
                    // and Long.parseLong throws NumberFormatException on this worker thread.
                    fragment.setCategoryId(Long.parseLong(tables.optJSONObject(i).optString("id")));
                    fragments.add(fragment);
                }

                // add "Live" module
                titles.add(1, getResources().getString(R.string.tab_name_live));
                // Inserting at index 1 after the loop keeps the first category at index 0 and
                // shifts the rest up by one, e.g. categories A, B, C become A, Live, B, C.
                fragments.add(1, new LivestreamVideoListFragment());

                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusView.showContent();
                        // Titles and fragments are passed in the same order, so each tab label
                        // matches its page.
                        tabLayout.setViewPager(viewPager,  titles.toArray(new String[titles.size()]), getActivity(), fragments);
                        currentFragment = (NewsContentFragment) fragments.get(0);
                        // The first category's first page is requested with refresh set to true as
                        // soon as the pager is bound.
                        presenter.loadContent(currentFragment.getCategoryId2(), currentFragment.getCurrentPage(), true);

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                currentFragment = (NewsContentFragment) fragments.get(position);
                                // A previous page of 0 is taken to mean the tab has not loaded
                                // yet; tabs that already hold content are not reloaded on
                                // reselection.
                                if(currentFragment.getPreviousPage() == 0){
                                    presenter.loadContent(currentFragment.getCategoryId2(), currentFragment.getCurrentPage(), true);
                                }
                                TrackHelper.trackClick("Page_news", "News_Tab_Select");
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }
                });
            }
        }, "refreshTable");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking on resume happens only while the fragment is marked visible to the user.
        if (getUserVisibleHint()) {
            TrackHelper.updatePage(getActivity(), "Page_news", NewsTrackConstants.PAGE_SPM, null);
        }
    }
}
