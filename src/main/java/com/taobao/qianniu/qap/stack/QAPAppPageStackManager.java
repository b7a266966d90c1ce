/*
 * Opens QAP plugin pages on top of a caller page and forwards stack lookups and pops to a
 * replaceable page stack. push checks its input and resolves a relative uri against the caller
 * page's value. It builds a target intent that inherits the caller's space, app and activity
 * class, turns it into a page record through getStartPageRecord, and hands that record to
 * QAPStackInstance.start. getStartPageRecord picks the app and page from the intent's start-type
 * bits and reads the stored qap.json data through getStartPage. The singleton's stack field stays
 * null until setQAPAppPageStack is called; until then lookups return null and pops do nothing.
 */
package com.taobao.qianniu.qap.stack;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import qap.common.runtime.core.QAPGlobalContext;
import core.platform.runtime.base.util.ArgumentsConverter;
import com.qap.sdk.core.util.UrlUtils;
import support.qap.runtime.core.utils.HashUtils;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.adapter.IQAPAppPushAdapter;
import com.taobao.qianniu.qap.data.entitiy.QAPPageEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.exceptions.StartAppException;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.QAPAppManager;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;
import com.taobao.qianniu.qap.plugin.packages.Capability;
import com.taobao.qianniu.qap.plugin.packages.CapabilityRouter;
import com.taobao.qianniu.qap.plugin.packages.QAPAppPage;

import java.util.Set;
import java.util.UUID;

/**
 * QAPage压栈与出栈管理
 * 主要是管理压栈的流程
 */
public class QAPAppPageStackManager {

    public static final String S_TAG             = "QAPAppPageStackManager";                   //LOG.TAG

    /**
     * qap页面栈，可由外部设置不同实现
     */
    public QAPAppPageStack     qapAppPageStack;
    /**
     * Created when the class loads; getInstance returns whatever this static field holds, so a
     * stack set on it is shared by every user of getInstance.
     */
    public static QAPAppPageStackManager sInstance        = new QAPAppPageStackManager();   //单例引用

    /**
     * 管理单例实现
     */
    public static QAPAppPageStackManager getInstance() {
        return sInstance;
    }

    /*
     *  用于对外提供可以设置不同的压栈实现
     */
    public void setQAPAppPageStack(QAPAppPageStack qapAppPageStack) {
        this.qapAppPageStack = qapAppPageStack;
    }

    /**
     * 根据页面信息生成页面名称, name 采用hash方式
     */
    private String generatePageName(String key) {
        // Equal keys give equal names, so two records for the same app and page path share a name,
        // while their tokens still differ.
        return HashUtils.hash(key);
    }

