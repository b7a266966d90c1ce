package com.zalnotra.live.fans.utils;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the chat list: new comments fade in quickly, nothing flashes when a row changes.
 */
public class CommentItemAnimator extends DefaultItemAnimator {
    public CommentItemAnimator() {
        // Adds take 150 ms. Change animations are off, so a changed row is rebound in place
        // without a cross-fade.
        setAddDuration(150);
        setSupportsChangeAnimations(false);
    }
}
