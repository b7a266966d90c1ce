/*
 * Keeps a live session registered with the server by repeatedly sending a hello for liveUuid that
 * carries the current isLiving flag. start() posts a message to a main-looper Handler, which hands
 * sayHelloRunnable to the RetryExecutor. A successful reply supplies the next delay in seconds and
 * reposts the message, while a failed request is rescheduled through the executor. isRunning gates
 * both reschedule paths, so stop() ends the loop by clearing that flag, the message queue and the
 * executor.
 */
package com.zalnotra.live.anchor.presenter.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.anchor.model.SayHello;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.utils.RetryExecutor;

/**
 * LiveKeepAliveService performs "say hello to server" action when we are living.
 * It stop executing whenever this object is not active.
 * It retries when a request meets exception.
 */

public class AnchorLiveKeepAliveService {

    public static final String TAG = "AnchorLiveKeepAliveService";
    public static final int WHAT_SAY_HELLO = 1022;
    /**
     * Messages other than WHAT_SAY_HELLO fall through to normal Handler dispatch; a hello
     * triggered by a message is not run directly but handed to the retry executor.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case WHAT_SAY_HELLO:
                    retryExecutor.scheduleNext(sayHelloRunnable);
                    break;
                default:
                    super.dispatchMessage(msg);
            }
        }
    };
    public Runnable sayHelloRunnable = new Runnable() {
        @Override
        public void run() {
            LLog.i(TAG, String.format("Saying hello width liveUuid: %s, isLiving %s", liveUuid, isLiving));
            LiveNetService.sayHello(liveUuid, isLiving, new Request.NetworkListener() {

                @Override
                public void onFailure() {
                    LLog.e(TAG, "Fail & Schedule retry");
                    // The response can arrive after stop(); this check keeps a stopped service
                    // from retrying.
                    if (isRunning) {
                        retryExecutor.scheduleNext(sayHelloRunnable);
                    }
                }

                @Override
                public void onSuccess(JSONObject parsedService) {
                    // Cancels the executor's pending run of this runnable, so a queued retry does
                    // not go out alongside the next scheduled hello.
                    retryExecutor.cancel(sayHelloRunnable);

                    SayHello helloData = JSON.parseObject(parsedService.getJSONObject("data").toJSONString(), SayHello.class);
                    LLog.i(TAG, "Success & Schedule next width delay: " + helloData.nextDelay);
                    // Dropping queued messages first leaves at most one pending hello. nextDelay
                    // is in seconds: 5 gives a 5000 ms delay, 0 posts at once, and -1 ends the
                    // loop until start() is called again.
                    eventHandler.removeMessages(WHAT_SAY_HELLO);
                    if (isRunning && helloData.nextDelay > -1) {
                        eventHandler.sendEmptyMessageDelayed(WHAT_SAY_HELLO, helloData.nextDelay * 1000L);
                    }
                }
            });
        }
    };

    public RetryExecutor retryExecutor = new RetryExecutor()
            .setRetryStrategy(
                    new RetryExecutor.IncreaseRetryStrategy().setMaxDelay(10 * 1000).setFactor(1000)
            );

    public boolean isLiving = false;
    public boolean isRunning = false;
    public String liveUuid;

    public AnchorLiveKeepAliveService(String liveUuid) {
        this.liveUuid = liveUuid;
    }

    public void setLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }

    public void start() {
        LLog.i(TAG, "start say hello");
        // Set before posting, so the first response is allowed to reschedule.
        isRunning = true;
        eventHandler.sendEmptyMessage(WHAT_SAY_HELLO);
    }

    public void stop() {
        LLog.i(TAG, "stop say hello");
        // A request already sent still completes, but its callback will not reschedule because
        // this flag is now false.
        isRunning = false;
        eventHandler.removeMessages(WHAT_SAY_HELLO);
        retryExecutor.cancel(sayHelloRunnable);
    }
}
