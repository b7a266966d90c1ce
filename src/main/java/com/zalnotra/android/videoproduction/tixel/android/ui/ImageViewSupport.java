/*
 * Loads a MediaStore row or a URL string into an image view; only TUrlImageView instances are
 * handled and other views are left untouched.
 */
package com.zalnotra.android.videoproduction.tixel.android.ui;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;

public class ImageViewSupport {
  public static void setImageContent(ImageView view, Uri uri, int id) {
    setImageUrl(view, ContentUris.withAppendedId(uri, id).toString());
  }

  public static void setImageUrl(ImageView view, String uri) {
    if (view instanceof TUrlImageView) {
      TUrlImageView imageView = (TUrlImageView) view;
      // Skips the reload when the view already shows this URL; TextUtils.equals also counts two
      // nulls as equal.
      if (! TextUtils.equals(imageView.getImageUrl(), uri)) {
        imageView.setImageUrl(uri);
      }
    }
  }
}