    /**
     * Returns false when no target record could be built, and true once the record is passed to
     * QAPStackInstance.start. An empty uri or a null caller throws IllegalArgumentException
     * instead, and so can getStartPageRecord when an app-backed start type has no app id.
     */
    public boolean push(QAPAppPageRecord callerPageRecord, String uri, String argumentsJsonString, int callerPageRequestId) {
        if (TextUtils.isEmpty(uri)) {
            ErrorLog.logError(S_TAG, "push failed! url is empty");
            throw new IllegalArgumentException("Parameter 'uri' can not null !");
        }

        JSONObject pageParams = new JSONObject();
        JSONObject arguments = new JSONObject();
        if (!TextUtils.isEmpty(argumentsJsonString)) {
            // The whole arguments object later becomes the intent's bundle, while only its "param"
            // member becomes the page params; a missing member gives an empty object rather than
            // null.
            arguments = JSON.parseObject(argumentsJsonString);
            pageParams = arguments.getJSONObject("param");
            if (pageParams == null) {
                pageParams = new JSONObject();
            }
        }

        boolean absolute = uri.indexOf("://") > 0;
        // Relative uris need the caller page's value as a base, and every pushed page takes the
        // caller's space, app and intent, so a caller is mandatory.
        if (callerPageRecord == null) {
            ErrorLog.logError(S_TAG, "push failed! Caller QAPAppPage is null !");
            throw new IllegalArgumentException("Parameter 'callerPage' can not null ,for push page: " + uri + "!");
        }
        if (!absolute) {
            String callerPageValue = callerPageRecord.getQAPAppPage().getValue();
            uri = this.getRealPath(callerPageValue, uri);
        }
        QAPAppPageIntent intent = genPageIntentForPush(callerPageRecord, uri, pageParams, arguments);
        /**
         * 根据目标页面信息生成目标页面记录，失败时通知推送适配器
         */
        QAPAppPageRecord targetPageRecord = null;
        try {
            // A StartAppException is reported to the push adapter, if one is set, and logged,
            // which leaves the record null so the method returns false; any other exception
            // propagates to push's caller.
            targetPageRecord = this.getStartPageRecord(callerPageRecord, intent);
        } catch (StartAppException e) {
            IQAPAppPushAdapter pushAdapter = QAPGlobalContext.getInstance().getPushAdapter();
            if (pushAdapter != null) {
                pushAdapter.onErrorWhenAppPush(null, intent, e.getType(), e.getMessage());
            }
            ErrorLog.logException(S_TAG, e);
        }
        if (targetPageRecord == null) {
            ErrorLog.logError(S_TAG, "push failed! qapAppPageRecord is null !");
            return false;
        }
        // Links the target to the caller's request id and token, overwriting the caller token that
        // getStartPageRecord may have set from the intent's app id.
        targetPageRecord.setCallerRequestId(callerPageRequestId);
        targetPageRecord.setCallerPageToken(callerPageRecord.getToken());
        if (callerPageRecord.getQAPApp() != null) {
            targetPageRecord.setCallerAppKey(callerPageRecord.getQAPApp().getAppKey());
        }
        // Only a push within the same app key inherits the caller's widget flag and marks the
        // caller as having pushed a page; a cross-app push leaves both untouched.
        if (targetPageRecord.getQAPApp() != null && callerPageRecord.getQAPApp() != null && TextUtils.equals(targetPageRecord.getQAPApp().getAppKey(), callerPageRecord.getQAPApp().getAppKey())) {
            targetPageRecord.setFromWidget(callerPageRecord.isFromWidget());
            callerPageRecord.setPagePushed(true);
        }
        QAPStackInstance.start(QAP.getContext(), null, targetPageRecord);
        return true;
    }

    private Capability findPageByCapability(String spaceId, String capability, String appId) {
        CapabilityRouter router = new CapabilityRouter();
        Capability matchedCapability = router.getCapabilityPages(spaceId, appId, capability);
        return matchedCapability;
    }



    public String getRealPath(String callerPagePath, String realUri) {
        if (realUri.startsWith("/") && !realUri.startsWith("//")) {
            Uri uri = Uri.parse(callerPagePath);
            String uriPrefix = uri.getScheme() + "://" + uri.getAuthority();
            return uriPrefix + realUri;
        } else {
            return contactPath(callerPagePath, realUri);
        }
    }

    /**
     * 向一个页面上下文环境中拼接一个页面路径, 返回之前使用，确保是一个完整的页面路径
     */
    private String contactPath(String context, String path) {
        // Only the text after "://" is passed to UrlUtils.join; the scheme part, up to and
        // including "://", is put back in front afterwards.
        String normalizedContext = UrlUtils.normalize(context);
        int length = normalizedContext.length();
        int tail = normalizedContext.indexOf("://") + 3;
        String scheme = normalizedContext.substring(0, tail);
        String tmpCtx;
        if (length > tail) {
            tmpCtx = normalizedContext.substring(tail);
        } else {
            tmpCtx = "";
        }
        tmpCtx = UrlUtils.join(tmpCtx, path);
        if (tmpCtx != null) {
            // The scheme part already ends in "//", so a leading slash from the join is dropped to
            // avoid a third slash; a lone "/" is kept, and a null join result leaves only the
            // scheme part.
            if (tmpCtx.startsWith("/") && tmpCtx.length() > 1) {
                tmpCtx = tmpCtx.substring(1);
            }
        } else {
            tmpCtx = "";
        }
        return scheme + tmpCtx;
    }

