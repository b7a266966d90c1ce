/*
 * Wraps the pack cache manager singleton, so pack path lookup, pack removal, config sync and pack
 * updates all go through it. Lookups, removals and updates are logged under one tag. The local and
 * remote path lookups share one implementation. updatePackRemote turns the manager's asynchronous
 * update into a blocking call: a one-count latch waits for the callback, which fills a Bundle with
 * the pack name and error. The initialization and finalization hooks do nothing.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.taobao.zcache.core.IZCacheCore;

import zcache.core.ZCacheManager;

import config.TimeoutConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ZCacheProxyImpl implements IZCacheProxy.ZCachePointRemote, IZCacheProxy.ZCachePoint {
    public ZCacheProxyImpl() {
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String getMiniAppFilePath(String packName, String packInfo) {
        // Delegates to the remote variant, so both interfaces return the same path for the same
        // pack name and info.
        return getMiniAppFilePathRemote(packName, packInfo);
    }

    @Override
    public String getMiniAppFilePathRemote(String packName, String packInfo) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "getMiniAppFilePathRemote , packName = " + packName + ", packeInfo = " + packInfo);
        return ZCacheManager.getInstance().getPackPath(packName, packInfo);
    }

    @Override
    public void removeAZCacheRemote(String packName) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "removeAZCacheRemote , packName = " + packName);
        ZCacheManager.getInstance().removePack(packName);
    }

    @Override
    public void syncSubProcessConfig() {
        ZCacheManager.getInstance().syncConfig();
    }

    @Override
    public Bundle updatePackRemote(String packName, String version, final int timeout) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bundle bundle = new Bundle();
        // Blocks the calling thread until the update callback fires or the caller's timeout
        // passes.
        ZCacheManager.getInstance().updatePack(packName, version, 6, new IZCacheCore.UpdateCallback() {
            // Makes a repeated finish call a no-op, so the bundle is filled and the latch counted
            // down once; volatile so a write from one callback thread is seen by the next.
            public volatile boolean finished = false;

            @Override
            public void finish(String packName, com.taobao.zcachecorewrapper.model.Error error) {
                if (!this.finished) {
                    this.finished = true;
                    bundle.putString("packName", packName);
                    bundle.putSerializable("error", error);
                    countDownLatch.countDown();
                }
            }
        });

        try {
            // Execution continues the same way whether the latch opened or the timeout passed;
            // after a timeout the bundle lacks the packName and error keys unless the callback has
            // run by then.
            countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(RVLogger.makeLogTag("TriverRes") + ".zcache", "updatePackRemote fail, packName = " + packName);
            // Interruption returns null, while a timeout returns the bundle, so callers can tell
            // the two apart.
            return null;
        }

        RVLogger.d(RVLogger.makeLogTag("TriverRes") + ".zcache", "updatePackRemote success, packName = " + packName);
        return bundle;
    }
}
