/*
 * Hosts web and Weex pages as fragments inside one activity: loader reads an Intent, rewrites its
 * target URL, picks an H5 or Weex fragment and commits it into the content container, optionally
 * onto the back stack. Both onCreate and onNewIntent feed loader, so each new intent adds or
 * replaces a page in the same activity. Three records stay in step: the FragmentManager back
 * stack, a PageStackManager that tracks pages for reuse by business id, and a FragUrlRecordMgr
 * mapping back-stack names to URLs, resynced in onBackStackChanged. Back presses pop these
 * together and may finish the activity and open a stored back URL.
 */
package com.zalnotra.android.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnotra.android.LazHostWhiteList;
import com.zalnotra.android.LazWhiteListMonitor;
import com.zalnotra.android.i18n.Country;
import com.zalnotra.android.remoteconfig.RemoteConfigSys;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.android.webcontainer.IWebContainer;
import com.zalnotra.android.weex.constant.UrlUtil;
import com.zalnotra.android.weex.constant.WXVConfig;
import com.zalnotra.android.weex.navigationbar.NavigationBarInteractionMgr;
import com.zalnotra.android.weex.pageunique.PageStackManager;
import com.zalnotra.android.weex.pageunique.PageUniqueConfig;
import com.zalnotra.nav.Nav;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Desc:活动容器
 */

