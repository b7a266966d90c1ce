/*
 * Points media reading and mp4 writing at either a file path or a content uri opened through a
 * context; each constructor leaves the other form's fields null.
 */
package media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * A media file, by its path or by a uri that a context opens.
 */
public class MediaLocation {
    /**
     * When file is non-null it wins; otherwise context and uri are used.
     */
    public final File file;
    public final Context context;
    public final Uri uri;

    public MediaLocation(File file) {
        this.file = file;
        this.context = null;
        this.uri = null;
    }

    public MediaLocation(Context context, Uri uri) {
        this.file = null;
        this.context = context;
        this.uri = uri;
    }

    /** Reads from here. */
    public void setDataSource(MediaExtractor extractor) throws IOException {
        if (file != null) {
            extractor.setDataSource(file.getAbsolutePath());
        } else {
            // No request headers are passed.
            extractor.setDataSource(context, uri, null);
        }
    }

    /** A muxer that writes mp4 here. */
    public MediaMuxer createMuxer() throws IOException {
        if (file != null) {
            return new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        // The uri is opened read-write; the descriptor is closed when this block ends.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "rw")) {
            return new MediaMuxer(fd.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
    }

    @Override
    public String toString() {
        // String.valueOf gives "null" when uri is null too.
        return file != null ? file.toString() : String.valueOf(uri);
    }
}
