/*
 * Wraps the repository's callback-based feed request in an Observable that emits parsed feed
 * pages. A fresh response emits one page and then completes. A cached response emits a page
 * without completing, and a cache hit completes with no value. Server and parse errors become
 * MtopThrowable errors. Every callback checks disposal first, so nothing is emitted after the
 * subscriber has disposed.
 */
package com.global.seller.center.business.feed.main;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.feed.main.bean.FeedList;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

import reactive.Observable;

public class FeedMainModel {

    public final IFeedMainRepository repository = new FeedMainRepository();

    /**
     * The request starts on each subscription, not when this method is called; page, pageSize and
     * refresh are passed through unchanged.
     */
    public Observable<FeedList> fetchFeedList(final int page, final int pageSize, final boolean refresh) {
        return Observable.create(new ObservableOnSubscribe<FeedList>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<FeedList> emitter) throws Exception {
                repository.loadFeedList(page, pageSize, refresh, new AbsMtopCacheResultListener() {
                    @Override
                    public void onCacheHit() {
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onResponseError(String errorCode, String msg, JSONObject originResponse) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new MtopThrowable(errorCode, msg));
                        }
                    }

                    @Override
                    public void onResponseSuccess(String method, String version, JSONObject originResponse) {
                        if (!emitter.isDisposed()) {
                            try {
                                // A missing or non-object "model" key throws JSONException, which
                                // is reported as error code "-1" with the exception message.
                                JSONObject modelObject = originResponse.getJSONObject("model");
                                // Goes through a string to move from the org.json object to a
                                // fastjson-bound FeedList.
                                FeedList data = JSON.parseObject(modelObject.toString(), FeedList.class);
                                emitter.onNext(data);
                                emitter.onComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                emitter.onError(new MtopThrowable("-1", e.getMessage()));
                            }
                        }
                    }

                    @Override
                    public void onCache(JSONObject originResponse) {
                        if (!emitter.isDisposed()) {
                            // Same parsing as the success path, but the stream is left open after
                            // the cached value.
                            try {
                                JSONObject modelObject = originResponse.getJSONObject("model");
                                FeedList data = JSON.parseObject(modelObject.toString(), FeedList.class);
                                emitter.onNext(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                emitter.onError(new MtopThrowable("-1", e.getMessage()));
                            }
                        }
                    }
                });
            }
        });
    }

}
