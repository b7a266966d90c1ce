/*
 * One shared AlbumSdk holds the current pick's Config and Callback. start replaces both, getConfig
 * and isEditAvailable read the config, and takeCallback hands the callback out once and then
 * clears it. Reports go through the default UT tracker, which is looked up afresh on each call.
 * ImageLoader loads local paths directly and sends web paths through AppDownloader, which saves
 * them in a cache folder under the url's digest before the cached file is loaded. start must come
 * before a pick's reads, or they see the default config and a null callback.
 */
package pissarro.support.album.sdk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.Md5FileNameGenerator;
import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.io.File;
import java.util.Map;

import lib.media.album.pissarro.adaptive.download.DownloadRequest;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;
import vendor.media.imaging.pissarro.image.display.ImageResult;

/**
 * The picture picker's state for one pick: its configuration and the caller's callback, plus
 * where its page views and button taps are reported (the app's analytics tracker), the files it
 * downloads (the app's downloader) and the pictures it shows (the app's image loader).
 */
public class AlbumSdk {
    private static final AlbumSdk sInstance = new AlbumSdk();

    /**
     * Starts as a default-built config, so getConfig and isEditAvailable work before any start
     * call.
     */
    private Config config = new Config.Builder().build();
    private Callback callback;
    private final Analytics analytics = new Analytics();
    private final Statistic statistic = new Statistic();
    /**
     * Static, so getDownloader and getImageLoader need no instance; ImageLoader.load uses this
     * same downloader, so both share one cache layout.
     */
    private static final AppDownloader downloader = new AppDownloader();
    private static final ImageLoader imageLoader = new ImageLoader();

    public static AlbumSdk getInstance() {
        return sInstance;
    }

    public Config getConfig() {
        return config;
    }

    /** Starts a pick: its configuration and who hears its end. */
    public void start(Config config, Callback callback) {
        // A null config falls back to a fresh default rather than keeping the previous pick's
        // config.
        this.config = config != null ? config : new Config.Builder().build();
        this.callback = callback;
    }

    /** The caller of the current pick, once; null after it was told. */
    public Callback takeCallback() {
        // Reading and then clearing the field makes a second call return null, so each start's
        // callback is handed out at most once.
        Callback current = callback;
        callback = null;
        return current;
    }

    /** Editing is offered when some editing tool is on. */
    public boolean isEditAvailable() {
        return config.isEditEnabled();
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Looked up on each use rather than stored, so reports go to whatever default tracker
     * UTAnalytics holds at that moment.
     */
    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    public static class Analytics {
        public void buttonClicked(String page, String button, String args) {
            UTHitBuilders.UTControlHitBuilder hit = new UTHitBuilders.UTControlHitBuilder(page, button);
            // The free-text args travel as one property named args on a control hit for the given
            // page and button.
            hit.setProperty("args", args);
            tracker().send(hit.build());
        }
    }

    public static class Statistic {
        public void pageAppear(Object page) {
            tracker().pageAppearDonotSkip(page);
        }

        public void pageDisAppear(Object page) {
            tracker().pageDisAppear(page);
        }

        public void updatePageName(Object page, String name) {
            tracker().updatePageName(page, name);
        }

        public void updatePageProperties(Object page, Map<String, String> properties) {
            tracker().updatePageProperties(page, properties);
        }

        public void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String args) {
            // arg1 names the custom event, which carries the page, eventId as text, and args.
            UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(arg1);
            hit.setEventPage(page);
            hit.setProperty("eventId", String.valueOf(eventId));
            hit.setProperty("args", args);
            tracker().send(hit.build());
        }
    }

    /**
     * Files through the app's downloader, kept in the cache folder under their url's digest. The
     * setting pissarro.server (a system property, e.g. http://127.0.0.1:8080) points every
     * url at that server instead of the host it names.
     */
    public static class AppDownloader implements Downloader {
        private static final Md5FileNameGenerator NAMES = new Md5FileNameGenerator();

        private static Context context(DownloadRequest request) {
            // The request's own context is narrowed to its application context; when the request
            // has no context, the app-wide context from AppContextHolder is used.
            return request.getContext() != null ? request.getContext().getApplicationContext() : AppContextHolder.getContext();
        }

        static String serverUrl(String url) {
            // An empty default means no server is set, and the url is returned unchanged.
            String server = System.getProperty("pissarro.server", "");
            if (server.isEmpty()) {
                return url;
            }
            Uri uri = Uri.parse(url);
            String rest = url.substring(url.indexOf(uri.getEncodedAuthority()) + uri.getEncodedAuthority().length());
            return server.replaceAll("/+$", "") + rest;
        }

