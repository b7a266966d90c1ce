/*
 * Static query functions with the shape LiveQuery expects. Each opens a MediaStore cursor over
 * external-storage images, videos or their thumbnails and looks up the column indexes once. Each
 * then stores in mapperBox[0] a function that turns the cursor's current row into a UserMedia. The
 * returned cursor is left open; the caller moves it to a row before mapping and closes it when
 * done.
 */
package com.zalnotra.android.videoproduction.tixel.android.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.function.Function;

public class Queries {
    /**
     * Thumbnail rows keep the provider's default order, as no sort order is passed.
     */
    public static Cursor listMediaStoreImageThumbnails(Context context, Function<Cursor, UserMedia>[] mapperBox) {
      final Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
      String[] columns = new String[] {MediaStore.Images.Thumbnails._ID
          , MediaStore.Images.Thumbnails.WIDTH
          , MediaStore.Images.Thumbnails.HEIGHT
          , MediaStore.Images.Thumbnails.KIND
      };
      Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);

      // Indexes are resolved once outside the mapper, so each row costs only getter calls;
      // getColumnIndexOrThrow throws if a column is absent, so the query fails before any row is
      // read.
      final int id = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
      final int width = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.WIDTH);
      final int height = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.HEIGHT);
      // KIND is only checked for presence; the mapper never reads it.
      cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.KIND);

      // The mapper reads from the cursor it is given, using the captured indexes, so it works on
      // any cursor with this projection. baseUri plus id let ContentUris.withAppendedId build the
      // row's content URI, as ImageViewSupport.setImageContent does.
      mapperBox[0] = new Function<Cursor, UserMedia>() {
        @Override
        public UserMedia apply(@NonNull Cursor cursor) {
          UserMedia item = new UserMedia();
          item.baseUri = uri;
          item.id = cursor.getInt(id);
          item.width = cursor.getInt(width);
          item.height = cursor.getInt(height);
          return item;
        }
      };

      return cursor;
    }

    public static Cursor listMediaStoreImages(Context context, Function<Cursor, UserMedia>[] mapperBox) {
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The projection asks for more columns than the mapper reads; only id, mime type, width
        // and height reach the item.
        String[] columns = new String[] {MediaStore.Images.Media._ID
            , MediaStore.Images.Media.TITLE
            , MediaStore.Images.Media.MIME_TYPE
            , MediaStore.Images.Media.DISPLAY_NAME
            , MediaStore.Images.Media.SIZE
            , MediaStore.Images.Media.DATE_ADDED
            , MediaStore.Images.Media.WIDTH
            , MediaStore.Images.Media.HEIGHT
        };
        // Sorting by date added descending puts the newest images first.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        final int id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        final int mime = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
        final int width = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
        final int height = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);

        mapperBox[0] = new Function<Cursor, UserMedia>() {
            @Override
            public UserMedia apply(@NonNull Cursor cursor) {
                UserMedia item = new UserMedia();
                item.baseUri = uri;
                item.id = cursor.getInt(id);
                item.mime = cursor.getString(mime);
                item.width = cursor.getInt(width);
                item.height = cursor.getInt(height);
                return item;
            }
        };

        return cursor;
    }

    public static Cursor listMediaStoreVideoThumbnails(Context context, Function<Cursor, UserMedia>[] mapperBox) {
      final Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
      String[] columns = new String[] {MediaStore.Video.Thumbnails._ID
          , MediaStore.Video.Thumbnails.WIDTH
          , MediaStore.Video.Thumbnails.HEIGHT
          , MediaStore.Video.Thumbnails.KIND
      };
      Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);

      final int id = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails._ID);
      final int width = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.WIDTH);
      final int height = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.HEIGHT);
      // As with images, KIND is checked for presence but not copied into the item.
      cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.KIND);

      mapperBox[0] = new Function<Cursor, UserMedia>() {
        @Override
        public UserMedia apply(@NonNull Cursor cursor) {
          UserMedia item = new UserMedia();
          item.baseUri = uri;
          item.id = cursor.getInt(id);
          item.width = cursor.getInt(width);
          item.height = cursor.getInt(height);
          return item;
        }
      };

      return cursor;
    }

    /**
     * Same as listMediaStoreImages for videos, with the duration read as well.
     */
    public static Cursor listMediaStoreVideos(Context context, Function<Cursor, UserMedia>[] mapperBox) {
        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[] {MediaStore.Video.Media._ID
            , MediaStore.Video.Media.TITLE
            , MediaStore.Video.Media.MIME_TYPE
            , MediaStore.Video.Media.DISPLAY_NAME
            , MediaStore.Video.Media.SIZE
            , MediaStore.Video.Media.DATE_ADDED
            , MediaStore.Video.Media.DURATION
            , MediaStore.Video.Media.WIDTH
            , MediaStore.Video.Media.HEIGHT
        };

        // Newest videos come first, by date added descending.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

        final int id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        final int mime = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        final int width = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
        final int height = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
        final int duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

        mapperBox[0] = new Function<Cursor, UserMedia>() {
            @Override
            public UserMedia apply(@NonNull Cursor cursor) {
                UserMedia item = new UserMedia();
                item.baseUri = uri;
                item.id = cursor.getInt(id);
                item.mime = cursor.getString(mime);
                item.width = cursor.getInt(width);
                item.height = cursor.getInt(height);
                // Duration is read as a long.
                item.duration = cursor.getLong(duration);
                return item;
            }
        };

        return cursor;
    }
}
