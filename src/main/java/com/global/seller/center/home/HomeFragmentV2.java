/*
 * Shows the seller home screen as a pull-to-refresh list of server-configured widgets, plus a
 * title bar, notice strip, to-do button and a draggable livestream overlay. onCreateView returns a
 * lightweight container with a loading view, and the real layout is inflated asynchronously and
 * prepended to it before views are bound and the first load starts. Each load fetches the widget
 * protocol, renders it through a WidgetManager, and schedules follow-up tasks on a main-thread
 * Handler that only run while the fragment is still active. Local events and EventBus events can
 * set a refresh flag, show the notification-settings dialog, or schedule a debounced re-fetch;
 * onDestroy unregisters both buses and clears the Handler.
 */
package com.global.seller.center.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.IAllNetworkTasksFinishCallback;
import com.global.seller.center.business.dynamic.framework.IViewCreatedListener;
import com.global.seller.center.business.dynamic.framework.Notice;
import com.global.seller.center.business.dynamic.framework.ProtocolCallback;
import com.global.seller.center.business.dynamic.framework.ProtocolFetcher;
import com.global.seller.center.business.dynamic.framework.WidgetManager;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;
import com.global.seller.center.foundation.dynamic.base.api.IDynamicService;
import com.global.seller.center.foundation.router.service.component.IComponentService;
import com.global.seller.center.foundation.router.service.message.INoticeService;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.home.ae_dashboard.AEDashboardWidget;
import com.global.seller.center.home.ae_store_management.AESellerToolsWidget;
import com.global.seller.center.home.businessPopup.BusinessPopupManager;
import com.global.seller.center.home.utils.ContactsUtils;
import com.global.seller.center.home.utils.FragmentUtils;
import com.global.seller.center.home.widgets.account_info.AccountInfoWidget;
import com.global.seller.center.home.widgets.advertisementtask.AdvertisementsTaskWidget;
import com.global.seller.center.home.widgets.banner.BannerWidget;
import com.global.seller.center.home.widgets.banner.RoundCornerBannerWidget;
import com.global.seller.center.home.widgets.business_advisor.BusinessAdvisorWidget;
import com.global.seller.center.home.widgets.campaignV3.CampaignV3Widget;
import com.global.seller.center.home.widgets.eticket.ETicketWidget;
import com.global.seller.center.home.widgets.growth_center.GrowthCenterWidget;
import com.global.seller.center.home.widgets.growthcenterV3.GrowthCenterWidgetV3;
import com.global.seller.center.home.widgets.home_order.HomeOrderWidget;
import com.global.seller.center.home.widgets.keyDataV2.KeyDataV2Widget;
import com.global.seller.center.home.widgets.key_data.KeyDataWidget;
import com.global.seller.center.home.widgets.notification.NotificationCardWidget;
import com.global.seller.center.home.widgets.notification.NotificationWidget;
import com.global.seller.center.home.widgets.notification.NotificationFloatLayout;
import com.global.seller.center.home.widgets.onboardingtasks.OnboardingAddInfoWidget;
import com.global.seller.center.home.widgets.opportunitycenter.OpportunityCenterWidget;
import com.global.seller.center.home.widgets.product.HomeProductWidget;
import com.global.seller.center.home.widgets.sellerVoice.SellerVoiceWidget;
import com.global.seller.center.home.widgets.sponsored.SponsoredWidget;
import com.global.seller.center.home.widgets.university.UniversityWidget;
import com.global.seller.center.home.widgets.universityV2.UniversityV2Widget;
import com.global.seller.center.home.widgets.voucher.PromotionWidget;
import com.global.seller.center.middleware.core.event.ILocalEventCallback;
import com.global.seller.center.middleware.core.event.LocalMessage;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.global.seller.center.middleware.ui.view.NoticeLayout;
import com.global.seller.center.router.api.INavigatorService;
import com.global.seller.center.session.api.ISessionService;
import com.global.seller.center.share.api.IShareService;
import com.sc.lazada.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;
import dimension.DimensionUtils;
import events.CommonEvent;
import app.seller.base.core.plugin.dynamic.launch.callback.LaunchCallback;
import com.global.seller.center.middleware.core.event.LocalEventCenter;
import mustdo.MustDoTaskWidget;
import noticedialog.NotificationSettingDialog;
import notificationcenter.NotificationRoutes;
import onboardingtask.OnboardingTaskWidget;
import scan.ScanConstant;
import com.framework.service.core.manager.ServiceManager;
import app.widget.statusbar.StatusBarUtils;
import com.global.seller.center.middleware.track.Tracker;
import com.seller.app.base.middleware.core.UserPreferences;

