/*
 * Holds crop settings for a video: an aspect-ratio bitmask and current ratio, width and height, an
 * item-activated flag and a crop Rect. Every call that changes the ratio or the size goes through
 * onVideoSizeChanged.
 */
package com.zalnotra.android.videoproduction.features.clip;

import android.graphics.Rect;

public class VideoCutterModel {

  private int aspectRatioBitmask;

  private int currentAspecRatio;
  private int width;
  private int height;

  private boolean itemActivated;

  /**
   * Created once and final. getVideoCropRect returns this same object, so changes made by a caller
   * affect the model's own rect.
   */
  private final Rect videoCropRect = new Rect();

  public void configureAspecRatio(int bitmask, int aspectRatio) {
    this.aspectRatioBitmask = bitmask;
    this.currentAspecRatio = aspectRatio;
    this.onVideoSizeChanged();
  }

  public Rect getVideoCropRect() {
    return videoCropRect;
  }

  public int getVideoHeight() {
    return width;
  }

  public int getVideoWidth() {
    return width;
  }

  public boolean hasActivatedItem() {
    return itemActivated;
  }

  private void onVideoSizeChanged() {
  }

  public void setAspectRatio(int aspectRatio) {
    this.currentAspecRatio = aspectRatio;
    this.onVideoSizeChanged();
  }

  public void setItemActivated(boolean yes) {
    this.itemActivated = yes;
  }

  public void setVideoSize(int width, int height) {
    this.onVideoSizeChanged();
  }

}