    /**
     * 按uri查找页面记录，不引起push动作展示界面
     */
    public QAPAppPageRecord findPageRecord(String uri) {
        // These stack methods only delegate; with no stack set, lookups return null and pops do
        // nothing.
        if (qapAppPageStack != null) {
            return qapAppPageStack.findPageRecord(uri);
        }
        return null;
    }

    /**
     * 查找下一个目标页 Fragment，不引起push动作展示界面
     */
    public Fragment findPage(QAPAppPageRecord currentQAPPageRecord) {
        if (qapAppPageStack != null) {
            Fragment fragment = qapAppPageStack.findPage(currentQAPPageRecord);
            return fragment;
        }
        return null;
    }

    /**
     * 栈顶页出栈
     */
    public void popTop() {
        if (qapAppPageStack != null) {
            qapAppPageStack.popTop();
        }
    }

    /**
     * 栈中指定页出栈
     */
    public void pop(QAPAppPageRecord qapAppPageRecord) {
        if (qapAppPageStack != null) {
            qapAppPageStack.pop(qapAppPageRecord);
        }
    }



    /**
     * 生成一个QAPAppPageRecord 应用页面信息跳转项
     */
    public QAPAppPageRecord getStartPageRecord(QAPAppPageRecord currentQAPPageRecord, QAPAppPageIntent qapPageIntent) throws StartAppException {

        Log.d("qap-app","开始 com.taobao.qianniu.qap.stack.QAPAppPageStackManager.getStartPageRecord");
        //=================查询状态参数
        int startType         = qapPageIntent.getStartType();
        // Each flag tests one bit of the start type, so several can be true at once; when both
        // kinds are set, the app-backed branch below takes precedence over the weex/outside-link
        // branch.
        boolean pageDynamic         = (startType & 4) == 4;
        boolean dynamicPage = (startType & 8) == 8;
        boolean weexPage = (startType & 16) == 16;
        boolean outsideLink = (startType & 2) == 2;
        //===============初始化插件信息和插件页信息
        QAPApp      qapApp              = null;
        QAPAppPage  qapAppPage          = null;
        ErrorLog.logAppInfo(qapPageIntent.getAppId(),"generate pageRecord with type:"+startType);
        //==================================================
        // 复用调用方页面所属的插件信息
        if (currentQAPPageRecord != null && currentQAPPageRecord.getQAPApp() != null && TextUtils.equals(currentQAPPageRecord.getQAPApp().getId(),qapPageIntent.getAppId())) {
            qapApp = currentQAPPageRecord.getQAPApp();
        }

        if (qapApp == null && !TextUtils.isEmpty(qapPageIntent.getAppId())) {
            qapApp = QAP.getAppFinder().find(qapPageIntent.getSpaceId(), qapPageIntent.getPageValue());
        }
        //需要插件信息的页面类型，从插件中查找目标页面
        if(pageDynamic|| dynamicPage){
            // 确保插件一定被初始化完成
            if (TextUtils.isEmpty(qapPageIntent.getAppId())) {
                // Unlike the StartAppException cases below, which push reports and turns into
                // false, this argument error is not caught by push.
                throw new IllegalArgumentException("Invalid appKey. Please specify a valid key");
            }
            if (qapApp == null) {
                StringBuilder stringBuilder = new StringBuilder()
                        .append("创建qap实例失败, 插件信息为空");
                ErrorLog.logAppError(qapPageIntent.getAppId(), stringBuilder.toString());
                throw new StartAppException("ERROR_APP_NOT_FOUND");
            }

            // Only the dynamicPage bit requires qap.json, and apps typed "OLD" are exempt.
            if (dynamicPage && !TextUtils.equals(qapApp.getAppType(),"OLD") && TextUtils.isEmpty(qapApp.getQAPJson())) {
                StringBuilder stringBuilder = new StringBuilder()
                        .append("创建qap实例失败，请检查qap.json");
                ErrorLog.logAppError(qapPageIntent.getAppId(), stringBuilder.toString());
                throw new StartAppException("ERROR_PACKAGE_NOT_FOUND");
            }
            qapAppPage = this.getStartPage(qapApp, qapPageIntent.getPageValue(),qapPageIntent.getCapability(), true);
            // When qap.json yields no page, a bare page is built from the intent's page value, or
            // from the app's url if the intent names none.
            if (qapAppPage == null) {
                qapAppPage = new QAPAppPage();
                qapAppPage.setAppId(qapPageIntent.getAppId());
                qapAppPage.setSpaceId(qapPageIntent.getSpaceId());
                if (!TextUtils.isEmpty(qapPageIntent.getPageValue())) {
                    qapAppPage.setValue(qapPageIntent.getPageValue());
                } else {
                    qapAppPage.setValue(qapApp.getUrl());
                }
            }
        }else if (weexPage || outsideLink){
            qapAppPage = new QAPAppPage();
            qapAppPage.setSpaceId(qapPageIntent.getSpaceId());
            qapAppPage.setAppId(qapPageIntent.getAppId());
            qapAppPage.setValue(qapPageIntent.getPageValue());
            // For these types no found app is required; a placeholder app holding only id, key and
            // space id is built when the lookup found none.
            if(qapApp == null && !TextUtils.isEmpty(qapPageIntent.getAppId())){
                qapApp = new QAPApp();
                qapApp.setId(qapPageIntent.getAppId());
                qapApp.setAppKey(qapPageIntent.getAppKey());
                qapApp.setSpaceId(qapPageIntent.getSpaceId());
            }
        }
        // qapAppPage is assigned only in the two branches above, so the start type must carry one
        // of the four tested bits; a page with an empty value fails as ERROR_PACKAGE_NOT_FOUND.
        if (TextUtils.isEmpty(qapAppPage.getValue())) {
            throw new StartAppException("ERROR_PACKAGE_NOT_FOUND");
        }
        String name = this.generatePageName(qapAppPage.getAppId() + qapAppPage.getNakedValue());
        // A fresh random token per record keeps pages with equal names distinguishable.
        String token = UUID.randomUUID().toString();

        QAPAppPageRecord qapAppPageRecord = new QAPAppPageRecord();
        qapAppPageRecord.setName(name);
        qapAppPageRecord.setToken(token);
        qapAppPageRecord.setQAPAppPage(qapAppPage);
        qapAppPageRecord.setQAPAppPageIntent(qapPageIntent);
        qapAppPageRecord.setQAPApp(qapApp);
        // With a negative caller request id these caller fields are left unset.
        if (qapPageIntent.getCallerRequestId() >= 0 ){
            qapAppPageRecord.setCallerRequestId(qapPageIntent.getCallerRequestId());
            qapAppPageRecord.setCallerPageToken(qapPageIntent.getAppId());
        }
        qapAppPageRecord.setCallerAppKey(qapPageIntent.getCallerAppKey());

        return qapAppPageRecord;
    }

