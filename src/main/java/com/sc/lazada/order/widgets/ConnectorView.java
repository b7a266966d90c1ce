/*
 * Draws one segment of a vertical timeline connector: a thin grey line through the horizontal
 * center plus a dot. The segment is rendered once into an off-screen bitmap and then copied onto
 * the canvas on every draw. The segment shape depends on type, and setType and onDraw share
 * cacheBitmap: a change of type or of view size recycles the bitmap so the next onDraw rebuilds
 * it. All instances share the static paints, which is why their stroke widths are reset inside
 * each rebuild.
 */
package com.sc.lazada.order.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.global.seller.center.middleware.kit.utils.DimenUtils;

public final class ConnectorView extends View {
    public static final int DOT_SIZE_LARGE = DimenUtils.dp(14);
    public static final int LINE_OFFSET_TOP = DimenUtils.dp(16);
    public static final int DOT_SIZE_SMALL = DimenUtils.dp(8);
    public static final int LINE_OFFSET_BOTTOM = DimenUtils.dp(18);
    public static final PorterDuffXfermode CLEAR_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public static final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // Grey is for lines and small dots. The orange glow paint uses a SOLID blur, which keeps
        // the circle opaque and adds a 6dp soft halo outside it.
        linePaint.setColor(0xFFBCBBC1);
        glowPaint.setColor(0xFFFF7E0A);
        glowPaint.setMaskFilter(new BlurMaskFilter(DimenUtils.dp(6), BlurMaskFilter.Blur.SOLID));
    }

    public Bitmap cacheBitmap;
    // 0: top, 1: middle, any other value: part
    public int type = 1;

    public ConnectorView(Context context) {
        super(context);
    }

    public ConnectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a real change of type drops the cached bitmap; setting the same value again keeps it
     * and skips the redraw.
     */
    public void setType(int type) {
        if (type != this.type) {
            this.type = type;
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            invalidate();
        }
    }

    @Override public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // A cached bitmap of the wrong size, for example after a layout change, is freed so that a
        // new one matching the view is made below.
        if (cacheBitmap != null && (cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height)) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }

        if (cacheBitmap == null) {
            // Needs a laid-out view with width and height above zero, since createBitmap rejects
            // empty sizes.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas bcvs = new Canvas(cacheBitmap);
            float centerX = width / 2F;

            linePaint.setStrokeWidth(1F);

            glowPaint.setStrokeWidth(1F);

            switch (type) {
            case 0:
                // Top segment: the line starts at 16dp and the 14dp glowing dot is centered at
                // 16dp plus 7dp, so the line is hidden under the dot's upper half and runs on to
                // the bottom.
                bcvs.drawLine(centerX, LINE_OFFSET_TOP, centerX, height, linePaint);
                bcvs.drawCircle(centerX, LINE_OFFSET_TOP + DOT_SIZE_LARGE / 2, DOT_SIZE_LARGE / 2, glowPaint);
                break;

            case 1:
                bcvs.drawLine(centerX, 0, centerX, height, linePaint);
                // The small dot's center sits at 18dp plus 4dp, that is 22dp from the top; the
                // halves use integer division, so an odd pixel size loses its remainder.
                bcvs.drawCircle(centerX, LINE_OFFSET_BOTTOM + DOT_SIZE_SMALL / 2, DOT_SIZE_SMALL / 2, linePaint);
                break;

            default:
                // Last segment: the line stops at 18dp, exactly where the small dot's top edge
                // begins, so nothing extends below the dot.
                bcvs.drawLine(centerX, 0, centerX, LINE_OFFSET_BOTTOM, linePaint);
                bcvs.drawCircle(centerX, LINE_OFFSET_BOTTOM + DOT_SIZE_SMALL / 2, DOT_SIZE_SMALL / 2, linePaint);
                break;
            }
        }

        canvas.drawBitmap(cacheBitmap, 0, 0, null);
    }

    public class ConnectorStyle {}
}
