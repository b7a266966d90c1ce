/*
 * Keeps a live session reported to the server by calling LiveNetService.sayHello with the session
 * uuid and the current living flag. start() posts a message to a main-looper handler, and the
 * handler passes sayHelloRunnable to the RetryExecutor. A successful call cancels any pending
 * retry and books the next hello after the server's nextDelay seconds. A failed call asks the
 * executor for another retry. stop() clears isRunning, pending messages and retries, and the
 * callbacks check isRunning, so a response that arrives after stop() books nothing.
 */
package com.zalnotra.live.anchor.anchorfeature.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.anchor.anchorfeature.model.SayHello;
import com.zalnotra.live.anchor.common.LiveNetService;
import com.zalnotra.live.anchor.common.Request;
import com.zalnotra.live.anchor.common.RetryExecutor;

import mtopsdk.mtop.domain.MtopResponse;

public class AnchorLiveKeepAliveService {
    private static final String TAG = AnchorLiveKeepAliveService.class.getSimpleName();

    private static final int WHAT_SAY_HELLO = 1022;

    private String liveUuid;
    private boolean isLiving = false;
    private boolean isRunning = false;
    /**
     * Failed calls are retried with an increasing delay, configured with factor 1000 and a cap of
     * 10*1000; RetryExecutor decides the exact schedule.
     */
    private RetryExecutor retryExecutor = new RetryExecutor()
            .setRetryStrategy(new RetryExecutor.IncreaseRetryStrategy()
                    .setMaxDelay(10*1000)
                    .setFactor(1000)
            );

    /**
     * Each round, including the first one from start(), goes through retryExecutor.scheduleNext
     * instead of running the runnable directly.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case WHAT_SAY_HELLO:
                    retryExecutor.scheduleNext(sayHelloRunnable);
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    };

    private Runnable sayHelloRunnable = new Runnable() {

        @Override
        public void run() {
            LLog.i(TAG, String.format("Saying hello width liveUuid: %s, isLiving %s", liveUuid, isLiving));
            LiveNetService.sayHello(liveUuid, isLiving, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // 成功，则取消重试任务
                    retryExecutor.cancel(sayHelloRunnable);

                    JSONObject data = response.getJSONObject("data");
                    SayHello sayHello = JSON.parseObject(data.toJSONString(), SayHello.class);
                    LLog.i(TAG, "Success & Schedule next width delay: " + sayHello.nextDelay);

                    // Pending messages are dropped first so only one next hello is ever queued.
                    // For example, nextDelay 30 posts the message after 30000 ms, while -1 or
                    // lower stops the cycle until start() is called again.
                    eventHandler.removeMessages(WHAT_SAY_HELLO);
                    if (isRunning && sayHello.nextDelay > -1){
                        eventHandler.sendEmptyMessageDelayed(WHAT_SAY_HELLO, sayHello.nextDelay * 1000);
                    }
                }

                @Override
                public void onFailure(MtopResponse msg) {
                    // 失败，自动加入重试任务
                    LLog.e(TAG, "Fail & Schedule retry");
                    // A failure that arrives after stop() must not start a new retry.
                    if (isRunning) {
                        retryExecutor.scheduleNext(sayHelloRunnable);
                    }
                }
            });
        }
    };

    public AnchorLiveKeepAliveService(@NonNull String liveUuid) {
        this.liveUuid = liveUuid;
    }

    /**
     * 设置主播是否正在直播
     */
    public void setLiving(boolean isLiving) {
        // Nothing is sent right away; the new value goes out with the next hello.
        this.isLiving = isLiving;
    }

    public void start(){
        LLog.i(TAG, "start say hello");
        isRunning = true;
        // The first hello is queued with no delay.
        eventHandler.sendEmptyMessage(WHAT_SAY_HELLO);
    }

    public void stop(){
        LLog.i(TAG, "stop say hello");
        isRunning = false;
        eventHandler.removeMessages(WHAT_SAY_HELLO);
        // Both paths are cleared: the queued message and any retry the executor holds.
        retryExecutor.cancel(sayHelloRunnable);
    }
}