    /**
     * 从qap.json更新 中获取目标QAPAppPage 应用页面
     */
    private QAPAppPage getStartPage(QAPApp qapApp, String pageValue, String capability, boolean canRefresh) {
        // Returns null without any lookup when the app has no qap.json. With canRefresh set, a
        // call may refresh the app's qap.json and retry with canRefresh false, so the recursion is
        // at most one level deep.
        QAPAppPage qapAppPage = null;
        if (!TextUtils.isEmpty(qapApp.getQAPJson())) {
            //=======================根据能力查找页面==============================
            if(!TextUtils.isEmpty(capability) && TextUtils.isEmpty(pageValue)) {
                Capability matchedCapability = findPageByCapability(qapApp.getSpaceId(), capability, qapApp.getId());
                if (matchedCapability != null) {
                    pageValue = matchedCapability.getPageValue();
                }
            }

            if (!TextUtils.isEmpty(pageValue)) {
                QAPPageEntity qapPageEntity = QAPRepository.getInstance().queryAppPage(qapApp.getSpaceId(), qapApp.getId(), pageValue);
                QAPAppPage.Mapper mapper = new QAPAppPage.Mapper();
                if (qapPageEntity != null) {
                    qapAppPage = mapper.fromEntity(qapPageEntity);
                } else {
                    qapPageEntity = QAPRepository.getInstance().queryDefaultAppPage(qapApp.getSpaceId(), qapApp.getId());
                    // When neither the named page nor a default page is stored and refresh is
                    // still allowed, qap.json is refreshed and the whole lookup repeated once with
                    // refresh disabled.
                    if (qapPageEntity == null && canRefresh) {
                        QAPAppManager.getInstance().refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                        return getStartPage(qapApp, pageValue, capability, false);
                    }

                    // When a default page exists, or refresh is used up, the target is built
                    // directly from the page value instead of from a stored entity.
                    qapAppPage = mapper.fromPageValue(qapApp.getSpaceId(), qapApp.getId(), pageValue);
                }
                if (qapAppPage == null) {
                    ErrorLog.logAppError(qapApp.getId(), "generate pageRecord query appPage null with pageValue:" + pageValue+" and please check your qap.json");
                }
            }
            // Also reached with an empty page value, or when mapping gave null.
            if (qapAppPage == null) {
                //尝试使用默认页兼容单页应用
                QAPPageEntity qapPageEntity = QAPRepository.getInstance().queryDefaultAppPage(qapApp.getSpaceId(), qapApp.getId());
                qapAppPage = new QAPAppPage.Mapper().fromEntity(qapPageEntity);
            }
            // Last step: refresh and retry once, but only in the first-level call.
            if (qapAppPage == null && canRefresh) {
                QAPAppManager.getInstance().refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                qapAppPage = getStartPage(qapApp, pageValue, capability ,false);
            }
        }

        return qapAppPage;
    }

