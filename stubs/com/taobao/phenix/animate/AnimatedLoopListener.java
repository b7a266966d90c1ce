// Stand-in for the maker's image loader (outside code): told when an animation loop ends.
package com.taobao.phenix.animate;

public interface AnimatedLoopListener {
    boolean onLoopCompleted(int loopIndex, int lastLoopCount);
}
