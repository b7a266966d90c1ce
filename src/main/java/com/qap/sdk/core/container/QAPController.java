/*
 * Drives one container page for its fragment. onCreate reads the page record from the fragment's
 * arguments and picks the renderer; the fragment then forwards lifecycle calls, back and key
 * input, touches and activity results to that renderer. Most other methods use the container
 * instance or page record that onCreate sets, so onCreate must run first. bindPageViewHelper hands
 * the nav-bar setter to the container, and renderContent initializes the page and loads it into a
 * view group. onNewIntent reloads in place when the arguments carry a new record.
 */
package com.qap.sdk.core.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.qapsdk.runtime.base.container.BaseContainerInstance;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.container.IQAPFragment;
import com.taobao.qianniu.qap.container.we.WeexContainerInstance;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;

/**
 * Drives the page of one page fragment: it reads the page record from the fragment's arguments,
 * makes the page's renderer (a {@link WebContainerInstance} for web pages, a
 * {@link WeexContainerInstance} for JS-page bundles) and passes the fragment's lifecycle, input and
 * results on to it.
 */
public class QAPController {
    private final Fragment fragment;
    private final IQAPRenderListener renderListener;
    private QAPAppPageRecord pageRecord;
    private BaseContainerInstance containerInstance;
    private PageViewHelper pageViewHelper;

    public QAPController(Fragment fragment, IQAPRenderListener renderListener) {
        this.fragment = fragment;
        this.renderListener = renderListener;
    }

    public void onCreate(Bundle savedInstanceState) {
        Bundle args = fragment.getArguments();
        // Fails at once with IllegalStateException when the arguments or the page record are
        // missing.
        pageRecord = args == null ? null : (QAPAppPageRecord) args.getParcelable(IQAPFragment.ARG_KEY_PAGE_RECORD);
        if (pageRecord == null) {
            throw new IllegalStateException("A QAP page fragment needs its page record argument");
        }
        // The page's value decides the renderer: the web container for an http(s) page, otherwise
        // the JS-page container.
        containerInstance = isWebPage(pageRecord.getQAPAppPage().getValue())
                ? new WebContainerInstance(fragment, pageRecord, renderListener)
                : new WeexContainerInstance(fragment, pageRecord, renderListener);
        containerInstance.onFragmentCreate(savedInstanceState);
    }

    /** An http(s) page is a web page unless it is a JS-page bundle (a .js file or a _wx_tpl link). */
    static boolean isWebPage(String value) {
        Uri uri = Uri.parse(value == null ? "" : value);
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        String path = uri.getPath();
        return TextUtils.isEmpty(uri.getQueryParameter("_wx_tpl")) && (path == null || !path.endsWith(".js"));
    }

    public BaseContainerInstance getContainerInstance() {
        return containerInstance;
    }

    public QAPAppPageRecord getPageRecord() {
        return pageRecord;
    }

    /** The page's title: the one passed with the page, else the app's name. */
    public String getTitle() {
        // The non-empty "title" from the page params wins; otherwise the app's name is used, and
        // otherwise empty text.
        if (pageRecord.getQAPAppPageIntent().getPageParams() != null) {
            String title = pageRecord.getQAPAppPageIntent().getPageParams().getString("title");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        QAPApp app = pageRecord.getQAPApp();
        return app != null && app.getName() != null ? app.getName() : "";
    }

    public void bindPageViewHelper(PageViewHelper helper) {
        this.pageViewHelper = helper;
        // Handing the helper to the container lets the page's nav-bar bridge calls reach
        // PageViewHelper.
        containerInstance.onSetNavBar(helper);
    }

    /**
     * The order is required: the container is initialized with the record and view group, then its
     * view is created, then the page is loaded.
     */
    public void renderContent(ViewGroup viewGroup, Bundle savedInstanceState) {
        containerInstance.init(pageRecord, viewGroup, savedInstanceState);
        containerInstance.onFragmentCreateView(viewGroup, savedInstanceState);
        containerInstance.loadPage();
    }

    public void reload() {
        containerInstance.reload();
    }

    public boolean onBack() {
        return containerInstance.onBack();
    }

    public boolean goBack() {
        return containerInstance.goBack();
    }

    public void onTouchEvent(MotionEvent ev) {
        containerInstance.dispatchTouchEvent(ev);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return containerInstance.onKeyUp(keyCode, event);
    }

    public void onActivityCreated() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        containerInstance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when the arguments hold a record and the container already has a view; otherwise
     * the current page stays. The page reloads into the existing container view with no saved
     * state.
     */
    public void onNewIntent() {
        Bundle args = fragment.getArguments();
        QAPAppPageRecord record = args == null ? null : (QAPAppPageRecord) args.getParcelable(IQAPFragment.ARG_KEY_PAGE_RECORD);
        if (record != null && containerInstance.getContainer() != null) {
            pageRecord = record;
            containerInstance.init(record, containerInstance.containerView, null);
            containerInstance.loadPage();
        }
    }

    /**
     * Hiding the fragment counts as a pause and showing it as a resume, so a hidden page behaves
     * as paused.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            containerInstance.onFragmentPause();
        } else {
            containerInstance.onFragmentResume();
        }
    }

    public void onStart() {
        containerInstance.onFragmentStart();
    }

    public void onResume() {
        containerInstance.onFragmentResume();
    }

    public void onPause() {
        containerInstance.onFragmentPause();
    }

    public void onStop() {
        containerInstance.onFragmentStop();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        containerInstance.onFragmentDestroy();
    }
}
