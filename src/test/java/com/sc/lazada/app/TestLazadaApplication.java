package com.sc.lazada.app;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part of the app's start, which Robolectric (in the tests and the start command) makes in place of the
 * manifest's LazadaApplication: as Android does when it binds an app, the app's temp folder (java.io.tmpdir, where its
 * disk cache lives) is its own cache folder, not the machine's temp folder that every run would share. For the same
 * reason the file provider forgets the folders it resolved for an earlier app, whose data folder was another.
 */
public class TestLazadaApplication extends LazadaApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.io.tmpdir", getCacheDir().getAbsolutePath());
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
