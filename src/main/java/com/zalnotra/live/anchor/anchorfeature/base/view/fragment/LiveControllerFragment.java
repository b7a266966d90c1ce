/*
 * Hosts the anchor's live-room control screen: it reads launch arguments, builds an
 * AnchorLiveControllerImpl presenter that starts and stops the stream, and chooses what draws the
 * overlay (a Weex page, an H5 page, or the native layout). onCreate parses the arguments and
 * registers for power messages. onCreateView inflates a portrait or landscape layout.
 * onViewCreated creates the presenter and joins the event bus. onActivityCreated picks the
 * renderer. A failing Weex page falls back to H5 with wh_weex forced to false, and a failing H5
 * page falls back to native. Power messages, live start/end/status events and the back key are
 * forwarded as JS events to whichever web fragment is attached.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.fragment;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.live.anchor.AnchorLiveInfoActivity;
import com.zalnotra.live.anchor.LiveAnchorSPMUtils;
import com.zalnotra.live.anchor.R;
import com.zalnotra.live.anchor.anchorfeature.base.view.AnchorLiveControllerView;
import com.zalnotra.live.anchor.anchorfeature.base.view.MVPBaseFragment;
import com.zalnotra.live.anchor.anchorfeature.controller.AnchorLiveControllerImpl;
import com.zalnotra.live.anchor.anchorfeature.controller.FansLiveWebDegrade;
import com.zalnotra.live.anchor.event.OnEndLiveEvent;
import com.zalnotra.live.anchor.event.OnLiveStatusEvent;
import com.zalnotra.live.anchor.event.OnStartLiveEvent;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.common.orange.LiveConfig;
import com.zalnotra.live.h5.LazLiveH5Fragment;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.zalnotra.live.sdk.TBLiveRuntime;
import com.zalnotra.live.weex.ILazLiveWeexRenderListener;
import com.zalnotra.live.weex.LazLiveWeexFragment;
import com.zalnotra.live.weex.LazadaHostEnv;
import com.zalnotra.live.weex.LazadaWeexUtils;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

import com.zalnotra.android.widgets.ui.LazToast;

public class LiveControllerFragment extends MVPBaseFragment implements View.OnClickListener, AnchorLiveControllerView, MessageReceiverImpl.OnPowerMessageListener {

    /**
     * Read from the KEY_LIVE_ITEM argument; its extInfo.hostWeexDynamicConfig decides whether a
     * web overlay is used, and onEndLive changes its roomStatus.
     */
    private LiveItem liveItem;
    /**
     * When non-null, power messages whose topic differs from this id are dropped; when null, no
     * topic filtering happens.
     */
    private String liveUuid = null;
    private String bizCode;
    private View backButton;
    private Button playButton;
    private RelativeLayout previewLayout;
    private AnchorLiveControllerImpl controllerPresenter;
    private LazLiveWeexFragment mLazLiveWeexFragment;
    private LazLiveH5Fragment mLazLiveH5Fragment;
    private ConstraintLayout nativeLayout;
    /**
     * Parsed with Boolean.parseBoolean, so a missing needApprove parameter or any value other than
     * "true" (case ignored) gives false.
     */
    private boolean isNeedApprove = false;
    private FansLiveWebDegrade fansLiveWebDegrade;//根据拿到的url决策降级策略
    private String fromUrl;
    /**
     * Optional override from the launch URL's weexUrl parameter; it takes priority over the
     * configured weexLoadUrl.
     */
    private String weexUrl;

    public LiveControllerFragment() {

    }

    /**
     * Returns weexUrl when it is non-empty, otherwise the configured weexLoadUrl; for example, a
     * launch URL with weexUrl=a yields a even if the config holds b.
     */
    private String getWeexRenderUrl() {
        if (!TextUtils.isEmpty(weexUrl)) {
            return weexUrl;
        }
        return liveItem.extInfo.hostWeexDynamicConfig.weexLoadUrl;
    }


    /**
     * Last fallback: makes the native layout visible, removes the H5 fragment when one is
     * registered under the "H5Fragment" tag, and clears the reference so isH5Rendering returns
     * false; any exception is only printed.
     */
    private void handlerH5Degrade() {
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment oldFragment = fragmentManager.findFragmentByTag("H5Fragment");
            nativeLayout.setVisibility(View.VISIBLE);
            if (oldFragment != null) {
                fragmentManager.beginTransaction().remove(mLazLiveH5Fragment).commitAllowingStateLoss();
            }
            mLazLiveH5Fragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the Weex fragment and clears its reference so isWeexRendering turns false; if the
     * config does not allow H5 degrade, it goes straight to the native layout.
     */
    private void handlerWeexDegrade() {
        getChildFragmentManager().beginTransaction().remove(mLazLiveWeexFragment).commitAllowingStateLoss();
        mLazLiveWeexFragment = null;
        if (!LiveConfig.isSupportWeexDegradeH5()) {
            handlerH5Degrade();
            return;
        }
        nativeLayout.setVisibility(View.VISIBLE);
        //走H5降级链路，需要将wh_weex降级掉，避免H5中再走本地weex(本地降级)
        Uri uri = Uri.parse(getWeexRenderUrl());
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.clearQuery();
        for (String item : queryParameterNames) {
            if (item.equals("wh_weex")) {
                uriBuilder.appendQueryParameter(item, "false");
            } else {
                uriBuilder.appendQueryParameter(item, uri.getQueryParameter(item));
            }
        }
        Bundle extras = new Bundle();
        // Passed under the same __original_url__ key that onCreate reads from fromUrl.
        extras.putString("__original_url__", uriBuilder.build().toString());
        LLog.d("whly", "handlerWeexDegrade new url:" + uriBuilder.build().toString());
        initH5FragmentForWeexDegrade(LazLiveH5Fragment.class, extras);
        showH5Fragment();
        // Records a click event so that Weex-to-H5 degrades can be counted.
        LiveAnchorSPMUtils.sendClick("lazlive_anchor_room", "lazlive_anchor_room.weexdegradeh5.click", null);
    }

    /**
     * Creates the H5 fragment only when none exists, from the given class name and extras; it is
     * not attached here, showH5Fragment does that. If the H5 page also fails, the listener falls
     * back to native and shows the load-error toast.
     */
    private void initH5FragmentForWeexDegrade(Class clazz, Bundle extras) {
        if (mLazLiveH5Fragment == null) {
            mLazLiveH5Fragment = (LazLiveH5Fragment) Fragment.instantiate(getContext(), clazz.getName(), extras);
            mLazLiveH5Fragment.setmILazLiveWeexRenderListener(new ILazLiveWeexRenderListener() {
                @Override
                public void handlerDegrade(String errorCode, String errorMsg) {
                    handlerH5Degrade();
                    LazToast.makeText(getContext(), getResources().getString(R.string.live_weex_load_error), Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onRenderSuccess() {

                }
            });
        }
    }

    /**
     * FansLiveWebDegrade picks the loader class from the render URL: for Weex the fragment is
     * created and attached, for H5 it is created with the helper's extras and shown, and for any
     * other result the native layout is shown.
     */
    private void initWebFragment() {
        Class clazz = fansLiveWebDegrade.loader();
        if (clazz == LazLiveWeexFragment.class) {
            initWeexFragment();
            getChildFragmentManager().beginTransaction().add(R.id.livecontrol_weex_container, mLazLiveWeexFragment, "WeexFragment").commitAllowingStateLoss();
        } else if (clazz == LazLiveH5Fragment.class) {
            initH5FragmentForWeexDegrade(clazz, fansLiveWebDegrade.getExtras());
            showH5Fragment();
        } else {
            handlerH5Degrade();
        }
    }

    /**
     * Creates the Weex fragment once. A successful render hides the native layout, and a failure
     * degrades to H5 or native through handlerWeexDegrade.
     */
    private void initWeexFragment() {
        if (mLazLiveWeexFragment == null) {
            mLazLiveWeexFragment = LazLiveWeexFragment.newInstance(getWeexRenderUrl(), null);
            mLazLiveWeexFragment.setILazLiveWeexRenderListener(new ILazLiveWeexRenderListener() {
                @Override
                public void onRenderSuccess() {
                    nativeLayout.setVisibility(View.GONE);
                }

                @Override
                public void handlerDegrade(String errorCode, String errorMsg) {
                    // JS-execution errors are ignored: the Weex fragment stays attached and no
                    // toast is shown.
                    if (!TextUtils.equals(errorCode, WXErrorCode.WX_ERR_JS_EXECUTE.getErrorCode())) {
                        handlerWeexDegrade();
                        LazToast.makeText(getContext(), getResources().getString(R.string.live_weex_load_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Uses the fields parsed in onCreate, so it must run after onCreate and before any lifecycle
     * callback that calls the presenter.
     */
    private void injectPresenter() {
        controllerPresenter = new AnchorLiveControllerImpl(this, liveItem, liveUuid, bizCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            liveUuid = args.getString("liveUuid");
            bizCode = args.getString("biz_code");
            liveItem = args.getParcelable("KEY_LIVE_ITEM");
            fromUrl = args.getString("fromUrl");
            // If fromUrl carries an encoded __original_url__, that inner URL is decoded and used
            // for needApprove and weexUrl; if decoding throws, the outer URL is used instead.
            if (!TextUtils.isEmpty(fromUrl)) {
                Uri fromUri = Uri.parse(fromUrl);
                String originalUrl = fromUri.getQueryParameter("__original_url__");
                if (!TextUtils.isEmpty(originalUrl)) {
                    try {
                        originalUrl = NavUtils.utf8Decode(originalUrl);
                        fromUri = Uri.parse(originalUrl);

                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                isNeedApprove = Boolean.parseBoolean(fromUri.getQueryParameter("needApprove"));
                weexUrl = fromUri.getQueryParameter("weexUrl");
            }
            // Built after weexUrl is parsed so the helper sees the final render URL; without
            // arguments this helper stays null.
            fansLiveWebDegrade = new FansLiveWebDegrade(getWeexRenderUrl(), getContext());
            LLog.d("whly", "fromUrl:" + getWeexRenderUrl());
        }
        // Paired with unregisterListener in onDestroy, so power messages can arrive after the view
        // is destroyed.
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // A landscape or force-landscape item gets the landscape layout; a missing item or a
        // portrait item gets the portrait layout.
        if (liveItem != null && (liveItem.isLandscape() || liveItem.isForceLandscape())) {
            view = inflater.inflate(R.layout.fragment_live_controller_landscape, container, false);
            ImageView foregrandImg = (ImageView) view.findViewById(R.id.iv_room_foregrand_landscape);
        } else {
            view = inflater.inflate(R.layout.fragment_live_controller, container, false);
            ImageView foregrandImg = (ImageView) view.findViewById(R.id.iv_living_room_foregrand);
        }
        // Both layouts must define these view ids, because the lookups below are not checked for
        // null.
        nativeLayout = view.findViewById(R.id.native_container);
        previewLayout = view.findViewById(R.id.local_video_layout);
        playButton = view.findViewById(R.id.startButton);
        backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here and restores its saved state immediately; the event-bus
        // registration is undone in onDestroyView.
        injectPresenter();
        controllerPresenter.onRestoreInstanceState(savedInstanceState);
        LazLivePushSDKRuntime.getInstance().getEventBusAdapter().register(this);
    }

    @Override
    public void onMsgError(int errorCode, Object msg) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's initInfo runs before its own onActivityCreated. The native layout is
        // hidden before a web fragment is attached and shown again only by a degrade path or a
        // render failure.
        controllerPresenter.initInfo();
        controllerPresenter.onActivityCreated(savedInstanceState);
        if (isSupportWeexRender()) {
            nativeLayout.setVisibility(View.GONE);
            initWebFragment();
        } else {
            nativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when extInfo, hostWeexDynamicConfig and a non-empty weexLoadUrl are all present.
     */
    private boolean isSupportWeexRender() {
        if (liveItem.extInfo != null && liveItem.extInfo.hostWeexDynamicConfig != null && !TextUtils.isEmpty(liveItem.extInfo.hostWeexDynamicConfig.weexLoadUrl)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        controllerPresenter.onStart();
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the fragment's own onStop runs.
        controllerPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    @Override
    public void onDestroyView() {
        // Destroys the presenter and leaves the event bus with the view, while the power-message
        // listener stays registered until onDestroy.
        super.onDestroyView();
        if (controllerPresenter != null) {
            controllerPresenter.onDestroy();
        }
        LazLivePushSDKRuntime.getInstance().getEventBusAdapter().unregister(this);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes its state into the bundle before the superclass saves.
        controllerPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity; the start button asks the presenter to toggle between
        // starting and ending the live.
        int id = v.getId();
        if (id == R.id.backButton) {
            ((Activity) getActivity()).finish();
        } else if (id == R.id.startButton) {
            controllerPresenter.toggleLiveState();
        }
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            ((Activity) getActivity()).finish();
        }
    }

    @Override
    public void onStartLive() {
        // While live, the button switches to its selected "end" state and the back button is
        // hidden.
        playButton.setSelected(true);
        playButton.setText(R.string.live_anchor_controller_end_button);
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void onEndLive(boolean isHandler) {
        // The back button always returns. When isHandler is true, the item is marked History and
        // the end summary opens, then the activity finishes.
        backButton.setVisibility(View.VISIBLE);
        if (isHandler) {
            HashMap<String, String> map = new HashMap<>();
            // Sets the spm-url for the next page, so the summary page view is credited to the end
            // action.
            map.put("spm-url", "a211g0.lazlive_anchor_room.end.0");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
            liveItem.roomStatus = "History";
            // With no panelUrl, the native AnchorLiveInfoActivity opens; otherwise the panel URL
            // gets liveUid appended (panel?x=1 becomes panel?x=1&liveUid=<uuid>) and opens through
            // the navigation adapter.
            if (TextUtils.isEmpty(liveItem.panelUrl)) {
                Intent intent = AnchorLiveInfoActivity.newIntent(getActivity(), liveItem, System.currentTimeMillis(), 2);
                intent.setPackage(getActivity().getPackageName());
                startActivity(intent);
            } else {
                String url = Uri.parse(liveItem.panelUrl).buildUpon().appendQueryParameter("liveUid", liveItem.uuid).build().toString();
                TBLiveRuntime.getInstance().getNavigationAdapter().navigation(getContext(), url);
            }
            getActivity().finish();
        }
    }

    @Override
    public RelativeLayout onGetPreview() {
        return previewLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isNeedApprove() {
        return isNeedApprove;
    }

    @Override
    public void onReceivePowerMessage(PowerMessage powerMessage) {
        // Drops messages whose topic is not this live's id.
        if (powerMessage != null && (liveUuid != null && !TextUtils.equals(powerMessage.topic, liveUuid))) {
            //脏数据
            return;
        }
        // Messages are converted only while a web fragment is attached; otherwise they are
        // ignored.
        if (isWeexRendering() || isH5Rendering()) {
            int type = powerMessage.type;
            String data = null;
            HashMap<String, Object> jsparam = new HashMap<>();
            // Types 10003 and 10008 are protobuf payloads, decoded to their TBLiveMessage classes
            // and then to JSON text. For 101, 102 and 103 the payload is not forwarded. Any other
            // type is read as text in the platform default charset.
            if (type == 10003) {
                try {

                    data = JSON.toJSON(TBLiveMessage.ShareGood.parseFrom(powerMessage.data)).toString();
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            } else if (type == 10008) {
                try {
                    data = JSON.toJSON(TBLiveMessage.ShareGoodsListMsg.parseFrom(powerMessage.data)).toString();
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            } else {
                if (type != 102 && type != 101 && type != 103) {
                    data = new String(powerMessage.data);
                }
            }
            // The message is turned into JSON without its raw bytes; the decoded data is added
            // back only if it parses as JSON, and a parse error leaves data out.
            JSONObject powmsg = (JSONObject) JSON.toJSON(powerMessage);
            powmsg.remove("data");
            if (!TextUtils.isEmpty(data)) {
                try {
                    Object dataobj = JSON.parse(data);
                    if (dataobj != null) {
                        powmsg.put("data", dataobj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsparam.put("powermsg", powmsg);
            // When both fragments are attached, Weex gets the event as a global callback; H5 gets
            // it as a JSON string through firEvent only when Weex is not rendering.
            if (isWeexRendering()) {
                WXSDKInstance wxsdkInstance = mLazLiveWeexFragment.getWXSDKInstance();
                if (wxsdkInstance != null) {
                    wxsdkInstance.fireGlobalEventCallback("powermsg", jsparam);
                }
            } else {
                if (isH5Rendering()) {
                    mLazLiveH5Fragment.firEvent("powermsg", new JSONObject(jsparam).toJSONString());
                }
            }
        }
    }

    /**
     * Bus handlers run on the main thread and forward isLiving=true or false, or the status map as
     * given, to the active web fragment.
     */
    public void onEventMainThread(OnStartLiveEvent event) {
        HashMap<String, Object> jsparam = new HashMap<>();
        jsparam.put("isLiving", true);
        if (isWeexRendering()) {
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "isLiving", jsparam);
        } else if (isH5Rendering()) {
            mLazLiveH5Fragment.firEvent("isLiving", new JSONObject(jsparam).toJSONString());
        }
    }

    public void onEventMainThread(OnEndLiveEvent event) {
        HashMap<String, Object> jsparam = new HashMap<>();
        jsparam.put("isLiving", false);
        if (isWeexRendering()) {
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "isLiving", jsparam);
        } else if (isH5Rendering()) {
            mLazLiveH5Fragment.firEvent("isLiving", new JSONObject(jsparam).toJSONString());
        }
    }

    public void onEventMainThread(OnLiveStatusEvent event) {
        if (isWeexRendering()) {
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "livestatus", event.map);
        } else if (isH5Rendering()) {
            mLazLiveH5Fragment.firEvent("livestatus", new JSONObject(event.map).toJSONString());
        }
    }

    public AnchorLiveControllerImpl getControllerPresenter() {
        return controllerPresenter;
    }

    /**
     * True only while the fragment exists and is attached; after a degrade the reference is null,
     * so this returns false.
     */
    public boolean isWeexRendering() {
        return mLazLiveWeexFragment != null && mLazLiveWeexFragment.isAdded();
    }

    public boolean isH5Rendering() {
        return mLazLiveH5Fragment != null && mLazLiveH5Fragment.isAdded();
    }

    /**
     * Hides the native layout and attaches the H5 fragment under the "H5Fragment" tag, the tag
     * handlerH5Degrade looks up.
     */
    private void showH5Fragment() {
        nativeLayout.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().add(R.id.livecontrol_weex_container, mLazLiveH5Fragment, "H5Fragment").commitAllowingStateLoss();
    }

    /**
     * Returns true when host config intercepts back and a web fragment received the backevent;
     * otherwise returns false so the caller handles the key.
     */
    public boolean onBackPressed() {
        if (LazadaHostEnv.getInstance().isInterceptBack()) {//主播端，是否拦截返回键
            HashMap<String, Object> jsparam = new HashMap<>();
            jsparam.put("backevent", true);
            if (isWeexRendering()) {
                LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment, "backevent", jsparam);
                return true;
            } else if (isH5Rendering()) {
                mLazLiveH5Fragment.firEvent("backevent", new JSONObject(jsparam).toJSONString());
                return true;
            }
        }
        return false;
    }

}
