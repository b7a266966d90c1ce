/*
 * Callback that LazMtop.getMtopInstance invokes to create the Mtop instance when none exists.
 */
package com.zalnotra.live.anchor.network;

public interface LazMtopInitListener {

    void forceInitMtop();
}
