package lib.windmill.core.env;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.service.WVEventService;

import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.resource.content.OnlineResourceLoader;
import com.alibaba.triver.TriverEmbedViewHelper;
import com.alibaba.triver.cannal_engine.canvas.FcanvasWeexComponent;
import com.alibaba.triver.cannal_engine.engine.TRWidgetRenderImpl;
import com.alibaba.triver.kit.alibaba.prefetch.DataPreloadJob;
import com.alibaba.triver.preload.core.PreloadScheduler;
import com.alibaba.triver.preload.data.DataPrefetchPoint;
import com.alibaba.triver.triver_shop.preload.ComponentJsPreLoadJob;
import com.alibaba.triver.triver_shop.preload.ShopPrefetchJob;
import com.alibaba.ariver.kernel.common.mtop.SendMtopBridgeExtension;
import com.alibaba.triver.kit.alibaba.templatesnapshot.TRTemplateSnapshotPointImpl;
import com.alibaba.aliweex.adapter.component.AliGifImage;
import com.alibaba.android.prefetchx.PrefetchXLauncher;
import com.alibaba.android.prefetchx.core.data.SupportH5;
import com.alibaba.triver.embed.camera.EmbedUniversalCameraView;
import com.alibaba.triver.kit.zcache.resource.ZCacheProxyImpl;
import com.alibaba.aliweex.adapter.component.WXBlueImage;
import com.alibaba.aliweex.adapter.module.WXVoiceOverModule;
import com.taobao.android.minicamera.MiniAppEmbedCameraView;
import com.taobao.android.minivideo.AriverVideoExtension;
import com.taobao.android.minivideo.fullscreenvideo.AriverEmbedVideoView;
import com.taobao.android.minivideo.fullscreenvideo.MiniAppEmbedVideoView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.windmill.api.alibaba.map.MiniAppEmbedMapView;
import com.taobao.weex.common.WXException;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.web.app.WVWindmillPlugin;
import com.taobao.windmill.rt.web.module.compat.WVPluginWrapper;
import com.taobao.windmill.rt.weex.app.WXWindmillModule;
import com.taobao.windmill.support.WMLLinkModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The mini-app container's environment: set up once by the host at its start. It loads the bridge
 * modules the "*windmillapi.json" assets declare and offers each to web pages as a web-container
 * plugin of the same name; mini-app embed views (video, camera, map), the engine's offline-package point, the page's channel to its app
 * and the page-engine modules and components are registered too.
 */
public class WindmillEnv {
    private static final WindmillEnv INSTANCE = new WindmillEnv();
    /** The page-engine module that finds a mini app's link by its id. */
    public static final String LINK_MODULE = "wmlLink";
    /** A page's channel to its app's worker (postMessage / onMessage), in a web page and in a page-engine page. */
    public static final String CHANNEL = "windmill";
    /** Page-engine module: is the screen reader on, focus an element, read a text aloud. */
    public static final String VOICE_OVER_MODULE = "voiceOver";
    /** Page-engine components: an image with blurred strips above and below, an image at its own quality. */
    public static final String BLUE_IMAGE = "blueImage";
    public static final String GIF_IMAGE = "gifImage";
    /** Page-engine component: a widget's canvas. */
    public static final String CANVAS = "canvas";
    /** Web-container plugin of the page-data prefetch SDK: a page reads (getResult) and drops (removeResult) its data. */
    public static final String PREFETCH_PLUGIN = "PrefetchX";
    /** A text describing the host (name/version), read by the web views' user agent. */
    public static String envDescription = "";
    public static final Properties envProperties = new Properties();

    private Context applicationContext;
    private final Map<String, String> params = new HashMap<>();
    private Activity resumed;
    /**
     * volatile, so isReady() sees the flag from any thread without taking the init lock.
     */
    private volatile boolean ready;

    public static WindmillEnv getInstance() {
        return INSTANCE;
    }

    public static boolean isReady() {
        return INSTANCE.ready;
    }

