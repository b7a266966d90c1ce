package com.sc.lazada.app;

/**
 * The host's part of the app's start, which Robolectric (in the tests and the start command) makes in place of the
 * manifest's LazadaApplication: as Android does when it binds an app, the app's temp folder (java.io.tmpdir, where its
 * disk cache lives) is its own cache folder, not the machine's temp folder that every run would share.
 */
public class TestLazadaApplication extends LazadaApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate() so that anything the app's start puts in the temp folder
        // already goes to this app's cache folder.
        System.setProperty("java.io.tmpdir", getCacheDir().getAbsolutePath());
        super.onCreate();
    }
}
