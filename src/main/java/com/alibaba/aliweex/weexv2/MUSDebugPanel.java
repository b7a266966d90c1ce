/*
 * Adds a draggable debug overlay to a page container and, when the bundle URL's path marks a dev
 * or scan session, fetches a mock list from the second URL's server, then each listed file, and
 * passes the chosen JSON to a callback. The constructor starts the first fetch, which reports
 * through the prepared callback. The refresh button sets a flag that routes the next outcome, mock
 * or null, to the refresh callback instead. Replies are posted to the main looper, so the lists,
 * the flag and the views change only on the main thread. Other buttons pick a mock, toggle a log
 * view or send lifecycle events to the set instance.
 */
package com.alibaba.aliweex.weexv2;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.aliweex.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.weex_framework.MUSDKManager;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.adapter.IMUSHttpAdapter;
import com.taobao.android.weex_framework.common.MUSRequest;
import com.taobao.android.weex_framework.common.MUSResponse;
import com.taobao.android.weex_framework.tool.log.MUSLogView;
import com.taobao.android.weex_framework.util.MUSLog;
import com.taobao.android.weex_framework.util.RunnableEx;
import com.taobao.android.weex_uikit.util.MUSResourcesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MUS调试面板
 */
public class MUSDebugPanel implements View.OnTouchListener {
    private final Activity mActivity;
    private final String mWlmUrl;
    private final String mBundleUrl;
    /**
     * Receives the mock, or null, produced after a refresh-button request; it is chosen over
     * mMockPrepared only while mRequstReload is set.
     */
    private final OnMockDataReady mRefreshCallback;
    /**
     * Receives the outcome of the first load, and of dialog picks made while no refresh is
     * pending; non-debug URLs get null here straight from the constructor.
     */
    private final OnMockDataReady mMockPrepared;
    /**
     * Full URL of mock_list.txt, built from mWlmUrl in requestMock; onMockListSucc reuses its
     * scheme and authority for every mock file.
     */
    private String mMockUrl;
    /**
     * Set by the refresh button and cleared by whichever of useMock or onMockListOrDataFailed runs
     * next, which then sends its result to mRefreshCallback.
     */
    private boolean mRequstReload;
    /**
     * Mock names in list order; index i here matches index i in mMockContent, which the picker
     * dialog and useMock rely on.
     */
    private final List<String> mMockUrls = new ArrayList<>();
    /**
     * Parsed mock per name, or null where the request failed, the status was not 200 or the body
     * was not JSON.
     */
    private final List<JSONObject> mMockContent = new ArrayList<>();
    private JSONObject mCurrentMock = null;
    private FrameLayout mLogContainer;
    private View mButtonContainer;
    /**
     * HTTP callbacks post through this main-looper handler so list and view updates happen on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True only when the bundle URL path starts with one of the prefixes checked in the
     * constructor; it gates every mock request.
     */
    private boolean mIsDebugUrl;
    /**
     * Lets pop and hide do nothing when the button and log areas are already in the requested
     * state.
     */
    private boolean mIsShown = false;
    private boolean mIsLogShown = false;
    private MUSLogView mLogView;
    private TextView mMockName;
    /**
     * Target of the event menu; until setInstance is called every menu choice does nothing.
     */
    private MUSInstance mInstance;

    //  监听触摸，用于拖动
    private int mLastTouchX;
    /**
     * Raw screen coordinates of the previous touch event; each drag move is computed as a delta
     * from these.
     */
    private int mLastTouchY;
    /**
     * Receives every touch on the round button, so a single tap toggles the panel while drags
     * still move it.
     */
    private final GestureDetector mGestureDetector;