public final class LazadaWebActivity extends AppCompatActivity implements
        FragmentManager.OnBackStackChangedListener,IWebContainer {
    private static final String TAG = "lzd.act";

    /**
     * Counter for back-stack entry names; it starts at 1 and only grows, so each name is distinct
     * within one activity instance.
     */
    private int mFrgCreatedID = 1;

    private PageStackManager mPageStackManager;

    private FragmentManager mFragmentManager = null;

    private Context mContext = null;

    private static final String URL_LAZADA_WEB = "/web";
    private static final String URL_PATH_SPLIT = "/";
    public static final String FRAGMENT_TAG = "FRAGMENT_WEB";
    /**
     * URL opened after the activity finishes on back; updateBackUrl sets it from each loaded URI.
     */
    private String mBackUrl = null;
    /**
     * Maps back-stack entry names to the URLs loaded under them.
     */
    private FragUrlRecordMgr mFragUrlRecordMgr = new FragUrlRecordMgr();

    /**
     * Set when loader stops on a blocked domain or URL; with no fragment shown, a back press then
     * just finishes.
     */
    private boolean isHitBlackDomain = false;

    /**
     * Returns the current value and then increments, so the first call yields 1 and the next 2.
     */
    private int generateID() {
        return mFrgCreatedID++;
    }

    /**
     * Every page is committed with FRAGMENT_TAG, so this finds the page in the content container,
     * or null before any commit.
     */
    private Fragment getActiveFragment() {
        return mFragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }

    /**
     * Checking is off unless the remote switch value is "true" ignoring case; an empty or missing
     * value gives false, so no URL is blocked.
     */
    private boolean isBlackUrl(Uri uri) {
        String check = RemoteConfigSys.getInstance().getConfig("url_check_switch", "is_check", "").getDataString();
        boolean isCheck = Boolean.valueOf(check);
        if (!isCheck){
            return false;
        }
        return WVServerConfig.isBlackUrl(uri.toString());
    }

    /**
     * 解析Intent信息 从而创建出对应分支的Fragment
     */
    private void loader(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = null;
        try {
            Bundle bundle = new Bundle();
            Uri oUri = intent.getData();
            // A null data URI throws here; the outer catch absorbs it and no page is shown.
            String data_path = oUri.getPath();
            String sourceUrl = null;
            // Value 49 takes the target URL and encoding flag from extras; any other value,
            // including the default 48 when the extra is absent, reads the URL from the data URI
            // query and always decodes it.
            byte urlFrom = intent.getByteExtra("_urlfrom_", (byte) 48);
            // Exact comparison: the page is stacked unless the flags equal
            // FLAG_ACTIVITY_NO_HISTORY alone; that flag combined with any other still stacks.
            boolean addToStack = intent.getFlags() != Intent.FLAG_ACTIVITY_NO_HISTORY;
            boolean needUrlEncode;
            if (urlFrom == 49) {
                sourceUrl = intent.getStringExtra("__original_url__");
                needUrlEncode = intent.getBooleanExtra("needUrlEncode", false);
            } else {
                sourceUrl = oUri.getQueryParameter("__original_url__");
                needUrlEncode = true;
            }
            url = sourceUrl;
            // If decoding throws, url keeps the raw source value.
            if (needUrlEncode) {
                try {
                    url = NavUtils.utf8Decode(sourceUrl);
                } catch (Throwable decodeError) {
                    // 解码失败时使用原始url
                }
            }
            Class<? extends Fragment> targetFragment;
            // The data path picks the fragment first; the custom-scheme branch below can still
            // switch it to H5.
            if (TextUtils.equals(data_path, "/_lzd_weex_")) {
                targetFragment = LazadaWeexFragment.class;
            } else if (TextUtils.equals(data_path, "/_lzd_h5_")) {
                intent.getStringExtra("flag");
                targetFragment = LazadaH5Fragment.class;
            } else {
                // 默认行为，容错
                targetFragment = LazadaWeexFragment.class;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                // 如果没有scheme，则使用默认scheme
                uri = uri.buildUpon().scheme(WXVConfig.REQUEST_SCHEME).build();
            }else{
                 String host = uri.getHost();
                // For the custom scheme, a missing host or path ends loading with no fragment
                // committed.
                if (TextUtils.equals(scheme, "lazada")) {
                    if (TextUtils.isEmpty(host)){
                        return;
                    }
                    String path = uri.getPath();
                    if (TextUtils.isEmpty(path)){
                        return;
                    }

                    Uri.Builder uriBuilder = uri.buildUpon();
                    // Web paths are rewritten to a real domain: "/web/xx/a/b" splits into ["",
                    // "web", "xx", "a", "b"], so env is "xx", the domain comes from the host read
                    // as a country code plus env, and the new path is "a/b". Fewer than three
                    // parts, an empty env or no domain ends loading.
                    if (path.startsWith(URL_LAZADA_WEB)) {


                            //H5容器转场跳转
                            String[] paths = path.split(URL_PATH_SPLIT);

                            if (paths == null) {
                                return;
                            }
                            int pathNum = paths.length;
                            if (pathNum < 3) {
                                return;
                            }
                            String env = paths[2];
                            if (TextUtils.isEmpty(env)) {
                                return;
                            }
                            Country country = Country.valueOfCode(host.toLowerCase());
                            String domain = country.getDomain(env.toLowerCase() + ".lazada");
                            if (TextUtils.isEmpty(domain)) {
                                return;
                            }
                            uriBuilder.authority(domain);
                            StringBuffer sb = new StringBuffer();
                            for (int i = 3; i < pathNum; i++) {
                                sb.append(paths[i]);
                                if (i < pathNum - 1) {
                                    sb.append("/");
                                }
                            }
                            uriBuilder.path(sb.toString());
                            uriBuilder.scheme(WXVConfig.REQUEST_SCHEME);




                    } else {
                        // Other custom-scheme paths keep their host and path and only take the
                        // request scheme.
                        uriBuilder.scheme(WXVConfig.REQUEST_SCHEME);
                    }



                    // Unless wh_weex=true, the page goes to the H5 fragment and hybrid=1 is
                    // appended when no hybrid value is present.
                    if (!uri.getBooleanQueryParameter("wh_weex", false)) {
                        if (TextUtils.isEmpty(uri.getQueryParameter("hybrid"))) {
                            uriBuilder.appendQueryParameter("hybrid", "1");
                        }
                        targetFragment = LazadaH5Fragment.class;
                    }
                    uri = uriBuilder.build();
                } else {
                    // Any other scheme goes through updateDragonUri, which may upgrade http to
                    // https.
                    uri = updateDragonUri(intent, uri, scheme);
                }

            }


            try {
                String finalUrl = uri.toString();

                String uri_Host = uri.getHost();

                String uri_scheme = uri.getScheme();
                // A URI written with the request scheme followed by ":/host/p" parses with no
                // host; turning the first ":/" into "://" lets the checks below see "host".
                if (uri_Host == null && uri_scheme != null && uri_scheme.equals(WXVConfig.REQUEST_SCHEME)) {
                    finalUrl = finalUrl.replaceFirst(WXVConfig.REQUEST_SCHEME+":/", WXVConfig.REQUEST_SCHEME+"://");
                    uri_Host = Uri.parse(finalUrl).getHost();
                }

                // A blocked domain or URL stops loading without a fragment and sets the flag, so
                // back or onStop finishes the activity.
                if (UrlUtil.checkBlackDomainList(uri_Host)) {
                    isHitBlackDomain = true;
                    return;
                }

                if (isBlackUrl(uri)) {
                    isHitBlackDomain = true;
                    return;
                }
                // Hosts outside the whitelist are only reported, not blocked; the flag tells the
                // monitor whether the page is Weex.
                if (!LazHostWhiteList.matchWhiteList(finalUrl)){
                    //走monitor打点
                    LazWhiteListMonitor.report(finalUrl,targetFragment == LazadaWeexFragment.class);
                }
            }catch (Throwable v){
                // 异常不做处理直接加载
            }

            // Fragments receive the rewritten URL plus a marker that this activity opened them.
            bundle.putString("__original_url__", uri.toString());
            bundle.putByte("_from_web_activity_", (byte) 49);


            boolean isTransparent = uri.getBooleanQueryParameter("wx_navbar_transparent", false);
            boolean noHistory = uri.getBooleanQueryParameter("wxvNoHistory",false);
            boolean hideRMenus = uri.getBooleanQueryParameter("hideRMenus", false);

            // Runs for every loaded URI, so each new page can replace or clear the stored back
            // URL.
            updateBackUrl(uri);
            // Stacking needs both the intent flags and the URL to allow it; wxvNoHistory=true
            // keeps the page off the back stack and out of both records.
            if (addToStack && !noHistory) {
                addToStack = true;
            } else {
                addToStack = false;
            }


            //transparent的效果放到各自的Fragment里处理了，通过bundle传递
            bundle.putBoolean("wx_navbar_transparent", isTransparent);
            bundle.putBoolean("hideRMenus", hideRMenus);

            // PageStack(concept: PageUnique)
            final String finalUrl = uri.toString();

            //判断这个页面是否需要复用
            final String uniqeBizId = mPageStackManager.getUniqueBizId(finalUrl);
            final boolean isRefresh = mPageStackManager.getRefresh(finalUrl);
            int reUsePageIdx = -1;
            // Only H5 pages with a non-empty unique business id search for an existing page; find
            // gives its index, or a negative value when none matches.
            if (targetFragment == LazadaH5Fragment.class){
                // h5 才做复用
                if (!TextUtils.isEmpty(uniqeBizId)){
                    reUsePageIdx = mPageStackManager.find(uniqeBizId);
                }
            }

            PageStackManager.commitCustomEvent("lazada_webview_page", 19999,"lazada.lazadaWebView.pageUnique",uniqeBizId,"open",null);


            Fragment frg;
            // A new fragment is built unless a reusable page was found and the unique-page config
            // is on; a reused fragment is committed again in place of the current one.
            if (reUsePageIdx < 0 || !PageUniqueConfig.uniqueEnable()){
                frg = Fragment.instantiate(mContext, targetFragment.getName(), bundle);
            }else {
                frg = mPageStackManager.get(reUsePageIdx);
                PageStackManager.commitCustomEvent("lazada_webview_page", 19999,"lazada.lazadaWebView.pageUnique",uniqeBizId,"hit",null);
            }


            // page the fragment
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            String s = null;
            // 默认分帧内容ID 为 1
            if (addToStack) {

                // Entry names look like "class <fragment class name>:1"; the same name keys the
                // URL record, which stores the decoded source URL rather than the rewritten one.
                s = String.format("%s:%s",
                        targetFragment.toString(), generateID());
                // Allowing state loss avoids the exception a plain commit throws once state is
                // saved, at the cost of the transaction not surviving a restore.
                fragmentTransaction.replace(R.id.lazada_content, frg, FRAGMENT_TAG).addToBackStack(s)
                        .commitAllowingStateLoss();

                FragUrlRecord fragUrlRecord = new FragUrlRecord(s, url);
                mFragUrlRecordMgr.addFragUrlRecord(fragUrlRecord);

                // Only stacked pages enter PageStackManager, keeping it aligned with back-stack
                // entries for onBackPressed.
                mPageStackManager.push(frg,uniqeBizId,isRefresh);
            } else {
                fragmentTransaction.replace(R.id.lazada_content, frg, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            // Failures anywhere in loading end here without rethrow, so the previous page, or
            // none, stays shown.
            try {
                Map<String, Object> tracingMap = new HashMap<>();
                tracingMap.put("uri", intent.getData());
                tracingMap.put("sourceurl", url);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }

    }

    private void processCpp(Uri uri) {
        try {
            String cpp = uri.getQueryParameter("cpp");
            final boolean isCpp = TextUtils.equals(cpp, "1");
            if (isCpp) {
                int slactCount = mFragmentManager.getBackStackEntryCount();
                if (slactCount > 0) {
                    mFragmentManager.popBackStackImmediate();
                }
            }
        } catch (Throwable e) {
            Objects.toString(uri);
            try {
                Map<String, Object> tracingMap = new HashMap<>();
                tracingMap.put("uri", uri);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * A non-empty wxvBackURL always replaces the stored back URL; an empty one clears it only when
     * wxvBUFU=true, and otherwise the earlier value is kept.
     */
    private void updateBackUrl(Uri uri) {
        try {
            String bu = uri.getQueryParameter("wxvBackURL");
            boolean back2fu = uri.getBooleanQueryParameter("wxvBUFU", false);
            if (TextUtils.isEmpty(bu)) {
                // 空处理，优先相信新URL，所以没有back参数也覆盖成null
                if (back2fu) {
                    mBackUrl = bu;
                }
            } else {
                // 不是空直接赋值
                mBackUrl = bu;
            }
        } catch (Throwable e) {
        }
    }


    /**
     * 替换Https
     */
    private Uri updateDragonUri(Intent intent, Uri uri, String scheme) {
        // Returns the URI unchanged unless the request scheme is https, the intent carries
        // __from_dragon__=true and the URI is http; any exception also returns the input.
        Uri copyUri = uri;
        try {
            String container_scheme = WXVConfig.REQUEST_SCHEME;
            if (TextUtils.equals(container_scheme, "https")) {
                boolean fromDragon = intent.getBooleanExtra("__from_dragon__", false);
                if (fromDragon && TextUtils.equals(scheme, "http")) {
                    // 更新scheme字段,
                    String ori_url = intent.getStringExtra("__original_url__");
                    if (!TextUtils.isEmpty(ori_url)) {
                        uri = Uri.parse(ori_url);
                        String or_scheme = uri.getScheme();
                        // An extra URL that already has a scheme is left alone; a scheme-less one
                        // must equal the current URI once http is set, and only then is it
                        // returned with https.
                        if (!TextUtils.isEmpty(or_scheme)) {
                            return copyUri;
                        }
                        Uri.Builder oriBuidler = uri.buildUpon();
                        oriBuidler.scheme("http");
                        if (!copyUri.equals(oriBuidler.build())) {
                            return copyUri;
                        }
                        oriBuidler.scheme("https");
                        uri = oriBuidler.build();
                    }
                }
            }
            return uri;
        } catch (Throwable e) {
            return copyUri;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // SplitCompat is installed right after the base context is attached so dynamic feature
        // code and resources can load in this activity.
        super.attachBaseContext(newBase);
        // install split compat for dynamic features
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including those from back handling, onStop and blocked URLs.
        WVCommonConfig.commonConfig.packageAppStatus = 2;
        overridePendingTransition(com.zalnotra.android.widgets.R.anim.laz_slide_left_in,
                com.zalnotra.android.widgets.R.anim.laz_slide_left_out);
    }

    public PageStackManager getStackManager(){
        return mPageStackManager;
    }

    /**
     * Reads the URL from the last fragment in the manager's list; the result is empty when there
     * is none, it is another type, or lookup throws.
     */
    public String getTopUrl() {
        String topUrl = "";
        try {
            if (mFragmentManager != null) {
                List<Fragment> fragments = mFragmentManager.getFragments();
                if (fragments != null && fragments.size() > 0) {
                    Fragment fragment = fragments.get(fragments.size() - 1);
                    if (fragment instanceof AbstractLazadaH5Fragment) {
                        topUrl = ((AbstractLazadaH5Fragment) fragment).getTopUrl();
                    }else if (fragment instanceof LazadaWeexFragment) {
                        topUrl = ((LazadaWeexFragment) fragment).getTopUrl();
                    }
                }
            }
        } catch (Exception e) {
            LLog.e(TAG, "get top url error:", e);
        }
        return topUrl;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftWindow() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View currentFoucs = getCurrentFocus();
            // The keyboard is hidden only when some view has focus, since its window token is
            // needed.
            if (currentFoucs != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(currentFoucs.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment tagged FRAGMENT_TAG, not to every attached fragment.
        Fragment frg = getActiveFragment();
        if (frg != null) {
            frg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment topFrg = getActiveFragment();
            if (topFrg != null) {
                // Only handler fragments take part; when allowBackPressed returns false the
                // activity unwinds the stacks itself.
                if (topFrg instanceof LazadaBackPressHandler) {
                    int slactCount = mFragmentManager.getBackStackEntryCount();

                    if (!((LazadaBackPressHandler) topFrg).allowBackPressed()) {
                        // With more than one entry, the top page leaves both stacks, then reused
                        // pages beneath leave too until a page not marked mIsReused is on top.
                        // E.g. entries A, B(reused), C: back pops C, then B, and stops at A. If
                        // the back stack empties, the activity finishes and opens the back URL.
                        if (slactCount > 1) {
                            mFragmentManager.popBackStackImmediate();
                            mPageStackManager.pop();

                            do{
                                if(mPageStackManager.getSize() <=0){
                                    return;
                                }
                                if (!mPageStackManager.peek().mIsReused){
                                    // peek top
                                    return;
                                }
                                // else do pop Item
                                mPageStackManager.pop();
                                mFragmentManager.popBackStackImmediate();
                            }while (mFragmentManager.getBackStackEntryCount() >= 1);
                            this.setResult(RESULT_OK, this.getIntent());
                            finish();
                            if (!TextUtils.isEmpty(mBackUrl)) {
                                Nav.t( this, mBackUrl).start();
                            }
                        } else {
                            // With one entry or none, back closes the activity and then opens the
                            // stored back URL, if any.
                            this.setResult(RESULT_OK, this.getIntent());
                            finish();
                            if (!TextUtils.isEmpty(mBackUrl)) {
                                Nav.t( this, mBackUrl).start();
                            }
                        }
                    }else {
                        // 用户成功处理回退行为
                    }
                }
            }else if (isHitBlackDomain){
                // No fragment was committed after a block, so back just closes the activity.
                finish();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackStackChanged() {
        int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
        // Each commit or pop resyncs the URL records with the current back-stack entries.
        mFragUrlRecordMgr.updateFragRecordStack(mFragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Lazada_Material2);
        setContentView(R.layout.lazada_weex_activity);

        mContext = this;
        // FragmentManager部分
        mFragmentManager = getSupportFragmentManager();

        // A recreated activity gets its old entries back; clearing them keeps the manager in step
        // with the fresh PageStackManager made below.
        int slactCount = mFragmentManager.getBackStackEntryCount();
        // 清空恢复出来的回退栈
        if (slactCount > 0) {
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // The listener and page stack must exist before loader, which commits the first page and
        // pushes onto the stack.
        mFragmentManager.addOnBackStackChangedListener(this);
        mPageStackManager = new PageStackManager();
        loader(this.getIntent());

        /**
         * 注册页面埋点
         * 确定页面
         */
        UTTeamWork.getInstance().startExpoTrack(this);
    }

    @Override
    public void onDestroy() {
        // Errors from framework teardown are ignored so the page stack is still released.
        try {
            super.onDestroy();
        } catch (Throwable t) {
        }
        if (mPageStackManager != null) {
            mPageStackManager.release();
        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls, such as the result set on back, use the new
        // intent; loader then adds its page on top.
        super.onNewIntent(intent);
        // 恢复进入容器后，热启将原Intent替换
        this.setIntent(intent);
        loader(this.getIntent());

        NavigationBarInteractionMgr.getInstance().bindContext(this);
    }


    @Override
    public void onPause() {
        try {
            // Unbinding here and binding in onResume and onNewIntent keep the navigation bar
            // manager tied to the visible activity.
            NavigationBarInteractionMgr.getInstance().unBindContext(mContext);
            super.onPause();
            hideSoftWindow();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment frg = getActiveFragment();
        if (frg != null) {
            frg.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationBarInteractionMgr.getInstance().bindContext(this);
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // An activity left without a page, e.g. after loader stopped early, finishes once
            // stopped instead of staying empty.
            if (getActiveFragment() == null) {
                if (!isFinishing()) {
                    finish();
                }
            }
        } catch (Throwable e) {

        }
    }


    /**
     * 用于拦截TopPayWeb状态的函数接口
     * @return 默认返回null
     */
    public Boolean isTopPayWeb(){
        return null;
    };
}
