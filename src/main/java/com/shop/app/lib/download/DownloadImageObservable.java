/*
 * Works as an RxJava source. When subscribed, it copies the bytes at a URL into an "images" folder
 * under the app's cache directory, emits that file's path once and then completes, all on the
 * subscribing thread.
 */
package com.shop.app.lib.download;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads an image into the app's cache folder and emits the local path.
 */
public class DownloadImageObservable implements ObservableOnSubscribe<String> {

    private final String url;

    public DownloadImageObservable(String url) {
        this.url = url;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "images");
        dir.mkdirs();
        // The same URL always gives the same file name, so downloading it again overwrites the
        // earlier copy. For example, a hash code of 255 gives "ff.img".
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".img");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Reached only after the copy has finished; an exception above leaves subscribe before
        // anything is emitted.
        emitter.onNext(file.getPath());
        emitter.onComplete();
    }
}
