/*
 * Runs a one-shot debug tool. The activity accepts only the "hotChange" type from its launch
 * intent, builds a HotChangeDebugTask and attaches it with a ResultHandler. The task reports back
 * with messages built by newMessage. The handler hides the loading view, shows a success or
 * failure toast and, unless told otherwise, finishes the activity. Any other type shows a failure
 * toast and closes at once.
 */
package com.alibaba.triver.center.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.lib.triver.R;
import app.lib.triver.debug.tools.hotchange.HotChangeDebugTask;
import app.lib.triver.runtime.support.utils.ActivityUtils;
import com.global.seller.center.globalui.toast.ToastUtils;

public class TriverDebugActivity extends AppCompatActivity {

    public DebugTask debugTask;

    public View loadingView;
    /**
     * Turns task messages into UI feedback: what 1 means success and 0 means failure. Any other
     * code shows no toast and leaves the loading view as it is, but autoClose still applies.
     */
    public static class ResultHandler extends Handler {

        public TriverDebugActivity activity;
        public ResultHandler(TriverDebugActivity activity) { this.activity = activity; }

        @Override
        public void handleMessage(Message msg) {
            Bundle params = msg.getData();
            // A message sent without data is treated as an empty bundle, so autoClose falls back
            // to true and the toast text is null.
            if (params == null) {
                params = new Bundle();
            }
            boolean autoClose  = params.getBoolean("autoClose", true);
            String content = params.getString("message");
            switch (msg.what) {
                case 1:
                    activity.showLoading(false);
                    ToastUtils.showSuccessToast(activity, content);
                    break;
                case 0:
                    activity.showLoading(false);
                    ToastUtils.showFailToast(activity, content);
                    break;
            }

            // quit activity
            if (autoClose) {
                activity.finish();
            }
        }
    }

    /**
     * Base for debug tools. attach must run before newMessage or getHandler give useful values,
     * since both rely on the handler it stores; onSetup runs inside attach, after both fields are
     * set.
     */
    public static abstract class DebugTask {

        public Handler handler;
        public TriverDebugActivity activity;

        public DebugTask() {
        }

        public void attach(TriverDebugActivity activity,  Handler handler) {
            this.activity = activity;
            this.handler = handler;

            onSetup(activity, handler);
        }

        public abstract void onSetup(TriverDebugActivity activity, Handler handler);

        public Handler getHandler() {
            return this.handler;
        }

        public TriverDebugActivity getActivity() {
            return this.activity;
        }

        /**
         * Packs the outcome for ResultHandler, mapping success to what 1 and failure to 0. Caller
         * params are copied after "message" and "autoClose", so a params bundle carrying either
         * key overrides the arguments. The message is only obtained and filled here, not sent.
         */
        public Message newMessage(boolean isSuccess, boolean autoClose, String content, Bundle params) {
            Message msg = this.handler.obtainMessage();
            if (isSuccess) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            Bundle data = new Bundle();
            data.putString("message", content);
            data.putBoolean("autoClose", autoClose);
            if (params != null) {
                data.putAll(params);
            }
            msg.setData(data);

            return msg;
        }
    }

    public void showLoading(boolean isShow) {
        // Does nothing until onCreate has looked up the loading view.
        if (loadingView == null) {
            return;
        }
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setup(this, true);

        Handler handler = new ResultHandler(this);

        Intent intent = getIntent();
        String type  = intent.getStringExtra("type");
        // Any type other than "hotChange", including a missing extra, ends here before a task is
        // created.
        if (!"hotChange".equals(type)) {
            ToastUtils.showFailToast(this, "当前debug工具只支持热替换，其他类型暂不支持");
            finish();
            return;
        }
        debugTask = new HotChangeDebugTask();
        debugTask.attach(this, handler);

        loadingView = findViewById(R.id.loading);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
