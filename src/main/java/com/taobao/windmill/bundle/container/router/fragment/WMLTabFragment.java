/*
 * Hosts a tab page: a bottom tab bar over a content area whose child page fragments are managed by
 * a FragmentPageNavigator attached to the container's Router. onCreate reads the tab model, start
 * page, window model and query from the arguments, onCreateView builds the content frame (plus a
 * native nav bar when useNativeNavBar is set), and onViewCreated creates the navigator, builds the
 * tab bar and selects the first tab. Tab taps either send a global event or build a page URL and
 * hand it to the router. Most page-level calls (background, pull-down, monitor data, back, page
 * name) are forwarded to the currently shown child fragment when it is a WMLBaseFragment.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import lib.windmill.core.bundle.container.router.FragmentPageNavigator;
import core.windmill.bundle.container.router.nav.Router;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import lib.windmill.core.res.R;
import lib.windmill.core.module.event.GlobalEvent;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;
import com.taobao.windmill.service.IWMLNavBarService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tab页面
 */
public class WMLTabFragment extends WMLBaseFragment {

    /**
     * Created in setupTabBar; stays null when the tab model has no tabs.
     */
    public WMLTabbarView tabBar;

    /**
     * Created in onViewCreated, so it is null before the view exists; every forwarding method
     * checks it for null first.
     */
    public FragmentPageNavigator pageAdapter;

    /**
     * Only assigned when useNativeNavBar is true; the lifecycle methods forward to it only when it
     * is non-null.
     */
    public INavBarBridge navBar;

    public AppInfoModel appInfo;

    /**
     * Vertical holder for the 1px divider and the tab bar, pinned to the bottom of the root view;
     * hide/show animate this view, not the tab bar itself.
     */
    public LinearLayout tabBarContainer;

    public WMLAppManifest.TabPageModel tabPageModel;

    /**
     * -1 means no tab has been selected yet; the tab change listener uses this to set the bar's
     * selection on the first page it opens.
     */
    public int selectedIndex = -1;

    /**
     * A page name or path (not a number): it is matched against the tabs with isPathInTabs and
     * compared, after pageNameFilter, with each tab's pageName.
     */
    public String startIndex;

    /**
     * Query string appended to every tab page URL built in the tab change listener.
     */
    public String query;

    public IWMLNavBarService navBarService;

    /**
     * Defaults to false and is not set anywhere in this class, so it must be set before
     * onCreateView runs to get the native nav bar branch.
     */
    public boolean useNativeNavBar = false;

    public AppConfigModel.WindowModel windowModel;

    /**
     * NULL and OTHER both hide or show at once; OTHER differs only in not resetting alpha to 1.
     */
    public enum TabBarAnimType{
        ALPHA,TRANS,NULL,OTHER
    }

    /**
     * The container whose id the child page fragments are placed into; its bottom margin is what
     * reserves room for an opaque tab bar.
     */
    public FrameLayout contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be created with an
        // arguments Bundle carrying these keys.
        Bundle args=getArguments();

        this.tabPageModel=(WMLAppManifest.TabPageModel)args.getSerializable("key_page_tab_model");

        this.startIndex=args.getString("key_page_tab_start_index");

        this.windowModel=(AppConfigModel.WindowModel) args.getSerializable("key_page_window_model");

