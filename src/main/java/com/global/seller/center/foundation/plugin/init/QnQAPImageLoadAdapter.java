/*
 * Loads images for plugin pages behind the IQAPImgLoaderAdapter interface. setImage resolves the
 * requested URL (normalizeUri rewrites local-path prefixes and relative or qap schemes,
 * root-relative paths of whitelisted apps are moved under the H5 base, and a packaged local file
 * is preferred), then starts a Phenix request on the UI thread and keeps its ticket in the view's
 * tag so a later call can cancel it. The two nested listeners put the result into the view,
 * blurring it if asked, and report completion to the strategy's listener. loadImage and
 * loadIconFont build drawables without a view. resolveImageUrl and buildImageUrl derive a sized,
 * quality-tagged URL and leave the config they built in strategyConfig.
 */
package com.global.seller.center.foundation.plugin.init;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import app.foundation.base.common.ui.drawable.iconfont.IconFontLoader;
import app.platform.image.url.ImageUrlBuilder;
import qap.common.runtime.core.QAPGlobalContext;
import app.platform.qap.core.config.H5ResourceConfig;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.aliweex.interceptor.phenix.PhenixTracker;
import com.alibaba.aliweex.utils.BlurTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.qianniu.qap.adapter.IQAPImgLoaderAdapter;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.view.WXImageView;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 千牛同学 Plugin 的图片加载工具类
 *
 */
public class QnQAPImageLoadAdapter implements IQAPImgLoaderAdapter {


    public Pattern localUrlPattern = Pattern.compile("(http(s)?://jdylocal\\?)|(file://localpath=)");

    /**
     * Success callback for a Phenix request. It shows the drawable in the view and notifies the
     * strategy's image listener once the result is final.
     */
    public static class WXSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        public static final String DRAWABLE_KEY = "drawable";
        public WXImageStrategy imageStrategy;
        public PhenixTracker tracker;
        public ImageView imageView;
        public String imageUrl;

        public WXSucPhenixListener(WXImageStrategy imageStrategy, ImageView imageView, String imageUrl, PhenixTracker tracker) {
            this.imageStrategy = imageStrategy;
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            this.tracker = tracker;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            final BitmapDrawable drawable = succPhenixEvent.getDrawable();
            if (drawable != null) {
                // Animated drawables on a WXImageView go through that view's two-argument setter
                // and are never blurred, even when a blur radius is set.
                if (imageView instanceof WXImageView && drawable instanceof AnimatedImageDrawable) {
                    ((WXImageView) imageView).setImageDrawable(drawable, true);
                } else {
                    // A zero or negative blur radius means the drawable is shown unchanged.
                    if (imageStrategy.blurRadius <= 0) {
                        imageView.setImageDrawable(drawable);
                    } else {
                        if (drawable.getBitmap() != null) {
                            // Blurring runs asynchronously. When the callback's blurred bitmap
                            // cannot be set, it falls back to the unblurred drawable, and each
                            // failure is only logged.
                            BlurTool.asyncBlur(drawable.getBitmap(), imageStrategy.blurRadius, new BlurTool.OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete(Bitmap bitmap) {
                                    try {
                                        getImageView().setImageDrawable(new BitmapDrawable(getImageView().getContext().getResources(), bitmap));
                                    } catch (Exception e) {
                                        try {
                                            WXLogUtils.e(e.getMessage());
                                            getImageView().setImageDrawable(drawable);
                                        } catch (Exception e1) {
                                            WXLogUtils.e(e1.getMessage());
                                        }
                                    }
                                }
                            });
                        } else {
                            // With no bitmap there is nothing to blur, so the original drawable is
                            // set, and any exception is only logged.
                            try {
                                imageView.setImageDrawable(drawable);
                            } catch (Exception e) {
                                WXLogUtils.e(e.getMessage());
                            }
                        }
                    }
                }

                // Intermediate (partial) results skip the listener, so it is told of success once
                // per final image. The drawable goes into the extra map inside a WeakReference
                // under DRAWABLE_KEY, so the map does not keep it alive.
                if (!succPhenixEvent.isIntermediate() && imageStrategy.getImageListener() != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put(DRAWABLE_KEY, new WeakReference<>(drawable));
                    imageStrategy.getImageListener().onImageFinish(imageUrl, imageView, true, extra);
                }
            }