    public MUSDebugPanel(Activity activity, ViewGroup container, String url, @Nullable String wlmUrl,
                         OnMockDataReady refreshCallback, OnMockDataReady mockPrepared) {
        mGestureDetector = new GestureDetector(activity, new GesListener());
        mActivity = activity;
        mWlmUrl = wlmUrl;
        mBundleUrl = url;
        mRefreshCallback = refreshCallback;
        mMockPrepared = mockPrepared;

        // A container that already has a panel gets no second one; this instance then returns
        // before any view lookup or URL check, so it stays non-debug and invokes neither callback.
        if (container.findViewWithTag(MUSDebugPanel.class) != null) {
            return;
        }

        View panel = LayoutInflater.from(activity).inflate(R.layout.alimus_debug_panel, null, false);
        // The class object is the tag that the duplicate check above looks for.
        panel.setTag(MUSDebugPanel.class);

        container.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLogContainer = panel.findViewById(R.id.log_container);
        mButtonContainer = panel.findViewById(R.id.button_panel);
        panel.findViewById(R.id.button_mock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMockClick();
            }
        });
        panel.findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClick();
            }
        });
        panel.findViewById(R.id.button_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventClick();
            }
        });

        panel.findViewById(R.id.button_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogClick();
            }
        });

        mMockName = panel.findViewById(R.id.button_mock_name);
        panel.findViewById(R.id.button_round).setOnTouchListener(this);
        // Any parse failure is swallowed and leaves mIsDebugUrl false, so the URL is treated as a
        // normal page.
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();

            // The /muise_scan prefix alone also matches /muise_scan_dev paths; for example
            // /muise_dev/index.js qualifies and /app/index.js does not.
            if (path != null && (path.startsWith("/muise_scan_dev")
                    || path.startsWith("/muise_dev") || path.startsWith("/muise_scan"))) {
                mIsDebugUrl = true;
            }
        } catch (Exception e) {
        }

        // Non-debug pages get a null mock at once, so the caller can render without waiting; the
        // panel stays attached but pop is not called.
        if (!mIsDebugUrl) {
            mockPrepared.onMockDataReady(null);
            return;
        }

        // The fetch is asynchronous; because mRequstReload is still false, its result arrives
        // later through mMockPrepared.
        requestMock();

        pop();
    }

    /**
     * Appear and disappear each send an instance message and update the visibility native state,
     * the visibilitychange entries send a document message carrying a hidden flag, and the video
     * entries only update the videostatus native state.
     */
    private void onEventClick() {
        final String[] strings = new String[]{
                "appear",
                "disappear",
                "visibilitychange: hidden, true",
                "visibilitychange: hidden, false",
                "videoState: play",
                "videoState: stop"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return strings.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row view, creating a plain TextView only when none is passed
                // in.
                if (convertView == null) {
                    convertView = new TextView(mActivity);
                }

                ((TextView) convertView).setText(strings[position]);
                convertView.setPadding(20, 20, 20, 20);
                return convertView;
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String string = strings[which];
                // Dispatch is by label text, so a label changed in the array must be changed in
                // its case too, or that choice does nothing.
                switch (string) {
                    case "appear":
                        if (mInstance != null) {
                            mInstance.sendInstanceMessage("appear", null);
                            mInstance.updateNativeState("visibility", "appear");
                        }
                        break;
                    case "disappear":
                        if (mInstance != null) {
                            mInstance.sendInstanceMessage("disappear", null);
                            mInstance.updateNativeState("visibility", "disappear");
                        }
                        break;
                    case "visibilitychange: hidden, true":
                        if (mInstance != null) {
                            JSONObject data = new JSONObject();
                            data.put("hidden", true);
                            mInstance.sendInstanceMessage("document", "visibilitychange", data);
                        }
                        break;
                    case "visibilitychange: hidden, false":
                        if (mInstance != null) {
                            JSONObject data = new JSONObject();
                            data.put("hidden", false);
                            mInstance.sendInstanceMessage("document", "visibilitychange", data);
                        }
                        break;
                    case "videoState: play":
                        if (mInstance != null) {
                            mInstance.updateNativeState("videostatus", "play");
                        }
                        break;
                    case "videoState: stop":
                        if (mInstance != null) {
                            mInstance.updateNativeState("videostatus", "stop");
                        }
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * The first call adds a 290dp log view pinned to the bottom of the log container and the next
     * call removes it; the view's own close button calls back here, so it uses the same toggle.
     */
    private void onLogClick() {
        if (mLogView == null) {
            mLogView = new MUSLogView(mActivity);
            mLogView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLogClick();
                }
            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    MUSResourcesUtil.dipToPx(mActivity, 290));
            layoutParams.gravity = Gravity.BOTTOM;

            mLogContainer.addView(mLogView, layoutParams);
        } else {
            // Clears every child of the log container, not only the log view.
            mLogContainer.removeAllViews();
            mLogView = null;
        }

    }

    /**
     * Lists the current mock names and applies the picked index through useMock, which also
     * notifies a callback; with an empty list the dialog shows no rows.
     */
    private void onMockClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mMockUrls.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = new TextView(mActivity);
                }

                ((TextView) convertView).setText(mMockUrls.get(position));
                convertView.setPadding(20, 20, 20, 20);
                return convertView;
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useMock(which);
            }
        });

        builder.show();
    }

    /**
     * Drops any partial mock state and reports null so the page loads without mock data. A pending
     * refresh gets the null through mRefreshCallback and has its flag cleared; otherwise
     * mMockPrepared gets it. A null msg skips the error log.
     */
    private void onMockListOrDataFailed(String msg) {
        mMockContent.clear();
        mMockUrls.clear();

        if (msg != null) {
            MUSLog.e("[DEBUG]", "Using mock data failed for error: " + msg);
        }

        if (mRequstReload) {
            mRequstReload = false;
            mRefreshCallback.onMockDataReady(null);
        } else {
            mMockPrepared.onMockDataReady(null);
        }
    }

    /**
     * Treats the body as one mock name per line, skipping blank lines, sends one request per name,
     * and selects the first mock once every request has answered.
     */
    private void onMockListSucc(String content) {
        String[] urls = content.split("\\n");
        int i = 0;
        Uri uri = Uri.parse(mMockUrl);
        final List<String> urlList = new ArrayList<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                urlList.add(uri.buildUpon().path("/mock/" + url).toString());
                mMockUrls.add(url);
            }
        }

        // A body made only of blank lines yields no names and counts as a failure.
        if (urlList.size() == 0) {
            onMockListOrDataFailed("Mock list empty");
            return;
        }

        MUSLog.i("[DEBUG]", "Requiring mock data of: \n" + content);

        // Counts replies still outstanding; with 3 names it starts at 3 and reaches 0 only on the
        // third reply.
        final AtomicInteger cois = new AtomicInteger(urlList.size());
        for (final String url : urlList) {
            final int pos = i++;
            // Reserves a null slot for this index before sending, so replies can arrive in any
            // order and still set their own position, keeping mMockContent aligned with mMockUrls.
            mMockContent.add(null);

            MUSRequest request = new MUSRequest();
            request.url = url;
            MUSDKManager.getInstance().getHttpAdapter().sendRequest(request, new IMUSHttpAdapter.HttpRequestListener() {
                @Override
                public void onHttpStart() {

                }

                @Override
                public void onHeadersReceived(int statusCode, Map<String, java.util.List<String>> headers) {

                }

                @Override
                public void onHttpFinish(final MUSResponse response) {
                    // This method itself runs from a posted main-thread task, so every slot is
                    // added before any posted reply touches the list.
                    mHandler.post(new RunnableEx() {
                        @Override
                        public void safeRun() throws Exception {
                            // Decrements before checking the status, so failed and unparsable
                            // replies also count toward completion.
                            int cc = cois.decrementAndGet();
                            if ("200".equals(response.statusCode)) {
                                if (response.originalData != null) {
                                    String string = new String(response.originalData);
                                    JSONObject res = null;
                                    try {
                                        res = JSON.parseObject(string);
                                    } catch (Exception e) {
                                        MUSLog.w("[DEBUG]", "Parse of ock data of: " + url + " failed");
                                        res = null;
                                    }

                                    // A body that failed to parse stores null, leaving the slot
                                    // marked as failed.
                                    mMockContent.set(pos, res);
                                }
                            } else {
                                MUSLog.w("[DEBUG]", "Request of mock data of: " + url + " failed");
                            }

                            // Only the last reply sees zero, so useMock runs once, always with
                            // index 0, even when that mock failed and holds null.
                            if (cc == 0) {
                                useMock(0);
                            }
                        }
                    });

                }

                @Override
                public void onHttpUploadProgress(int uploadProgress) {

                }

                @Override
                public void onHttpResponseProgress(int loadedLength) {

                }
            });
        }
    }

    /**
     * Flags the next outcome for mRefreshCallback; debug pages refetch the whole list and other
     * pages get a null mock immediately.
     */
    private void onRefreshClick() {
        mRequstReload = true;
        if (mIsDebugUrl) {
            requestMock();
        } else {
            mRefreshCallback.onMockDataReady(null);
        }
    }

    /**
     * Called on single taps of the round button; pops or hides depending on mIsShown.
     */
    private void onRoundButtonClick() {
        if (mIsShown) {
            hide();
        } else {
            pop();
        }
    }

    /**
     * Resets the selection and both lists, then fetches mock_list.txt from mWlmUrl's server; the
     * reply, posted to the main thread, goes to onMockListSucc or onMockListOrDataFailed.
     */
    private void requestMock() {
        mMockContent.clear();
        mMockUrls.clear();
        mCurrentMock = null;
        // The label shows [none] until useMock names a selection.
        mMockName.setText("[none]");

        try {
            Uri uri = Uri.parse(mWlmUrl);

            // Keeps the scheme and authority of mWlmUrl and replaces the path; a null mWlmUrl
            // makes Uri.parse throw, which ends in the catch below as a failure.
            mMockUrl = uri.buildUpon().path("/mock/mock_list.txt").build().toString();
            MUSRequest request = new MUSRequest();
            request.url = mMockUrl;
            MUSDKManager.getInstance().getHttpAdapter().sendRequest(request, new IMUSHttpAdapter.HttpRequestListener() {
                @Override
                public void onHttpStart() {

                }

                @Override
                public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

                }

                @Override
                public void onHttpFinish(final MUSResponse response) {

                    mHandler.post(new RunnableEx() {
                        @Override
                        public void safeRun() throws Exception {
                            if ("200".equals(response.statusCode)) {
                                String content = response.originalData == null ? "" : new String(response.originalData);
                                // An empty body, or one starting with '<' such as an HTML error
                                // page, is not accepted as a mock list.
                                if (TextUtils.isEmpty(content) || content.startsWith("<")) {
                                    onMockListOrDataFailed("no valid mock list content");
                                    return;
                                }
                                onMockListSucc(content);
                            } else {
                                onMockListOrDataFailed("http failed, code: " + response.errorCode + ", msg: " + response.errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onHttpUploadProgress(int uploadProgress) {

                }

                @Override
                public void onHttpResponseProgress(int loadedLength) {

                }
            });
        } catch (Exception e) {
            onMockListOrDataFailed("exception: " + e.getMessage());
        }
    }

    /**
     * Selects the entry at the index shared by both lists and sends it, possibly null, to
     * mRefreshCallback if a refresh is pending, otherwise to mMockPrepared.
     */
    private void useMock(int which) {
        // Covers picks made after a refetch cleared the lists; in that case no callback fires and
        // the previous selection label is already reset.
        if (which >= mMockContent.size()) {
            MUSLog.w("[DEBUG]", "Invalid mock, please rescan");
            return;
        }

        mCurrentMock = mMockContent.get(which);

        String mock = mMockUrls.get(which);
        mMockName.setText(mock);
        MUSLog.i("[DEBUG]", "Using mock: " + mock);

        if (mRequstReload) {
            mRequstReload = false;
            mRefreshCallback.onMockDataReady(mCurrentMock);
        } else {
            mMockPrepared.onMockDataReady(mCurrentMock);
        }
    }

    /**
     * Hides the button and log areas; does nothing if they are already hidden.
     */
    public void hide() {
        if (!mIsShown) {
            return;
        }

        mIsShown = false;
        mLogContainer.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.GONE);
    }

    public boolean isDebugUrl() {
        return mIsDebugUrl;
    }

    /**
     * Drags the touched view within its parent, keeps its final spot in the layout params and
     * feeds every event to the gesture detector for taps.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int parentHeight = ((View) v.getParent()).getHeight();
        int parentWidth = ((View) v.getParent()).getWidth();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = (int) event.getRawX();
                mLastTouchY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The delta is taken from the previous event, because the last point is updated
                // after every move.
                int dx = (int) (event.getRawX() - mLastTouchX);
                int dy = (int) (event.getRawY() - mLastTouchY);

                // l holds the new top edge and r the new left edge; both are clamped inside the
                // parent, e.g. parent height 1000, view height 100 and a top of 950 clamps to 900.
                int l = v.getTop() + dy;
                int r = v.getLeft() + dx;

                if (l <= 0) {
                    l = 0;
                }
                if (l >= parentHeight - v.getHeight()) {
                    l = parentHeight - v.getHeight();
                }
                if (r <= 0) {
                    r = 0;
                }
                if (r >= parentWidth - v.getWidth()) {
                    r = parentWidth - v.getWidth();
                }
                // b is the bottom edge and t the right edge, derived from the clamped top and
                // left.
                int b = l + v.getHeight();
                int t = r + v.getWidth();
                // layout() moves the view at once, but the next layout pass recomputes positions
                // from the params, which is why ACTION_UP stores the position as margins.
                v.layout(r, l, t, b);

                // 记录坐标
                mLastTouchX = (int) event.getRawX();
                mLastTouchY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
                int left = v.getLeft();
                // Distance from the view's bottom edge to the parent's bottom, e.g. parent height
                // 1000, top 600 and height 100 give 300.
                int bottom = parentHeight - (v.getTop() + v.getHeight());

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                // Stores the left and bottom offsets as margins; setMargins does not request a
                // layout, so they apply at the next layout pass.
                params.setMargins(left, 0, 0, bottom);
                break;
        }

        // The detector reports a single tap only when the touch ended without moving past the
        // touch slop, so drags do not toggle the panel.
        mGestureDetector.onTouchEvent(event);

        // Returning true claims the gesture; without it the view would not receive the MOVE and UP
        // events that follow DOWN.
        return true;
    }

    public void pop() {
        if (mIsShown) {
            return;
        }

        mIsShown = true;
        mLogContainer.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The event menu reads this field on each choice, so a later call redirects events to the new
     * instance.
     */
    public void setInstance(MUSInstance instance) {
        this.mInstance = instance;
    }

    /**
     * Takes a mock JSON object, or null when none applies; this class ignores the boolean result.
     */
    public interface OnMockDataReady {
        boolean onMockDataReady(@Nullable JSONObject data);
    }

    public class GesListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A tap on the round button toggles the panel; returning true marks the tap as handled.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            onRoundButtonClick();
            return true;
        }

    }
}
