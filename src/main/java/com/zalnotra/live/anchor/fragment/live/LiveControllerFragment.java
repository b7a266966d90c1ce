/*
 * Runs the host-side controls of a live room: it reads the room and the page flags from its
 * arguments, draws the room counters and state, and hands button taps to two presenters. onCreate
 * reads the arguments and registers for push messages. onCreateView inflates a portrait or
 * landscape layout. onViewCreated builds the controller and basket presenters, which every later
 * lifecycle method calls. onActivityCreated then mounts either a Weex page or the native chat and
 * join frames, and nativeLayout is shown or hidden to match. While Weex is mounted, incoming push
 * messages and live-status bus events are turned into Weex global events.
 */
package com.zalnotra.live.anchor.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnotra.nav.Nav;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zalnotra.android.share.api.ShareRequest;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.AnchorLiveInfoActivity;
import com.zalnotra.live.anchor.base.view.MVPBaseFragment;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.event.OnEndLiveEvent;
import com.zalnotra.live.anchor.event.OnLiveStatusEvent;
import com.zalnotra.live.anchor.event.OnStartLiveEvent;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.StreamInfo;
import com.zalnotra.live.anchor.presenter.live.AnchorBasketPresenter;
import com.zalnotra.live.anchor.presenter.live.AnchorBasketPresenterImpl;
import com.zalnotra.live.anchor.presenter.live.AnchorLiveControllerPresenter;
import com.zalnotra.live.anchor.presenter.live.AnchorLiveControllerPresenterImpl;
import com.zalnotra.live.anchor.view.live.AnchorBasketView;
import com.zalnotra.live.anchor.view.live.AnchorLiveControllerView;
import com.zalnotra.live.anchor.view.widget.AnchorFirstStartTipPop;
import com.zalnotra.live.anchor.view.widget.BasketButton;
import com.zalnotra.live.anchor.view.widget.CommonDialogFragment;
import com.zalnotra.live.anchor.view.widget.CopyLinkDialog;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.component.ChatFrame;
import com.zalnotra.live.fans.component.JoinFrame;
import com.zalnotra.live.fans.utils.WeakHandler;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.utils.ClipboardUtils;
import com.zalnotra.live.utils.UIUtils;
import com.zalnotra.live.weex.ILazLiveWeexRenderListener;
import com.zalnotra.live.weex.LazLiveWeexFragment;
import com.zalnotra.live.weex.LazadaHostEnv;
import com.zalnotra.live.weex.LazadaWeexUtils;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.zalnotra.live.fans.utils.IHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Acts as the view for the controller presenter, as the listener for the settings popup menu and
 * as a push-message listener, so presenter callbacks such as onStartLive and onShowRoomInfo land
 * here.
 */
public class LiveControllerFragment extends MVPBaseFragment implements View.OnClickListener, AnchorLiveControllerView, PopupMenu.OnMenuItemClickListener, MessageReceiverImpl.OnPowerMessageListener {
    public static final String TAG = LiveControllerFragment.class.getSimpleName();

    /**
     * View fields stay null until onCreateView binds them, so the presenters must not push UI
     * updates before the view exists.
     */
    public RelativeLayout previewLayout;
    public Button playButton;
    public TextView likeCountTextView;
    public TextView watchCountTextView;
    public TextView roomIdTextView;
    public TextView stateTextView;
    public TextView liveTimeTextView;
    public View backButton;
    public View settingButton;
    public ViewStub chatViewStub;
    public ViewStub joinViewStub;
    /**
     * Created only on the native path, either in onActivityCreated or when Weex falls back, so
     * lifecycle methods null-check them.
     */
    public ChatFrame chatFrame;
    public JoinFrame joinFrame;
    public ImageView selectVoucherButton;
    public ImageView selectProductButton;
    public BasketButton basketButton;

