// Stand-in for the maker's image loader (outside code): rounds the corners of a bitmap, scaled
// first to a target size when one is given.
package com.taobao.phenix.compat.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class RoundedCornersBitmapProcessor implements BitmapProcessor {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int targetWidth;
    private final int targetHeight;
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersBitmapProcessor(int radius, int margin) {
        this(0, 0, radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int radius, int margin, CornerType cornerType) {
        this(0, 0, radius, margin, cornerType);
    }

    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int margin) {
        this(targetWidth, targetHeight, radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int margin, CornerType cornerType) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    public String getId() {
        return "W" + targetWidth + "$H" + targetHeight + "$R" + radius + "$M" + margin + "$T" + cornerType;
    }

    @Override
    public Bitmap process(String url, BitmapSupplier supplier, Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // A target width keeps the aspect ratio: the height follows the width (a small target
        // height, such as 1, only marks the width as the one to keep).
        if (targetWidth > 0 && width > 0) {
            height = Math.max(1, Math.round(height * (targetWidth / (float) width)));
            width = targetWidth;
        }
        Bitmap out = supplier != null ? supplier.get(width, height, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(width / (float) source.getWidth(), height / (float) source.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Corners outside the chosen side are drawn square again.
        float half = Math.min(rect.height(), rect.width()) / 2f;
        switch (cornerType) {
            case TOP:
                canvas.drawRect(rect.left, rect.top + half, rect.right, rect.bottom, paint);
                break;
            case BOTTOM:
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom - half, paint);
                break;
            case LEFT:
                canvas.drawRect(rect.left + half, rect.top, rect.right, rect.bottom, paint);
                break;
            case RIGHT:
                canvas.drawRect(rect.left, rect.top, rect.right - half, rect.bottom, paint);
                break;
            default:
                break;
        }
        return out;
    }
}