    /**
     * A second call runs every step again. Only the ExtensionPoint registrations guarded by an
     * isEmpty check, and the engine group, are skipped.
     */
    public synchronized void init(Context context, Map<String, String> envParams) {
        // Keeps the application context rather than the caller's, so no activity is held.
        applicationContext = context.getApplicationContext();
        // Set only when unset, so a context the web container already has is kept.
        if (GlobalConfig.context == null) {
            // the web container's context, which the container's modules read
            GlobalConfig.context = applicationContext;
        }
        // Later calls add to the params, and equal keys are overwritten.
        if (envParams != null) {
            params.putAll(envParams);
        }
        WMLModuleManager.loadModulesFromAssets(applicationContext);
        for (String name : WMLModuleManager.getModuleNames()) {
            // Each module loaded above is offered to web pages under its own name, all through the
            // one wrapper class.
            WVPluginManager.registerPlugin(name, WVPluginWrapper.class);
        }
        WVEVManager.registerEmbedView("wmlVideo", MiniAppEmbedVideoView.class);
        WVEVManager.registerEmbedView("wmlCamera", MiniAppEmbedCameraView.class);
        // The check keeps a second init, or an earlier registration by the host, from adding a
        // second instance.
        if (ExtensionPoint.extensionsOf(AriverVideoExtension.class).isEmpty()) {
            ExtensionPoint.register(new AriverVideoExtension());
        }
        BaseEmbedView.register("video", AriverEmbedVideoView.class);
        BaseEmbedView.register("camera", EmbedUniversalCameraView.class);
        if (ExtensionPoint.extensionsOf(ZCacheProxyImpl.class).isEmpty()) {
            ExtensionPoint.register(new ZCacheProxyImpl());
        }
        if (ExtensionPoint.extensionsOf(SendMtopBridgeExtension.class).isEmpty()) {
            ExtensionPoint.register(new SendMtopBridgeExtension());
        }
        // Registered by class and without the presence check used above.
        ExtensionPoint.register(TRTemplateSnapshotPointImpl.class);
        WVEVManager.registerEmbedView("wmlAMap", MiniAppEmbedMapView.class);
        WVPluginManager.registerPlugin(CHANNEL, WVWindmillPlugin.class);
        // When the context is not an Application, the launcher is skipped, but the PrefetchX
        // plugin below is still registered.
        if (applicationContext instanceof Application) {
            new PrefetchXLauncher().init((Application) applicationContext, null);
        }
        WVPluginManager.registerPlugin(PREFETCH_PLUGIN, SupportH5.class);
        WVEventService.getInstance().addEventListener(new SupportH5(), 0);
        // A failed registration skips the rest of this block. The exception is only printed, so
        // init goes on and ready is still set.
        try {
            WXSDKEngine.registerModule(LINK_MODULE, WMLLinkModule.class);
            // The same name as the web plugin, so web and page-engine pages reach the app's
            // channel under one name.
            WXSDKEngine.registerModule(CHANNEL, WXWindmillModule.class);
            WXSDKEngine.registerModule(VOICE_OVER_MODULE, WXVoiceOverModule.class);
            WXSDKEngine.registerComponent(BLUE_IMAGE, WXBlueImage.class);
            WXSDKEngine.registerComponent(GIF_IMAGE, AliGifImage.class);
            WXSDKEngine.registerComponent(CANVAS, FcanvasWeexComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        registerEngine();
        // Set last, so isReady() turns true only after every step above. An uncaught exception
        // leaves it false.
        ready = true;
    }

    /**
     * The mini-app engine's pieces: its resource loader and data prefetch, the widget renderer, and
     * the preload jobs, whose process-start point runs at once on a worker thread.
     */
    private void registerEngine() {
        // DataPrefetchPoint stands for the whole group, so the loader, the point and the three
        // jobs are registered once.
        if (ExtensionPoint.extensionsOf(DataPrefetchPoint.class).isEmpty()) {
            ExtensionPoint.register(new OnlineResourceLoader());
            ExtensionPoint.register(new DataPrefetchPoint());
            PreloadScheduler.getInstance().addJob(new ComponentJsPreLoadJob());
            PreloadScheduler.getInstance().addJob(new DataPreloadJob());
            PreloadScheduler.getInstance().addJob(new ShopPrefetchJob());
        }
        // Outside the check, so it runs on every call.
        TriverEmbedViewHelper.registerRender("widget", TRWidgetRenderImpl.class);
        // Every call starts a new thread. The process-start preload runs at once, off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreloadScheduler.getInstance().preLoad(0, new HashMap<String, Object>(), PreloadScheduler.PointType.PROCESS_CREATE);
            }
        }, "TriverPreload").start();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Null before init, or when no params carried this key.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    /** The mini app screen in front, for the helpers that need the current screen. */
    public void notifyResume(Activity activity) {
        // Holds only the last screen passed in, until another replaces it; nothing here clears it.
        resumed = activity;
    }

    public Activity getResumedActivity() {
        return resumed;
    }

    /** Session handed to the page pre-renderer: the app context pages are pre-built with. */
    public Context getBuildSession() {
        // The same object as getApplicationContext(); null before init.
        return applicationContext;
    }
}
