/*
 * Fetches an image by URL through Phenix with no target view and passes the outcome to the
 * listeners carried in the options. On success the fetched drawable is handed over; on failure the
 * result code is. Each callback gets null where a view would go.
 */
package com.seller.app.common.middleware.image.loader;

import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Loads an image without a view and reports it to the options' success / failure listeners.
 */
public class ImageLoaderHelper {

    /**
     * options must not be null, since both handlers read its listener fields; either listener may
     * be null and is then skipped.
     */
    public static void load(final String url, final IImageLoader.Options options) {
        Phenix.instance().with(AppContextHolder.getContext()).load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (options.successListener != null) {
                            options.successListener.onSuccess(null, url, event.getDrawable(), false);
                        }
                        // Both handlers return true whether or not a listener was set.
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        if (options.failListener != null) {
                            options.failListener.onFail(null, url, event.getResultCode());
                        }
                        return true;
                    }
                })
                .fetch();
    }
}
