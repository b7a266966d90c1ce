/*
 * Connects a FragmentActivity to a stack of page fragments and sends activity events to those
 * pages. The static start method launches an activity with a page record in its extras. Each
 * instance registers itself in a static map keyed by the activity's hashCode. onActivityCreate
 * builds a QAPAppPageStack for the container view and publishes it to the global stack manager.
 * Page intents are then either pushed as new pages or restored from saved state. Touch, key, back,
 * result and memory events go to the activity's fragments. Closing or popping the last page
 * finishes the activity instead of emptying the stack.
 */
package com.taobao.qianniu.qap.stack;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import qap.common.runtime.core.QAPGlobalContext;
import qap.common.runtime.core.webview.toast.WebViewToastHelper;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.common.runtime.core.url.UrlKeyHelper;
import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.adapter.IQAPUserTrackAdapter;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.api.QAPBluetoothManager;
import com.taobao.qianniu.qap.container.DefaultQAPFragment;
import com.taobao.qianniu.qap.container.IQAPFragment;
import com.taobao.qianniu.qap.plugin.QAPApp;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class QAPStackInstance {

    public static final String S_TAG = "QAPStackInstance";

    /**
     * Shared by all instances and keyed by activity.hashCode(), so a second instance built for the
     * same activity replaces the first entry. The values are soft references, so a lookup can
     * still give null once the instance has been collected.
     */
    public static Map<Integer, SoftReference<QAPStackInstance>> softReferenceMap = new HashMap<>();
    /**
     * Zero means no explicit container: getContainerId then falls back to android.R.id.content.
     */
    public int mContainerViewId = 0;

    /**
     * Held softly, so every use first checks get() for null and skips its work when the activity
     * is gone.
     */
    public SoftReference<FragmentActivity> mActivityRef;

    /**
     * Most event methods fetch this again from the live activity before use; it stays null if the
     * activity was already gone.
     */
    public FragmentManager fragmentManager;
    public QAPAppPageStack qapAppPageStack;

    public QAPAppPageStackManager qapAppPageStackManager;

    public QAP qap;

    /**
     * The stack most recently handed to the global manager by an instance of this class.
     */
    private static QAPAppPageStack sActiveStack;

    /**
     * Registers the new instance in softReferenceMap at once, so getInstanceHolder can find it
     * from the activity before onActivityCreate runs.
     */
    public QAPStackInstance(FragmentActivity activity) {
        mActivityRef = new SoftReference<>(activity);
        saveInstance(activity.hashCode(), this);
    }


    public QAPStackInstance(FragmentActivity activity, int containerViewId) {
        mActivityRef = new SoftReference<>(activity);
        mContainerViewId = containerViewId;
        saveInstance(activity.hashCode(), this);
    }

    /**
     * The record argument is ignored: the global page fragment class is used when one is set,
     * otherwise DefaultQAPFragment.
     */
    public static Class<? extends Fragment> getFragmentClass(QAPAppPageRecord qapAppPageRecord) {
        Class<? extends Fragment> fragmentClass = QAPGlobalContext.getInstance().getPageFragmentClass();
        if (fragmentClass == null) {
            fragmentClass = DefaultQAPFragment.class;
        }

        return fragmentClass;
    }

    /**
     * Gives null for a null or unregistered activity, and also when the stored soft reference has
     * been cleared.
     */
    public static QAPStackInstance getInstanceHolder(Activity activity) {
        if (activity != null && softReferenceMap.containsKey(activity.hashCode())) {
            return softReferenceMap.get(activity.hashCode()).get();
        }
        return null;
    }

    /**
     * The record goes in under "qapAppPageRecord" first and the page's arguments are merged after
     * it, so an argument with that same key would replace the record. The record and its page
     * intent must be non-null. As a side effect this also sets the static isPushPage flag.
     */
    public static Bundle newStartPageArguments(QAPAppPageRecord qapAppPageRecord) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("qapAppPageRecord", qapAppPageRecord);
        if (qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle() != null) {
            bundle.putAll(qapAppPageRecord.getQAPAppPageIntent().getArgumentsBundle());
        }

        isPushPage = true;

        return bundle;
    }

    private void saveInstance(int hashCode, QAPStackInstance instance) {
        softReferenceMap.put(hashCode, new SoftReference<>(instance));
    }

    /**
     * The activity class is chosen in three steps: the global default, then the page's own class
     * name if Class.forName can load it (a failure is only printed and the default is kept), then
     * QAPActivity if both are null.
     */
    public static void start(Context context, Fragment fragment, QAPAppPageRecord qapAppPageRecord) {
        Log.d("qap-app", "com.taobao.qianniu.qap.stack.QAPStackInstance.start");
        Class<? extends Activity> activityClass = QAPGlobalContext.getInstance().getDefaultActivityClass();
        //页面可以自定义跳转的Activity
        if (!TextUtils.isEmpty(qapAppPageRecord.getQAPAppPageIntent().getActivityClass())) {
            try {
                activityClass = (Class<Activity>) Class.forName(qapAppPageRecord.getQAPAppPageIntent().getActivityClass());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (activityClass == null) {
            activityClass = QAPActivity.class;
        }
        Intent intent = new Intent(context, activityClass);
        Bundle bundle = QAPStackInstance.newStartPageArguments(qapAppPageRecord);
        // The extras also carry an elapsedRealtime timestamp under "time", taken when the launch
        // starts.
        bundle.putLong("time", SystemClock.elapsedRealtime());
        intent.putExtras(bundle);
        boolean isActivityContext = (context instanceof Activity);
        if (!isActivityContext) {
            //如果是application的context,则需要加上new task标识
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Log.d("qap-app", "发起intent！com.taobao.qianniu.qap.stack.QAPStackInstance.start");
        // A caller request id of zero or more means a result is expected. Example: id 5 with a
        // fragment gives fragment.startActivityForResult(intent, 5). With id 5, no fragment and an
        // Activity context, the activity starts it for a result. With id -1 there is a plain
        // startActivity.
        if (qapAppPageRecord.getCallerRequestId() >= 0 && fragment != null) {
            fragment.startActivityForResult(intent, qapAppPageRecord.getCallerRequestId());
        } else if (qapAppPageRecord.getCallerRequestId() >= 0 && isActivityContext) {
            ((Activity) context).startActivityForResult(intent, qapAppPageRecord.getCallerRequestId());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Static and shared; newStartPageArguments sets it to true each time it builds start
     * arguments.
     */
    public static boolean isPushPage = false;

    /**
     * Process-wide: once the webview toast reports success or failure, activities created later
     * skip the toast and process their intent at once.
     */
    public static boolean sWebViewToastShow = false;

    /**
     * The order matters: the fragment manager is fetched, then the stack is built on it, then
     * published, and only then is the intent processed, because processPageIntent pushes onto
     * qapAppPageStack. On the first create in the process, processing waits until the toast
     * callback fires. savedInstanceState is kept in the callback for that delayed call.
     */
    public void onActivityCreate(final Bundle savedInstanceState) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        qap = QAP.getInstance();
        qapAppPageStackManager = QAPAppPageStackManager.getInstance();
        qapAppPageStack = QAPAppPageStack.forContainer(
                mActivityRef.get(),
                fragmentManager,
                getContainerId(),
                new QAPAppPageStack.FragmentStackCallback() {

                    @Override
                    public void onStackChanged(int size) {
                        ErrorLog.log(S_TAG, "---> onStackChanged:" + size);
                        // Example: popping the only page leaves size 0, so the hosting activity
                        // finishes instead of showing an empty container.
                        if (size < 1) {
                            finish();
                        }
                    }
                });

        // Publishing both to the manager and to sActiveStack lets onActivityDestroy later tell
        // whether this stack is still the one in use.
        qapAppPageStackManager.setQAPAppPageStack(qapAppPageStack);
        sActiveStack = qapAppPageStack;

        if (!sWebViewToastShow) {
            WebViewToastHelper.getInstance().showWebViewToast(mActivityRef.get(), new CallbackContext() {
                @Override
                public void notify(PluginResult result) {

                }

                @Override
                public void success(PluginResult result) {
                    sWebViewToastShow = true;
                    processPageIntent(true, savedInstanceState);
                }

                @Override
                public void fail(PluginResult result) {
                    sWebViewToastShow = true;
                    processPageIntent(true, savedInstanceState);
                }
            });
        } else {
            processPageIntent(true, savedInstanceState);
        }
    }

    public void onActivityStop() {

    }

    /**
     * Example: activity A is created, then B is created and takes over sActiveStack; when A is
     * destroyed, B's stack stays set in the manager.
     */
    public void onActivityDestroy() {
        // This clears the manager's stack only if this instance's stack is still the one set.
        if (sActiveStack == qapAppPageStack) {
            QAPAppPageStackManager.getInstance().setQAPAppPageStack(null);
            sActiveStack = null;
        }
    }

    /**
     * The new intent is set on the activity first, because processPageIntent reads its extras from
     * getIntent(). Passing false sends it down the startPage path, never the restore path.
     */
    public void onActivityNewIntent(Intent intent) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            mActivityRef.get().setIntent(intent);
        }
        processPageIntent(false, null);
    }

    /**
     * Reports a page-hide event for the top page only when it has an app and a user-track adapter
     * is set. qapAppPageStack must already exist from onActivityCreate.
     */
    public void onActivityPause() {
        final QAPAppPageRecord qapAppPageRecord = qapAppPageStack.getTopPageRecord();
        final IQAPUserTrackAdapter.UTParams utParams = new IQAPUserTrackAdapter.UTParams();
        if (qapAppPageRecord != null && qapAppPageRecord.getQAPApp() != null) {
            utParams.appKey = qapAppPageRecord.getQAPApp().getAppKey();
            utParams.page = qapAppPageRecord.getQAPApp().getAppType();
            utParams.url = qapAppPageRecord.getQAPApp().getUrl();
            utParams.urlKey = UrlKeyHelper.toUrlKey(qapAppPageRecord.getQAPApp().getUrl());
            if (QAPGlobalContext.getInstance().getUserTrackAdapter() != null) {
                QAPGlobalContext.getInstance().getUserTrackAdapter().onPageHide(utParams);
            }
        }
    }

    /**
     * The result goes to every non-null fragment, visible or not, because the page that asked for
     * it may not be the visible one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Sets this stack as the manager's current stack again, so after switching between activities
     * the manager follows the one in the foreground. After that it reports a page-show event for
     * the top page.
     */
    public void onActivityResume() {
        if (qapAppPageStack != null) {
            QAPAppPageStackManager.getInstance().setQAPAppPageStack(qapAppPageStack);
            sActiveStack = qapAppPageStack;
        }
        final QAPAppPageRecord qapAppPageRecord = qapAppPageStack.getTopPageRecord();
        final IQAPUserTrackAdapter.UTParams utParams = new IQAPUserTrackAdapter.UTParams();
        if (qapAppPageRecord != null && qapAppPageRecord.getQAPApp() != null) {
            utParams.appKey = qapAppPageRecord.getQAPApp().getAppKey();
            utParams.page = qapAppPageRecord.getQAPApp().getAppType();
            utParams.url = qapAppPageRecord.getQAPApp().getUrl();
            utParams.urlKey = UrlKeyHelper.toUrlKey(qapAppPageRecord.getQAPApp().getUrl());
            if (QAPGlobalContext.getInstance().getUserTrackAdapter() != null) {
                QAPGlobalContext.getInstance().getUserTrackAdapter().onPageShow(utParams);
            }
        }
    }

    /**
     * Only visible IQAPFragment instances are asked, in the fragment manager's order; the first
     * one that returns true consumes the event, and false means none did.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                    if (((IQAPFragment) fragment).dispatchTouchEvent(ev)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Same walk as dispatchTouchEvent, but asks each visible IQAPFragment's onBackPressed; true
     * means a page handled back itself.
     */
    public boolean hasFragmentProcOnBackPressed() {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                    if (((IQAPFragment) fragment).onBackPressed()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Passes the key-up to the visible IQAPFragments; the first that returns true stops the walk.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            fragmentManager = mActivityRef.get().getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof IQAPFragment) {
                    if (((IQAPFragment) fragment).onKeyUp(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An exception while asking the fragments is logged and reported as false, so the event counts
     * as not handled.
     */
    public boolean onActivityBack() {

        try {
            if (hasFragmentProcOnBackPressed()) {
                return true;
            }

        } catch (Exception e) {
            ErrorLog.log(S_TAG, e.getMessage(), e);
            return false;
        }

        return false;
    }

    /**
     * Only fragments that implement ComponentCallbacks2 get the trim level. Any Throwable is
     * logged and stopped here, so a failing fragment never ends this call with an error.
     */
    public void onActivityTrimMemory(int level) {

        try {
            if (mActivityRef != null && mActivityRef.get() != null) {
                fragmentManager = mActivityRef.get().getSupportFragmentManager();
            }
            if (fragmentManager == null) {
                return;
            }

            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof ComponentCallbacks2) {
                    ((ComponentCallbacks2) fragment).onTrimMemory(level);
                }
            }

        } catch (Throwable e) {
            ErrorLog.log(S_TAG, "onTrimMemory() failed!", e);
        }

    }


    public int getContainerId() {
        // Example: mContainerViewId 0 gives android.R.id.content; any other value is used as it
        // stands.
        return mContainerViewId != 0 ? mContainerViewId : android.R.id.content;
    }


    public void saveState(Bundle savedInstanceState) {
        // Needs onActivityCreate to have built qapAppPageStack first.
        qapAppPageStack.saveState(savedInstanceState);
    }

    /**
     * Does nothing until both the activity and the fragment manager exist. On create, a null
     * bundle means a fresh launch, so the page is started from the intent extras. A non-null
     * bundle means a recreated activity, so the saved stack is restored rather than the intent
     * page pushed again. A non-create call, from a new intent or a reload, always starts the page
     * from the current extras.
     */
    public void processPageIntent(boolean isActivityCreate, Bundle bundle) {
        if (mActivityRef != null && mActivityRef.get() != null && fragmentManager != null) {
            final int containerId = mContainerViewId != 0 ? mContainerViewId : android.R.id.content;
            if (isActivityCreate) {
                //activity方式启动时，会在falutmanager恢复之后调用onCreate，这里将fragmentManager里的页面恢复到qapAppPageStack里
                if (bundle == null) {//空包启动
                    if (mActivityRef.get().getIntent() != null && mActivityRef.get().getIntent().getExtras() != null) {
                        startPage(mActivityRef.get().getIntent().getExtras());
                    }
                } else {
                    restorePageStack(bundle);
                }
            } else {
                if (mActivityRef.get().getIntent() != null && mActivityRef.get().getIntent().getExtras() != null) {
                    startPage(mActivityRef.get().getIntent().getExtras());
                }
            }


        }
    }


    /**
     * Replays the activity's current intent extras. A singleTask page that is already on the stack
     * is shown again rather than pushed twice.
     */
    public void reload() {
        processPageIntent(false, null);
    }


    public void restorePageStack(Bundle savedInstanceState) {
        // Restoring alone does not update the fragments; commit applies the restored stack.
        qapAppPageStack.restoreState(savedInstanceState);
        qapAppPageStack.commit();
    }

    /**
     * Closes the plugin's Bluetooth use by app id first. With one page or fewer the activity is
     * finished and the stack is left as it is. Otherwise the record is closed, and the activity
     * finishes if that leaves no pages; if not, the change is committed.
     */
    public void closePlugin(final QAPAppPageRecord qapAppPageRecord) {
        if (mActivityRef != null && mActivityRef.get() != null) {
            QAPBluetoothManager.getInstance().closeForPlugin(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());

            if (qapAppPageStack.size() <= 1) {
                finish();
            } else {
                qapAppPageStack.close(qapAppPageRecord);
                if (qapAppPageStack.size() == 0) {
                    finish();
                } else {
                    qapAppPageStack.commit();
                }
            }
        }
    }

    /**
     * With more than one page, only the given record is popped and committed. For the last page,
     * the plugin's Bluetooth use is closed, a page-back event is sent (its fields stay unset when
     * the record has no app) and the activity finishes. If the activity is already gone, the stack
     * is popped instead.
     */
    public void closePage(QAPAppPageRecord qapAppPageRecord) {
        if (qapAppPageStack != null && qapAppPageStack.size() > 1) {
            qapAppPageStack.pop(qapAppPageRecord);
            qapAppPageStack.commit();
        } else {

            if (mActivityRef != null && mActivityRef.get() != null) {
                QAPBluetoothManager.getInstance().closeForPlugin(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
                IQAPUserTrackAdapter.UTParams utParams = new IQAPUserTrackAdapter.UTParams();
                QAPApp qapApp = qapAppPageRecord.getQAPApp();
                if (qapApp != null) {
                    utParams.appKey = qapApp.getAppKey();
                    utParams.page = qapApp.getAppType();
                    utParams.url = qapApp.getUrl();
                    utParams.urlKey = UrlKeyHelper.toUrlKey(utParams.url);
                }

                // The page-back event is reported only when a user-track adapter is set, as in the
                // resume and pause paths.
                if (QAPGlobalContext.getInstance().getUserTrackAdapter() != null) {
                    QAPGlobalContext.getInstance().getUserTrackAdapter().onPageBack(utParams);
                }
                finish();
            } else if (qapAppPageStack != null) {

                qapAppPageStack.pop(qapAppPageRecord);
                qapAppPageStack.commit();
            }
        }
    }

    //popTo的token是否存在，如果不存在返回-1，否则正常pop
    public int popTo(String token) {
        // Only the first matching record is used as the target.
        Stack<QAPAppPageRecord> retStack = qapAppPageStack.findPageRecordByUrl(token);
        // An empty match gives -1 and leaves the stack unchanged; otherwise the stack pops down to
        // that record, commits and returns 0.
        if (retStack.size() == 0) {
            return -1;
        }
        qapAppPageStack.popTo(retStack.elementAt(0));
        qapAppPageStack.commit();
        return 0;
    }

    public void pop(int level, QAPAppPageRecord qapAppPageRecord) {
        // A level equal to the stack size would remove every page, so the activity finishes
        // instead. Example: size 3 and level 3 finishes; size 3 and level 2 pops two pages. If the
        // activity is gone, the pop still runs.
        if (qapAppPageStack.size() == level) {
            if (mActivityRef != null && mActivityRef.get() != null) {
                QAPBluetoothManager.getInstance().closeForPlugin(mActivityRef.get(), qapAppPageRecord.getQAPAppPage().getAppId());
                finish();
                return;
            }
        }

        qapAppPageStack.pop(level);
        qapAppPageStack.commit();
    }

    public void startPage(Bundle bundle) {

        // A bundle without a record under "qapAppPageRecord" is ignored.
        QAPAppPageRecord qapAppPageRecord = bundle.getParcelable("qapAppPageRecord");
        if (qapAppPageRecord != null) {

            // For a singleTask page that already has a page of the same name, the incoming record
            // takes the first match's token and the pages above it are popped, so no second copy
            // is pushed.
            if ("singleTask".equals(qapAppPageRecord.getQAPAppPage().getLaunchMode())) {
                List<QAPAppPageRecord> list = qapAppPageStack.findPageRecordsByPageName(qapAppPageRecord.getName());
                if (!list.isEmpty()) {
                    qapAppPageRecord.setToken(list.get(0).getToken());
                    showPageAndPopAbove(qapAppPageRecord);
                    return;
                }
            }
            startNewPage(qapAppPageRecord);
        }

    }

    //singleTask 时pop到相同page,并resume
    public void showPageAndPopAbove(QAPAppPageRecord qapAppPageRecord) { //相同的page数据也更新一下

        ErrorLog.log(S_TAG, "start new page" + ",name:" + qapAppPageRecord.getName() + " , token:" + qapAppPageRecord.getToken() + "qapAppPageRecord:" + qapAppPageRecord);
        // Pops down to the record with the matching token and resets it with the new record's
        // data, then commits.
        qapAppPageStack.popToAndReset(qapAppPageRecord);
        qapAppPageStack.commit();
    }

    //每次打开新page都保存一份
    public void startNewPage(QAPAppPageRecord qapAppPageRecord) {

        // The fragment class name is stored on the record before it is pushed, so the stack entry
        // carries the class its page fragment uses.
        Class<? extends Fragment> targetClass = getFragmentClass(qapAppPageRecord);

        ErrorLog.log(S_TAG, "start new page" + ",name:" + qapAppPageRecord.getName() + " , token:" + qapAppPageRecord.getToken() + "qapAppPageRecord:" + qapAppPageRecord);
        qapAppPageRecord.setPageClassName(targetClass.getName());
        qapAppPageStack.push(qapAppPageRecord);
        qapAppPageStack.commit();
    }

    public QAPAppPageStack getQAPAppPageStack() {
        return qapAppPageStack;
    }

    /**
     * Finishing goes through the soft reference, so this is a no-op once the activity has been
     * collected.
     */
    public void finish() {
        if (mActivityRef != null && mActivityRef.get() != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
