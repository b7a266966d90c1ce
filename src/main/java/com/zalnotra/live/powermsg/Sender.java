/*
 * Sends two kinds of live-room interaction: addFavor wraps InteractBusiness.sendDigStat in an
 * RxJava Single that emits the int result its callback receives, and send passes a PowerMessage to
 * c.h with 108 and a callback that ignores its result.
 */
package com.zalnotra.live.powermsg;

import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.taolive.sdk.business.InteractBusiness;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Map;

public final class Sender {

    /**
     * Cold: nothing is sent until subscribe, and each new subscription sends the count once more.
     */
    public Single<Integer> addFavor(final String liveUuid, final int favorCount) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(final SingleEmitter<Integer> emitter) {
                InteractBusiness.sendDigStat(liveUuid,
                        favorCount,
                        new IPowerMsgCallback() {
                            @Override
                            public void onResult(int i, Map<String, Object> map, Object... objects) {
                                // Skips emitting once the subscriber has already disposed.
                                if (!emitter.isDisposed()) {
                                    emitter.onSuccess(i);
                                }
                            }
                        });
            }
        });
    }

    public void send(PowerMessage powerMessage) {
        // Fire and forget: the caller gets no result back.
        c.h(108, powerMessage, new IPowerMsgCallback() {
            @Override
            public void onResult(int i, Map<String, Object> map, Object... args) {

            }
        });
    }
}