public class HomeFragmentV2 extends AbsBaseFragment implements IAllNetworkTasksFinishCallback, ILocalEventCallback, View.OnClickListener, IViewCreatedListener {

    public static final String TAG = HomeFragmentV2.class.getSimpleName();

    /**
     * Height of the pull-to-refresh header, in pixels from 50 dp; pulling this far both triggers a
     * refresh and drives the fade to full strength.
     */
    public static final int HEADER_HEIGHT = DimensionUtils.dp2px(50.0F);

    public static final int SPACING = DimensionUtils.dp2px(15.0F);

    /**
     * Twice the header height. Past this pull distance the fade stops changing and further pulling
     * down is refused by canPullDown.
     */
    public static final int TRIGGER_HEIGHT = HEADER_HEIGHT * 2;

    public View rootView;

    public View scanBtn;

    public ImageView todoBtn;

    public FrameLayout videoContainer;

    public View loadingView;

    public RelativeLayout livestreamView;

    public ImageView dragView;

    public ImageView videoCloseBtn;

    /**
     * Opaque player handle created and driven only through LivestreamUtils; null means no player
     * is held, which refreshLivestream and the drag tap both rely on.
     */
    public Object livestreamObject;

    public RecyclerView recyclerView;

    public WidgetManager widgetManager;

    public View titleView;

    public ImageView notificationBtn;

    public View shareBtn;

    public NotificationFloatLayout notificationFloatLayout;

    public NotificationSettingDialog systemNoticeDialog;

    public CoPullToRefreshView refreshLayout;

    public Context context;

    public Handler handler;

    /**
     * Last non-empty widget list rendered from the protocol. It stays null while only the built-in
     * defaults are shown, so isWidgetListEmpty keeps reporting empty in that case.
     */
    public List<WidgetEntity> widgetEntities;

    public HomeMapAnimLayout mapAnimLayout;

    public String shareUrl;

    /**
     * Only the first two rendered widget views, filled by onViewsCreated; these are the ones faded
     * while the header is pulled.
     */
    public List<IWidget> widgets;

    /**
     * Set by a local event and consumed once in onResume, where it triggers a reload only if no
     * widget list has been rendered yet.
     */
    public boolean needsRefresh;

    /**
     * False when there are no arguments; otherwise the inverse of the "param_show_rurial"
     * argument. When true, every onResume posts showDialog.
     */
    public boolean showNoticeOnResume;

    /**
     * Created once in initData and reused so scheduleDelayedRefresh can remove the previously
     * posted instance before posting again.
     */
    public Runnable refreshWidgetsRunnable;

    /**
     * Delayed tasks may fire after the fragment is detached or destroyed; the whole batch is
     * skipped unless FragmentUtils reports the fragment active at run time.
     */
    private void runIfAttached(Runnable[] runnableArr) {
        if (FragmentUtils.isActive(this)) {
            for (Runnable runnable : runnableArr) {
                runnable.run();
            }
        }
    }


    private void refreshWidgetsDelayed() {
        requestWidgets(false);
    }

    /**
     * Callback of the async inflation: the real layout goes in at index 0 so it sits beneath the
     * loading view already in the container, then views are bound before the first load, because
     * loadWidgets needs recyclerView and widgetManager set up.
     */
    private void addInflatedView(View view, int i, ViewGroup viewGroup) {
        ((ViewGroup) rootView).addView(view, 0);
        bindViews(view);
        loadWidgets(true);
    }

    /**
     * Debounce: removing the pending runnable before posting means a burst of calls yields a
     * single non-first-load fetch 2500 ms after the last one.
     */
    public final void scheduleDelayedRefresh() {
        handler.removeCallbacks(refreshWidgetsRunnable);
        handler.postDelayed(refreshWidgetsRunnable, 2500L);
    }

    /**
     * The flag is passed through to ProtocolFetcher.fetch. The callback may deliver a cached list
     * first and a network list later; the finished flag is per call, so it only guards results of
     * this fetch.
     */
    public final void requestWidgets(final boolean z) {
        ProtocolFetcher.fetch(z, new ProtocolCallback<WidgetEntity>() {
            private boolean finished = false;

            @Override
            public void onProtocolLoaded(boolean isFromCache, List<WidgetEntity> widgetEntityList) {
                // A cached list is deferred to the next idle moment of the main looper; if the
                // network result has arrived by then, the stale cached list is dropped.
                if (isFromCache)
                    Looper.myQueue().addIdleHandler(() -> applyIfPending(widgetEntityList));
                else {
                    // Marked before applying so any still-queued idle handler for the cached list
                    // becomes a no-op.
                    finished = true;
                    applyWidgetList(widgetEntityList);
                    stopRefresh();
                }
            }

            private boolean applyIfPending(List<WidgetEntity> list) {
                if (finished)
                    return false;
                applyWidgetList(list);
                stopRefresh();
                // Returning false removes the idle handler, so it runs at most once.
                return false;
            }

            @Override
            public void onNoticeLoaded(boolean fromCache, Notice notice) {
                // A missing or blank message still calls showNotice, which clears any notice shown
                // by an earlier load.
                if (notice != null && !TextUtils.isEmpty(notice.msg))
                    showNotice(notice.msg, notice.url);
                else
                    showNotice(null, null);
            }
        });
    }

