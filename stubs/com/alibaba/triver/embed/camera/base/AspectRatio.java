// Stand-in for the mini-app engine's camera (outside code): a width-to-height ratio the preview is fitted to.
package com.alibaba.triver.embed.camera.base;

public class AspectRatio {
    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }
}
