/*
 * Builds a VideoInfo for a local video file on a background thread. It returns null when the file
 * fails the readability check, has metadata that cannot be parsed, is empty, or is not close to
 * square, 9:16 or 16:9. doInBackground takes the path as its first argument and turns every
 * exception from doCreateVideoInfo into null, so callers only ever get a VideoInfo or null.
 */
package com.zalnotra.android.videoproduction.features.clip;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.utils.TPVideoUtil;

import java.io.File;

public class GetLocalVideoInfo extends AsyncTask<String, Void, VideoInfo> {

  private static final String TAG = "TrackMetadata1";

  @Override
  public VideoInfo doInBackground(String... params) {
    String path = params[0];
    try {
      return doCreateVideoInfo(path);
    } catch (Throwable e) {
      // Any throwable ends here as null. This includes a NumberFormatException when a metadata key
      // is absent and extractMetadata returns null.
      return null;
    }
  }

  private VideoInfo doCreateVideoInfo(String path) throws Throwable {
    if (!TPVideoUtil.videoIsReadable(path)) {
      return null;
    }
    long fileSize = new File(path).length();
    int w = 0, h = 0;
    long duration = 0;
    int rotation = 0;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
      rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    } finally {
      // Releasing in finally frees the retriever even when one of the parses above throws.
      retriever.release();
    }
    // only 1:1, 9:16 and 16:9 videos are accepted
    int ratioType = -1;
    if (w > 0 && h > 0) {
      // Width and height are used as read, without applying rotation. For example, 1080 by 1920
      // gives 0.5625 and ratioType 0, and 1920 by 1080 gives about 1.7778 and ratioType 2. The
      // 0.0001 tolerance only accepts near-exact ratios, so 1080 by 1918 gives -1.
      double ratio = (w * 1.0) / h;
      if (Math.abs(ratio - 1) < 0.0001) {
        ratioType = 1;
      } else if (Math.abs(ratio - 0.5625) < 0.0001) {
        ratioType = 0;
      } else if (Math.abs(ratio - 1.7777777777777777) < 0.0001) {
        ratioType = 2;
      }
    }

    if (ratioType == -1) {
      return null;
    }
    if (new File(path).length() == 0) {
      return null;
    }
    VideoInfo videoInfo = new VideoInfo(path);
    // Width and height are stored as they were read above.
    videoInfo.setTime(0);
    videoInfo.setDuration(duration);
    videoInfo.setWidth(w);
    videoInfo.setHeight(h);
    videoInfo.setRatioType(ratioType);
    videoInfo.setRotation(rotation);
    return videoInfo;
  }
}
