// Stand-in for the maker's file uploader SDK (outside code). There is no storage server: an upload copies the file
// into the upload folder (system property uploader.dir, else the app's cache/uploads), under its biz type, and its
// file url is the copy's. A file that cannot be read fails with code "FILE_NOT_FOUND" ("!file.exists()").
// Listeners are called on the handler given, else on the main thread.
package com.uploader.export;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploaderCreator {
    public static final String DIR_PROPERTY = "uploader.dir";
    private static final SparseArray<IUploaderManager> managers = new SparseArray<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private UploaderCreator() {
    }

    public static IUploaderManager get() {
        return get(0);
    }

    public static synchronized IUploaderManager get(int instanceType) {
        IUploaderManager manager = managers.get(instanceType);
        if (manager == null) {
            manager = new FolderUploader();
            managers.put(instanceType, manager);
        }
        return manager;
    }

    private static final class FolderUploader implements IUploaderManager {
        private final Set<IUploaderTask> cancelled = Collections.newSetFromMap(new ConcurrentHashMap<IUploaderTask, Boolean>());
        private boolean initialized;

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public boolean initialize(Context context, IUploaderDependency dependency) {
            // The context and dependency are ignored and the call always succeeds, while the
            // uploader SDK sets up its server connection from them.
            initialized = true;
            return true;
        }

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            final Handler callbacks = handler != null ? handler : new Handler(Looper.getMainLooper());
            cancelled.remove(task);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    post(callbacks, new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(task);
                        }
                    });
                    File source = task.getFilePath() == null ? null : new File(task.getFilePath());
                    if (source == null || !source.isFile()) {
                        fail(callbacks, listener, task, "FILE_NOT_FOUND", "!file.exists(): " + task.getFilePath());
                        return;
                    }
                    File target;
                    try {
                        File dir = new File(folder(), task.getBizType() == null ? "default" : task.getBizType());
                        dir.mkdirs();
                        target = new File(dir, System.currentTimeMillis() + "_" + source.getName());
                        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        fail(callbacks, listener, task, "IO_ERROR", e.toString());
                        return;
                    }
                    // A cancel takes effect only if it was marked before the copy finished; a
                    // cancel after that comes too late, and the upload still reports success.
                    if (cancelled.remove(task)) {
                        target.delete();
                        post(callbacks, new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel(task);
                            }
                        });
                        return;
                    }
                    final String url = Uri.fromFile(target).toString();
                    post(callbacks, new Runnable() {
                        @Override
                        public void run() {
                            // Progress comes once, at 100, right before success, unlike a real
                            // upload, which reports progress while the file is sent.
                            listener.onProgress(task, 100);
                            listener.onSuccess(task, new ITaskResult() {
                                @Override
                                public String getFileUrl() {
                                    return url;
                                }

                                @Override
                                public Map<String, String> getResult() {
                                    // The result is fixed: it always holds response_code 200 and
                                    // no server reply.
                                    Map<String, String> result = new HashMap<>();
                                    result.put("response_code", "200");
                                    return result;
                                }
                            });
                        }
                    });
                }
            });
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            cancelled.add(task);
            return true;
        }

        private static File folder() {
            String dir = System.getProperty(DIR_PROPERTY);
            if (dir != null) {
                return new File(dir);
            }
            Context context = UploaderGlobal.retrieveContext();
            return new File(context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getCacheDir(), "uploads");
        }

        private static void fail(Handler callbacks, final ITaskListener listener, final IUploaderTask task, String code, String info) {
            final TaskError error = new TaskError(code, info);
            post(callbacks, new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(task, error);
                }
            });
        }

        private static void post(Handler handler, Runnable runnable) {
            handler.post(runnable);
        }
    }
}
