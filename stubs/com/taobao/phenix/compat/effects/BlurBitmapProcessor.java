// Stand-in for the maker's image loader (outside code): blurs a bitmap with a box blur on a
// down-sampled copy.
package com.taobao.phenix.compat.effects;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class BlurBitmapProcessor implements BitmapProcessor {

    private final int radius;
    private final int sampling;

    public BlurBitmapProcessor(Context context, int radius) {
        this(context, radius, 1);
    }

    public BlurBitmapProcessor(Context context, int radius, int sampling) {
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public String getId() {
        return "R" + radius + "$S" + sampling;
    }

    @Override
    public Bitmap process(String url, BitmapSupplier supplier, Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.min(radius, Math.max(w, h));
        if (r > 0) {
            px = boxPass(px, w, h, r, true);
            px = boxPass(px, w, h, r, false);
        }
        Bitmap out = supplier != null ? supplier.get(w, h, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] boxPass(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int v = (int) ((a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n));
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
        return out;
    }
}