        @Override
        public File getCacheFile(DownloadRequest request) {
            // The file name is the digest of the original url, not the server-rewritten one, so
            // the existence check in ImageLoader.load matches the file that download writes.
            return new File(new File(context(request).getCacheDir(), "pissarro"), NAMES.generate(request.getUrl()));
        }

        @Override
        public void download(final DownloadRequest request, final DownloadListener callback) {
            final File target = getCacheFile(request);
            // Sets up the downloader's queue only on first use; later calls reuse it.
            if (DLFactory.getInstance().getRequestQueue() == null) {
                DLFactory.getInstance().init(context(request), new QueueConfig.Build().build());
            }
            // The fetch may go to the rewritten server url, but the file is saved under the cache
            // folder with the digest name that getCacheFile computes.
            Request download = new Request.Build().setUrl(serverUrl(request.getUrl())).setName(target.getName())
                    .setCachePath(target.getParent()).setUseCache(false).setListener(new ILoaderListener() {
                        @Override
                        public void onCompleted(boolean hitCache, long costTime) {
                            // Both success and error report the original url rather than the
                            // rewritten one, so the listener can match the result to its request.
                            callback.onDownloadFinish(request.getUrl(), target.getAbsolutePath());
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            callback.onDownloadError(request.getUrl(), errMsg);
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long finished, long total) {
                        }

                        @Override
                        public void onPaused(boolean isNetworkLimit) {
                        }

                        @Override
                        public void onCanceled() {
                            // A cancel counts as an error with the message "canceled"; start,
                            // progress and pause are ignored.
                            callback.onDownloadError(request.getUrl(), "canceled");
                        }
                    }).build();
            DLFactory.getInstance().getRequestQueue().add(download);
        }
    }

    /**
     * Pictures through the app's image loader; a web picture is first downloaded into the cache.
     */
    public static class ImageLoader {
        /**
         * Download results are posted through this main-looper handler, so loading the finished
         * picture resumes on the main thread.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        public void display(String path, final DisplayOptions options, final ImageView view) {
            if (view != null && options != null) {
                // MODE_FIT shows the whole picture; any other mode crops it to fill the view.
                view.setScaleType(options.getMode() == DisplayOptions.MODE_FIT ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            }
            load(path, new Loaded() {
                @Override
                public void into(PhenixCreator creator) {
                    // Without options, the size limit gets 0 for both width and height.
                    creator.limitSize(view, options != null ? options.getWidth() : 0, options != null ? options.getHeight() : 0).into(view);
                }
            });
        }

        public void display(String path, final DisplayOptions options, final ImageLoaderListener listener) {
            load(path, new Loaded() {
                @Override
                public void into(PhenixCreator creator) {
                    // There is no target view here; the result goes to the listener instead.
                    creator.limitSize(null, options != null ? options.getWidth() : 0, options != null ? options.getHeight() : 0)
                            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent event) {
                                    listener.onSuccess(new ImageResult(event.getDrawable()));
                                    return true;
                                }
                            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                                @Override
                                public boolean onHappen(FailPhenixEvent event) {
                                    listener.onFailure();
                                    return true;
                                }
                            }).fetch();
                }
            });
        }

        private interface Loaded {
            void into(PhenixCreator creator);
        }

        private void load(String path, final Loaded loaded) {
            // A null path, or one that PhenixCreator counts as local, is loaded at once on the
            // caller's thread with no download.
            if (path == null || PhenixCreator.isLocal(path)) {
                loaded.into(Phenix.instance().load(path));
                return;
            }
            DownloadRequest request = new DownloadRequest(path, AppContextHolder.getContext());
            File cached = downloader.getCacheFile(request);
            // A picture downloaded before is loaded from its cached file without going to the
            // network.
            if (cached.exists()) {
                loaded.into(Phenix.instance().load(cached.getAbsolutePath()));
                return;
            }
            downloader.download(request, new DownloadListener() {
                @Override
                public void onDownloadFinish(String url, final String destFilePath) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded.into(Phenix.instance().load(destFilePath));
                        }
                    });
                }

                @Override
                public void onDownloadError(String url, String errMsg) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the download fails, the original web path is handed straight to
                            // Phenix as a last attempt.
                            loaded.into(Phenix.instance().load(url));
                        }
                    });
                }
            });
        }
    }
}