    /**
     * Both presenters are created in onViewCreated, and onActivityCreated, onStart and
     * onSaveInstanceState call them without a null check.
     */
    public AnchorLiveControllerPresenter controllerPresenter;
    public AnchorBasketPresenter basketPresenter;
    /**
     * bizCode and liveUuid come from the fragment arguments and are passed to both presenters;
     * liveUuid also forms the share activity id.
     */
    public String bizCode;
    public String liveUuid = null;
    public LiveItem liveItem;
    /**
     * Read from the weexUrl query parameter of fromUrl; when non-empty it overrides the config's
     * load URL in getWeexRenderUrl.
     */
    public String weexUrl;
    public String fromUrl;
    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case, so a missing or malformed
     * needApprove parameter leaves this false.
     */
    public boolean isNeedApprove = false;
    /**
     * Set once by initWeexFragment; isWeexRendering also needs it to be added before any event is
     * forwarded to it.
     */
    public LazLiveWeexFragment mLazLiveWeexFragment;
    /**
     * Hidden while the Weex page is mounted or has rendered, and shown on the native path or after
     * a Weex fallback.
     */
    public ConstraintLayout nativeLayout;

    /**
     * Adapts the basket presenter's view calls to a child dialog fragment for the details and to
     * this fragment's own loading, toast and basket-count widgets.
     */
    public class BasketView implements AnchorBasketView {
        public static final String BASKET_FRAGMENT = "BasketFragment";

        /**
         * Built once per BasketView, so every onShow reuses the same dialog instance with the same
         * presenter.
         */
        public BasketViewFragment basketFragment = new BasketViewFragment();

