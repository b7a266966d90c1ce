/*
 * Image view that draws its bitmap in the middle and fills the bands above and below with the
 * bitmap's first and last pixel rows, stretched and optionally blurred, under theme-color
 * gradients and a dark shadow. When setImageDrawable receives a new bitmap, it cuts both one-pixel
 * strips. Cutting the bottom strip also takes its most frequent color as the theme color and fires
 * a color event with its HSV values on the held component. Band heights and blur radius come from
 * setters, and onDraw places the bands using the layout params.
 */
package com.alibaba.aliweex.adapter.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taobao.phenix.bitmap.BitmapSupplier;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.IRenderStatus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class WXBlueImageView extends ImageView implements IRenderStatus<WXBlueImage>, IRenderResult<WXBlueImage>, WXImage.Measurable {

    /**
     * Band heights in pixels; bottomHeight covers both the gradient band and the solid band below
     * it.
     */
    private int topHeight = 0;
    private int bottomHeight = 0;
    private int bottomGradientHeight;
    /**
     * Stays black until a bottom strip yields a nonzero dominant color; mThemeColorHSV stays null
     * until then.
     */
    private int mThemeColor = Color.BLACK;
    private float[] mThemeColorHSV;

    private BlurBitmapProcessor blurBitmapProcessor;
    private WeakReference<WXBlueImage> mWeakReference;
    /**
     * The three bitmaps are all null while no drawable is set.
     */
    private Bitmap mainBitmap;
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;


    public WXBlueImageView(Context context) {
        super(context);
    }

    /**
     * Takes channels in 0 to 255 and returns hue in degrees, saturation in 0 to 1, and value still
     * in 0 to 255. Blue wins ties for the maximum, then green. Pure blue 0,0,255 gives 4*60 = 240;
     * yellow 255,255,0 takes the green branch, (0-255)/255+2 = 1, giving 60.
     */
    public static float[] RGB2HSV(float r, float g, float b) { // RGB [0,255] 转换HSV
        float h, s, v;
        float min, max, delta;

        min = Math.min(Math.min(r, g), b); // 求RGB最小值
        max = Math.max(Math.max(r, g), b); // 求RGB最大值
        v = max; // 当前v
        delta = max - min;
        if (max != 0) {
            s = delta / max;
        } else { // r = g = b = 0
            s = 0;
            h = 0;
            return new float[]{h, s, v};
        }
        if (delta == 0) {//能够进入这里说明,delta==0,也就是max==min
            h = 0;
        } else if (max == b) {
            h = (r - g) / delta + 4;
        } else if (max == g) {
            h = (b - r) / delta + 2;
        } else {
            h = (g - b) / delta + 0;
        }
        h *= 60;//当前色相 单位角度
        if (h < 0) {
            h = h + 360;
        }
        return new float[]{h, s, v};
    }

    /**
     * Counts each exact ARGB value and returns the most frequent one, or 0 for a null bitmap. It
     * reads every pixel, so the cost grows with width times height; here it only ever gets a
     * one-row strip.
     */
    private int getDomainColor(Bitmap bitmap) {
        if (bitmap != null) {
            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            int pix;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            for (int i1 = 0; i1 < h; i1++) {
                for (int i2 = 0; i2 < w; i2++) {
                    pix = bitmap.getPixel(i2, i1);
                    Integer value = map.get(pix);
                    if (value == null)
                        value = 0;
                    map.put(pix, value + 1);
                }
            }
            return getMostCommonColour(map);
        }
        return 0;
    }

    /**
     * Drops the alpha byte: 0xFF336699 gives 51, 102, 153.
     */
    public static int[] getRGBArr(int pixel) {
        int[] arr = new int[3];
        int red = (pixel & 0xff0000) >> 16;
        int green = (pixel & 0x00ff00) >> 8;
        int blue = (pixel & 0x0000ff);
        arr[0] = red;
        arr[1] = green;
        arr[2] = blue;
        return arr;
    }



    /**
     * Cuts the last row as a full-width strip one pixel high and blurs it if a radius was set. A
     * dominant color of 0 leaves the previous theme color in place and fires no event.
     */
    private Bitmap setBottomBitmap() {
        if (mainBitmap != null) {
            Bitmap bottomBitmap = Bitmap.createBitmap(mainBitmap, 0, mainBitmap.getHeight() - 1, mainBitmap.getWidth(), 1);
            if(blurBitmapProcessor!=null) {
                bottomBitmap = blurBitmapProcessor.process("", new BitmapSupplier(), bottomBitmap);
            }
            int color = getDomainColor(bottomBitmap);
            if (color != 0) {
                mThemeColor = color;
                int rgb[] = getRGBArr(color);
                mThemeColorHSV = RGB2HSV(rgb[0],rgb[1],rgb[2]);
                if(mWeakReference != null && mThemeColorHSV!=null) {
                    WXComponent component = mWeakReference.get();
                    Map<String,Object> data = new HashMap<>();
                    data.put("h",mThemeColorHSV[0]);
                    data.put("s",mThemeColorHSV[1]);
                    data.put("v",mThemeColorHSV[2]);
                    if (component != null)
                        component.fireEvent("color", data);
                }
            }
            return bottomBitmap;
        }
        return null;
    }

    private Bitmap setTopBitmap() {
        if (mainBitmap != null) {
             Bitmap topBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), 1);
            if(blurBitmapProcessor!=null) {
                topBitmap =  blurBitmapProcessor.process("", new BitmapSupplier(),topBitmap);
            }
            return topBitmap;
        }
        return null;
    }


    /**
     * Sorts entries by count in ascending order and returns the last key, so the map must not be
     * empty. On equal counts the stable sort keeps HashMap order, and the later entry wins.
     */
    public int getMostCommonColour(Map<Integer, Integer> map) {
        List<Map.Entry<Integer, Integer>> list = new LinkedList<Map.Entry<Integer, Integer>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> o1,
                               Map.Entry<Integer, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        return list.get(list.size() - 1).getKey();
    }

    @Override
    public int getNaturalHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams != null) {
            return  layoutParams.height;
        }else{
            return 0;
        }
    }

    @Override
    public int getNaturalWidth() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams != null) {
            return  layoutParams.width;
        }else{
            return 0;
        }
    }

    /**
     * Never calls super.onDraw, so the image appears only through this method, and nothing is
     * drawn until there are both layout params and a bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if (layoutParams != null && mainBitmap != null) {
            Rect topRect = new Rect(0, 0, layoutParams.width, topHeight);
            // For example, height 1000 with topHeight 100 and bottomHeight 200 gives main 100 to
            // 800, gradient 800 to 860, and solid 860 to 1000.
            int mainHeight = layoutParams.height - topHeight - bottomHeight;
            Rect mainRect = new Rect(0, topHeight, layoutParams.width, topHeight + mainHeight);
            Rect bottomGradientRect = new Rect(0, topHeight + mainHeight, layoutParams.width, topHeight + mainHeight + bottomGradientHeight);
            Rect bottomRect = new Rect(0, topHeight + mainHeight + bottomGradientHeight,layoutParams.width, layoutParams.height);
            Rect topBitMapRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            Rect bitMapRect = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
            Rect bottomBitMapRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());

            // Each strip is stretched to its band's height, so the band repeats the edge row
            // vertically.
            canvas.drawBitmap(topBitmap, topBitMapRect, topRect, null);
            canvas.drawBitmap(mainBitmap, bitMapRect, mainRect, null);
            canvas.drawBitmap(bottomBitmap, bottomBitMapRect, bottomGradientRect, null);

            Paint topGradientPaint = new Paint();
            topGradientPaint.setShader(new LinearGradient(0, 0, 0, topHeight, mThemeColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(topRect,topGradientPaint);

            Paint bottomGradientPaint = new Paint();
            // Transparent fades into the theme color so the gradient meets the solid band below
            // without a seam.
            bottomGradientPaint.setShader(new LinearGradient(0, topHeight + mainHeight, 0, topHeight + mainHeight + bottomGradientHeight, Color.TRANSPARENT, mThemeColor, Shader.TileMode.CLAMP));
            canvas.drawRect(bottomGradientRect,bottomGradientPaint);

            Paint bottomPaint = new Paint();
            bottomPaint.setColor(mThemeColor);
            canvas.drawRect(bottomRect,bottomPaint);

            // Alpha 0x4c is about 30% black; it drops to 0x33, about 20%, once the theme value
            // exceeds 10 on the 0 to 255 scale. The main image gets no shadow.
            int alpha = 0x4c;
            if(mThemeColorHSV!=null && mThemeColorHSV[2]>10){
                alpha = 0x33;
            }
            Paint shadowPaint = new Paint();
            shadowPaint.setColor(Color.BLACK);
            shadowPaint.setAlpha(alpha);
            canvas.drawRect(topRect,shadowPaint);
            canvas.drawRect(bottomGradientRect,shadowPaint);
            canvas.drawRect(bottomRect,shadowPaint);
        }


    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Strips are recut there only if the bitmap object differs from mainBitmap.
            setImageDrawable(getDrawable());
        }

    }

    public void setBlurRadius(float radius){
        this.blurBitmapProcessor = new BlurBitmapProcessor(getContext(), (int) radius);
    }


    public void setBottomHeight(int bottomHeight) {
        if (bottomHeight != this.bottomHeight) {
            this.bottomHeight = bottomHeight;
            // Truncated, so 200 gives 60 and 15 gives 4.
            bottomGradientHeight = (int) (bottomHeight * 0.3);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {

        // The drawable must be a BitmapDrawable, or the cast throws. Bitmaps are compared by
        // reference, so setting the same bitmap again skips recutting and the color event.
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) (drawable);
            if (mainBitmap != bd.getBitmap()) {
                mainBitmap = bd.getBitmap();
                topBitmap = setTopBitmap();
                bottomBitmap = setBottomBitmap();
            }
        } else {
            mainBitmap = null;
            topBitmap = null;
            bottomBitmap = null;
        }
        super.setImageDrawable(drawable);
    }

    public void setTopHeight(int topHeight) {
        if (topHeight != this.topHeight) {
            this.topHeight = topHeight;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void holdComponent(WXBlueImage component) {
        // Held weakly, so getComponent returns null once the component has been collected.
        mWeakReference = new WeakReference<>(component);
    }

    @Override
    public WXBlueImage getComponent() {
        if(mWeakReference!=null){
            return mWeakReference.get();
        }
        return null;
    }

}