            // setImage passes a null tracker, so this step runs only for callers that supply one.
            if (null != tracker) {
                tracker.onSuccess(succPhenixEvent);
            }
            return false;
        }

        private ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * Failure callback: it reports false with a null extra map to the strategy's listener and
     * leaves the view's current drawable untouched.
     */
    public static class PhenixFailListener implements IPhenixListener<FailPhenixEvent> {
        public WXImageStrategy imageStrategy;
        public ImageView imageView;
        public String imageUrl;
        public PhenixTracker tracker;

        public PhenixFailListener(WXImageStrategy imageStrategy, ImageView imageView, String imageUrl, PhenixTracker tracker) {
            this.imageStrategy = imageStrategy;
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            this.tracker = tracker;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            if (imageStrategy.getImageListener() != null) {
                imageStrategy.getImageListener().onImageFinish(imageUrl, imageView, false, null);
            }

            if (tracker != null) {
                tracker.onFail(failPhenixEvent);
            }
            return false;
        }
    }

    /**
     * Holds the config from the most recent buildImageUrl call. Every call overwrites it, so it is
     * shared state across all loads on this adapter instance.
     */
    public ImageStrategyConfig strategyConfig;


    @Override
    public void setImage(final String url, final ImageView imageView, final WXImageQuality quality, final WXImageStrategy imageStrategy) {
        // Views without layout params are ignored. An empty URL clears the current bitmap instead
        // of loading.
        if (imageView == null || imageView.getLayoutParams() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageBitmap(null);
            return;
        }
        // The page record is looked up by the strategy's instance id. When no app is found, the
        // whitelist and local-package steps are skipped and the normalized URI is used as is.
        QAPAppPageRecord record = QAPGlobalContext.getInstance().getPageRecord(imageStrategy.instanceId);
        QAPApp app = record != null ? record.getQAPApp() : null;
        Uri uri = normalizeUri(url);
        // The root-relative check is made on the raw URL, not on the normalized URI.
        if (url.startsWith("/")) {
            boolean inWhiteList = false;
            if (app != null) {
                inWhiteList = H5ResourceConfig.getInstance().isInWhiteList(app.getSpaceId(), app.getId());
            }
            if (app != null && inWhiteList && !TextUtils.isEmpty(H5ResourceConfig.getInstance().getH5BaseUrl())) {
                // 使用H5内部适配版本
                // 先获取目录
                String endPushBase = H5ResourceConfig.getInstance().getH5BaseUrl();
                if (!TextUtils.isEmpty(endPushBase)) {
                    if (endPushBase.endsWith("/")) {
                        endPushBase = endPushBase.substring(0, endPushBase.lastIndexOf("/", endPushBase.length() - 2));
                    } else {
                        endPushBase = endPushBase.substring(0, endPushBase.lastIndexOf("/"));
                    }
                }
                uri = normalizeUri(endPushBase + "/h5" + url);
            }
        }
        if (app != null) {
            // A packaged local H5 resource for this URI, when one exists, replaces the remote
            // address with a file URI.
            File resource = QAPPackageManager.getInstance().getLocalH5ResourceWithDefault(app, uri);
            if (resource != null) {
                // 检查H5适配版本
                uri = Uri.fromFile(resource);
            }
        }
        final String imageUri = uri.toString();
        // View and Phenix work is posted to the UI thread with zero delay. The resolved URI is
        // captured as a final string for the Runnable.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (imageView == null) {
                    return;
                }

                // A ticket left in the tag by an earlier call is cancelled, so a reused view does
                // not later receive the older image.
                Object imageTag = imageView.getTag();
                if (imageTag instanceof PhenixTicket) {
                    Phenix.instance().cancel((PhenixTicket) imageTag);
                }

                if (TextUtils.isEmpty(imageUri)) {
                    imageView.setImageDrawable(null);
                    return;

                }
                String imageUrl = imageUri;

                ErrorLog.log("QnQAPImageLoadAdapter", "Load [" + quality + "] image :" + imageUrl);
                // The placeholder is fetched first so the secondary source named on the creator
                // can be shown while the main image loads.
                if (!TextUtils.isEmpty(imageStrategy.placeHolder)) {
                    Phenix.instance().load(imageStrategy.placeHolder).fetch();
                }
                WXEnvironment.isApkDebugable();
                PhenixCreator creator = Phenix.instance().load(imageUrl)
                        .secondary(imageStrategy.placeHolder)
                        .notSharedDrawable(true)
                        .addLoaderExtra("bundle_biz_code", "70");
                // Only ORIGINAL quality skips size limiting. A null quality is still limited to
                // the view's size.
                if (quality == null || quality != WXImageQuality.ORIGINAL) {
                    //原图不需要再进行limit
                    creator.limitSize(imageView);
                }
                // Both listeners report the resolved URI, not the URL the caller passed in.
                creator.succListener(new WXSucPhenixListener(imageStrategy, imageView, imageUri, null));
                creator.failListener(new PhenixFailListener(imageStrategy, imageView, imageUri, null));

                // The new ticket replaces the old one in the tag, so the next setImage on this
                // view can cancel it.
                imageView.setTag(creator.fetch());
            }
        }, 0);
    }

    /**
     * 处理URI
     *
     * @param url
     * @return
     */
    public Uri normalizeUri(String url) {

        try {
            Matcher matcher = localUrlPattern.matcher(url);

            if (matcher.find()) {
                url = matcher.replaceFirst("file://");
                url = Uri.decode(url);
            }
        } catch (Exception e) {
            ErrorLog.logError("QnQAPImageLoadAdapter", "", e);
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (uri.isRelative()) {
            url = builder.scheme("http").build().toString();
        } else if (TextUtils.equals(uri.getScheme(), "qap")) {
            url = builder.scheme("http").build().toString();
        }

        return Uri.parse(url);
    }

    @Override
    public void loadImage(final String url, final ImageListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }

        // Only http and https text is fetched over the network. Only successful completion reaches
        // the caller's listener.
        if (url.startsWith("http:") || url.startsWith("https:")) {

            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Marks the bitmap as extra-extra-high density so the BitmapDrawable scales it
                    // for that density, not the bitmap's default.
                    bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    listener.onImageFinish(s, new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

            return;
        }

        // Any other url text is handed over as icon font data
        try {
            // The URL text itself is encoded as UTF-8 bytes. Any IOException is printed and the
            // listener is not called.
            byte[] data = url.getBytes("UTF-8");
            listener.onImageFinish(url, IconFontLoader.INSTANCE.fromBytes(AppContextHolder.getContext(), data));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

    }

    @Override
    public void loadIconFont(String fileName, ImageListener imageListener) {
        try {
            // Builds the drawable from a named font file with the application context. On
            // IOException the listener still gets a call, with a null name and a null drawable.
            Drawable iconFont = IconFontLoader.INSTANCE.fromFileName(AppContextHolder.getContext(), fileName);
            imageListener.onImageFinish(fileName, iconFont);
        } catch (IOException e) {
            imageListener.onImageFinish(null, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns the URL unchanged when the view is null, the URL is empty or the quality is
     * ORIGINAL. Otherwise it delegates with the strategy's sharpen flag.
     */
    public String resolveImageUrl(ImageView imageView, String url, WXImageQuality quality, WXImageStrategy imageStrategy) {
        if (imageView != null
                && !TextUtils.isEmpty(url)
                && quality != WXImageQuality.ORIGINAL) {
            return buildImageUrl(imageView, url, imageStrategy.isSharpen, quality);
        }
        return url;
    }

    public String buildImageUrl(ImageView imageView, String url, boolean isSharpen, WXImageQuality quality) {
        strategyConfig = buildStrategyConfig(isSharpen, quality);
        if (strategyConfig == null) {
            return url;
        }
        int height;
        int width;
        // Layout-param sizes are used whenever params exist, even if they hold the negative
        // match-parent or wrap-content constants. Measured sizes are used only when params are
        // missing.
        if (imageView.getLayoutParams() != null) {
            height = imageView.getLayoutParams().height;
            width = imageView.getLayoutParams().width;
        } else {
            height = imageView.getHeight();
            width = imageView.getWidth();
        }
        int imagewidth = width;
        // A width of 0 falls back to the root view's width, and the height is passed unchanged.
        // For example, a 0 by 200 view inside a 1080-wide root requests 1080 by 200.
        if (imagewidth == 0 && imageView != null && quality != WXImageQuality.ORIGINAL) {
            imagewidth = imageView.getRootView().getWidth();
        }
        return ImageUrlBuilder.build(url, imagewidth, height, strategyConfig);
    }

    private ImageStrategyConfig buildStrategyConfig(boolean isSharpen, WXImageQuality quality) {
        // Quality mapping: null or NORMAL gives q75, LOW gives q50, HIGH gives q90 and ORIGINAL
        // gives non.
        TaobaoImageUrlStrategy.ImageQuality imageQuality = TaobaoImageUrlStrategy.ImageQuality.q75;
        if (quality != null && quality != WXImageQuality.NORMAL) {
            if (quality == WXImageQuality.LOW) {
                imageQuality = TaobaoImageUrlStrategy.ImageQuality.q50;
            } else if (quality == WXImageQuality.HIGH) {
                imageQuality = TaobaoImageUrlStrategy.ImageQuality.q90;
            } else if (quality == WXImageQuality.ORIGINAL) {
                imageQuality = TaobaoImageUrlStrategy.ImageQuality.non;
            }
        } else {
            imageQuality = TaobaoImageUrlStrategy.ImageQuality.q75;
        }
        // The sharpen flag only selects the config name, "weappsharpen" instead of "weapp". Both
        // branches use the same remaining chained calls.
        if (isSharpen) {
            return ImageStrategyConfig.a("weappsharpen", 70)
                    .a(imageQuality)
                    .e(false)
                    .a();
        }
        return ImageStrategyConfig.a("weapp", 70)
                .a(imageQuality)
                .e(false)
                .a();
    }
}
