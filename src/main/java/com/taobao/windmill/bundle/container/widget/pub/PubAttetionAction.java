/*
 * Drives the follow ("关注") button in a mini-app's navigation bar. createView inflates the layout,
 * initViews binds the child views and a click handler, and setTheme picks a light or dark set of
 * drawables and colors. A tap sends an unfollow request or a background follow query, and the
 * answer switches the view through showFavoredState or showUnfavoredState, with or without
 * animation. On start a logged-in user's follow state is fetched first, and the guide runnable is
 * posted afterwards; other users get the guide scheduled directly. That runnable counts entries in
 * shared preferences and may post the tip popup, while bonusInfo decides through hasFollowTask
 * whether a gift icon and a focusable tip appear. isFavored is the shared state that the
 * callbacks, runnables, animations and setTheme all read.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import common.windmill.base.res.R;
import com.taobao.windmill.WMLServiceManager;
import lib.windmill.core.env.bundle.utils.EventTracker;
import common.windmill.base.bundle.container.utils.SpUtils;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import common.windmill.base.bundle.container.widget.attention.BaseAttentionView;
import common.windmill.base.bundle.container.widget.favor.FavorGiftAction;
import common.windmill.base.bundle.container.widget.favor.FavorStateAction;
import commons.windmill.base.runtime.network.request.favor.FavorParams;
import common.windmill.base.bundle.network.request.favor.FavorQueryTask;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.widget.AliCommonTipPopupWindow;
import com.taobao.windmill.bundle.container.widget.navbar.IAttentionAction;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.bonus.BonusInfo;
import com.taobao.windmill.bundle.network.request.bonus.TaskItem;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorClientV2;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorModel;
import com.taobao.windmill.bundle.network.request.favor.RemoveFavorClient;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLRemoteConfigService;
import com.taobao.windmill.service.IWMLUserService;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The navigation bar drives this action through the overridden createView, onBind, setTheme,
 * onUnbind and onDestroy; the constructor only stores its collaborators.
 */
public class PubAttetionAction extends BaseAttentionView implements IAttentionAction {
    /**
     * Used as the log tag in showToast and runFavorQuery.
     */
    public static final String         TAG                      = "AbsFavorView";
    /**
     * Replaced by a new client on every unfollow tap, so only the most recent request is
     * referenced here.
     */
    public               RemoveFavorClient      removeClient   = null;
    /**
     * Built lazily from the app id by the click handler or by checkFavorState, whichever runs
     * first, and then reused for every request.
     */
    public               FavorParams            favorParams    = null;
    /**
     * Its background is swapped between borderColors.first and borderColors.second, and it also
     * anchors the tip popup.
     */
    public View                         backView;     //引导关注按钮
    /**
     * first is applied while not followed and second while followed, matching the order setTheme
     * fills in.
     */
    public Pair<Integer, Integer>       textColors;   //文字颜色
    /**
     * Remembered so that onBind can apply it again; only the exact value "light" selects the light
     * resources.
     */
    public String                       theme;        //明亮/暗黑
    public INavBarFrame navBarFrame;
    /**
     * Changed only after a server answer (click callbacks, checkFavorState success), so it
     * reflects the last confirmed state rather than the tapped one.
     */
    public     boolean                    isFavored                = false;
    /**
     * Applied to logoView by setTheme.
     */
    public int                          favorIconRes;//关注图标
    /**
     * Must be set before either show*State method runs; createView calls setTheme, so it is filled
     * in from the start.
     */
    public Pair<Integer, Integer> borderColors;//着色参数：0：已经关注，1：未关注
    /**
     * Inflated once in createView. Every delayed runnable is posted on this view, which is why
     * onUnbind removes the callbacks from it.
     */
    public View rootView;
    /**
     * Also serves as the "views bound" marker: initViews returns early and setTheme skips its view
     * updates depending on whether it is null.
     */
    public ImageView                    logoView;
    public View                         attentionButton;
    public TextView                     textView;
    /**
     * Made visible only when a follow task exists and the user is not following.
     */
    public ImageView                    giftIcon;
    /**
     * A new popup is created on each run of showTipRunnable; onUnbind and onDestroy dismiss the
     * latest one.
     */
    public AliCommonTipPopupWindow      tipWindow;
    /**
     * Both tip objects are first created by setBonusInfo from task text, and checkFavorState then
     * merges in the server's wording.
     */
    public CheckFavorModel.AddFavoriteTip addFavoriteTip;
    public CheckFavorModel.IsFavoriteTip  isFavoriteTip;
    public BonusInfo                     bonusInfo;
    /**
     * Decides once per entry whether the guide tip should appear. The limit comes from remote
     * config "favorGuideShowTimes" (default 1), and the count of past entries comes from shared
     * preferences for this app. Example: a limit of 3 with 1 stored entry and no follow gives a
     * stored count of 2 and a tip 2000 ms later; with 3 stored entries there is no tip, and the
     * gift icon may show instead.
     */
    public Runnable showGuideRunnable = new Runnable() {
        @Override
        public void run() {
            int viewTimes = 1;
            IWMLRemoteConfigService configService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
            Map<String, String> manifestConfig;
            if (configService != null) {
                manifestConfig = configService.getConfigsByGroup("group_windmill_common");
                if (manifestConfig != null) {
                    try{
                        // A missing key makes parseInt throw NumberFormatException, which falls
                        // back to a limit of 1.
                        viewTimes = Integer.parseInt(manifestConfig.get("favorGuideShowTimes"));
                    }catch (Exception e){
                        viewTimes = 1;
                    }
                }
            }

            // The key is suffixed with the app id, so each mini-app keeps its own counter.
            int enterTimes = SpUtils.getInt(rootView.getContext(), "pubArea_enter_times" + wmlContext.getAppId(), 0);

            // Once the limit is reached the counter stops growing and no tip is shown again.
            if(enterTimes >= viewTimes){
                if(hasFollowTask() && giftIcon != null && !isFavored) {
                    giftIcon.setVisibility(View.VISIBLE);
                }
                return;
            }

            // A user who already follows still uses up one showing, so the count advances even
            // though no tip appears.
            if(isFavored){
                SpUtils.put(rootView.getContext(), "pubArea_enter_times" + wmlContext.getAppId(), enterTimes + 1);
                return;
            }
            SpUtils.put(rootView.getContext(), "pubArea_enter_times" + wmlContext.getAppId(), enterTimes + 1);

            // Adds a second 2000 ms wait on top of the delay this runnable was posted with;
            // onUnbind cancels it if the view is unbound first.
            rootView.postDelayed(showTipRunnable, 2000);
        }
    };
    /**
     * Builds a popup from the app's logo and name. With an active follow task the popup takes
     * focus, and dismissing it reveals the gift icon unless the user has followed in the meantime.
     * Without such a task it stays non-focusable. It is anchored to backView and shows
     * isFavoriteTip.
     */
    public Runnable                     showTipRunnable = new Runnable() {
        @Override
        public void run() {
            // getAppInfo() is dereferenced here; initViews only starts the chain that leads here
            // when app info is non-null.
            tipWindow = new AliCommonTipPopupWindow(rootView.getContext(), wmlContext.getAppInfo().appInfo.appLogo, wmlContext.getAppInfo().appInfo.appName, 9999);

            if (hasFollowTask()) {
                tipWindow.setFocusable(true);
                tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!isFavored) {
                            giftIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                tipWindow.setFocusable(false);
            }
            tipWindow.show(backView, isFavoriteTip);
        }
    };
    /**
     * Provides the app id, the app info for the tip, and the context for event tracking.
     */
    public IWMLContext wmlContext;
    public Context     context;

