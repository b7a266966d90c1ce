/*
 * Runs once per process when Android creates the application, before any of its activities or
 * services, and wires everything up at that point: SDK starts, the plugin host and bundle,
 * activity lifecycle callbacks and navigation, then interface-to-implementation registrations in
 * ServiceManager, RVProxy and WMLServiceManager, the live push runtime and the video player
 * runtime. No state is kept in fields of this class; it all goes into those registries and
 * singletons. Steps run in the order written, and every WMLServiceManager registration comes
 * before WindmillEnv is initialised at the end.
 */
package com.sc.lazada.app;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.triver.kit.extensions.AuthDialogExtention;
import com.alibaba.triver.inside.impl.IMultiMtopProxy;
import com.alibaba.triver.inside.impl.MultiMtopProxyImpl;
import com.alibaba.triver.inside.impl.SendMtopProxyImpl;
import com.alibaba.triver.inside.impl.TriverSnapshotProxyImpl;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.triver.kit.alibaba.proxy.RemoteLogProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverAppMonitorProxyImpl;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.trace.IRemoteLogProxy;
import com.global.seller.center.foundation.miniapp.proxy.LazAccountService;
import com.global.seller.center.foundation.miniapp.proxy.LazCountDispatcherProxy;
import com.global.seller.center.foundation.miniapp.proxy.LazEnvironmentProxy;
import com.global.seller.center.foundation.miniapp.proxy.LazExecutorService;
import com.global.seller.center.foundation.miniapp.proxy.LazKVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.TriverFollowProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverLogProxyImpl;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.triver_worker.v8worker.TriverV8Proxy;
import com.facebook.FacebookSdk;
import com.global.seller.center.foundation.miniapp.proxy.LazAppInfoRequestClient;
import com.global.seller.center.foundation.miniapp.proxy.LazConfigProxy;
import com.global.seller.center.foundation.miniapp.proxy.LazV8Proxy;
import com.global.seller.center.foundation.miniapp.service.WMLAppLoadServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLAppServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLAuthServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLFollowServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLImageServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLLogServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLNavBarServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLNavigatorServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLRemoteConfigServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLRouterServiceImpl;
import com.global.seller.center.foundation.miniapp.service.WMLShareServiceImpl;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthService;
import com.taobao.windmill.service.IWMLFollowService;
import com.taobao.windmill.service.IWMLImageService;
import com.taobao.windmill.service.IWMLLogService;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLNavigatorService;
import com.taobao.windmill.service.IWMLRemoteConfigService;
import com.taobao.windmill.service.IWMLRouterService;
import com.taobao.windmill.service.IWMLShareService;
import lib.windmill.core.env.WindmillEnv;

import com.framework.service.core.manager.ServiceManager;
import com.zalnotra.live.runtime.BizType;
import com.global.seller.center.foundation.dynamic.base.api.DynamicService;
import com.global.seller.center.foundation.dynamic.base.api.IDynamicService;
import com.global.seller.center.foundation.login.MtopLoginImpl;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.login.api.LoginServiceImpl;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.router.api.INavigatorService;
import com.global.seller.center.router.api.NavigatorService;
import com.global.seller.center.foundation.router.service.component.ComponentService;
import com.global.seller.center.foundation.router.service.component.IComponentService;
import com.global.seller.center.onboarding.service.IOnboardingService;
import com.global.seller.center.onboarding.service.OnboardingService;
import com.global.seller.center.session.api.ISessionService;
import com.global.seller.center.session.api.SessionService;
import com.global.seller.center.share.api.IShareService;
import com.sc.lazada.share.ShareService;
import com.taobao.tao.remotebusiness.login.d;

import com.global.seller.center.foundation.plugin.PluginBundle;
import com.global.seller.center.foundation.plugin.QAPInstance;
import com.sc.lazada.app.plugin.PluginApplicationHost;

import common.merchant.app.base.foundation.component.bundle.BundleManager;

/**
 * The app's start: fills what the code reads at start, registers the services and the lifecycle callbacks.
 */
