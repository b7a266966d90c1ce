// Stand-in for the maker's image loader (outside code): one load request. Local sources (a file
// path, file://, content://, android.resource://, and the asset:// and res:// forms of SchemeInfo)
// are decoded at once; any other URL (http, https, //host) has no network here and fails, so the
// view keeps its placeholder (or shows the error image when one is set).
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.bitmap.BitmapSupplier;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PhenixCreator {
    public static final int RESULT_NOT_FOUND = 404;
    public static final int RESULT_NO_NETWORK = -1;

    private final Phenix phenix;
    private final String url;
    private int placeholderResId;
    private Drawable placeholderDrawable;
    private int errorResId;
    private String secondaryUrl;
    private BitmapProcessor[] processors;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private int maxWidth;
    private int maxHeight;
    private final Map<String, String> loaderExtras = new HashMap<>();

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public String url() {
        return url;
    }

    public PhenixCreator placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public PhenixCreator placeholder(Drawable drawable) {
        this.placeholderDrawable = drawable;
        return this;
    }

    public PhenixCreator error(int resId) {
        this.errorResId = resId;
        return this;
    }

    public PhenixCreator secondary(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public PhenixCreator limitSize(View view) {
        if (view != null) {
            return limitSize(view, view.getWidth(), view.getHeight());
        }
        return this;
    }

    public PhenixCreator limitSize(View view, int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    /** Every load here makes its own drawable, so none is shared or released. */
    public PhenixCreator notSharedDrawable(boolean notShared) {
        return this;
    }

    public PhenixCreator releasableDrawable(boolean releasable) {
        return this;
    }

    public PhenixCreator addLoaderExtra(String key, String value) {
        loaderExtras.put(key, value);
        return this;
    }

    public PhenixTicket into(ImageView imageView) {
        return into(imageView, 1.0f);
    }

    /** The scale is the screen density the source was made for; decoding here keeps the pixels. */
    public PhenixTicket into(final ImageView imageView, float scale) {
        final PhenixTicket ticket = new PhenixTicket(url);
        if (imageView == null) {
            ticket.done = true;
            return ticket;
        }
        final Context context = imageView.getContext();
        if (placeholderDrawable != null) {
            imageView.setImageDrawable(placeholderDrawable);
        } else if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        // Decoding and the listener calls finish on the calling thread before into returns, so the
        // ticket it returns is already done and a later cancel gives false. The real loader
        // decodes in the background and reports afterwards.
        BitmapDrawable drawable = decode(context, ticket);
        ticket.done = true;
        if (drawable != null) {
            if (succListener == null || !succListener.onHappen(new SuccPhenixEvent(url, drawable, false))) {
                imageView.setImageDrawable(drawable);
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
            }
        } else if (!ticket.cancelled) {
            if (failListener == null || !failListener.onHappen(new FailPhenixEvent(url, failCode(url)))) {
                if (errorResId != 0) {
                    imageView.setImageResource(errorResId);
                }
            }
        }
        return ticket;
    }

    public PhenixTicket fetch() {
        PhenixTicket ticket = new PhenixTicket(url);
        // As in into, the decode and the listener calls finish before fetch returns, unlike the
        // real loader, which fetches in the background.
        BitmapDrawable drawable = decode(phenix.applicationContext(), ticket);
        ticket.done = true;
        if (drawable != null) {
            if (succListener != null) {
                succListener.onHappen(new SuccPhenixEvent(url, drawable, false));
            }
        } else if (!ticket.cancelled && failListener != null) {
            failListener.onHappen(new FailPhenixEvent(url, failCode(url)));
        }
        return ticket;
    }

    private static int failCode(String url) {
        return isLocal(url) ? RESULT_NOT_FOUND : RESULT_NO_NETWORK;
    }

    private BitmapDrawable decode(Context context, PhenixTicket ticket) {
        if (context == null) {
            return null;
        }
        BitmapDrawable result = decodeOne(context, url);
        if (result == null && !TextUtils.isEmpty(secondaryUrl) && !secondaryUrl.equals(url)) {
            result = decodeOne(context, secondaryUrl);
        }
        return ticket.cancelled ? null : result;
    }

    private BitmapDrawable decodeOne(Context context, String source) {
        if (!isLocal(source)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmap(context, source);
        } catch (Exception ignored) {
        }
        if (bitmap == null) {
            return null;
        }
        if (processors != null) {
            BitmapSupplier supplier = new BitmapSupplier();
            for (BitmapProcessor processor : processors) {
                if (processor != null && bitmap != null) {
                    bitmap = processor.process(source, supplier, bitmap);
                }
            }
            if (bitmap == null) {
                return null;
            }
        }
        Resources res = context.getResources();
        if (source.toLowerCase().endsWith(".gif")) {
            return new AnimatedImageDrawable(res, bitmap);
        }
        return new BitmapDrawable(res, bitmap);
    }

    public static boolean isLocal(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        return source.startsWith("/") && !source.startsWith("//")
                || source.startsWith("file:")
                || source.startsWith("content:")
                || source.startsWith("android.resource:")
                || source.startsWith(SchemeInfo.ASSET_PREFIX)
                || source.startsWith(SchemeInfo.RES_PREFIX);
    }

    private Bitmap decodeBitmap(Context context, String source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (source.startsWith(SchemeInfo.RES_PREFIX)) {
            int resId = Integer.parseInt(source.substring(SchemeInfo.RES_PREFIX.length()));
            Drawable d = context.getResources().getDrawable(resId, context.getTheme());
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, maxWidth);
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, maxHeight);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new android.graphics.Canvas(b));
            return b;
        }
        InputStream in;
        if (source.startsWith(SchemeInfo.ASSET_PREFIX)) {
            in = context.getAssets().open(source.substring(SchemeInfo.ASSET_PREFIX.length()));
        } else if (source.startsWith("/")) {
            in = new FileInputStream(new File(source));
        } else if (source.startsWith("file:")) {
            in = new FileInputStream(new File(Uri.parse(source).getPath()));
        } else {
            in = context.getContentResolver().openInputStream(Uri.parse(source));
        }
        if (in == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null && maxWidth > 0 && maxHeight > 0
                    && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                float s = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                        Math.max(1, Math.round(bitmap.getHeight() * s)), true);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }
}