    /**
     * Only stores its arguments; no views exist until createView runs.
     */
    public PubAttetionAction(INavBarFrame navBarFrame, IWMLContext wmlContext){
        this.navBarFrame = navBarFrame;
        this.wmlContext = wmlContext;
    }

    /**
     * Resets the static tipShowing flag even when this instance never created a popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(tipWindow!=null) {
            tipWindow.dismiss();
        }
        AliCommonTipPopupWindow.tipShowing = false;
    }

    /**
     * Plays a bounce on the button, and on the gift view when a FavorGiftAction is registered,
     * only while not following. Timeline: grow to 1.38 over 0–150 ms, shrink back from 300 ms to
     * 450 ms, a small 1.05 rebound from 450 ms to 550 ms, and settle at 650 ms.
     */
    public void playClickAnimation(){
        if (!isFavored) {
            AnimatorSet animationSetUp = new AnimatorSet();
            ObjectAnimator rootBigXAnim = ObjectAnimator.ofFloat(rootView, "scaleX", 1.0f, 1.38f);
            rootBigXAnim.setDuration(150);
            ObjectAnimator rootBigYAnim = ObjectAnimator.ofFloat(rootView, "scaleY", 1.0f, 1.38f);
            rootBigYAnim.setDuration(150);
            ObjectAnimator rootSmallXAnim = ObjectAnimator.ofFloat(rootView, "scaleX", 1.38f, 1.0f);
            rootSmallXAnim.setDuration(150);
            ObjectAnimator rootSmallYAnim = ObjectAnimator.ofFloat(rootView, "scaleY", 1.38f, 1.0f);
            rootSmallYAnim.setDuration(150);

            ObjectAnimator rootBigXAnim2 = ObjectAnimator.ofFloat(rootView, "scaleX", 1.0f, 1.05f);
            rootBigXAnim2.setDuration(100);
            ObjectAnimator rootBigYAnim2 = ObjectAnimator.ofFloat(rootView, "scaleY", 1.0f, 1.05f);
            rootBigYAnim2.setDuration(100);
            ObjectAnimator rootSmallXAnim2 = ObjectAnimator.ofFloat(rootView, "scaleX", 1.05f, 1.0f);
            rootSmallXAnim2.setDuration(100);
            ObjectAnimator rootSmallYAnim2 = ObjectAnimator.ofFloat(rootView, "scaleY", 1.05f, 1.0f);
            rootSmallYAnim2.setDuration(100);

            // Integer division puts the pivot near the left edge: a width of 120 px gives a pivot
            // of 1, so the button grows to the right.
            rootView.setPivotX(rootView.getWidth() / 100);
            View viewModel = null;
            FavorGiftAction action = navBarFrame.getAction(FavorGiftAction.class);
            if (action != null) {
                // viewModel stays null when no FavorGiftAction is registered; its animators then
                // have no target and only the root view bounces.
                viewModel = action.getGiftView(context);
            }

            ObjectAnimator viewBigXAnim = ObjectAnimator.ofFloat(viewModel, "scaleX", 1.0f, 1.38f);
            viewBigXAnim.setDuration(150);
            ObjectAnimator viewBigYAnim = ObjectAnimator.ofFloat(viewModel, "scaleY", 1.0f, 1.38f);
            viewBigYAnim.setDuration(150);
            ObjectAnimator viewSmallXAnim = ObjectAnimator.ofFloat(viewModel, "scaleX",  1.38f, 1.0f);
            viewSmallXAnim.setDuration(150);
            ObjectAnimator viewSmallYAnim = ObjectAnimator.ofFloat(viewModel, "scaleY", 1.38f, 1.0f);
            viewSmallYAnim.setDuration(150);

            ObjectAnimator viewBigXAnim2 = ObjectAnimator.ofFloat(viewModel, "scaleX", 1.0f, 1.05f);
            viewBigXAnim2.setDuration(100);
            ObjectAnimator viewBigYAnim2 = ObjectAnimator.ofFloat(viewModel, "scaleY", 1.0f, 1.05f);
            viewBigYAnim2.setDuration(100);
            ObjectAnimator viewSmallXAnim2 = ObjectAnimator.ofFloat(viewModel, "scaleX", 1.05f, 1.0f);
            viewSmallXAnim2.setDuration(100);
            ObjectAnimator viewSmallYAnim2 = ObjectAnimator.ofFloat(viewModel, "scaleY", 1.05f, 1.0f);
            viewSmallYAnim2.setDuration(100);

            if (viewModel != null) {
                // Mirrors the pivot near the right edge: a width of 120 px gives 120 - 120/100 =
                // 119, so the gift view grows to the left.
                viewModel.setPivotX(viewModel.getWidth() - viewModel.getWidth() / 100);
            }
            // The four "big" animators have no dependencies, so all of them start together when
            // the set starts.
            animationSetUp.play(rootBigXAnim);
            animationSetUp.play(rootBigYAnim);
            animationSetUp.play(viewBigXAnim);
            animationSetUp.play(viewBigYAnim);
            // The 300 ms delay and the 150 ms big animation are both prerequisites, so the shrink
            // starts at 300 ms, the later of the two.
            animationSetUp.play(rootSmallXAnim).after(300L).after(rootBigXAnim);
            animationSetUp.play(rootSmallYAnim).after(300L).after(rootBigYAnim);
            animationSetUp.play(viewSmallXAnim).after(300L).after(viewBigXAnim);
            animationSetUp.play(viewSmallYAnim).after(300L).after(viewBigYAnim);
            // Each rebound chains from the shrink on the same axis, which keeps the X and Y scales
            // in step.
            animationSetUp.play(rootBigXAnim2).after(rootSmallXAnim);
            animationSetUp.play(rootBigYAnim2).after(rootSmallYAnim);
            animationSetUp.play(viewBigXAnim2).after(viewSmallXAnim);
            animationSetUp.play(viewBigYAnim2).after(viewSmallYAnim);
            animationSetUp.play(rootSmallXAnim2).after(rootBigXAnim2);
            animationSetUp.play(rootSmallYAnim2).after(rootBigYAnim2);
            animationSetUp.play(viewSmallXAnim2).after(viewBigXAnim2);
            animationSetUp.play(viewSmallYAnim2).after(viewBigYAnim2);
            animationSetUp.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSetUp.start();
        }
    }

