/*
 * Loads drawables for Weex through the Phenix image library. Each request is posted as a runnable
 * through the SDK manager with zero delay. It is fetched with the strategy's width and height as
 * size limits and handed to the target by a success listener. Only StaticTarget targets receive a
 * result.
 */
package com.alibaba.aliweex.adapter.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.DrawableStrategy;
import com.taobao.weex.adapter.IDrawableLoader;

/**
 * based alibaba/Phenix image loader
 */
public class PhenixBasedDrawableLoader implements IDrawableLoader {

    @Override
    public void setDrawable(final String url, final DrawableTarget drawableTarget, final DrawableStrategy drawableStrategy) {
        try {
            WXSDKManager.getInstance().V(new Runnable() {

                @Override
                public void run() {
                    // An empty URL clears a StaticTarget with a null drawable instead of fetching;
                    // other target types go on to load even with an empty URL.
                    if (drawableTarget == null) {
                        return;
                    } else if (TextUtils.isEmpty(url) && (drawableTarget instanceof StaticTarget)) {
                        ((StaticTarget) drawableTarget).setDrawable(null, false);
                        return;
                    }
					Phenix.instance().load(url).limitSize(null, drawableStrategy.width, drawableStrategy.height).notSharedDrawable(true).succListener(new DrawableLoadSuccess(drawableTarget)).fetch();
                }
            }, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static class DrawableLoadSuccess implements IPhenixListener<SuccPhenixEvent> {
        private DrawableTarget mDrawableTarget;

        public DrawableLoadSuccess(DrawableTarget drawableTarget) {
            mDrawableTarget = drawableTarget;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            BitmapDrawable bitmapDrawable = event.getDrawable();
            // Intermediate images are skipped, so the target only receives the final drawable; the
            // listener returns true in every case.
            if (bitmapDrawable != null && !event.isIntermediate()) {
                bitmapDrawable.setGravity(Gravity.FILL);
                if (mDrawableTarget instanceof StaticTarget) {
                    ((StaticTarget) mDrawableTarget).setDrawable(bitmapDrawable, true);
                }
            }
            return true;
        }
    }
}
