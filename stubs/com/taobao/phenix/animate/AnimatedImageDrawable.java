// Stand-in for the maker's image loader (outside code): an animated image (GIF) shown by its
// first frame; no frame decoder is rebuilt, so each started loop ends at once.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable implements Animatable {

    private int maxLoopCount;
    private int loopIndex;
    private boolean running;
    private AnimatedLoopListener loopListener;

    public AnimatedImageDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    public void setMaxLoopCount(int maxLoopCount) {
        this.maxLoopCount = maxLoopCount;
    }

    public void setAnimatedLoopListener(AnimatedLoopListener listener) {
        this.loopListener = listener;
        if (running) {
            scheduleSelf(this::finishLoop, 0);
        }
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        scheduleSelf(this::finishLoop, 0);
    }

    private void finishLoop() {
        if (!running) {
            return;
        }
        loopIndex++;
        if (loopListener != null) {
            loopListener.onLoopCompleted(loopIndex, maxLoopCount);
        }
        if (maxLoopCount > 0 && loopIndex >= maxLoopCount) {
            running = false;
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