    public final void checkUnreadStatus() {
        checkUnreadNotification();
    }

    /**
     * On API 21 and above the window draws its own status bar in the given colour and the content
     * is laid out under it with dark status icons; adjustTopMargin compensates by pushing the
     * title below the bar. On API 19–20 the translucent-status flag is set on the window
     * attributes instead.
     */
    public final void setStatusBarColor(int color) {
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            final View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * Must run before any view callbacks: the Handler, widget list and refresh runnable created
     * here are used by bindViews, onViewsCreated and the scheduling methods.
     */
    public final void initData() {
        context = getContext();
        widgets = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        refreshWidgetsRunnable = () -> refreshWidgetsDelayed();

        Bundle bundle = getArguments();
        if (bundle != null) {
            showNoticeOnResume = !bundle.getBoolean("param_show_rurial");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; a missing intent leaves the to-do
        // button untouched, and a missing extra counts as not finished, which shows the button.
        if (resultCode == Activity.RESULT_OK && 100 == requestCode) {
            if (data != null) {
                boolean allTaskFinished = data.getBooleanExtra("allTaskFinished", false);
                if (allTaskFinished) {
                    todoBtn.setVisibility(View.GONE);
                } else {
                    todoBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ends both loading indicators: the pull header if it is spinning, and the full-screen loading
     * view from onCreateView, which stays visible until the first protocol result is applied.
     */
    public final void stopRefresh() {
        PtrFrameLayout frameLayout = refreshLayout;
        if (frameLayout != null && frameLayout.isRefreshing()) {
            refreshLayout.setRefreshComplete("");
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Used on resume and on refreshFragment so a screen that already shows a server list is not
     * reloaded; a screen showing only defaults or nothing is reloaded as a non-first load.
     */
    public final void refreshIfEmpty() {
        if (isWidgetListEmpty())
            loadWidgets(false);
    }

    /**
     * The content is laid out under the status bar, so the title bar is shifted down by exactly
     * the status-bar height.
     */
    public final void adjustTopMargin() {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        llp.topMargin = StatusBarUtils.getStatusBarHeight(context);
    }

    /**
     * The header itself is an empty view of HEADER_HEIGHT; the visible pull feedback comes from
     * mapAnimLayout and from fading the title and first widgets.
     */
    public final void setupRefresh() {
        refreshLayout.setEnableFooter(false);
        // Releasing at or beyond HEADER_HEIGHT starts a refresh, and the header is held at that
        // offset while loading.
        refreshLayout.setOffsetToRefresh(HEADER_HEIGHT);
        refreshLayout.setOffsetToKeepHeaderWhileLoading(HEADER_HEIGHT);
        refreshLayout.setDurationToClose(500);
        refreshLayout.setDurationToBack(500);

        View header = new View(refreshLayout.getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEADER_HEIGHT));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout ptrFrameLayout) {
                mapAnimLayout.reset();
                updateHeaderAlpha(0);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
                mapAnimLayout.prepare();
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                mapAnimLayout.refreshing();
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
                mapAnimLayout.complete();
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // Fade strength grows linearly over the first HEADER_HEIGHT of pull and is capped
                // at 1. Example: with HEADER_HEIGHT of 150 px, posY 75 gives 0.5 and posY 150
                // gives 1. Beyond TRIGGER_HEIGHT alpha stays at 1 and the release prompt is not
                // re-set.
                float posY = ptrIndicator.getLastPosY();
                float alpha = 1;
                if (posY <= TRIGGER_HEIGHT) {
                    alpha = Math.min(posY / (float) HEADER_HEIGHT, 1);
                    // The release prompt is only set while the finger is still down and the pull
                    // has passed the refresh offset.
                    if (posY >= HEADER_HEIGHT && isUnderTouch) {
                        mapAnimLayout.setLoadText(R.string.new_home_release_and_refresh);
                    }

                }
                updateHeaderAlpha(alpha);
            }
        });

        refreshLayout.setPtrIndicator(new PtrIndicator() {

            // Tracks whether the finger has been lifted since the last press, so the
            // start-position check can differ between dragging and settling back.
            private boolean released = false;

            @Override
            public void onPressDown(float pressDownX, float pressDownY) {
                super.onPressDown(pressDownX, pressDownY);
                released = false;
            }

            @Override
            public void onRelease() {
                super.onRelease();
                released = true;
            }

            @Override
            public boolean hasLeftStartPosition() {
                CoPullToRefreshView coPullToRefreshView = refreshLayout;
                PtrIndicator indicator = coPullToRefreshView.getPtrIndicator();
                // While the finger is down and the pull is at or past TRIGGER_HEIGHT, this reports
                // the start position as not left; in every other case the default answer is used.
                if (released || indicator.getLastPosY() < TRIGGER_HEIGHT) {
                    return super.hasLeftStartPosition();
                }

                return false;
            }
        });
        refreshLayout.setOnRefreshHandler(new CoPullToRefreshView.OnRefreshHandler() {
            @Override
            public boolean canPullUp() {
                return false;
            }

            @Override
            public void onPullUp() {

            }

            @Override
            public boolean canPullDown() {
                CoPullToRefreshView coPullToRefreshView = refreshLayout;
                PtrIndicator indicator = coPullToRefreshView.getPtrIndicator();
                // A pull already at or past TRIGGER_HEIGHT cannot go further, and a pull only
                // starts when the list is scrolled to its top.
                if (indicator.getLastPosY() >= TRIGGER_HEIGHT) {
                    return false;
                }
                return !PtrDefaultHandler.canChildScrollUp(recyclerView);
            }

            @Override
            public void onPullDown() {
                refreshLayout.setHeaderRefreshing();
                loadWidgets(false);
            }
        });
    }

    /**
     * Maps fade strength 0..1 to opacity: widgets go from 1.0 down to 0.1 via 0.9*(1-a)+0.1, and
     * the title from 1.0 down to 0.5 via 0.5*(1-a)+0.5. Example: a = 0.5 gives widgets 0.55 and
     * title 0.75.
     */
    public final void updateHeaderAlpha(float alpha) {
        if (widgets != null && !widgets.isEmpty()) {
            for (IWidget iWidget : widgets) {
                View view = iWidget.getRootView();
                if (view != null) {
                    view.setAlpha(0.9f * (1 - alpha) + 0.1f);
                }
            }
        }
        if (titleView != null) {
            titleView.setAlpha(0.5f * (1 - alpha) + 0.5f);
        }
        if (mapAnimLayout != null) {
            // Any positive strength keeps the map animation running; exactly zero completes it.
            if (Float.compare(alpha, 0) > 0) {
                mapAnimLayout.begin();
            } else {
                mapAnimLayout.complete();
            }
            mapAnimLayout.setAnimAlpha(alpha);
        }
    }

    /**
     * Runs once on the asynchronously inflated layout. It wires click and drag listeners, then
     * builds the pull-refresh behaviour and the widget registry, which must exist before the first
     * render in applyWidgetList.
     */
    public final void bindViews(View view) {
        notificationFloatLayout = view.findViewById(R.id.vw_float_notice);
        titleView = view.findViewById(R.id.vw_title);
        scanBtn = view.findViewById(R.id.scan_btn);
        notificationBtn = view.findViewById(R.id.notification_btn);
        shareBtn = view.findViewById(R.id.share_btn);
        todoBtn = view.findViewById(R.id.btn_todo);
        recyclerView = view.findViewById(R.id.recycler_view);
        livestreamView = view.findViewById(R.id.livestream_view);
        dragView = view.findViewById(R.id.view_for_drag);
        videoContainer = view.findViewById(R.id.video_container);
        videoCloseBtn = view.findViewById(R.id.video_close_btn);
        mapAnimLayout = view.findViewById(R.id.vw_map_anim);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        scanBtn.setOnClickListener(this);
        notificationBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        // No item animator and a cache of five off-screen views, so re-rendering the widget list
        // does not animate item changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(5);
        videoCloseBtn.setOnClickListener(this);
        dragView.setOnTouchListener(touchListener);
        adjustTopMargin();
        setupRefresh();
        initWidgets();
    }

    /**
     * Three cases: an empty or null list renders the built-in defaults only when nothing has been
     * rendered yet, without storing them; a list different from the stored one is stored and
     * rendered; an equal list is ignored so a cache hit followed by an identical network result
     * renders once.
     */
    public final void applyWidgetList(List<WidgetEntity> list) {
        if (list == null || list.isEmpty()) {
            if (widgetEntities == null || widgetEntities.isEmpty()) {
                List<WidgetEntity> entities = defaultWidgetEntities();
                if (widgetManager != null) {
                    // Defaults are not stored in widgetEntities, so a later non-empty server list
                    // always replaces them.
                    widgetManager.render(recyclerView, "Page_homepage_v2", entities, this);
                    updateNotificationBar();
                }
            }
        } else if (widgetEntities == null || !widgetEntities.equals(list)) {
            widgetEntities = list;
            if (widgetManager != null) {
                widgetManager.render(recyclerView, "Page_homepage_v2", list, this);
                updateNotificationBar();
            }
        }
    }

    /**
     * Re-run after each render because rendering may create a new notification-bar widget; only
     * the first match is given the floating layout and cast to NotificationWidget.
     */
    public void updateNotificationBar() {
        if (widgetManager != null && notificationFloatLayout != null) {
            List<IWidget> list = widgetManager.findWidgets("notification_bar");
            if (list != null && !list.isEmpty()) {
                ((NotificationWidget) list.get(0)).setFloatLayout(notificationFloatLayout);
            }
        }
    }

    /**
     * Maps protocol widget names to widget classes; a name not registered here has no class for
     * the manager to create. Some names share a class, such as the two store-management names and
     * the two business-advisor names.
     */
    public final void initWidgets() {
        widgetManager = new WidgetManager(getContext(), new HomeWidgetContext(getContext(), this), this);
        widgetManager.registerWidget("banner", BannerWidget.class);
        widgetManager.registerWidget("store_management", AESellerToolsWidget.class);
        widgetManager.registerWidget("e-ticket", ETicketWidget.class);
        widgetManager.registerWidget("account_info", AccountInfoWidget.class);
        widgetManager.registerWidget("key_data", KeyDataWidget.class);
        widgetManager.registerWidget("key_data_v2", KeyDataV2Widget.class);
        widgetManager.registerWidget("notification_bar", NotificationWidget.class);
        widgetManager.registerWidget("home_notification_card", NotificationCardWidget.class);
        widgetManager.registerWidget("home_order", HomeOrderWidget.class);
        widgetManager.registerWidget("must_do_task", MustDoTaskWidget.class);
        widgetManager.registerWidget("round_corner_banner", RoundCornerBannerWidget.class);
        widgetManager.registerWidget("campaign_v3", CampaignV3Widget.class);
        widgetManager.registerWidget("onboarding_add_info", OnboardingAddInfoWidget.class);
        widgetManager.registerWidget("growth_center_v3", GrowthCenterWidgetV3.class);
        widgetManager.registerWidget("lazada_university_card", UniversityWidget.class);
        widgetManager.registerWidget("home_lazada_university_card", UniversityV2Widget.class);
        widgetManager.registerWidget("home_product", HomeProductWidget.class);
        widgetManager.registerWidget("home_seller_voice", SellerVoiceWidget.class);
        widgetManager.registerWidget("home_onboarding_task_card", OnboardingTaskWidget.class);
        widgetManager.registerWidget("home_ads_task_card", AdvertisementsTaskWidget.class);
        widgetManager.registerWidget("home_sponsored_card", SponsoredWidget.class);
        widgetManager.registerWidget("home_opportunity_center_card", OpportunityCenterWidget.class);
        widgetManager.registerWidget("home_growth_center_card", GrowthCenterWidget.class);
        widgetManager.registerWidget("home_promotion_card", PromotionWidget.class);
        widgetManager.registerWidget("home_business_advisor_card", BusinessAdvisorWidget.class);
        widgetManager.registerWidget("home_business_advisor_mp3_card", BusinessAdvisorWidget.class);
        widgetManager.registerWidget("todo", com.sc.lazada.fulltodo.widget.TodoWidget.class);
        widgetManager.registerWidget("ae_store_management", AESellerToolsWidget.class);
        widgetManager.registerWidget("ae_dashboard", AEDashboardWidget.class);

    }

    /**
     * A null argument clears every callback and message on the shared Handler, which onDestroy
     * uses to drop pending refreshes and delayed load tasks.
     */
    public final void cancelTask(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        } else {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * The delay is in seconds and is converted to milliseconds, so 2 means 2000 ms and 0 posts for
     * the next loop pass. The batch is wrapped in one runnable that rechecks attachment when it
     * fires.
     */
    public final void postTasksDelayed(float delay, final Runnable... runnables) {
        if (runnables == null || runnables.length == 0) {
            return;
        }

        for (Runnable runnable : runnables) {
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(() -> runIfAttached(runnables), (long) (1000 * delay));
    }

    public final void postTasks(final Runnable... runnables) {
        postTasksDelayed(0, runnables);
    }

    /**
     * Reports empty only once views are bound; before recyclerView exists it returns false, so
     * refreshIfEmpty does nothing during the async inflation.
     */
    public final boolean isWidgetListEmpty() {
        return recyclerView != null && (widgetEntities == null || widgetEntities.isEmpty());
    }

    /**
     * The notice container is cleared on every call, so an empty message hides any previous
     * notice; a tap navigates only when a URL was supplied.
     */
    public final void showNotice(String notice, final String url) {
        FrameLayout noticeFyt = rootView.findViewById(R.id.flyt_notice);
        noticeFyt.removeAllViews();
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        NoticeLayout noticeLayout = new NoticeLayout(getContext());
        noticeLayout.setData(notice, url);
        noticeLayout.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    ServiceManager.getInstance().getService(INavigatorService.class).navigate(getContext(), url);
                }
            }
        });
        noticeFyt.addView(noticeLayout);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a small container with the loading view is inflated here; the heavy home layout is
        // inflated off the main thread in onViewCreated.
        rootView = inflater.inflate(R.layout.home_fragment_container, container, false);
        loadingView = rootView.findViewById(R.id.lay_loading);
        loadingView.setVisibility(View.VISIBLE);
        setStatusBarColor(getResources().getColor(R.color.color_eef0f4));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The inflated view is handed to addInflatedView on the main thread, after onViewCreated
        // has returned.
        new AsyncLayoutInflater(Objects.requireNonNull(getContext())).inflate(R.layout.home_fragment_layout_v2, null, ((View view1, int i, ViewGroup viewGroup) -> {
            addInflatedView(view1, i, viewGroup);
        }));
    }

    @Override
    public void onViewsCreated(List<IWidget> list) {
        // An empty or null list keeps the previous pair of faded widgets. Example: five views keep
        // views 0 and 1; a single view keeps just that one.
        if (list != null && !list.isEmpty()) {
            // only the first two widgets fade with the pull-down header
            widgets.clear();
            widgets.addAll(list.subList(0, Math.min(list.size(), 2)));
        }
    }

    @Override
    public void onAllNetworkTasksFinished() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible again, the page view is tracked and the status-bar colour is
        // restored, since other screens may have changed it; the widget manager is told about both
        // showing and hiding.
        if (!hidden) {
            Tracker.trackEvent("Page_homepage_v2", "homepage_v2_display");
            setStatusBarColor(getResources().getColor(R.color.color_eef0f4));
        }

        if (widgetManager != null) {
            widgetManager.onHiddenChanged(hidden, "Page_homepage_v2");
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity. Closing the overlay goes through the player when
        // one exists; without one only the overlay view is hidden.
        if (v == videoCloseBtn) {
            if (livestreamObject != null) {
                LivestreamUtils.close(livestreamObject);
            } else {
                if (livestreamView != null) {
                    livestreamView.setVisibility(View.GONE);
                }
            }

        } else if (v == scanBtn) {
            Tracker.trackClick("Page_homepagev2", "Page_homepagev2_head_scan");
            // Opens the scan page for a result under the shared scan request code.
            ServiceManager.getInstance().getService(INavigatorService.class).navigateForResult(getActivity(), ScanConstant.REQUEST_SCAN, AppEnvironment.getUrlPrefix() + "/scan_page", null);
        } else if (v == shareBtn) {
            Tracker.trackClick("Page_homepagev2", "Page_homepagev2_head_share");
            String shopName = LoginModule.getInstance().getShopName();
            String avatarUrl = LoginModule.getInstance().getAvatarUrl();
            IShareService shareService = ServiceManager.getInstance().getService(IShareService.class);
            if (shareService != null) {
                shareService.shareUrl(getContext(), shareUrl, 3000, shopName, avatarUrl, "", "");
            }
        } else if (v == notificationBtn) {
            INavigatorService navService = ServiceManager.getInstance().getService(INavigatorService.class);
            navService.navigate(getContext(), NotificationRoutes.getNotificationCenterUrl());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both event channels are registered here and unregistered in onDestroy, so events reach
        // the fragment only between those two calls.
        LocalEventCenter.getInstance().register(this);
        EventBus.getDefault().register(this);
        initData();

        Map<String, String> map = new HashMap<>();
        // Reports at launch whether the current user's strong-reminder preference is on, as "1" or
        // "0"; the preference defaults to off.
        map.put("strongremindersetting_turnon", UserPreferences.forUser(ServiceManager.getInstance().getService(ISessionService.class).getUserId()).getBoolean("key_strong_notification_window", false) ? "1" : "0");
        Tracker.trackCustomEvent("lzd_app_home", "launch_finish", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widgetManager != null) {
            widgetManager.onDestroy();
        }
        // Releases the player before the Handler is cleared; a livestream task still pending is
        // then removed by cancelTask(null).
        LivestreamUtils.release(livestreamObject);
        LocalEventCenter.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        cancelTask(null);
    }

    @Override
    public void onEvent(LocalMessage localMessage) {
        if (localMessage == null) {
            return;
        }
        // Type 27 only marks the page for a reload at the next resume, type 9 shows the
        // notification-settings dialog at once, and type 37 schedules a debounced refresh only
        // when it names the promotion card and the fragment is active; other types are ignored.
        int eventType = localMessage.getType();
        switch (eventType) {
            case 27:
                needsRefresh = true;
                break;
            case 9:
                showDialog();
                break;
            case 37:
                if (FragmentUtils.isActive(this)) {
                    if ("home_promotion_card".equals(localMessage.getStringValue())) {
                        scheduleDelayedRefresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (widgetManager != null) {
            // Widgets and the player are paused together and resumed together in onResume.
            widgetManager.onPause("Page_homepage_v2");
        }
        if (livestreamObject != null) {
            LivestreamUtils.pause(livestreamObject);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isUserVisibleHint = getUserVisibleHint();
        if (isUserVisibleHint) {
            Tracker.trackPageAppear(getActivity(), "Page_homepagev2", HomeTrackConstants.HOME_PAGE_SPM, null);
        }

        if (widgetManager != null) {
            widgetManager.onResume();
        }

        // The flag is cleared before the check, so one event causes at most one reload attempt,
        // and only when no list is shown.
        if (needsRefresh) {
            needsRefresh = false;
            refreshIfEmpty();
        }

        if (showNoticeOnResume) {
            // Posted rather than called, so the dialog appears after the resume completes and only
            // if the fragment is still active then.
            postTasks(() ->
                    showDialog()
            );
        }
        if (livestreamObject != null) {
            LivestreamUtils.resume(livestreamObject);
        }
        // Refreshes the bell icon on each resume, since messages may have been read elsewhere.
        checkUnreadStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (widgetManager != null) {
            widgetManager.onStop();
        }
    }

    @Override
    public void refreshFragment() {
        refreshIfEmpty();
        Tracker.trackPageAppear(getActivity(), "Page_homepagev2", HomeTrackConstants.HOME_PAGE_SPM, null);
    }

    private void updateNotificationIcon(boolean isUnread) {
        // The unread state only chooses between two bell drawables; the drawable is loaded even
        // when the button is not yet bound.
        Drawable drawable = ContextCompat.getDrawable(AppEnvironment.getContext(), isUnread ? R.drawable.ic_home_notification_unread : R.drawable.ic_home_notification);
        if (notificationBtn != null) {
            notificationBtn.setImageDrawable(drawable);
        }
    }

    public final void checkUnreadNotification() {
        HomepageUtils.checkUnreadMessage(this::updateNotificationIcon);
    }

    /**
     * The notice service is tried first; if it is missing or reports nothing shown, the fallback
     * settings dialog is shown, created once and reused on later calls.
     */
    public final void showDialog() {
        INoticeService service = ServiceManager.getInstance().getService(INoticeService.class);
        boolean isOpen = service != null && service.showSystemNotification(getActivity());
        if (!isOpen) {
            if (systemNoticeDialog == null) {
                systemNoticeDialog = new NotificationSettingDialog();
            }
            systemNoticeDialog.show(getActivity());
        }
    }

    public final void showBusinessPopup() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            BusinessPopupManager.show(activity, rootView);
        }
    }

    public final void showContacts() {
        if (getActivity() != null) {
            ContactsUtils.checkContacts(getActivity());
        }
    }


    /**
     * Built-in widget lists used when the protocol returns nothing: one list for the "ae" business
     * code and another for every other code. Null is returned when no component service exists.
     */
    public final List<WidgetEntity> defaultWidgetEntities() {
        IComponentService componentService = ServiceManager.getInstance().getService(IComponentService.class);
        if (componentService != null) {
            if ("ae".equals(componentService.getBizCode())) {
                String config = "[\n" +
                        "  {\n" +
                        "    \"name\": \"ae_store_management\"\n" +
                        "  },\n" +
                        "  {\n" +
                        "    \"name\": \"ae_order\"\n" +
                        "  },\n" +
                        "  {\n" +
                        "    \"name\": \"ae_dashboard\"\n" +
                        "  }\n" +
                        "]";
                return (List<WidgetEntity>) JSON.parseArray(config, WidgetEntity.class);
            } else {
                String defaultConfig = "[{\"name\":\"title_bar\"},{\"name\":\"account_info\"},{\"name\":\"key_data\"},{\"name\":\"home_order\"},{\"name\":\"campaign_v3\"},{\"name\":\"lazada_university_card\"},{\"name\":\"growth_center_v3\"}]";
                return (List<WidgetEntity>) JSON.parseArray(defaultConfig, WidgetEntity.class);
            }
        }
        return null;

    }

    /**
     * Fetches widgets at once, shows the business popup and checks contacts 2 s later, and starts
     * the livestream 4 s later; each delayed batch runs only if the fragment is still active.
     */
    public final void loadWidgets(boolean isFirstLoad) {
        requestWidgets(isFirstLoad);
        Queue<Runnable> tasks = new LinkedList<Runnable>();
        tasks.add(HomeFragmentV2.this::showBusinessPopup);
        tasks.add(HomeFragmentV2.this::showContacts);

        Runnable[] array = new Runnable[tasks.size()];
        tasks.toArray(array);
        postTasksDelayed(2, array);

        postTasksDelayed(4, HomeFragmentV2.this::refreshLivestream);
    }

    /**
     * Name this fragment reports through ILocalEventCallback.
     */
    @Override
    public String getEventType() {
        return "fragment_home";
    }

    /**
     * The player is created when none is held. If creation yields null, the overlay container is
     * hidden instead of being started.
     */
    public final void refreshLivestream() {
        // Nothing to do until the async layout has been bound.
        if (null == videoContainer) {
            return;
        }
        if (livestreamObject == null) {
            livestreamObject = LivestreamUtils.create(getActivity(), videoContainer);
        }
        if (livestreamObject == null && livestreamView != null) {
            LivestreamUtils.hideContainer(videoContainer, livestreamView);
        } else {
            LivestreamUtils.start(livestreamObject);
        }
    }

    /**
     * Delivered on the main thread. Type 6 schedules the same debounced refresh as the promotion
     * event, and only while the fragment is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
        // 反馈问题返回刷新
        if (event.getType() == 6) {
            if (FragmentUtils.isActive(this)) {
                scheduleDelayedRefresh();
                Tracker.trackEvent("Page_homepagev2", "feedback");
            }
        }
    }


    /**
     * Lets the livestream overlay be dragged and tapped through the drag handle, moving the whole
     * overlay container.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        // The offsets hold the distance from the touch point to the overlay's top-left corner, so
        // the overlay keeps its grab point under the finger instead of jumping to it.
        float startRawX, startRawY, offsetX, offsetY;
        boolean moved = false;
        private int touchMode;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final RelativeLayout realContainer = livestreamView;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = 0;
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    // Example: overlay at x 300 touched at raw x 320 gives offsetX -20; moving the
                    // finger to 420 then puts the overlay at 400.
                    offsetX = realContainer.getX() - event.getRawX();
                    offsetY = realContainer.getY() - event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 拖动
                    if (!moved && (Math.abs(event.getRawX() - startRawX) > 10
                            || Math.abs(event.getRawY() - startRawY) > 10)) {
                        moved = true;
                    }
                    // The overlay follows every move event, even within the tap threshold.
                    touchMode = MotionEvent.ACTION_MOVE;
                    realContainer.setX(event.getRawX() + offsetX);
                    realContainer.setY(event.getRawY() + offsetY);
                    break;
                case MotionEvent.ACTION_UP:
                    // 跳转。
                    if (touchMode == 0 || (touchMode == MotionEvent.ACTION_MOVE && !moved)) {
                        if (videoContainer.getTag() != null) {
                            // 跳转到直播界面。
                            final String params = (String) videoContainer.getTag();
                            ServiceManager.getInstance().getService(IDynamicService.class)
                                    .launch(getActivity(), "livestream", new LaunchCallback() {
                                        @Override
                                        public void onSuccess() {
                                            super.onSuccess();
                                            // The launch result may arrive after the fragment is
                                            // gone; the player is released and cleared before the
                                            // full-screen activity opens, so refreshLivestream
                                            // creates a new one later.
                                            if (FragmentUtils.isActive(HomeFragmentV2.this)) {
                                                LivestreamUtils.release(livestreamObject);
                                                livestreamObject = null;
                                                Intent intent = new Intent();
                                                intent.setClassName(getActivity().getPackageName(), "com.global.seller.center.livestream.LivestreamActivity");
                                                intent.putExtra("param_mode", 1);
                                                intent.putExtra("param_live_stream_info", params);
                                                startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                        }
                                    });
                        }
                    }
                    // Reset on every release so the next gesture starts as a possible tap.
                    moved = false;
                    break;
                default:
                    // Other actions are not consumed, so the view may handle them.
                    return false;
            }
            // Down, move and up are consumed so this listener receives the rest of the gesture.
            return true;
        }
    };

}