        @Override
        public void onShow() {
            Activity activity = getActivity();
            // Shows the dialog only when the activity is alive, this fragment is visible and no
            // fragment is already tagged BASKET_FRAGMENT, so repeated taps do not stack dialogs.
            // Any exception from show is printed instead of crashing the screen.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && LiveControllerFragment.this.isVisible() && LiveControllerFragment.this.getChildFragmentManager().findFragmentByTag(BASKET_FRAGMENT) == null) {
                basketFragment.setPresenter(basketPresenter);
                try {
                    basketFragment.show(getChildFragmentManager(), BASKET_FRAGMENT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void onDismiss() {
            basketFragment.dismiss();
        }

        @Override
        public void onShowCountInfo(int videoCount, int productCount) {
            basketFragment.setCountInfos(videoCount, productCount);
        }

        @Override
        public void refreshProductUI() {
            if (basketFragment != null) {
                basketFragment.refreshProductUI();
            }
        }

        @Override
        public void onShowTotalProductCount(int productCount) {
            // basketButton is null before onCreateView, so an early count update is dropped
            // instead of throwing.
            if (basketButton != null) {
                basketButton.setCount(productCount);
            }
        }

        @Override
        public void onShowLoading() {
            LiveControllerFragment.this.onShowLoading();
        }

        @Override
        public void onDismissLoading() {
            LiveControllerFragment.this.onDismissLoading();
        }

        @Override
        public void onToast(String toast) {
            LiveControllerFragment.this.onToast(toast);
        }

        @Override
        public void onToast(int toast) {
            LiveControllerFragment.this.onToast(toast);
        }

        /**
         * Returns the host activity, which is null once the fragment is detached.
         */
        @Override
        public Context getContext() {
            return LiveControllerFragment.this.getActivity();
        }
    }

    /**
     * The URL from the page link wins. For example, with weexUrl empty the result is liveItem's
     * hostWeexDynamicConfig.weexLoadUrl. Its only caller runs after isSupportWeexRender has
     * checked that this chain is non-null.
     */
    private String getWeexRenderUrl() {
        if (!TextUtils.isEmpty(weexUrl)) {
            return weexUrl;
        }
        return liveItem.extInfo.hostWeexDynamicConfig.weexLoadUrl;
    }

    /**
     * Fallback to native widgets after a failed Weex render. The null checks keep the frames from
     * being built twice, because a ViewStub can be inflated only once.
     */
    private void handlerWeexDegrade() {
        nativeLayout.setVisibility(View.VISIBLE);
        // fall back to the native chat and join views
        if (chatFrame == null) {
            chatFrame = new ChatFrame(getActivity());
            chatFrame.onCreateView(chatViewStub);
        }

        if (joinFrame == null) {
            joinFrame = new JoinFrame(getActivity(), true);
            joinFrame.onCreateView(joinViewStub);
        }
    }

    /**
     * The null check mounts at most one Weex fragment. commitAllowingStateLoss lets the add go
     * through even after the state has been saved, where a plain commit would throw.
     */
    private void initWeexFragment() {
        if (mLazLiveWeexFragment == null) {
            mLazLiveWeexFragment = LazLiveWeexFragment.newInstance(getWeexRenderUrl(), null);
            mLazLiveWeexFragment.setILazLiveWeexRenderListener(new ILazLiveWeexRenderListener() {
                @Override
                public void handlerDegrade(String errorCode, String errorMsg) {
                    // A JS execution error leaves the Weex page in place, and every other error
                    // code switches to the native chat and join views.
                    if (!TextUtils.equals(errorCode, WXErrorCode.WX_ERR_JS_EXECUTE.getErrorCode())) {
                        handlerWeexDegrade();
                    }
                }

                @Override
                public void onRenderSuccess() {
                    // A successful render hides the native widgets again, in case they were shown.
                    nativeLayout.setVisibility(View.GONE);
                }
            });
            getChildFragmentManager().beginTransaction().add(R.id.livecontrol_weex_container, mLazLiveWeexFragment, "WeexFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Each call builds a fresh BasketView adapter and passes the same uuid and biz code to both
     * presenters.
     */
    private void injectPresenter() {
        controllerPresenter = new AnchorLiveControllerPresenterImpl(this, liveItem, liveUuid, bizCode);
        basketPresenter = new AnchorBasketPresenterImpl(new BasketView(), liveUuid, bizCode);
    }

    /**
     * True only when extInfo, its dynamic config and a non-empty weexLoadUrl are all present. A
     * weexUrl taken from the page link does not turn on Weex by itself.
     */
    private boolean isSupportWeexRender() {
        if (liveItem.extInfo != null && liveItem.extInfo.hostWeexDynamicConfig != null && !TextUtils.isEmpty(liveItem.extInfo.hostWeexDynamicConfig.weexLoadUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Offers the stream's input URL for copying, or an empty string when the item has no
     * streamInfo. Confirming shows the toast-like popup and puts the URL on the clipboard under
     * the label "Link".
     */
    private void showCopyLinkDialog(final View v, LiveItem liveItem) {
        // pc streaming preview link
        StreamInfo streamInfo = liveItem.streamInfo;
        final String linkUrl = streamInfo != null ? streamInfo.inputStreamUrl : "";
        CopyLinkDialog copyLinkDialog = CopyLinkDialog.newInstance(linkUrl);
        copyLinkDialog.setCallback(new CommonDialogFragment.DefaultCallback() {
            @Override
            public void onPositiveClick() {
                super.onPositiveClick();
                showCopySuccessfullyPopup();
                ClipboardUtils.copyTextToClipboard(v.getContext(), "Link", linkUrl);
            }
        })
                .show(getChildFragmentManager(), null);
    }

    /**
     * Shows a 44dp-high, non-focusable popup centred over the activity content with a transparent
     * background. A WeakHandler message sent after 2000 ms dismisses it, but only if it is still
     * showing.
     */
    private void showCopySuccessfullyPopup() {
        PopupWindow copySuccessfullyPopup = new PopupWindow(getContext());
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lazlive_popup_pc_stream_copy_link_successfully, null, false);
        copySuccessfullyPopup.setContentView(contentView);
        copySuccessfullyPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        copySuccessfullyPopup.setHeight(UIUtils.dpToPx(44));
        copySuccessfullyPopup.setFocusable(false);
        copySuccessfullyPopup.setOutsideTouchable(true);
        copySuccessfullyPopup.setBackgroundDrawable(new ColorDrawable(0));
        View parent = getActivity().getWindow().findViewById(android.R.id.content);
        copySuccessfullyPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

        WeakHandler handler = new WeakHandler(new IHandler() {
            @Override
            public void handleMessage(Message message) {
                if (copySuccessfullyPopup.isShowing()) {
                    copySuccessfullyPopup.dismiss();
                }
            }
        });
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Null-safe, because the presenter may call this after the fragment has lost its activity.
     */
    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public AnchorLiveControllerPresenter getControllerPresenter() {
        return controllerPresenter;
    }

    public boolean isNeedApprove() {
        return isNeedApprove;
    }

    /**
     * True only when the Weex fragment exists and is currently added, which gates every forward to
     * Weex.
     */
    public boolean isWeexRendering() {
        return mLazLiveWeexFragment != null && mLazLiveWeexFragment.isAdded();
    }

    /**
     * initInfo runs before the presenter's own onActivityCreated. The branch then picks either the
     * Weex container or the native chat and join frames, and nativeLayout visibility follows the
     * choice.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controllerPresenter.initInfo();
        controllerPresenter.onActivityCreated(savedInstanceState);
        if (isSupportWeexRender()) {
            nativeLayout.setVisibility(View.GONE);
            initWeexFragment();
        } else {
            nativeLayout.setVisibility(View.VISIBLE);
            chatFrame = new ChatFrame(getActivity());
            chatFrame.onCreateView(chatViewStub);

            joinFrame = new JoinFrame(getActivity(), true);
            joinFrame.onCreateView(joinViewStub);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens opened for the basket are handed to the basket presenter.
        basketPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true to consume Back only when Weex is mounted and the host environment asks to
     * intercept it. In that case a "backevent" global event with backevent=true goes to the page.
     * Otherwise it returns false so the caller handles Back.
     */
    public boolean onBackPressed() {
        if (isWeexRendering() && LazadaHostEnv.getInstance().isInterceptBack()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("backevent", true);
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "backevent", params);
            return true;
        }
        return false;
    }

    /**
     * Dispatches by view id. Share, switch, basket and settings taps are tracked before the
     * presenter call. The voucher and product taps instead set the next page's spm-url and pass
     * whether the screen is currently landscape.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shareButton) {
            LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.ANCHOR_SHARE_CLICK_NAME, null);
            controllerPresenter.shareLive();
        } else if (id == R.id.switchCameraButton) {
            LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.ANCHOR_SWITCH_CLICK_NAME, null);
            controllerPresenter.toggleCamera();
        } else if (id == R.id.backButton) {
            getActivity().finish();
        } else if (id == R.id.selectVoucherButton) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_room.selector.voucher");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
            basketPresenter.addVouchers(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        } else if (id == R.id.selectProductButton) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_room.selector.product");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
            basketPresenter.addProducts(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        } else if (id == R.id.liveBasketButton) {
            LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.ANCHOR_BASKET_CLICK_NAME, null);
            basketPresenter.showDetails();
        } else if (id == R.id.settingButton) {
            LiveSPMUtils.sendClick("lazlive_anchor_room", LiveSPMUtils.ANCHOR_MENU_CLICK_NAME, null);
            controllerPresenter.showSettingMenu();
        } else if (R.id.pc_stream_container == id) {
            if (liveItem != null) {
                showCopyLinkDialog(view, liveItem);
            }
        }
    }

    /**
     * Reads the arguments and registers for push messages; the listener is removed again in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveUuid = bundle.getString("liveUuid");
            bizCode = bundle.getString("biz_code");
            liveItem = bundle.getParcelable("KEY_LIVE_ITEM");
            fromUrl = bundle.getString("fromUrl");
            if (!TextUtils.isEmpty(fromUrl)){
                Uri uri = Uri.parse(fromUrl);
                // When fromUrl wraps an __original_url__, that value is decoded and the flags are
                // read from it. If decoding throws, uri keeps the outer fromUrl, so the flags come
                // from its own query.
                String originUrl = uri.getQueryParameter("__original_url__");
                if (!TextUtils.isEmpty(originUrl)){
                    try {
                        uri = Uri.parse(NavUtils.utf8Decode(originUrl));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                isNeedApprove = Boolean.parseBoolean(uri.getQueryParameter("needApprove"));
                weexUrl = uri.getQueryParameter("weexUrl");
            }
        }
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;
        // Any item flagged landscape or force-landscape gets the landscape layout, and a null item
        // gets the portrait one.
        if (liveItem != null && (liveItem.isLandscape() || liveItem.isForceLandscape())) {
            rootView = inflater.inflate(R.layout.fragment_live_controller_landscape, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_live_controller, container, false);
        }

        nativeLayout = rootView.findViewById(R.id.native_container);

        likeCountTextView = rootView.findViewById(R.id.likeCountTextView);
        watchCountTextView = rootView.findViewById(R.id.watchCountTextView);
        roomIdTextView = rootView.findViewById(R.id.roomIdTextView);

        stateTextView = rootView.findViewById(R.id.stateTextView);
        liveTimeTextView = rootView.findViewById(R.id.liveTimeTextView);
        settingButton = rootView.findViewById(R.id.settingButton);
        settingButton.setOnClickListener(this);

        previewLayout = rootView.findViewById(R.id.local_video_layout);
        settingButton = rootView.findViewById(R.id.settingButton);
        playButton = rootView.findViewById(R.id.startButton);
        backButton = rootView.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        // Start and stop share one button; the presenter decides which state change to make and
        // reports back through onStartLive or onEndLive.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controllerPresenter.toggleLiveState();
            }
        });
        View shareButton = rootView.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);
        View switchCameraButton = rootView.findViewById(R.id.switchCameraButton);
        switchCameraButton.setOnClickListener(this);
        basketButton = rootView.findViewById(R.id.liveBasketButton);
        basketButton.setOnClickListener(this);
        selectVoucherButton = rootView.findViewById(R.id.selectVoucherButton);
        selectVoucherButton.setOnClickListener(this);
        selectProductButton = rootView.findViewById(R.id.selectProductButton);
        selectProductButton.setOnClickListener(this);
        chatViewStub = rootView.findViewById(R.id.chat_viewstub);
        joinViewStub = rootView.findViewById(R.id.join_viewstub);

        //make PC streaming preview control view visible if we're in PC streaming mode
        View pcStreamContainer = rootView.findViewById(R.id.pc_stream_container);
        // The PC-stream container is shown and made clickable only for PC streaming, and stays
        // hidden otherwise.
        if (liveItem.isStreamingFromPC()) {
            pcStreamContainer.setVisibility(View.VISIBLE);
            pcStreamContainer.setOnClickListener(this);
        } else {
            pcStreamContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Releases the native frames, if they were made, and drops the push-message listener
     * registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatFrame != null) {
            chatFrame.onDestroy();
        }
        if (joinFrame != null) {
            joinFrame.onDestroy();
        }
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    /**
     * Mirrors onViewCreated: it destroys both presenters and unregisters from the event bus there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (basketPresenter != null) {
            basketPresenter.onDestroy();
        }
        if (controllerPresenter != null) {
            controllerPresenter.onDestroy();
        }
        LazadaEventBus.obtain().unregister(this);
    }

    /**
     * Always re-enables Back and tells the basket the live has stopped. With needFinish it marks
     * the item History, opens the info activity when panelUrl is empty, or otherwise navigates to
     * panelUrl, and then finishes the host activity.
     */
    @Override
    public void onEndLive(boolean needFinish) {
        basketPresenter.setIsLiving(false);
        backButton.setVisibility(View.VISIBLE);
        if (needFinish) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_room.end.0");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
            liveItem.roomStatus = "History";
            if (TextUtils.isEmpty(liveItem.panelUrl)) {
                Intent intent = AnchorLiveInfoActivity.newIntent(getActivity(), liveItem, System.currentTimeMillis(), 2);
                startActivity(intent);
            } else {
                // buildUpon keeps the panel URL's existing query and appends liveUid; for example,
                // uuid abc adds liveUid=abc.
                Uri uri = Uri.parse(liveItem.panelUrl).buildUpon().appendQueryParameter("liveUid", liveItem.uuid).build();
                Nav.from(getContext(), uri.toString()).start();
            }
            getActivity().finish();
        }
    }

    @Override
    public RelativeLayout onGetPreview() {
        return previewLayout;
    }

    /**
     * Only the beauty item is handled and consumed; any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.actionBeauty) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_room.menu.0");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
            controllerPresenter.toggleBeauty();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both frames are null on the Weex path, hence the checks.
        if (chatFrame != null) {
            chatFrame.onPause();
        }
        if (joinFrame != null) {
            joinFrame.onResume();
        }
    }

    /**
     * Acts only while Weex is mounted and its SDK instance exists. Type 10003 is decoded as
     * ShareGood and type 10008 as ShareGoodsListMsg, each then serialised to JSON text. Types 101,
     * 102 and 103 send no payload, and every other type's bytes are read as text. The message is
     * then fired as the "powermsg" global event.
     */
    @Override
    public void onReceivePowerMessage(PowerMessage msg) {
        if (isWeexRendering()) {
            // forward the PowerMessage to weex
            WXSDKInstance wxsdkInstance = mLazLiveWeexFragment.getWXSDKInstance();
            if (wxsdkInstance != null) {

                int msgType = msg.type;
                HashMap<String, Object> params = new HashMap<>();
                String data = null;
                if (msgType == 10003) {
                    try {
                        TBLiveMessage.ShareGood msg0 = TBLiveMessage.ShareGood.parseFrom(msg.data);
                        data = JSON.toJSON(msg0).toString();
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                } else if (msgType == 10008) {
                    try {
                        TBLiveMessage.ShareGoodsListMsg msg0 = TBLiveMessage.ShareGoodsListMsg.parseFrom(msg.data);
                        data = JSON.toJSON(msg0).toString();
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                } else if (msgType != 102 && msgType != 101 && msgType != 103) {
                    data = new String(msg.data);
                }
                Log.i(TAG, "PowerMessage type:" + msg.type);
                // The serialised message is stripped of its raw data field, and a parsed version
                // replaces it only when the payload is valid JSON. For example, payload text
                // {"a":1} becomes a nested object, while text that fails to parse is left out and
                // the event goes without data.
                JSONObject jsonObject = (JSONObject) JSON.toJSON(msg);
                jsonObject.remove("data");
                if(!TextUtils.isEmpty(data)) {
                    try {
                        Object o = JSON.parse(data);
                        if (o != null) {
                            jsonObject.put("data", o);
                        }
                    } catch (Exception exception) {
                        // data is not valid JSON, leave it out
                        exception.printStackTrace();
                    }
                }

                // The numeric type is written back explicitly, so the page always receives it
                // alongside the other fields.
                jsonObject.put("type", msg.type);

                params.put("powermsg", jsonObject);
                Log.i(TAG, "transfer powermsg to weex:" + jsonObject.toJSONString());
                wxsdkInstance.fireGlobalEventCallback("powermsg", params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatFrame != null) {
            chatFrame.onResume();
        }
        if (joinFrame != null) {
            joinFrame.onResume();
        }

        // The first-start tip is anchored to the start button and appears only on the native path.
        if (!isWeexRendering()) {
            AnchorFirstStartTipPop.show(getActivity(), playButton);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both presenters write into the bundle before super saves the fragment state.
        controllerPresenter.onSaveInstanceState(outState);
        basketPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShareUrl(String url, String shareTitle, String shareImage) {
        // The activity id joins "Lazlive-" with liveUuid, and the biz code is fixed at 800.
        ShareRequest.build(getActivity())
                .withPanelTitle(getString(R.string.lazlive_share_panel_title))
                .withActivityId("Lazlive-" + liveUuid)
                .withWeb(url)
                .withTitle(shareTitle)
                .withImage(shareImage)
                .withBizCode(800)
                .share();
    }

    @Override
    public void onShowRoomInfo(LiveItem liveItem) {
        // Seeds the basket's total count and the text counters from the item. The start time uses
        // the pattern MM-dd HH:mm in the default locale.
        basketPresenter.setTotalProductCount(liveItem.productCount);
        watchCountTextView.setText(String.valueOf(liveItem.totalViewCount));
        likeCountTextView.setText(String.valueOf(liveItem.likeCount));
        roomIdTextView.setText(String.format("ID: %s", liveItem.roomId));
        liveTimeTextView.setText(new SimpleDateFormat("MM-dd HH:mm").format(liveItem.getStartTime()));
        // Only the exact status "Online" gets the live style and a visible room id. Any other
        // value, including null, shows the foreshow style and hides the id.
        if ("Online".equals(liveItem.roomStatus)) {
            stateTextView.setBackgroundResource(R.drawable.bg_live_state_live);
            stateTextView.setText(R.string.live_state_live);
            stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_state_live, 0, 0, 0);
            roomIdTextView.setVisibility(View.VISIBLE);
        } else {
            stateTextView.setBackgroundResource(R.drawable.bg_live_state_foreshow);
            stateTextView.setText(R.string.live_state_foreshow);
            stateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            roomIdTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh popup on every call, anchored to the settings button, and does nothing before
     * that button is bound. The beauty item reads as the end-beauty action when beauty is on and
     * as the start action otherwise.
     */
    @Override
    public void onShowSettingMenu(boolean isLiving, boolean isBeautyOn, boolean isPreviewing) {
        if (settingButton != null) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), settingButton);
            popupMenu.getMenuInflater().inflate(R.menu.menu_live_anchor, popupMenu.getMenu());
            MenuItem beauty = popupMenu.getMenu().findItem(R.id.actionBeauty);
            if (isBeautyOn) {
                beauty.setTitle(R.string.live_anchor_controller_menu_end_beauty);
            } else {
                beauty.setTitle(R.string.live_anchor_controller_menu_start_beauty);
            }
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }
    }

    @Override
    public void onStart() {
        // The controller presenter starts before the basket presenter.
        super.onStart();
        controllerPresenter.onStart();
        basketPresenter.onStart();
    }

    /**
     * Switches the button to its selected end-live look and shows the live badge and room id. It
     * hides Back while live, and onEndLive shows it again.
     */
    @Override
    public void onStartLive() {
        playButton.setSelected(true);
        playButton.setText(R.string.live_anchor_controller_end_button);
        basketPresenter.setIsLiving(true);
        stateTextView.setBackgroundResource(R.drawable.bg_live_state_live);
        stateTextView.setText(R.string.live_state_live);
        stateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_state_live, 0, 0, 0);
        roomIdTextView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // The presenter stops before super.onStop runs.
        controllerPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onUpdateLikeNums(long likeNum) {
        likeCountTextView.setText(String.valueOf(likeNum));
    }

    /**
     * Splits the duration into whole hours, minutes and seconds, dropping any leftover
     * milliseconds. For example, 3,725,400 ms is 3725 s, which gives 1 h, 125 s, 2 min and 5 s,
     * shown as "01:02:05". Hours are not capped, so 100 h prints as "100:00:00".
     */
    @Override
    public void onUpdateLiveTime(long durationMilliseconds) {
        long durationSeconds = durationMilliseconds / 1000;
        long hours = durationSeconds / 3600;
        long minutes = (durationSeconds % 3600) / 60;
        long seconds = (durationSeconds % 60);
        liveTimeTextView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    @Override
    public void onUpdateOnlineCount(long viewNums) {
        watchCountTextView.setText(String.valueOf(viewNums));
    }

    /**
     * Presenters are created here, before onActivityCreated and onStart use them. Restoring state
     * receives a null bundle on first creation. Registering on the event bus is undone in
     * onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectPresenter();

        controllerPresenter.onRestoreInstanceState(savedInstanceState);
        basketPresenter.onRestoreInstanceState(savedInstanceState);

        basketPresenter.onViewCreate();
        LazadaEventBus.obtain().register(this);
    }

    /**
     * Push-message errors are ignored.
     */
    @Override
    public void onMsgError(int errorType, Object errorObject) {

    }

    /**
     * Tells the Weex page isLiving=true when it is mounted; otherwise the event is dropped.
     */
    public void onEventMainThread(OnStartLiveEvent event) {
        if (isWeexRendering()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("isLiving", true);
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "isLiving", params);
        }
    }

    /**
     * Sends isLiving=false to the Weex page when it is mounted.
     */
    public void onEventMainThread(OnEndLiveEvent event) {
        if (isWeexRendering()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("isLiving", false);
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "isLiving", params);
        }
    }

    /**
     * Passes the event's map to the page unchanged as the "livestatus" global event.
     */
    public void onEventMainThread(OnLiveStatusEvent event) {
        if (isWeexRendering()) {
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "livestatus", event.map);
        }
    }
}
