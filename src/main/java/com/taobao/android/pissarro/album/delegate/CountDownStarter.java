/*
 * Runnable that starts the delegate's countdown view for 3000 ms, with the delegate as the
 * completion callback.
 */
package com.taobao.android.pissarro.album.delegate;

public class CountDownStarter implements Runnable {

    public final PostureDetectDelegate delegate;

    public CountDownStarter(PostureDetectDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.countDownView.start(3000L, delegate);  // 倒计时3秒
    }
}
