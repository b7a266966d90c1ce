/*
 * Shows the chosen photo URIs as square image cells, one per photo, and adds one add cell at the
 * end while fewer than maxCount photos are chosen. Taps go back through the Callback. setPhotos
 * copies the given list into the adapter's own list and redraws every cell, so later changes to
 * the caller's list show only after setPhotos is called again. The item count and the view type
 * both come from the photo count, which keeps the add cell in the last position.
 */
package com.sc.lazada.me.feedback;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen feedback photos in a grid, followed by an add cell while fewer than the maximum are
 * chosen. A photo tap asks for its preview, the add cell for more photos.
 */
public class FeedbackPhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Callback {
        void appendPicture();

        void previewPicture(String url);
    }

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private final Callback callback;
    private final int maxCount;
    private final List<String> photos = new ArrayList<>();

    public FeedbackPhotoGridAdapter(Context context, Callback callback, List<String> photos, int maxCount) {
        this.context = context;
        this.callback = callback;
        this.maxCount = maxCount;
        setPhotos(photos);
    }

    public void setPhotos(List<String> photos) {
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, 3 photos give 4 cells with the last one being the add cell, and 9
        // photos give 9 cells with no add cell.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the photo count is the add cell, and getItemCount allows at most
        // one such position.
        return position < photos.size() ? TYPE_PHOTO : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // A quarter of the parent's width gives square cells four to a row; before the parent is
        // measured its width is 0, so the cell falls back to wrapping its image.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(8, 8, 8, 8);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        if (getItemViewType(position) == TYPE_ADD) {
            image.setImageResource(android.R.drawable.ic_input_add);
            image.setOnClickListener(v -> callback.appendPicture());
        } else {
            // The URL is captured at each bind, so a recycled view's listener previews the photo
            // the view now shows, not the one it showed before.
            final String url = photos.get(position);
            image.setImageURI(Uri.parse(url));
            image.setOnClickListener(v -> callback.previewPicture(url));
        }
    }
}