        this.query=args.getString("key_page_tab_query");
    }

    /**
     * 创建内容视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container context there is no app info, router or manifest, so the base view
        // is used and onViewCreated later returns early on the same check.
        if(this.getWMContainerContext()==null){
            return super.onCreateView(inflater,container,savedInstanceState);
        }
        this.appInfo=this.getWMContainerContext().getAppInfo();
        //创建内容视图
        contentContainer =new FrameLayout(this.getContext());
        // A fixed id lets the child fragment manager find this container when pages are added.
        contentContainer.setId(R.id.wml_tab_page_container);
        if(useNativeNavBar){
            //需要导航栏
            navBarService=WMLServiceManager.getService(IWMLNavBarService.class);
            ViewGroup rootView=(ViewGroup)inflater.inflate(R.layout.wml_page_layout,container,false);
            navBar=navBarService.getNavBar(this.getContext(),(IWMLContext) this.getWMContainerContext(),this.windowModel,this.mPageModel,contentContainer);
            // The content container is added first and the nav bar view second, so in the inflated
            // layout the nav bar is placed after (and, in a frame, drawn over) the content.
            rootView.addView(contentContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(navBar.getContentView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            return rootView;
        }else{
            //不需要导航栏
            FrameLayout content=new FrameLayout(this.getContext());
            content.addView(contentContainer,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return content;
        }

    }

    /**
     * 视图创建后
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(this.getWMContainerContext()==null){
            return;
        }
        // The back and close listeners exist only when this fragment owns a native nav bar;
        // otherwise the child pages handle their own bars.
        if(this.useNativeNavBar){
            this.navBarService.onPageShown(this.navBar,(IWMLContext) this.getWMContainerContext());
            //设置关闭或者返回事件
            this.navBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看页面是否需要处理事件
                    if(pageAdapter!=null&&pageAdapter.getCurrentFragment()!=null&&pageAdapter.getCurrentFragment() instanceof  WMLFragment){
                        String backEventName=((WMLFragment) pageAdapter.getCurrentFragment()).backEventName;
                        if(!TextUtils.isEmpty(backEventName)&&getWMContainerContext()!=null&&getWMContainerContext().getRuntimeInstance()!=null){
                            //发送事件
                            getWMContainerContext().getRuntimeInstance().sendGlobalEvent(GlobalEvent.create().withName(backEventName));
                            return;
                        }
                    }
                    //导航栏返回事件
                    if(getWMContainerContext()!=null&&getWMContainerContext().getRouter()!=null){
                        getWMContainerContext().getRouter().pop();
                    }else{
                        getActivity().finish();
                    }
                }
            });
            // Close always finishes the activity, regardless of the page stack.
            this.navBar.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //导航栏关闭事件
                    getActivity().finish();
                }
            });
        }
        // The last argument tells the navigator whether child pages should show their own nav bar,
        // which is the opposite of this fragment owning one.
        this.pageAdapter=new FragmentPageNavigator(getActivity(),
                this.getChildFragmentManager(),getWMContainerContext().getManifest(),!useNativeNavBar);
        // The router starts with an empty page list and this navigator, so every page opened by
        // the tab listener is placed through pageAdapter; this must run before setupTabBar and
        // changeTab.
        getWMContainerContext().getRouter().attachNavigator(new ArrayList<WMLPageModel>(),this.pageAdapter);
        // The view passed here is the root returned by onCreateView, to which the tab bar
        // container is added at the bottom.
        setupTabBar((ViewGroup) view);

        if(!TextUtils.isEmpty(this.startIndex)){
            int pageIndex=tabPageModel.isPathInTabs(this.startIndex);
            // Only a match above 0 selects a tab here; a result of 0 or below falls through to
            // changeTab(0). For example, a startIndex naming the third tab gives 2, so tab 2 is
            // opened.
            if(pageIndex>0) {
                tabBar.changeTab(pageIndex, true);
                return;
            }
        }
            // changeTab triggers the listener below, which opens the first tab's page through the
            // router.
            tabBar.changeTab(0, true);
    }

    @Override
    public boolean setBackgroundTextStyle(String value) {
        // This and the following setters forward to the visible child page; when there is no such
        // WMLBaseFragment child the call does nothing or returns false.
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            Fragment fragment=this.pageAdapter.getCurrentFragment();
            if(fragment instanceof WMLBaseFragment){
                WMLBaseFragment baseFragment=(WMLBaseFragment)fragment;
                return baseFragment.setBackgroundTextStyle(value);
            }
        }
        return false;
    }

    /**
     * 设置页面背景
     */
    @Override
    public void setContentViewBg(String color, String picUrl, String repeat) {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            Fragment fragment=this.pageAdapter.getCurrentFragment();
            if(fragment instanceof WMLBaseFragment){
                WMLBaseFragment baseFragment=(WMLBaseFragment)fragment;
                baseFragment.setContentViewBg(color, picUrl, repeat);
            }
        }
    }

    /**
     * 设置页面顶部样式
     */
    @Override
    public void setContentViewTop(String height, String bizKey) {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            Fragment fragment=this.pageAdapter.getCurrentFragment();
            if(fragment instanceof WMLBaseFragment){
                WMLBaseFragment baseFragment=(WMLBaseFragment)fragment;
                baseFragment.setContentViewTop(height, bizKey);
            }
        }
    }

    /**
     * 是否使能下拉刷新
     */
    @Override
    public void enableContentPullDown(boolean enable) {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            Fragment fragment=this.pageAdapter.getCurrentFragment();
            if(fragment instanceof WMLBaseFragment){
                WMLBaseFragment baseFragment=(WMLBaseFragment)fragment;
                baseFragment.enableContentPullDown(enable);
            }
        }
    }

    /**
     * 停止下拉刷新
     */
    @Override
    public boolean stopPullDownRefresh() {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            Fragment fragment=this.pageAdapter.getCurrentFragment();
            if(fragment instanceof WMLBaseFragment){
                WMLBaseFragment baseFragment=(WMLBaseFragment)fragment;
                return baseFragment.stopPullDownRefresh();
            }
        }
        return false;
    }


    /**
     * 开启下拉刷新
     */
    @Override
    public boolean startPullDownRefresh() {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            Fragment fragment=this.pageAdapter.getCurrentFragment();
            if(fragment instanceof WMLBaseFragment){
                WMLBaseFragment baseFragment=(WMLBaseFragment)fragment;
                return baseFragment.startPullDownRefresh();
            }
        }
        return false;
    }

    /**
     * 重新加载当前显示的子页面
     */
    @Override
    public void reload(){
        super.reload();
        // Every child that is not hidden is reloaded, which in practice is the page of the
        // selected tab.
        List<Fragment> fragmentList=this.getChildFragmentManager().getFragments();
        if(fragmentList!=null&&!fragmentList.isEmpty()){
            for(Fragment fragment:fragmentList){
                if(!fragment.isHidden()) {
                    if (fragment instanceof WMLBaseFragment) {
                        WMLBaseFragment baseFragment = (WMLBaseFragment) fragment;
                        baseFragment.reload();
                    }
                }
            }
        }
    }

    /**
     * 监控添加维度信息
     */
    @Override
    public void addMonitorDimension(Map<String, String> dimensionValues){
        // Monitor data goes to the visible page when there is one, otherwise it is recorded on
        // this fragment through super; the measure method below follows the same rule.
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment() instanceof WMLBaseFragment){
            //需要，执行增加维度信息
            WMLBaseFragment baseFragment=(WMLBaseFragment)this.pageAdapter.getCurrentFragment();
            baseFragment.addMonitorDimension(dimensionValues);
        }else{
            super.addMonitorDimension(dimensionValues);
        }
    }

    /**
     * 添加监控度量信息
     */
    @Override
    public void addMonitorMeasure(Map<String, String> measureValues){
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment() instanceof WMLBaseFragment){
            //需要，执行增加度量信息
            WMLBaseFragment baseFragment=(WMLBaseFragment)this.pageAdapter.getCurrentFragment();
            baseFragment.addMonitorMeasure(measureValues);
        }else{
            super.addMonitorMeasure(measureValues);
        }
    }

    /**
     * 处理androidBack键
     */
    @Override
    public boolean onBack() {
        // Back is only consumed when the child implements IBackSelfFragment and returns true;
        // false lets the caller handle it.
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment()!=null){
            if(this.pageAdapter.getCurrentFragment() instanceof IBackSelfFragment){
                return ((IBackSelfFragment) this.pageAdapter.getCurrentFragment()).onBack();
            }
        }
        return false;
    }

    /**
     * 获取导航栏
     */
    @Override
    public INavBarBridge getNavBar() {
        // With a native bar this fragment's own bar is returned; otherwise the visible child's
        // bar, or null when there is no WMLBaseFragment child.
        if(useNativeNavBar) {
            return this.navBar;
        }else{
            if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment() instanceof WMLBaseFragment){
                return ((WMLBaseFragment) this.pageAdapter.getCurrentFragment()).getNavBar();
            }
        }
        return null;
    }

    /**
     * 获取页面ID
     */
    @Override
    public String getPageId() {
            // Page id, name and name updates refer to the visible child page, falling back to this
            // fragment's own values.
            if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment() instanceof WMLBaseFragment){
                return ((WMLBaseFragment) this.pageAdapter.getCurrentFragment()).getPageId();
            }
        return super.getPageId();
    }

    /**
     *  #获取页面名字
     */
    @Override
    public String getPageName() {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment() instanceof WMLBaseFragment){
            return ((WMLBaseFragment) this.pageAdapter.getCurrentFragment()).getPageName();
        }
        return super.getPageName();
    }

    /**
     * 更新页面名字
     */
    @Override
    public void updatePageName(String pageName) {
        if(this.pageAdapter!=null&&this.pageAdapter.getCurrentFragment() instanceof WMLBaseFragment){
            ((WMLBaseFragment) this.pageAdapter.getCurrentFragment()).updatePageName(pageName);
        }else{
            super.updatePageName(pageName);
        }
    }

    /**
     * 不保存状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 响应页面隐藏或者显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The nav bar is resumed when shown and paused when hidden, matching onResume and onPause.
        super.onHiddenChanged(hidden);
        if(this.navBar!=null){
            if(!hidden){
                this.navBar.onResume();
            }else{
                this.navBar.onPause();
            }
        }
        //通知当前子页面是否变化了
        List<Fragment> fragmentList=this.getChildFragmentManager().getFragments();
        if(fragmentList!=null&&!fragmentList.isEmpty()){
            for(Fragment fragment:fragmentList){
                if(!fragment.isHidden()) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * Returns null both when the navigator does not exist yet and when it has no current page.
     */
    public Fragment getCurrentFragment() {
        if(pageAdapter!=null&&pageAdapter.getCurrentFragment()!=null){
            return pageAdapter.getCurrentFragment();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to each child that is not hidden, so pages on unselected tabs do
        // not receive it.
        List<Fragment> fragmentList=this.getChildFragmentManager().getFragments();
        if(fragmentList!=null&&!fragmentList.isEmpty()){
            for(Fragment fragment:fragmentList){
                if(!fragment.isHidden()) {
                    fragment.onActivityResult(requestCode,resultCode,data);
                }
            }
        }
    }

    /**
     * The nav bar starts and resumes after super, and in onStop and onDestroy it is stopped before
     * super, mirroring the order.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(this.navBar!=null){
            this.navBar.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.navBar!=null){
            this.navBar.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.navBar!=null){
            this.navBar.onPause();
        }
    }

    @Override
    public void onStop() {
        if(this.navBar!=null){
            this.navBar.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if(this.navBar!=null){
            this.navBar.onDestroy();
        }
        super.onDestroy();
    }

    /***************************************************************************************
     ********************************** 初始化Tab 组件 开始 **********************************
     ***************************************************************************************/

    private void setupTabBar(ViewGroup rootContainer) {
        // With no tab model or an empty tab list nothing is built, leaving tabBar and
        // tabBarContainer null.
        if (tabPageModel == null || tabPageModel.tabs == null || tabPageModel.tabs.isEmpty()) return;
        tabBar = new WMLTabbarView(this.getContext());
        //设置容器ID
        tabBar.setId(R.id.rap_tabbar_id);
        // The listener runs for every tab change, including the changeTab call made in
        // onViewCreated.
        tabBar.setOnTabChangeListener(new WMLTabbarView.OnTabChangeListener() {
            @Override
            public void onChange(int index, WMLAppManifest.TabItemModel tabItemModel, boolean needClear) {
                //响应tab切换，可能需要进行相应的跳相应的页面
                //打开页面
                if(getWMContainerContext()==null){
                    return;
                }
                //有页面事件时发送事件，不打开页面
                if(sendTabPageEvent(tabItemModel)){
                    return;
                }
                Router router=getWMContainerContext().getRouter();
                //构造页面路径
                String pagePath;
                // When this tab's filtered pageName equals the filtered startIndex, the URL is
                // built from startIndex so the start page keeps any path detail it carried beyond
                // the tab's own page.
                if(tabItemModel.pageName!=null&&!TextUtils.isEmpty(startIndex)&&TextUtils.equals(WMLAppManifest.pageNameFilter(startIndex),
                        WMLAppManifest.pageNameFilter(tabItemModel.pageName))){
                    //是启动页面index，使用startIndex构造页面路径
                    pagePath= WindmillConfig.buildPageUrl(startIndex,query);
                }else {
                    pagePath = WindmillConfig.buildTabPageUrl(tabItemModel, query);
                }
                //拦截器可能会拦截位置选中
                if(!router.switchTab(needClear,index,pagePath)) {
                    //不拦截时触发不会自动切换页面效果
                    router.openPage(pagePath);
                    // Only while selectedIndex is still the initial -1, which sets the bar's
                    // selection to the opened tab.
                    if(selectedIndex==-1){
                        selectedIndex=index;
                        tabBar.setSelected(selectedIndex);
                    }
                }else{
                    //拦截器进行了拦截，必须由拦截器来修改选中的位置
                    selectedIndex=index;
                    //手动修改页面
                    tabBar.setSelected(selectedIndex);

                }
            }
        });
        //初始化tab
        tabBar.init(tabPageModel);
        // 49dp for the bar plus 1px for the divider line above it.
        FrameLayout.LayoutParams tabBarContainerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindmillConfig.dp2px(49)+1);
        tabBarContainerParams.gravity = Gravity.BOTTOM;

        // The divider is added before the tab bar so it sits as a 1px line at the top of the
        // container.
        tabBarContainer = new LinearLayout(this.getContext());
        tabBarContainer.setId(R.id.rap_tabbar_container_id);
        tabBarContainer.setOrientation(LinearLayout.VERTICAL);

        //分割线
        divider = new View(this.getContext());
        // Initial divider color comes from the model's border color; setDividerColor can change it
        // later.
        divider.setBackgroundColor(WindmillConfig.parseColor(tabPageModel.getBorderColor()));

        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        tabBarContainer.addView(divider, dividerParam);


        // The tab bar takes the 49dp below the divider, filling the container's remaining height.
        LinearLayout.LayoutParams tabParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        WindmillConfig.dp2px(49));
        tabBarContainer.addView(tabBar, tabParams);

        //tab背景不透明时，内容区域留出tab高度
        if(((WindmillConfig.parseColor(tabPageModel.getBackgroundColor())>>24)&0xFF)==255){
            // The alpha byte is bits 24-31 of the ARGB color; for example 0xFFF7F7F7 gives 255, so
            // the content gets a 49dp+1 bottom margin, while 0x80FFFFFF gives 128 and the content
            // runs under the translucent bar.
            ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)contentContainer.getLayoutParams();
            params.setMargins(0,0,0, WindmillConfig.dp2px(49)+1);
        }
        // Added last, so the tab bar container is drawn over the content container in the root
        // view.
        rootContainer.addView(tabBarContainer, tabBarContainerParams);
    }

    /**
     * true 被拦截了
     */
    private boolean sendTabPageEvent(WMLAppManifest.TabItemModel tabItemModel){
        // Applies only to a tab whose item has no page path but does have a page event.
        if(tabItemModel!=null&&
                tabItemModel.itemModel!=null&&TextUtils.isEmpty(tabItemModel.itemModel.pagePath)&&
                !TextUtils.isEmpty(tabItemModel.itemModel.pageEvent)){
            //没有页面路径但有页面事件，发送事件
            GlobalEvent globalEvent=GlobalEvent.create().withName(tabItemModel.itemModel.pageEvent);
            // When there is no runtime to receive the event, false is returned, and the listener
            // goes on to build a URL and open a page.
            if(getWMContainerContext()!=null&&getWMContainerContext().getRuntimeInstance()!=null){
                getWMContainerContext().getRuntimeInstance().sendGlobalEvent(globalEvent);
                return true;
            }
        }
        // False also covers null models, so the caller opens the tab's page.
        return false;
    }

    /**
     * Negative indexes are ignored; the upper bound is not checked here, and tabBar must already
     * exist.
     */
    public void selectTab(int index) {
        if(index>=0) {
            tabBar.setSelected(index);
            selectedIndex = index;
        }
    }

    public WMLAppManifest.TabPageModel getTabPageModel() {
        return tabPageModel;
    }

    public WMLTabbarView getTabBar() {
        return tabBar;
    }

    /**
     * Every branch ends with the container GONE and the content margin cleared; the animated
     * branches do this only when the animation ends.
     */
    public void hideTabBar(TabBarAnimType tabBarAnimType){
        if(tabBarContainer!=null){
            // The alpha reset undoes any partial fade left by an earlier ALPHA animation.
            if(tabBarAnimType== TabBarAnimType.NULL) {
                tabBarContainer.setAlpha(1);
                tabBarContainer.setVisibility(View.GONE);
                clearContentMargin();
            }else if(tabBarAnimType== TabBarAnimType.ALPHA){
                tabBarContainer.setAlpha(1);
                tabBarContainer.setVisibility(View.VISIBLE);
                // Fades 1 to 0 over 500ms while the bar stays laid out, so the content does not
                // jump until the fade is done.
                ValueAnimator va=ValueAnimator.ofFloat(1,0);
                va.setDuration(500);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value=(float)animation.getAnimatedValue();
                        tabBarContainer.setAlpha(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clearing the margin after GONE lets the content extend over the area the
                        // bar used.
                        tabBarContainer.setVisibility(View.GONE);
                        clearContentMargin();
                    }
                });
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.start();
            }else if(tabBarAnimType== TabBarAnimType.TRANS){
                // Slides the bar down by its own height; if the view has not been laid out its
                // height is 0 and it does not move.
                TranslateAnimation translateAnimation=new TranslateAnimation(0,0,0,tabBarContainer.getHeight());
                tabBarContainer.setAlpha(1);
                tabBarContainer.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tabBarContainer.setVisibility(View.GONE);
                        clearContentMargin();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                // With fillAfter false the view springs back when the animation ends, which is why
                // it is made GONE in onAnimationEnd.
                translateAnimation.setFillAfter(false);
                tabBarContainer.startAnimation(translateAnimation);
            }else{
                // OTHER hides at once and, unlike NULL, leaves alpha as it is.
                tabBarContainer.setVisibility(View.GONE);
                clearContentMargin();
            }
        }
    }

    /**
     * Mirrors hideTabBar: the bar becomes visible first, and the content margin is only restored
     * after any animation ends.
     */
    public void showTabBar(TabBarAnimType tabBarAnimType){
        if(tabBarContainer!=null){
            if(tabBarAnimType== TabBarAnimType.NULL) {
                tabBarContainer.setAlpha(1);
                tabBarContainer.setVisibility(View.VISIBLE);
                applyTabBarMargin();
            }else if(tabBarAnimType== TabBarAnimType.ALPHA){
                // Starting from alpha 0 while VISIBLE avoids a flash of the full bar before the
                // fade-in begins.
                tabBarContainer.setAlpha(0);
                tabBarContainer.setVisibility(View.VISIBLE);
                ValueAnimator va=ValueAnimator.ofFloat(0,1);
                va.setDuration(500);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value=(float)animation.getAnimatedValue();
                        tabBarContainer.setAlpha(value);
                    }
                });
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The margin is applied at the end so content shrinks only once the bar is
                        // fully shown.
                        applyTabBarMargin();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                va.start();
            }else if(tabBarAnimType== TabBarAnimType.TRANS){
                // Slides up from one bar height below its place into its resting position.
                TranslateAnimation translateAnimation=new TranslateAnimation(0,0,tabBarContainer.getHeight(),0);
                tabBarContainer.setAlpha(1);
                tabBarContainer.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        applyTabBarMargin();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                translateAnimation.setFillAfter(false);
                tabBarContainer.startAnimation(translateAnimation);
            }else{
                tabBarContainer.setVisibility(View.VISIBLE);
                applyTabBarMargin();
            }
        }
    }


    /**
     * Resetting all margins to 0 and setting the params again makes the container lay out over the
     * full root.
     */
    private void clearContentMargin(){
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)contentContainer.getLayoutParams();
        params.setMargins(0,0,0,0);
        contentContainer.setLayoutParams(params);
    }

    private void applyTabBarMargin(){
        // Uses the same alpha test as setupTabBar, so a translucent bar never gets a content
        // margin and content keeps drawing under it.
        if(((WindmillConfig.parseColor(tabPageModel.getBackgroundColor())>>24)&0xFF)==255){
            ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)contentContainer.getLayoutParams();
            params.setMargins(0,0,0, WindmillConfig.dp2px(49)+1);
            contentContainer.setLayoutParams(params);
        }
    }

    /**
     * Created in setupTabBar; null when there are no tabs.
     */
    public View divider;

    public void setDividerColor(String color) {
        // An empty color leaves the current divider color; the divider must already exist.
        if(!TextUtils.isEmpty(color)){
            divider.setBackgroundColor(WindmillConfig.parseColor(color));
        }
    }
}
