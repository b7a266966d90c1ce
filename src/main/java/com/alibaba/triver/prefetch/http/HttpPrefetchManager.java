/*
 * A lazily created singleton reads HTTP prefetch results through TSchedule and reports them to a
 * PrefetchListener. doPrefetch does nothing. getPrefetchData accepts only an HttpPrefetchOption
 * and looks up data by its prefetch key. A non-HTTP option, null data, TSchedule's no-argument
 * callback and any thrown Throwable all end in onGetDataFail, and every call checks the listener
 * for null first.
 */
package com.alibaba.triver.prefetch.http;

import app.shared.kit.prefetch.http.HttpPrefetchOption;

import com.alibaba.triver.prefetch.core.IPrefetchManager;
import com.alibaba.triver.prefetch.core.IPrefetchOption;
import com.taobao.android.tschedule.TSchedule;
import com.taobao.android.tschedule.TScheduleHttpCallback;

public class HttpPrefetchManager implements IPrefetchManager {

    public volatile static HttpPrefetchManager instance;

    /**
     * Double-checked locking: the volatile field makes a constructed instance visible to other
     * threads, and the lock ensures only one is created.
     */
    public static HttpPrefetchManager getInstance() {
        if (null == instance) {
            synchronized (HttpPrefetchManager.class) {
                if (null == instance) {
                    instance = new HttpPrefetchManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void doPrefetch(IPrefetchOption iPrefetchOption, final PrefetchListener callback) {}

    @Override
    public void getPrefetchData(IPrefetchOption iPrefetchOption, final PrefetchListener callback) {
        try {
            if (iPrefetchOption instanceof HttpPrefetchOption) {
                HttpPrefetchOption PrefetchOption = (HttpPrefetchOption) iPrefetchOption;
                TSchedule.fetchHttpData(PrefetchOption.getPrefetchKey(), new TScheduleHttpCallback() {
                    @Override
                    public void a(Object data) {
                        if (data != null && callback != null) {
                            callback.onGetDataSuccess(data);
                        } else if (callback != null) {
                            callback.onGetDataFail();
                        }
                    }

                    @Override
                    public void a() {
                        if (callback != null) {
                            callback.onGetDataFail();
                        }
                    }
                });
            } else if (callback != null) {
                callback.onGetDataFail();
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onGetDataFail();
            }
        }
    }
    public interface PrefetchListener {

        void onGetDataSuccess(Object data);

        void onGetDataFail();
    }

}
