/*
 * Keeps a stack of app page records for one activity and mirrors it onto fragments placed in a
 * single container view. push, pop, popTo, close and trimMemory stage show, hide, add and remove
 * steps into one shared FragmentTransaction obtained through ensureTransaction. commit() then runs
 * that transaction later on the handler, while executePendingTransactions() runs it at once, and a
 * successful run reports the record count to the callback. The last record in the list is the
 * visible top page. When the top page's app id changes, global broadcasts are sent and the time
 * tracker restarts. Results stored under a caller's token are handed to that page when a pop
 * reveals it, and saveState/restoreState carry records and results across activity recreation.
 */
package com.taobao.qianniu.qap.stack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.qap.core.base.QAPResources;
import lib.platform.qap.core.config.LogLevelConfig;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.bridge.api.DataProvider;
import com.taobao.qianniu.qap.container.IQAPFragment;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class QAPAppPageStack {

    public static String sTAG = "QAPAppPageStack";

    /**
     * Created in the constructor on the constructing thread's looper; it runs
     * execPendingTransactions for commit().
     */
    public Handler handler;

    /**
     * The one pending transaction that all staging methods share; it is null when nothing is
     * staged and is set back to null after each run, so the next ensureTransaction begins a fresh
     * one.
     */
    public FragmentTransaction fragmentTransaction;

    public Activity context;

    public FragmentManager fragmentManager;

    public int containerId;

    /**
     * Ordered bottom to top: index 0 is the oldest page and peekLast() is the visible one.
     */
    public LinkedList<QAPAppPageRecord> qapAppPageRecordStack = new LinkedList<QAPAppPageRecord>();

    /**
     * Bundle keys that saveState writes and restoreState reads.
     */
    public static final String STATE_STACK = "QAPAppPageStack";

    public static final String STATE_PAGE_RESULTS = "page_results";

    public FragmentStackCallback fragmentStackCallback;

    /**
     * Maps a caller page token to a SparseArray of results keyed by request id. restoreState
     * replaces it with whatever the saved bundle holds, which can be null, so pop checks it before
     * use.
     */
    public Bundle pageResults = new Bundle();

    /**
     * Plain factory; it is the same as calling the constructor.
     */
    public static QAPAppPageStack forContainer(Activity activity, FragmentManager fragmentManager, int containerId,
                                               FragmentStackCallback fragmentStackCallback) {
        QAPAppPageStack stack = new QAPAppPageStack(activity, fragmentManager, containerId, fragmentStackCallback);
        return stack;
    }

    /**
     * Brackets time per page: onTrackEnd/onTrackStart pairs run on app switches and in
     * onStart/onStop.
     */
    public QAPAppTimeTracker mTracker;

    /**
     * Fragment manager debug logging is switched on only when the configured log level is below 5.
     */
    public QAPAppPageStack(Activity activity, FragmentManager fragmentManager, int containerId,
                            FragmentStackCallback fragmentStackCallback) {
        this.context = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragmentStackCallback = fragmentStackCallback;
        this.handler = new Handler();
        this.mTracker = new QAPAppTimeTracker(activity);
        if (LogLevelConfig.getLevel() < 5) {
            FragmentManager.enableDebugLogging(true);
        }
    }

    /**
     * Removes every record sharing the closed record's app id, the record itself included, then
     * reveals the remaining top through pop, which sends the active broadcast when that top
     * belongs to another app. Example: [A1, B1, B2] closing B2 removes B2 and B1 and shows A1.
     * Nothing is committed here.
     */
    public void close(QAPAppPageRecord qapAppPageRecord) {
        clearTop(qapAppPageRecord);
        if (qapAppPageRecordStack.size() > 0) {
            pop(qapAppPageRecord);
        }
    }

    /**
     * Walks from the top down so that removals do not shift the indices still to visit. It removes
     * every record with a matching app id, not only those above the given one.
     */
    private void clearTop(QAPAppPageRecord qapAppPageRecord) {
        int size = qapAppPageRecordStack.size();
        for (int i = size - 1; i >= 0; i--) {
            QAPAppPageRecord tmpRecord = qapAppPageRecordStack.get(i);
            if (TextUtils.equals(tmpRecord.getQAPAppPage().getAppId(), qapAppPageRecord.getQAPAppPage().getAppId())) {
                removePage(tmpRecord);
            }
        }
    }

    /**
     * A fragment that is found but not currently added counts as absent.
     */
    public Fragment findPage(QAPAppPageRecord qapAppPageRecord) {
        Fragment fragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    /**
     * 将当前交易提交到UI线程的任务队列，这个结果不是同步的，所以这个方法返回的时候交易并不一定已经提交成功了。
     * 如果要获取真正的操作状态需要使用executePendingTransactions()。
     *
     * @return 只要有提交任务就会返回true.
     */
    public boolean commit() {
        // Removing before posting keeps repeated commit() calls down to a single queued run.
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            handler.removeCallbacks(execPendingTransactions);
            handler.post(execPendingTransactions);
            return true;
        }
        return false;
    }

    /**
     * Synchronous counterpart of commit(), used by saveState. commitAllowingStateLoss lets it run
     * after the state is saved. Exceptions are printed and yield false, and the callback fires
     * only when the manager reports that it executed something.
     */
    public boolean executePendingTransactions() {
        boolean result = false;
        try {
            if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
                handler.removeCallbacks(execPendingTransactions);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentTransaction = null;
                result = fragmentManager.executePendingTransactions();
                if (result) {
                    dispatchOnStackChangedEvent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reports the size of the record list, not the number of fragments.
     */
    private void dispatchOnStackChangedEvent() {
        if (fragmentStackCallback != null) {
            fragmentStackCallback.onStackChanged(qapAppPageRecordStack.size());
        }
    }

    /**
     * A null record, such as the missing previous page on the first push, is ignored. The record
     * is marked with state 2 even when no fragment is found.
     */
    private void hidePage(QAPAppPageRecord qapAppPageRecord) {
        if (qapAppPageRecord == null) {
            return;
        }
        qapAppPageRecord.setState(2);
        Fragment fragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
        if (fragment != null && !fragment.isDetached()) {
            ensureTransaction();
            applyAnim(fragmentTransaction);
            fragmentTransaction.hide(fragment);
            fragment.setUserVisibleHint(false);
        }
    }

    /**
     * Animation pair for opening and hiding, while applyAnimForClose supplies the reverse pair
     * that removePage uses.
     */
    private void applyAnim(FragmentTransaction transaction) {
        transaction.setCustomAnimations(QAPResources.anim.ge_slide_in_right, QAPResources.anim.ge_fade_out);
    }

    private void applyAnimForClose(FragmentTransaction transaction) {
        transaction.setCustomAnimations(QAPResources.anim.ge_fade_in, QAPResources.anim.ge_slide_out_right);
    }

    /**
     * Reuses the fragment tagged with the record's token, or instantiates the record's page class
     * with the activity's intent extras plus the record. "qapAppPageTop" is true only when the
     * list is empty, which in push means the first page, because push adds the record after this
     * call. A hidden fragment is shown, a new one is added under the token tag, and an added,
     * visible one is only logged. The record gets state 1 in every case.
     */
    private Fragment showPage(QAPAppPageRecord qapAppPageRecord) {
        String token = qapAppPageRecord.getToken();
        Fragment fragment = fragmentManager.findFragmentByTag(token);
        if (fragment == null) {
            Bundle fragmentArguments = context.getIntent().getExtras();
            if (fragmentArguments == null) {
                fragmentArguments = new Bundle();
            }
            fragmentArguments.putParcelable("qapAppPageRecord", qapAppPageRecord);
            fragmentArguments.putBoolean("qapAppPageTop", qapAppPageRecordStack.size() == 0);
            fragment = Fragment.instantiate(context, qapAppPageRecord.getPageClassName(), fragmentArguments);
        }
        qapAppPageRecord.setState(1);
        if (fragment.isAdded() && fragment.isHidden()) {
            ErrorLog.logInfo(qapAppPageRecord, "showPage(): QAPAppPage token:[" + token + "] is hidden, show is now !");
            ensureTransaction();
            fragmentTransaction.show(fragment);
            fragment.setUserVisibleHint(true);
        } else if (!fragment.isAdded()) {
            ErrorLog.logInfo(qapAppPageRecord, "showPage(): QAPAppPage token:[" + token + "] is new, add it !");
            ensureTransaction();
            // The very first page is added without an animation, because no fragment exists yet.
            if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
                applyAnim(fragmentTransaction);
            }
            fragmentTransaction.add(containerId, fragment, token);
        } else {
            ErrorLog.logInfo(qapAppPageRecord,
                    "showPage() QAPAppPage token:[" + token + "] is added and shown,ignore call, fragment:" + dumpFragment(
                            fragment));
        }
        return fragment;
    }

    /**
     * Commit the current transaction.
     */
    public final Runnable execPendingTransactions = new Runnable() {
        @Override
        public void run() {
            // When the manager is already destroyed, nothing runs and the staged transaction stays
            // in place. An IllegalStateException from executing is logged, and the transaction is
            // still cleared and the callback still fires.
            if (fragmentTransaction != null) {
                if (!fragmentManager.isDestroyed()) {
                    fragmentTransaction.commitAllowingStateLoss();
                    try {
                        fragmentManager.executePendingTransactions();
                    } catch (IllegalStateException e) {
                        ErrorLog.logError("FragmentStack",
                                "executePendingTransactions() encountered exception!", e);
                    }
                    fragmentTransaction = null;
                    dispatchOnStackChangedEvent();
                }
            }
        }
    };

    /**
     * Returns the shared transaction, beginning one only when none is pending. It also cancels any
     * scheduled run, so a caller that stages more steps after commit() must call commit() again.
     */
    private FragmentTransaction ensureTransaction() {
        if (fragmentTransaction == null) {
            this.fragmentTransaction = fragmentManager.beginTransaction();
        }
        handler.removeCallbacks(execPendingTransactions);
        return fragmentTransaction;
    }

    /**
     * Matches records whose page value contains the URL's path as a substring. Records are pushed
     * bottom to top, so peek() on the result gives the topmost match. An empty URL yields an empty
     * stack.
     */
    public Stack<QAPAppPageRecord> findPageRecordByUrl(String url) {
        Stack<QAPAppPageRecord> qapAppPageRecords = new Stack<>();
        if (!TextUtils.isEmpty(url)) {
            Uri u = Uri.parse(url);
            for (QAPAppPageRecord qapAppPageRecord : qapAppPageRecordStack) {
                if (qapAppPageRecord != null &&
                        qapAppPageRecord.getQAPAppPage() != null &&
                        qapAppPageRecord.getQAPAppPage().getValue() != null &&
                        qapAppPageRecord.getQAPAppPage().getValue().contains(u.getPath())) {
                    qapAppPageRecords.push(qapAppPageRecord);
                }
            }
        }
        return qapAppPageRecords;
    }

    /**
     * Returns the first match counting from the bottom; an empty token or no match gives null.
     */
    public QAPAppPageRecord findPageRecord(String token) {
        if (!TextUtils.isEmpty(token)) {
            for (QAPAppPageRecord qapAppPageRecord : qapAppPageRecordStack) {
                if (qapAppPageRecord.getToken().equals(token)) {
                    return qapAppPageRecord;
                }
            }
        }
        return null;
    }

    /**
     * pageName must be non-null, and every record with an equal name is returned in bottom-to-top
     * order.
     */
    public List<QAPAppPageRecord> findPageRecordsByPageName(String pageName) {
        List<QAPAppPageRecord> qapAppPageRecordList = new ArrayList<QAPAppPageRecord>();
        for (QAPAppPageRecord qapAppPageRecord : qapAppPageRecordStack) {
            if (pageName.equals(qapAppPageRecord.getName())) {
                qapAppPageRecordList.add(qapAppPageRecord);
            }
        }
        return qapAppPageRecordList;
    }

    /**
     * Null when the list is empty or no fragment carries the top token.
     */
    public Fragment findTopFragment() {
        QAPAppPageRecord pageRecord = qapAppPageRecordStack.peekLast();
        return pageRecord != null ? fragmentManager.findFragmentByTag(pageRecord.getToken()) : null;
    }

    public QAPAppPageRecord getTopPageRecord() {
        return qapAppPageRecordStack.peekLast();
    }

    /**
     * pollLast takes the top out of the list first; pop(record) then stages its fragment removal
     * and reveals the new top. An empty list after that is reported straight to
     * fragmentStackCallback, which must be non-null here. Nothing is committed, so the caller must
     * commit.
     */
    public boolean popTop() {
        if (qapAppPageRecordStack.size() > 0) {
            ensureTransaction();
            pop(qapAppPageRecordStack.pollLast());
            if (qapAppPageRecordStack.size() == 0) {
                fragmentStackCallback.onStackChanged(0);
            } else {
                QAPAppPageRecord qapAppPageRecord = qapAppPageRecordStack.peekLast();
                if (findPage(qapAppPageRecord) != null) {
                    showPage(qapAppPageRecord);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The record always leaves the list. Its page data is cleared and its fragment removal, with
     * the close animation, is staged only when its fragment is added.
     */
    private void removePage(QAPAppPageRecord qapAppPageRecord) {
        qapAppPageRecordStack.remove(qapAppPageRecord);
        Fragment fragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
        if (fragment != null && fragment.isAdded()) {
            DataProvider.clearPageData(qapAppPageRecord.getQAPAppPage().getSpaceId(), qapAppPageRecord.getQAPAppPage().getAppId(), qapAppPageRecord.getQAPAppPage().getValue());
            ensureTransaction();
            applyAnimForClose(fragmentTransaction);
            fragmentTransaction.remove(fragment);
        }
    }


    /**
     * Pops count pages above the target record. For example, with size 5 and count 2, the target
     * index is 5-2-1 = 2. A count equal to or above the size is ignored.
     */
    public void pop(int count) {
        if (qapAppPageRecordStack.size() <= count) {
            return;
        }
        // The example above continues: a count of 0 targets the current top, so popTo only shows
        // it again.
        ensureTransaction();

        int size = qapAppPageRecordStack.size();
        QAPAppPageRecord targetQAPAppPageRecord = qapAppPageRecordStack.get(size - count - 1);
        popTo(targetQAPAppPageRecord);
    }

    /**
     * Removes the given record, then prepares the new top: stages its show, hands it stored
     * results, sets the orientation and handles an app switch. An empty list after the removal
     * skips all of this.
     */
    public void pop(QAPAppPageRecord qapAppPageRecord) {
        ensureTransaction();
        removePage(qapAppPageRecord);
        if (qapAppPageRecordStack.size() > 0) {
            QAPAppPageRecord lastQAPAppPageRecord = qapAppPageRecordStack.peekLast();
            Fragment fragment = showPage(lastQAPAppPageRecord);
            if (fragment != null && pageResults != null) {
                // Results stored under the revealed page's token by rememberPageResult reach it as
                // onActivityResult calls, with "RESPONSE" holding the JSON string or "" when the
                // result is null. They are then removed, so each one is delivered once.
                SparseArray<QAPAppPageResult> results = pageResults.getSparseParcelableArray(
                        lastQAPAppPageRecord.getToken());
                if (results != null && results.size() > 0) {
                    for (int i = 0, size = results.size(); i < size; i++) {
                        int requestCode = results.keyAt(i);
                        QAPAppPageResult result = results.valueAt(i);
                        Intent intent = new Intent();
                        intent.putExtra("RESPONSE",
                                result.getResult() == null ? "" : result.getResult().toJSONString());
                        fragment.onActivityResult(requestCode, result.getResultCode(), intent);
                    }
                    pageResults.remove(lastQAPAppPageRecord.getToken());
                }
            }

            // Orientation priority: the argument flags landscape, then sensor, then portrait, then
            // the page's own landscape flag, and portrait otherwise. Example: landscape false and
            // sensor true gives SENSOR. The revealed record's page intent must be non-null here.
            int requestedOrientation = -1;
            QAPAppPageIntent qapAppPageIntent = lastQAPAppPageRecord.getQAPAppPageIntent();
            if (qapAppPageIntent.getArgumentsBundle() != null) {
                Bundle bundle = qapAppPageIntent.getArgumentsBundle();
                if (bundle != null && bundle.getBoolean("landscape")) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (bundle != null && bundle.getBoolean("sensor")) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                } else if (bundle != null && bundle.getBoolean("portrait")) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
            if (requestedOrientation == -1) {
                if (lastQAPAppPageRecord.getQAPAppPage().isLandscape()) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
            if (requestedOrientation != -1) {
                context.setRequestedOrientation(requestedOrientation);
            } else {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Only an app change sends the active broadcast and restarts the tracker; unlike push,
            // no inactive broadcast comes first.
            if (qapAppPageRecord != null && !TextUtils.equals(qapAppPageRecord.getQAPAppPage().getAppId(),
                    lastQAPAppPageRecord.getQAPAppPage().getAppId())) {
                appActive();
                mTracker.onTrackEnd();
                mTracker.onTrackStart(lastQAPAppPageRecord);
            }
        }
    }

    /**
     * Marks the record with state 3 and stages its fragment's removal, but the record stays in the
     * list. Once that is committed, a later showPage finds no tagged fragment and builds a new
     * instance.
     */
    private void recyclePage(QAPAppPageRecord qapAppPageRecord) {
        qapAppPageRecord.setState(3);
        Fragment fragment = fragmentManager.findFragmentByTag(qapAppPageRecord.getToken());
        if (fragment != null && fragment.isAdded()) {
            ensureTransaction();
            fragmentTransaction.remove(fragment);
        }
    }

    /**
     * Does nothing unless the list contains the target. Otherwise it pops one record at a time
     * from the top until the top's token matches, then shows that page. Each intermediate pop
     * reveals a page, so results and app-switch events fire along the way. Example: [A, B, C, D]
     * popping to B pops D, pops C, then shows B.
     */
    public void popTo(QAPAppPageRecord targetQAPAppPageRecord) {
        if (qapAppPageRecordStack.contains(targetQAPAppPageRecord)) {
            while (!qapAppPageRecordStack.isEmpty()) {
                QAPAppPageRecord qapAppPageRecord = qapAppPageRecordStack.peekLast();
                if (targetQAPAppPageRecord.getToken().equals(qapAppPageRecord.getToken())) {
                    showPage(qapAppPageRecord);
                    break;
                } else {
                    pop(qapAppPageRecord);
                }
            }
        }
    }

    /**
     * Same walk as popTo, but the reached fragment gets the target record in its arguments and is
     * told through onNewIntent to reload it.
     */
    public void popToAndReset(QAPAppPageRecord targetQAPAppPageRecord) {
        if (qapAppPageRecordStack.contains(targetQAPAppPageRecord)) {
            while (!qapAppPageRecordStack.isEmpty()) {
                QAPAppPageRecord qapAppPageRecord = qapAppPageRecordStack.peekLast();
                if (targetQAPAppPageRecord.getToken().equals(qapAppPageRecord.getToken())) {
                    Fragment fragment = showPage(qapAppPageRecord);
                    if (fragment instanceof IQAPFragment) {
                        // Fragments created by showPage always have arguments, so this relies on
                        // the fragment having been built that way.
                        Bundle args = fragment.getArguments();
                        args.putParcelable("qapAppPageRecord", targetQAPAppPageRecord);
                        ((IQAPFragment) fragment).onNewIntent();
                    }
                    break;
                } else {
                    pop(qapAppPageRecord);
                }
            }
        }
    }

    /**
     * Stages the new page's show before hiding the previous one, in the same transaction. The
     * record is added to the list only at the end, so showPage still sees the old size and
     * clearTop/clearAll act only on records already there. Nothing is committed here.
     */
    public void push(QAPAppPageRecord qapAppPageRecord) {
        ensureTransaction();
        QAPAppPageRecord previousQAPAppPageRecord = qapAppPageRecordStack.peekLast();
        showPage(qapAppPageRecord);
        hidePage(previousQAPAppPageRecord);
        int requestedOrientation = -1;
        QAPAppPageIntent qapAppPageIntent = qapAppPageRecord.getQAPAppPageIntent();
        if (qapAppPageIntent != null && qapAppPageIntent.getArgumentsBundle() != null) {
            Bundle bundle = qapAppPageIntent.getArgumentsBundle();
            // clearTop removes every existing record with the new page's app id, so the new page
            // replaces them; clearAll removes all existing records.
            if (bundle.getBoolean("clearTop")) {
                clearTop(qapAppPageRecord);
            } else if (bundle.getBoolean("clearAll")) {
                clearAll(qapAppPageRecord);
            }
            if (bundle.getBoolean("landscape")) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (bundle.getBoolean("sensor")) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            } else if (bundle.getBoolean("portrait")) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        if (requestedOrientation == -1) {
            if (qapAppPageRecord.getQAPAppPage().isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        if (requestedOrientation != -1) {
            context.setRequestedOrientation(requestedOrientation);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // On a switch between apps, the inactive broadcast and tracker end for the old app come
        // before the active broadcast and tracker start for the new one.
        if (previousQAPAppPageRecord != null && !TextUtils.equals(previousQAPAppPageRecord.getQAPAppPage().getAppId(),
                qapAppPageRecord.getQAPAppPage().getAppId())) {
            appBackground();
            mTracker.onTrackEnd();
            appActive();
            mTracker.onTrackStart(qapAppPageRecord);
        }
        qapAppPageRecordStack.add(qapAppPageRecord);

    }

    /**
     * Sends the global broadcast with key DidBecomeActive and JSON value {"event":"BecomeActive"}
     * through the QAP context.
     */
    private void appActive() {

        JSONObject value = new JSONObject();
        value.put("event", "BecomeActive");

        Intent appActiveEventIntent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        appActiveEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.key", "DidBecomeActive");
        appActiveEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.value", value.toJSONString());
        QAP.getContext().sendBroadcast(appActiveEventIntent);

    }

    /**
     * Counterpart of appActive: key WillBecomeInactive, event BecomeInactive.
     */
    private void appBackground() {

        JSONObject value = new JSONObject();
        value.put("event", "BecomeInactive");

        Intent startAppEventIntent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        startAppEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.key", "WillBecomeInactive");
        startAppEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.value", value.toJSONString());
        QAP.getContext().sendBroadcast(startAppEventIntent);

    }

    /**
     * Removes every record from the top down; the argument is not read.
     */
    private void clearAll(QAPAppPageRecord qapAppPageRecord) {
        int size = qapAppPageRecordStack.size();
        for (int i = size - 1; i >= 0; i--) {
            removePage(qapAppPageRecordStack.get(i));
        }
    }

    /**
     * Appends the saved records to whatever the list already holds and reports the new size.
     * Records are tied back to fragments only through their tokens. pageResults is replaced even
     * when STATE_STACK is absent.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(STATE_STACK)) {
            ArrayList<QAPAppPageRecord> qapAppPageRecordArrayList = savedInstanceState.getParcelableArrayList(
                    STATE_STACK);
            if (qapAppPageRecordArrayList != null && !qapAppPageRecordArrayList.isEmpty()) {
                qapAppPageRecordStack.addAll(qapAppPageRecordArrayList);
            }
            dispatchOnStackChangedEvent();
        }
        pageResults = savedInstanceState.getBundle(STATE_PAGE_RESULTS);
    }

    /**
     * Flushes the pending transaction first so that the saved records match the committed
     * fragments. STATE_STACK is written only for a non-empty list, so restoreState then skips the
     * record step.
     */
    public void saveState(Bundle outState) {
        Log.d("qap-app", "start saveState");
        executePendingTransactions();
        Log.d("qap-app", "end saveState");
        int size = qapAppPageRecordStack.size();
        if (size > 0) {
            ArrayList<QAPAppPageRecord> qapAppPageRecordArrayList = new ArrayList<QAPAppPageRecord>(size);
            qapAppPageRecordArrayList.addAll(qapAppPageRecordStack);
            outState.putParcelableArrayList(STATE_STACK, qapAppPageRecordArrayList);
        }
        outState.putBundle(STATE_PAGE_RESULTS, pageResults);
    }

    /**
     * Broadcasts WillEnterForeground and starts tracking the top record, which is null when the
     * list is empty.
     */
    public void onStart() {
        JSONObject value = new JSONObject();
        value.put("event", "EnterForeground");

        Intent startAppEventIntent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        startAppEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.key", "WillEnterForeground");
        startAppEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.value", value.toJSONString());
        QAP.getContext().sendBroadcast(startAppEventIntent);

        mTracker.onTrackStart(qapAppPageRecordStack.peekLast());
    }

    /**
     * Lifecycle hooks that forward to the shared active and inactive broadcasts.
     */
    public void onResume() {
        appActive();
    }

    public void onPause() {
        appBackground();
    }

    /**
     * Broadcasts DidEnterBackground and ends the tracking begun in onStart.
     */
    public void onStop() {

        JSONObject value = new JSONObject();
        value.put("event", "EnterBackground");

        Intent endAppEventIntent = new Intent("com.taobao.qianniu.qap.broadcast.action_global");
        endAppEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.key", "DidEnterBackground");
        endAppEventIntent.putExtra("com.taobao.qianniu.qap.broadcast.value", value.toJSONString());
        QAP.getContext().sendBroadcast(endAppEventIntent);

        mTracker.onTrackEnd();
    }

    /**
     * Stores the result under the caller's page token and request id, where a later result for the
     * same id overwrites the earlier one. Example: token T and request 7 give pageResults[T][7];
     * the pop that reveals T then calls onActivityResult(7, resultCode, intent).
     */
    public void rememberPageResult(QAPAppPageRecord callerRecord, int resultCode, JSONObject resultData) {
        SparseArray<QAPAppPageResult> results = pageResults.getSparseParcelableArray(callerRecord.getCallerPageToken());
        if (results == null) {
            results = new SparseArray<QAPAppPageResult>();
        }
        results.put(callerRecord.getCallerRequestId(), new QAPAppPageResult(resultCode, resultData));
        pageResults.putSparseParcelableArray(callerRecord.getCallerPageToken(), results);
    }

    public void trimMemory() {
        ErrorLog.logDebug(sTAG, "trimMemory() ...");
        if (qapAppPageRecordStack.isEmpty()) {
            return;
        }
        int size = qapAppPageRecordStack.size();
        // the top page is kept, all pages below it get recycled
        for (int i = 0; i < size - 1; i++) {
            QAPAppPageRecord qapAppPageRecord = qapAppPageRecordStack.get(i);
            // Records already in state 3 are skipped, so repeated trims stage nothing new for
            // them.
            if (qapAppPageRecord.getState() != 3) {
                ErrorLog.logDebug(qapAppPageRecord, "recycle page:" + qapAppPageRecord.getToken());
                recyclePage(qapAppPageRecord);
            }
        }
        // Schedules the staged removals instead of running them inside this call.
        commit();
    }

    public int size() {
        return qapAppPageRecordStack.size();
    }

    /**
     * Returns the fragment's dump text, or null for a null fragment or a failed dump.
     */
    public static String dumpFragment(Fragment f) {
        if (f != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter writer = new PrintWriter(sw);
                f.dump("", null, writer, null);
                return sw.toString();
            } catch (Exception e) {
                ErrorLog.logError(sTAG, "dump fragment failed !", e);
            }
        }
        return null;
    }

    /**
     * String form of the writer overload; null for a null manager or a failed dump.
     */
    public static String dumpFragmentManager(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter writer = new PrintWriter(sw);
                dumpFragmentManager(fragmentManager, writer);
                return sw.toString();
            } catch (Exception e) {
                ErrorLog.logError(sTAG, "dump fragment manager failed !", e);
            }
        }
        return null;
    }

    /**
     * Dump errors are logged, and the writer keeps whatever was written before the failure.
     */
    public static void dumpFragmentManager(FragmentManager fragmentManager, PrintWriter writer) {
        if (fragmentManager != null) {
            try {
                fragmentManager.dump("", null, writer, null);
            } catch (Exception e) {
                ErrorLog.logError(sTAG, "dump fragment manager failed !", e);
            }
        }
    }

    /**
     * Receives the record-list size after a run of staged changes or a restore, and 0 directly
     * from popTop.
     */
    public interface FragmentStackCallback {
        void onStackChanged(int stackSize);
    }
}
