/*
 * Answers the engine's executor requests: the UI type gets an executor bound to the main thread,
 * and every other type, IO included, shares one cached thread pool.
 */
package com.global.seller.center.foundation.miniapp.proxy;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mini-app engine's threads: UI work on the main thread, the rest on one shared pool of background threads.
 */
public class LazExecutorService implements RVExecutorService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Executor ui = new Executor() {
        @Override
        public void execute(Runnable command) {
            // On the main thread the command runs at once, inside the caller; from any other
            // thread it is queued on the main looper to run later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                main.post(command);
            }
        }
    };
    /**
     * It grows threads as tasks arrive and reuses idle ones.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();

    @Override
    public Executor getExecutor(ExecutorType type) {
        return type == ExecutorType.UI ? ui : background;
    }
}