    private QAPAppPageIntent genPageIntentForPush(QAPAppPageRecord callerPageRecord,
                                                  String uri, JSONObject pageParams, JSONObject arguments) {
        // The target starts with the caller's start type. It is replaced by exactly 16, not ORed
        // with it, when the uri carries "_wx_tpl" or "wh_weex", its path ends in ".wx", or the
        // caller already has bit 16. For example, a caller typed 4 pushing "b.wx" gets 16, so
        // getStartPageRecord takes the weex branch instead of the app lookup.
        int pageIntentFlag = callerPageRecord.getQAPAppPageIntent().getStartType();
        try{
            Uri mUri = Uri.parse(uri);
            Set<String> queryParamsSet     = mUri.getQueryParameterNames();
            String pathStr = mUri.getPath();
            if(queryParamsSet.contains("_wx_tpl") || queryParamsSet.contains("wh_weex") ||
                    pathStr.endsWith(".wx") || ((callerPageRecord.getQAPAppPageIntent().getStartType() & 16)  == 16 )){
                pageIntentFlag = 16;
            }
        }catch (Exception  e){
            // If the uri fails here, the caller's start type is kept and the error is only logged.
            ErrorLog.logPageException(callerPageRecord,"genPageIntentForPush encounted exception!",e);
            e.printStackTrace();
        }
        QAPAppPageIntent targetPageIntent = new QAPAppPageIntent(pageIntentFlag);
        // Space id, uuid and activity class come from the caller, so the pushed page stays in the
        // caller's space and activity class.
        targetPageIntent.setSpaceId(callerPageRecord.getQAPAppPage().getSpaceId());
        targetPageIntent.setUuid(callerPageRecord.getQAPAppPageIntent().getUuid());
        // App id and key come from the caller's app object, or from the caller's page and intent
        // when that object is null.
        if(callerPageRecord.getQAPApp() != null) {
            targetPageIntent.setAppId(callerPageRecord.getQAPApp().getId());
            targetPageIntent.setAppKey(callerPageRecord.getQAPApp().getAppKey());
        }else{
            targetPageIntent.setAppId(callerPageRecord.getQAPAppPage().getAppId());
            targetPageIntent.setAppKey(callerPageRecord.getQAPAppPageIntent().getAppKey());
        }
        targetPageIntent.setPageValue(uri);
        targetPageIntent.setPageParams(pageParams);
        targetPageIntent.setArgumentsBundle(ArgumentsConverter.toBundle(arguments));
        targetPageIntent.setActivityClass(callerPageRecord.getQAPAppPageIntent().getActivityClass());
        return targetPageIntent;
    }
}