    /**
     * Safe to call more than once because of the logoView guard. It looks up the children,
     * installs the tap handler, and then starts the state check or the guide.
     */
    public void initViews() {
        if (logoView != null) {
            return;
        }
        logoView = (ImageView) rootView.findViewById(R.id.attentionLogo);
        textView = (TextView) rootView.findViewById(R.id.attentionTxt);
        attentionButton = rootView.findViewById(R.id.attentionBnt);
        backView = rootView.findViewById(R.id.favorBackView);
        giftIcon = (ImageView) rootView.findViewById(R.id.favorGiftIcon);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty app id a tap does nothing: no request, no tracking and no
                // debounce.
                if (TextUtils.isEmpty(wmlContext.getAppId())) {
                    return;
                }

                if (favorParams == null) {
                    favorParams = new FavorParams(wmlContext.getAppId());
                }

                // Blocks repeated taps for 1000 ms while a request is in flight; the view is
                // re-enabled on that timer whatever the request returns.
                rootView.setEnabled(false);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setEnabled(true);
                    }
                }, 1000);

                // The direction of the toggle comes from the last confirmed state, not from what
                // is currently drawn.
                if (isFavored) {
                    EventTracker.track(wmlContext,
                        "CancelCollect",
                        new Pair<String, String>("miniapp_object_type", "index"));
                    removeClient = new RemoveFavorClient(favorParams, new MtopRequestListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            // true means the removal was confirmed and animates to not-following.
                            // false means the server kept the follow, so the followed look is
                            // animated back and a failure toast is shown.
                            if (data) {
                                //取消关注成功，由服务端确定，取消后，呼出动画
                                showUnfavoredState(true);
                                isFavored = false;
                            } else {
                                showFavoredState(true);
                                isFavored = true;
                                showToast(R.string.wml_unfavor_fail_hint);
                            }
                        }

                        // On a network failure the drawn state and isFavored are left as they
                        // were, and only the toast is shown.
                        @Override
                        public void onFailure(MtopResponse response) {
                            showToast(R.string.wml_unfavor_fail_hint);
                        }
                    });
                    removeClient.executeAysnc();
                } else {//关注操作
                    EventTracker.track(wmlContext,
                        "Collect",
                        new Pair<String, String>("miniapp_object_type", "index"));
                    // The follow request goes through runFavorQuery, which turns the task result
                    // into onSuccess(true), onSuccess(false) or onFailure(null).
                    runFavorQuery(favorParams, new MtopRequestListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            // true animates to the followed look. false animates back to
                            // not-following and shows the follow-failure toast.
                            if (data) {//关注成功回调事件
                                showFavoredState(true);

                                isFavored = true;
                            } else {
                                showUnfavoredState(true);
                                isFavored = false;
                                showToast(R.string.wml_favor_fail_hint);
                            }
                        }

                        @Override
                        public void onFailure(MtopResponse response) {
                            showToast(R.string.wml_favor_fail_hint);
                        }
                    });
                }
            }
        });

        // Nothing starts until app info is loaded. Logged-in users get the server state first, and
        // the guide is posted from its callbacks. Everyone else gets the guide after 2000 ms with
        // isFavored still false.
        if (wmlContext.getAppInfo() != null) {
            IWMLUserService wmlUserService = WMLServiceManager.getService(IWMLUserService.class);

            if (wmlUserService != null && wmlUserService.isLogin()) {
                checkFavorState();
            } else {
                scheduleShowGuide();
            }
        }
    }

    /**
     * Shown when the follow animation on backView ends. It is a plain system toast with fixed
     * text, unlike the positioned showToast(int).
     */
    public void showFavorToast() {
        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the unfollow animation on backView ends.
     */
    public void showUnfavorToast() {
        Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * The delay gives the 2000 ms wait used on the not-logged-in path.
     */
    public void scheduleShowGuide() {
        rootView.postDelayed(showGuideRunnable, 2000);
    }

    /**
     * Fetches the follow state and merges any server tip text. The result is drawn without
     * animation, and the guide is posted 500 ms later on success and on failure alike. It returns
     * early when the app id is empty, and then no guide is scheduled from here.
     */
    public void checkFavorState() {
        if (TextUtils.isEmpty(wmlContext.getAppId())) {
            return;
        }

        if (favorParams == null) {
            favorParams = new FavorParams(wmlContext.getAppId());
        }

        new CheckFavorClientV2(favorParams, new MtopRequestListener<CheckFavorModel>() {
            @Override
            public void onSuccess(CheckFavorModel checkFavorModel) {
                // 优先使用服务端下发的提示文案
                if(checkFavorModel.getIsFavTip() != null){
                    // When setBonusInfo already made the tip object, only guideTip is overwritten,
                    // so the taskTip taken from the bonus task survives.
                    if(isFavoriteTip == null){
                        isFavoriteTip = checkFavorModel.getIsFavTip();
                    } else {
                        isFavoriteTip.guideTip = checkFavorModel.getIsFavTip().guideTip;
                    }
                }
                if(checkFavorModel.getAddFavoriteTip() != null){
                    // Likewise only title and subTitle are replaced, keeping the rewardText from
                    // the bonus task.
                    if(addFavoriteTip == null){
                        addFavoriteTip = checkFavorModel.getAddFavoriteTip();
                    } else {
                        addFavoriteTip.title = checkFavorModel.getAddFavoriteTip().title;
                        addFavoriteTip.subTitle = checkFavorModel.getAddFavoriteTip().subTitle;
                    }
                }

                // Each branch draws its state before assigning isFavored, so showUnfavoredState
                // still sees the previous value during that call.
                if (checkFavorModel.result) {
                    //已关注的场景，隐藏掉【关注 入口】
                    showFavoredState(false);

                    isFavored = true;

                    rootView.postDelayed(showGuideRunnable, 500);
                } else {
                    //没有关注的场景也展示一次弹窗
                    showUnfavoredState(false);

                    isFavored = false;

                    rootView.postDelayed(showGuideRunnable, 500);
                }
            }

            // On failure isFavored keeps its current value, which is false unless an earlier
            // answer set it.
            @Override
            public void onFailure(MtopResponse response) {
                // 查询关注态的接口失败了，前端做兜底处理
                showUnfavoredState(false);
                rootView.postDelayed(showGuideRunnable, 500);
            }
        }).executeAysnc();
    }

    /**
     * initViews is a no-op after the first call, so in practice this reapplies the stored theme to
     * the bound views.
     */
    @Override
    public void onBind() {
        initViews();
        setTheme(theme);
    }

    /**
     * Without animation it sets the not-following look directly and may reveal the gift icon. With
     * animation the button fades and shrinks over 100 ms, its content is swapped at the end, and
     * it fades back in over 200 ms. Meanwhile backView dips and recovers over 250 ms and then
     * shows the unfollow toast.
     */
    public void showUnfavoredState(boolean animation) {
        if (!animation) {
            if(hasFollowTask()){
                int viewTimes = 1;
                IWMLRemoteConfigService configService = WMLServiceManager.getService(IWMLRemoteConfigService.class);
                Map<String, String> manifestConfig;
                if (configService != null) {
                    manifestConfig = configService.getConfigsByGroup("group_windmill_common");
                    if (manifestConfig != null) {
                        try{
                            viewTimes = Integer.parseInt(manifestConfig.get("favorGuideShowTimes"));
                        }catch (Exception e){
                            viewTimes = 1;
                        }
                    }
                }
                int enterTimes = SpUtils.getInt(rootView.getContext(), "pubArea_enter_times" + wmlContext.getAppId(), 0);
                // Same limit and counter as the guide runnable. Example: limit 1 with 0 stored
                // entries keeps the icon hidden here, and the guide runnable reveals it on a later
                // entry. isFavored is read as it stands at this moment.
                if(enterTimes >= viewTimes && !isFavored) {
                    giftIcon.setVisibility(View.VISIBLE);
                }
            }
            backView.setBackgroundResource(borderColors.second); //4、设置"关注"空状态
            logoView.setVisibility(View.VISIBLE); //3、显示"+"图标
            textView.setText(R.string.wml_favor);
            if(textColors != null){
                textView.setTextColor(rootView.getResources().getColor(textColors.first)); //5、显示"关注"文字
            }
        } else {
            {//6、【关注 入口】渐变消失
                AnimatorSet animationSet = new AnimatorSet();
                // Only attentionButton fades out here; its content is replaced in onAnimationEnd,
                // while it is invisible.
                ObjectAnimator buttonFadeOutAnim = ObjectAnimator.ofFloat(attentionButton, "alpha", 1.0f, 0.0f);
                buttonFadeOutAnim.setDuration(100);
                ObjectAnimator buttonSmallXAnim = ObjectAnimator.ofFloat(attentionButton, "scaleX", 1.0f, 0.6f);
                buttonSmallXAnim.setDuration(100);
                ObjectAnimator buttonSmallYAnim = ObjectAnimator.ofFloat(attentionButton, "scaleY", 1.0f, 0.6f);
                buttonSmallYAnim.setDuration(100);
                animationSet.play(buttonFadeOutAnim);
                animationSet.play(buttonSmallXAnim);
                animationSet.play(buttonSmallYAnim);
                animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //动画播放完成回调接口
                        backView.setBackgroundResource(borderColors.second); //4、设置"关注"空状态
                        logoView.setVisibility(View.VISIBLE); //3、显示"+"图标
                        textView.setText(R.string.wml_favor);
                        if(textColors != null){
                            textView.setTextColor(rootView.getResources().getColor(textColors.first)); //5、显示"关注"文字
                        }
                        // This second set shadows the outer one and plays the 200 ms fade and grow
                        // back to full size.
                        AnimatorSet animationSet = new AnimatorSet();
                        //7、"关注"入口渐变出现
                        ObjectAnimator buttonFadeInAnim = ObjectAnimator.ofFloat(attentionButton, "alpha", 0.0f, 1.0f);
                        buttonFadeInAnim.setDuration(200);
                        //8、"关注"入口缩放
                        ObjectAnimator buttonBigXAnim = ObjectAnimator.ofFloat(attentionButton,
                            "scaleX", 0.6f, 1.0f);
                        buttonBigXAnim.setDuration(200);
                        ObjectAnimator buttonBigYAnim = ObjectAnimator.ofFloat(attentionButton,
                            "scaleY", 0.6f, 1.0f);
                        buttonBigYAnim.setDuration(200);
                        animationSet.play(buttonFadeInAnim);
                        animationSet.play(buttonBigXAnim);
                        animationSet.play(buttonBigYAnim);
                        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animationSet.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animationSet.start();
            }
            {//8.1, tip
                // backView: alpha 1 to 0.5 (150 ms) and back (100 ms), running in parallel with
                // scale 1 to 0.8 (150 ms) and back (100 ms). The toast follows when all of it
                // ends, at 250 ms.
                AnimatorSet animationSet = new AnimatorSet();
                ObjectAnimator buttonFadeOutAnim = ObjectAnimator.ofFloat(backView, "alpha", 1.0f, 0.5f);
                buttonFadeOutAnim.setDuration(150);
                ObjectAnimator buttonBigXAnim2 = ObjectAnimator.ofFloat(backView,
                    "alpha",
                    0.5f,
                    1.0f);
                buttonBigXAnim2.setDuration(100);
                ObjectAnimator buttonSmallXAnim = ObjectAnimator.ofFloat(backView, "scaleX", 1.0f, 0.8f);
                buttonSmallXAnim.setDuration(150);
                ObjectAnimator buttonSmallYAnim = ObjectAnimator.ofFloat(backView, "scaleY", 1.0f, 0.8f);
                buttonSmallYAnim.setDuration(150);
                ObjectAnimator buttonBigXAnim = ObjectAnimator.ofFloat(backView, "scaleX", 0.8f, 1.0f);
                buttonBigXAnim.setDuration(100);
                ObjectAnimator buttonBigYAnim = ObjectAnimator.ofFloat(backView, "scaleY", 0.8f, 1.0f);
                buttonBigYAnim.setDuration(100);

                animationSet.play(buttonFadeOutAnim);
                // Despite its name, buttonBigXAnim2 restores alpha after the fade, not scale.
                animationSet.play(buttonBigXAnim2).after(buttonFadeOutAnim);
                animationSet.play(buttonSmallXAnim);
                animationSet.play(buttonSmallYAnim);
                animationSet.play(buttonBigXAnim).after(buttonSmallXAnim);
                animationSet.play(buttonBigYAnim).after(buttonSmallYAnim);
                animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showUnfavorToast();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animationSet.start();
            }
            // Written only on the animated path, which the tap handler uses; unlike the entry
            // counter, the key is not suffixed with the app id.
            SpUtils.put(rootView.getContext(), "pubArea_favor_cancel", true);
        }
    }

    /**
     * Without animation it sets the followed look, hides the gift icon, and notifies
     * FavorStateAction. With animation the button fades out over 200 ms, its content is swapped,
     * and it fades in while overshooting in scale 0.6, 1.2, 1.02, 1.04 and 1.0 in 100 ms steps.
     */
    public void showFavoredState(boolean animation) {
        if (!animation) { //如果不执行动画，则直接修改当前状态
            backView.setBackgroundResource(borderColors.first);
            //已关注的场景，隐藏掉【关注 入口】和【送红包】
            logoView.setVisibility(View.GONE);
            textView.setText(R.string.wml_favored);
            if(textColors != null){
                textView.setTextColor(rootView.getResources().getColor(textColors.second));
            }

            // The gift icon goes away because the follow task no longer applies once the user
            // follows.
            giftIcon.setVisibility(View.GONE);

            // The non-animated path notifies FavorStateAction with onFavored. The animated path
            // does not notify it at all.
            FavorStateAction action = navBarFrame.getAction(FavorStateAction.class);
            if (action != null) {
                action.onFavored();
            }
        } else { //“关注”动画效果
            AnimatorSet animationSet = new AnimatorSet();
            ObjectAnimator buttonFadeOutAnim = ObjectAnimator.ofFloat(attentionButton, "alpha", 1.0f, 0.0f);
            buttonFadeOutAnim.setDuration(200);
            ObjectAnimator buttonSmallXAnim = ObjectAnimator.ofFloat(attentionButton, "scaleX", 1.0f, 0.6f);
            buttonSmallXAnim.setDuration(200);
            ObjectAnimator buttonSmallYAnim = ObjectAnimator.ofFloat(attentionButton, "scaleY", 1.0f, 0.6f);
            buttonSmallYAnim.setDuration(200);
            animationSet.play(buttonFadeOutAnim);
            animationSet.play(buttonSmallXAnim);
            animationSet.play(buttonSmallYAnim);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //动画播放完成回调接口
                    backView.setBackgroundResource(borderColors.first);
                    logoView.setVisibility(View.GONE); //2、隐藏"+"图标
                    textView.setText(R.string.wml_favored); //3、显示"已关注"文字
                    if(textColors != null){
                        textView.setTextColor(rootView.getResources().getColor(textColors.second));
                    }
                    // The animated path hides the gift icon too, but only after the fade-out has
                    // finished.
                    giftIcon.setVisibility(View.GONE);
                    AnimatorSet animationSet = new AnimatorSet();
                    ObjectAnimator buttonFadeInAnim = ObjectAnimator.ofFloat(attentionButton, "alpha", 0.0f, 1.0f); //4.【关注 入口】渐变出现
                    buttonFadeInAnim.setDuration(100);
                    ObjectAnimator buttonBigXAnim2 = ObjectAnimator.ofFloat(attentionButton,
                        "scaleX",
                        0.6f,
                        1.2f);
                    buttonBigXAnim2.setDuration(100);
                    ObjectAnimator buttonBigYAnim2 = ObjectAnimator.ofFloat(attentionButton,
                        "scaleY",
                        0.6f,
                        1.2f);
                    buttonBigYAnim2.setDuration(100);
                    ObjectAnimator buttonSmallXAnim2 = ObjectAnimator.ofFloat(attentionButton,
                        "scaleX",
                        1.2f,
                        1.02f);
                    buttonSmallXAnim2.setDuration(100);
                    ObjectAnimator buttonSmallYAnim2 = ObjectAnimator.ofFloat(attentionButton,
                        "scaleY",
                        1.2f,
                        1.02f);
                    buttonSmallYAnim2.setDuration(100);
                    ObjectAnimator buttonBigXAnim = ObjectAnimator.ofFloat(attentionButton,
                        "scaleX",
                        1.02f,
                        1.04f);
                    buttonBigXAnim.setDuration(100);
                    ObjectAnimator buttonBigYAnim = ObjectAnimator.ofFloat(attentionButton,
                        "scaleY",
                        1.02f,
                        1.04f);
                    buttonBigYAnim.setDuration(100);
                    ObjectAnimator buttonSmallXAnim3 = ObjectAnimator.ofFloat(attentionButton,
                        "scaleX",
                        1.04f,
                        1.0f);
                    buttonSmallXAnim3.setDuration(100);
                    ObjectAnimator buttonSmallYAnim3 = ObjectAnimator.ofFloat(attentionButton,
                        "scaleY",
                        1.04f,
                        1.0f);
                    buttonSmallYAnim3.setDuration(100);
                    animationSet.play(buttonFadeInAnim);
                    animationSet.play(buttonBigXAnim2);
                    animationSet.play(buttonBigYAnim2);
                    animationSet.play(buttonSmallXAnim2).after(buttonBigXAnim2);
                    animationSet.play(buttonSmallYAnim2).after(buttonBigYAnim2);
                    animationSet.play(buttonBigXAnim).after(buttonSmallXAnim2);
                    animationSet.play(buttonBigYAnim).after(buttonSmallYAnim2);
                    animationSet.play(buttonSmallXAnim3).after(buttonBigXAnim);
                    animationSet.play(buttonSmallYAnim3).after(buttonBigYAnim);
                    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animationSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Starts independently of the backView set below, so the button and the background
            // animations run at the same time.
            animationSet.start();
            {//4.1, tip
                // backView: alpha 1 to 0.5 (200 ms) and back (100 ms); scale 1, 0.8 (200 ms), 1.2,
                // 1.02, 1.04, 1.0 (100 ms each). The toast comes after the full 600 ms.
                AnimatorSet animationSet1 = new AnimatorSet();
                ObjectAnimator buttonFadeOutAnim1 = ObjectAnimator.ofFloat(backView,
                    "alpha",
                    1.0f,
                    0.5f);
                buttonFadeOutAnim1.setDuration(200);
                ObjectAnimator buttonBigXAnim21 = ObjectAnimator.ofFloat(backView,
                    "alpha",
                    0.5f,
                    1.0f);
                buttonBigXAnim21.setDuration(100);
                ObjectAnimator buttonSmallXAnim1 = ObjectAnimator.ofFloat(backView,
                    "scaleX",
                    1.0f,
                    0.8f);
                buttonSmallXAnim1.setDuration(200);
                ObjectAnimator buttonSmallYAnim1 = ObjectAnimator.ofFloat(backView,
                    "scaleY",
                    1.0f,
                    0.8f);
                buttonSmallYAnim1.setDuration(200);
                ObjectAnimator buttonBigXAnim22 = ObjectAnimator.ofFloat(backView,
                    "scaleX",
                    0.8f,
                    1.2f);
                buttonBigXAnim22.setDuration(100);
                ObjectAnimator buttonBigYAnim22 = ObjectAnimator.ofFloat(backView,
                    "scaleY",
                    0.8f,
                    1.2f);
                buttonBigYAnim22.setDuration(100);
                ObjectAnimator buttonSmallXAnim22 = ObjectAnimator.ofFloat(backView,
                    "scaleX",
                    1.2f,
                    1.02f);
                buttonSmallXAnim22.setDuration(100);
                ObjectAnimator buttonSmallYAnim22 = ObjectAnimator.ofFloat(backView,
                    "scaleY",
                    1.2f,
                    1.02f);
                buttonSmallYAnim22.setDuration(100);
                ObjectAnimator buttonBigXAnim23 = ObjectAnimator.ofFloat(backView,
                    "scaleX",
                    1.02f,
                    1.04f);
                buttonBigXAnim23.setDuration(100);
                ObjectAnimator buttonBigYAnim23 = ObjectAnimator.ofFloat(backView,
                    "scaleY",
                    1.02f,
                    1.04f);
                buttonBigYAnim23.setDuration(100);
                ObjectAnimator buttonSmallXAnim23 = ObjectAnimator.ofFloat(backView,
                    "scaleX",
                    1.04f,
                    1.0f);
                buttonSmallXAnim23.setDuration(100);
                ObjectAnimator buttonSmallYAnim23 = ObjectAnimator.ofFloat(backView,
                    "scaleY",
                    1.04f,
                    1.0f);
                buttonSmallYAnim23.setDuration(100);

                animationSet1.play(buttonFadeOutAnim1);
                animationSet1.play(buttonBigXAnim21).after(buttonFadeOutAnim1);
                animationSet1.play(buttonSmallXAnim1);
                animationSet1.play(buttonSmallYAnim1);
                animationSet1.play(buttonBigXAnim22).after(buttonSmallXAnim1);
                animationSet1.play(buttonBigYAnim22).after(buttonSmallYAnim1);
                animationSet1.play(buttonSmallXAnim22).after(buttonBigXAnim22);
                animationSet1.play(buttonSmallYAnim22).after(buttonBigYAnim22);
                animationSet1.play(buttonBigXAnim23).after(buttonSmallXAnim22);
                animationSet1.play(buttonBigYAnim23).after(buttonSmallYAnim22);
                animationSet1.play(buttonSmallXAnim23).after(buttonBigXAnim23);
                animationSet1.play(buttonSmallYAnim23).after(buttonBigYAnim23);
                animationSet1.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showFavorToast();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animationSet1.start();
            }
        }
    }

    /**
     * Looks up the string with rootView's context and hands it to the positioned overload.
     */
    public void showToast(int resId) {
        String str = rootView.getContext().getResources().getString(resId);

        showToast(str);
    }

    /**
     * Places the toast just under rootView's parent. The parent's bottom is in screen coordinates,
     * so the status bar height is subtracted. Example: a bottom of 200 px with a 60 px status bar
     * gives a y offset of 140 from the top gravity.
     */
    private void showToast(String str) {
        Rect globalRect = new Rect();
        // If the parent is not a ViewGroup, the rect stays empty and the offset is based on a
        // bottom of 0.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).getGlobalVisibleRect(globalRect);
        }

        Rect windowRect = new Rect();
        // For a non-Activity context windowRect stays empty, and the status bar height is taken as
        // 0.
        if (rootView.getContext() instanceof Activity) {
            ((Activity) rootView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(
                windowRect);
        }

        //注意！这里获取到的top比较特殊，其实是状态栏的高度
        int statusBarHeight = windowRect.top;

        Toast toast = Toast.makeText(rootView.getContext(), str, Toast.LENGTH_SHORT);
        Point toastPosition = new Point();
        Display display = ((WindowManager) rootView.getContext()
            .getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(toastPosition);

        // toast.getView() returns null for text toasts on newer Android versions; the toast then
        // keeps the system's look.
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.drawable.wml_view_pub_favor_toast);
        }
        // getView() can be null or can lack an android.R.id.message TextView; either failure is
        // caught and logged, and the toast is still shown.
        try {
            TextView messageTextView = (TextView) toast.getView().findViewById(android.R.id.message);
            messageTextView.setTextColor(Color.WHITE);
        } catch (Exception e) {
            Log.e(TAG, "toast: ", e);
        }
        toast.setGravity(Gravity.TOP, 0, globalRect.bottom - statusBarHeight);
        toast.show();
    }

    /**
     * Cancels a pending guide or tip so neither runs against an unbound view, and dismisses any
     * open popup. Unlike onDestroy, it leaves AliCommonTipPopupWindow.tipShowing unchanged.
     */
    @Override
    public void onUnbind() {
        rootView.removeCallbacks(showGuideRunnable);
        rootView.removeCallbacks(showTipRunnable);
        if(tipWindow!=null) {
            tipWindow.dismiss();
        }
    }

    /**
     * The resources are always replaced. Views are updated only when they are already bound;
     * otherwise onBind applies the stored theme later.
     */
    @Override
    public void setTheme(String theme) {
        this.theme = theme;

        // null, "" and any other value fall through to the dark resources; createView passes "",
        // so the dark set is the starting look.
        if ("light".equals(theme)) {
            borderColors = new Pair<Integer, Integer>(R.drawable.wml_favor_border_light,R.drawable.wml_unfavor_border_light);
            favorIconRes = R.drawable.wml_pub_favor_light;
            textColors = new Pair<Integer, Integer>(R.color.wml_favor_text_color_light,R.color.wml_favor_text_color_light_favored);
        } else {
            borderColors = new Pair<Integer, Integer>(R.drawable.wml_favor_border_dark,R.drawable.wml_unfavor_border_dark);
            favorIconRes = R.drawable.wml_pub_favor_dark;
            textColors = new Pair<Integer, Integer>(R.color.wml_favor_text_color_dark,R.color.wml_favor_text_color_dark_favored);
        }

        if (logoView == null) {
            return;
        }

        // Follows the same pairing as the show*State methods: first for followed, second for not
        // followed.
        if(isFavored){
            backView.setBackgroundResource(borderColors.first);
        } else {
            backView.setBackgroundResource(borderColors.second);
        }

        logoView.setImageResource(favorIconRes);
        if(isFavored){
            textView.setTextColor(rootView.getResources().getColor(textColors.second));
        } else {
            textView.setTextColor(rootView.getResources().getColor(textColors.first));
        }
    }

    /**
     * Inflates only once. Later calls return the same view but still replace the stored context.
     * The layout is 48 dp tall with a 6 dp left margin.
     */
    @Override
    public View createView(Context context) {
        this.context = context;

        if (rootView == null) {
            rootView = View.inflate(context, R.layout.wml_attention_pub, null);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                WindmillConfig.dpToPx(context, 48.0f));
            layoutParams.setMargins(WindmillConfig.dpToPx(context, 6.0f), 0, 0, 0);

            rootView.setLayoutParams(layoutParams);

            // Because initViews runs here, creating the view can already start the follow-state
            // request or the guide timer.
            initViews();
            setTheme("");
        }

        return rootView;
    }

    /**
     * Runs the follow task off the main thread and encodes its result as 2 (followed), 1 (not
     * followed) or 0 (unsuccessful result or exception). onPostExecute then calls the listener on
     * the main thread.
     */
    private void runFavorQuery(FavorParams params, final MtopRequestListener<Boolean> requestListener) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            public Integer doInBackground(Void... voids) {
                try {
                    IWMLAppService.AppResult result = new FavorQueryTask(params).execute();
                    if (result != null && result.success) {
                        // result.data is cast to Boolean; a cast failure is caught below and
                        // reported as 0.
                        if ((Boolean) result.data) { //已关注
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }

                //服务异常
                return 0;
            }

            @Override
            public void onPostExecute(Integer ret) {
                // With a null listener the result is dropped silently.
                if (requestListener != null && ret == 2) {
                    requestListener.onSuccess(true);
                } else if (requestListener != null && ret == 1) {
                    requestListener.onSuccess(false);
                } else if (requestListener != null) {
                    // A null response is passed; the onFailure handlers in this class ignore the
                    // argument and only show a toast.
                    requestListener.onFailure(null);
                }

                super.onPostExecute(ret);
            }
        }.execute();
    }

    /**
     * Stores the bonus data. For the first "follow" task it replaces both tip objects with fresh
     * ones that hold only the task text. Order matters: called after checkFavorState, this drops
     * the server's guideTip, title and subTitle; called before, the later merge keeps the task
     * text.
     */
    public void setBonusInfo(BonusInfo bonusInfo){
        this.bonusInfo = bonusInfo;

        if(bonusInfo == null || bonusInfo.getTaskList() == null || bonusInfo.getTaskList().isEmpty()){
            return;
        }

        if(!(bonusInfo.getTaskList().size()>0)){
            return;
        }

        for (TaskItem taskItem : bonusInfo.getTaskList()) {
            // Later follow tasks are ignored because of the break; null entries are skipped.
            if(taskItem != null && TextUtils.equals(taskItem.getTaskType(),"follow")){
                isFavoriteTip = new CheckFavorModel.IsFavoriteTip();
                isFavoriteTip.taskTip = taskItem.getTaskTip();

                addFavoriteTip = new CheckFavorModel.AddFavoriteTip();
                addFavoriteTip.rewardText = taskItem.getSuccessTaskTip();

                break;
            }
        }
    }

    /**
     * True only when some non-null "follow" task has status 0 or 1. Example: a list of [null,
     * follow task with status 2] returns false. With no bonus data or an empty list it is false,
     * and the gift icon and focusable tip are disabled.
     */
    public boolean hasFollowTask(){
        if(bonusInfo == null || bonusInfo.getTaskList() == null || bonusInfo.getTaskList().isEmpty()){
            return false;
        }

        for(TaskItem taskItem : bonusInfo.getTaskList()){
            if(taskItem != null && TextUtils.equals(taskItem.getTaskType(), "follow")
                && (taskItem.getStatus() == 0 || taskItem.getStatus() == 1)){
                return true;
            }
        }

        return false;
    }
}