public class LazadaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The Facebook SDK is started with the application context, ahead of the plugin host.
        FacebookSdk.sdkInitialize(this);
        QAPInstance.getInstance().initApplication(this);
        // A new PluginApplicationHost is set up right after QAPInstance has received the
        // application, and before PluginBundle is registered with BundleManager.
        new PluginApplicationHost(this).setup();
        BundleManager.getInstance().register(this, new PluginBundle());
        // The callbacks object is registered once for the process and from then on hears about
        // every activity's lifecycle, MainActivity's included.
        registerActivityLifecycleCallbacks(new LaActivityLifecycleCallbacks());
        // Navigator is initialised with the application before any ServiceManager registration,
        // NavigatorService's included.
        Navigator.init(this);
        // Each register call pairs an interface class with a single instance created here, so
        // these services are built eagerly at start rather than on first use.
        ServiceManager.getInstance().register(INavigatorService.class, new NavigatorService());
        ServiceManager.getInstance().register(IDynamicService.class, new DynamicService());
        ServiceManager.getInstance().register(ISessionService.class, new SessionService());
        ServiceManager.getInstance().register(IOnboardingService.class, new OnboardingService());
        // The message service interface and implementation are written with full package names
        // because neither is imported above.
        ServiceManager.getInstance().register(com.global.seller.center.foundation.router.service.im.IMessageService.class, new com.global.seller.center.business.message.service.MessageService());
        ServiceManager.getInstance().register(IComponentService.class, new ComponentService());
        ServiceManager.getInstance().register(IShareService.class, new ShareService());
        ServiceManager.getInstance().register(com.global.seller.center.image.api.IImageService.class, new com.global.seller.center.image.ImageService());
        // The order search fragment is registered under the key order_search_page through
        // AbsBaseActivity.registerFragment, the method MainActivity.showTab also calls for its
        // tabs.
        com.global.seller.center.middleware.ui.base.AbsBaseActivity.registerFragment("order_search_page", com.sc.lazada.order.search.OrderSearchFragment.class);
        // ILoginService is bound to LoginServiceImpl here, while the next line passes
        // MtopLoginImpl's shared instance on separately.
        ServiceManager.getInstance().register(ILoginService.class, new LoginServiceImpl());
        ServiceManager.getInstance().register(com.global.seller.center.livestream.api.ILiveStreamService.class, new com.global.seller.center.livestream.LiveStreamService());
        d.setLoginImpl(MtopLoginImpl.getInstance());
        // The mini-app engine's own gateway calls and its start's recorder.
        RVProxy.set(com.alibaba.triver.kit.api.proxy.INetworkProxy.class, new com.global.seller.center.foundation.miniapp.proxy.LazNetworkProxy());
        // A single monitor object is registered under two interfaces, so monitor reports and
        // performance and error tracking reach the same instance.
        com.global.seller.center.foundation.miniapp.proxy.LazTriverMonitorProxy miniAppMonitor = new com.global.seller.center.foundation.miniapp.proxy.LazTriverMonitorProxy();
        RVProxy.set(com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy.class, miniAppMonitor);
        RVProxy.set(com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker.class, miniAppMonitor);
        RVProxy.set(com.alibaba.ariver.permission.api.proxy.AuthenticationProxy.class, new com.global.seller.center.foundation.miniapp.proxy.LazAuthenticationProxy());
        // LazAccountService is added as an IUserInfoExtension only when none is registered yet, so
        // an extension registered earlier keeps its place and this one is never added beside it.
        if (com.alibaba.ariver.kernel.api.extension.ExtensionPoint.extensionsOf(com.alibaba.triver.kit.api.proxy.IUserInfoExtension.class).isEmpty()) {
            com.alibaba.ariver.kernel.api.extension.ExtensionPoint.register(new com.global.seller.center.foundation.miniapp.proxy.LazAccountService());
        }

        // Each RVProxy.set below pairs an interface class with an object built here; all of them
        // are in place by the end of onCreate.
        RVProxy.set(IConfigProxy.class, new LazConfigProxy());
        RVProxy.set(AppInfoClient.class, new LazAppInfoRequestClient());
        RVProxy.set(TriverV8Proxy.class, new LazV8Proxy());
        RVProxy.set(RVLogger.Proxy.class, new TriverLogProxyImpl());
        RVProxy.set(IFollowProxy.class, new TriverFollowProxyImpl());
        // One environment object serves both RVEnvironmentService and IEnvProxy, so both see the
        // same instance; it takes the application context in its constructor.
        LazEnvironmentProxy miniAppEnvironment = new LazEnvironmentProxy(this);
        RVProxy.set(RVEnvironmentService.class, miniAppEnvironment);
        RVProxy.set(IEnvProxy.class, miniAppEnvironment);
        RVProxy.set(RVExecutorService.class, new LazExecutorService());
        // Key-value storage also takes the application context when it is built.
        RVProxy.set(KVStorageProxy.class, new LazKVStorageProxy(this));
        // A second LazAccountService instance, separate from the one added as an extension above,
        // is what RVAccountService gets.
        RVProxy.set(RVAccountService.class, new LazAccountService());
        RVProxy.set(ITriverCountDispatcherProxy.class, new LazCountDispatcherProxy());
        // RVMonitor is set as its own implementation, a new instance of the same class.
        RVProxy.set(RVMonitor.class, new RVMonitor());
        RVProxy.set(IRemoteLogProxy.class, new RemoteLogProxyImpl());
        RVProxy.set(ITriverAppMonitorProxy.class, new TriverAppMonitorProxyImpl());
        RVProxy.set(IMultiMtopProxy.class, new MultiMtopProxyImpl());
        RVProxy.set(IMtopProxy.class, new SendMtopProxyImpl());
        RVProxy.set(AuthDialogProxy.class, new AuthDialogExtention());
        RVProxy.set(ISnapshotProxy.class, new TriverSnapshotProxyImpl());
        // The live part: its runtime on the seller's session (the live screens start the rest, see LiveRuntimeStarter).
        com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime.getInstance().init(this, BizType.SELLER, new SellerLivePushProvider(this));
        // The event bus adapter is set only after init, on the same LazLivePushSDKRuntime
        // singleton.
        com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime.getInstance().setEventBusAdapter(new com.zalnotra.live.anchor.interfaces.DefaultEventBusAdapter());
        // The video SDK's runtime on the seller's session (the player and video-production screens read it).
        com.global.seller.center.livestream.VideoPlayActivity.init();
        // WMLServiceManager receives implementation classes, not instances, so nothing is built
        // here; how and when each is created is left to WMLServiceManager.
        WMLServiceManager.registerService(IWMLLogService.class, WMLLogServiceImpl.class);
        WMLServiceManager.registerService(IWMLShareService.class, WMLShareServiceImpl.class);
        WMLServiceManager.registerService(IWMLAppService.class, WMLAppServiceImpl.class);
        WMLServiceManager.registerService(IWMLAppLoadService.class, WMLAppLoadServiceImpl.class);
        WMLServiceManager.registerService(IWMLNavBarService.class, WMLNavBarServiceImpl.class);
        WMLServiceManager.registerService(IWMLRouterService.class, WMLRouterServiceImpl.class);
        WMLServiceManager.registerService(IWMLNavigatorService.class, WMLNavigatorServiceImpl.class);
        WMLServiceManager.registerService(IWMLRemoteConfigService.class, WMLRemoteConfigServiceImpl.class);
        WMLServiceManager.registerService(IWMLFollowService.class, WMLFollowServiceImpl.class);
        WMLServiceManager.registerService(IWMLAuthService.class, WMLAuthServiceImpl.class);
        WMLServiceManager.registerService(IWMLImageService.class, WMLImageServiceImpl.class);
        // The user-track interface and implementation both come from the same service package,
        // unlike the other implementations registered above.
        WMLServiceManager.registerService(com.taobao.windmill.service.IWMLUserTrackService.class, com.taobao.windmill.service.WMLUserTrackServiceImpl.class);
        // WindmillEnv is initialised last, after every WMLServiceManager registration, with the
        // application and a null second argument.
        WindmillEnv.getInstance().init(this, null);
    }
}
