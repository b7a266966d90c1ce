/*
 * An item node whose cache is a bitmap fetched from the service using its cover metadata's path
 * and index. The fetch runs on the IO scheduler and the result arrives on the main thread as a
 * soft reference, so the garbage collector may reclaim the bitmap under memory pressure.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import android.graphics.Bitmap;

import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadata;
import com.zalnotra.android.videoproduction.tixel.dlc.data.CoverContentMetadata;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;

import io.reactivex.schedulers.Schedulers;

public class CoverItemContentNode extends ItemContentNode {
    private SoftReference<Bitmap> bmp;

    public CoverItemContentNode(DownloadableContentCatalog catalog, int type, ContentMetadata metadata) {
        super(catalog, type, metadata);
    }

    @Override
    public Disposable doLoadCache() {
        // metadata must be a CoverContentMetadata or the cast throws; the second argument is the
        // index times three. On success onNodeChanged fires twice, once directly and once through
        // onCacheLoadResult.
        return this.catalog.getService()
                .getBitmapRef(((CoverContentMetadata) this.metadata).path, ((CoverContentMetadata) this.metadata).index * 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SoftReference<Bitmap>>() {
                    @Override
                    public void accept(SoftReference<Bitmap> s) throws Exception {
                        bmp = s;
                        catalog.onNodeChanged(CoverItemContentNode.this);
                        onCacheLoadResult(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        onCacheLoadResult(false);
                    }
                });

    }

    /**
     * Returns null before the first successful load or after the reference has been cleared.
     */
    public Bitmap getBitmap() {
        if ((this.bmp != null) && (this.bmp.get() != null)) {
            return this.bmp.get();
        } else {
            return null;
        }
    }
}
