/*
 * The picture grid keeps two lists. images is what is shown; checked holds the picked pictures in
 * the order they were picked. onBindViewHolder draws the thumbnail and a badge with each picture's
 * 1-based place in checked. toggle and setChecked change checked and tell the listener. replace
 * and replaceWithDiff swap the shown list. Pictures match by MediaImage.equals, which compares
 * paths, so picks survive a reload of the list.
 */
package com.taobao.android.pissarro.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Config;

import java.util.ArrayList;
import java.util.List;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;

/**
 * The album grid: one cell per picture; a tap on the picture goes to the item listener, a tap on
 * its check mark (shown when several may be picked) checks it, up to the pick's maximum, and tells
 * the checked-change listener the checked pictures in the order they were checked.
 */
public class MediaImageAdapter extends RecyclerView.Adapter<MediaImageAdapter.ImageViewHolder> {
    private final FragmentActivity activity;
    private final RecyclerView recyclerView;
    /**
     * The SDK config gives the pick maximum and whether check marks are shown.
     */
    private final Config config = AlbumSdk.getInstance().getConfig();
    private final DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().thumbnailStyle().setSize(300, 300).build();
    private List<MediaImage> images = new ArrayList<>();
    /**
     * Order matters: a picture's index here plus one is the number on its badge.
     */
    private final ArrayList<MediaImage> checked = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private OnCheckedChangeListener checkedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<MediaImage> checked);
    }

    public MediaImageAdapter(FragmentActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public MediaImage getImage(int position) {
        return images.get(position);
    }

    /**
     * The live list, not a copy.
     */
    public List<MediaImage> getAll() {
        return images;
    }

    public List<MediaImage> getChecked() {
        return checked;
    }

    public void replace(List<MediaImage> list) {
        // A null list becomes an empty one, so getItemCount and getImage never meet null.
        images = list == null ? new ArrayList<MediaImage>() : list;
        notifyDataSetChanged();
    }

    /**
     * Items match by path through equals. areContentsTheSame is always true, so a matched picture
     * can move but is never rebound by the diff.
     */
    public void replaceWithDiff(final List<MediaImage> list) {
        final List<MediaImage> old = images;
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return list.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).equals(list.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return true;
            }
        });
        // The list is swapped after the diff is computed but before the updates are dispatched,
        // because those notifications make the RecyclerView read the new list.
        images = list;
        diff.dispatchUpdatesTo(this);
    }

    /**
     * Replaces the whole pick and then redraws every cell and tells the listener, even when null
     * empties the pick.
     */
    public void setChecked(List<MediaImage> list) {
        checked.clear();
        if (list != null) {
            checked.addAll(list);
        }
        notifyDataSetChanged();
        notifyCheckedChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    private void notifyCheckedChanged() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(checked);
        }
    }

    /**
     * Unchecking shifts the badge numbers of every later pick, so every cell is redrawn; checking
     * only changes this cell. At the maximum (e.g. 9 of 9 picked), a toast is shown and the method
     * returns before the listener is told. remove finds the picture by path.
     */
    void toggle(int position) {
        MediaImage image = images.get(position);
        if (checked.remove(image)) {
            notifyDataSetChanged();
        } else if (checked.size() < config.getMaxSelectCount()) {
            checked.add(image);
            notifyItemChanged(position);
        } else {
            android.widget.Toast.makeText(activity, activity.getString(R.string.pissarro_max_select, config.getMaxSelectCount()),
                    android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        notifyCheckedChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.pissarro_image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        MediaImage image = images.get(position);
        AlbumSdk.getImageLoader().display(image.getPath(), options, holder.imageView);
        // -1 when the picture is not picked, which leaves the badge empty; index 0 shows "1".
        int index = checked.indexOf(image);
        holder.checkView.setVisibility(config.isMultiple() ? View.VISIBLE : View.GONE);
        holder.checkView.setSelected(index >= 0);
        holder.checkView.setText(index >= 0 ? String.valueOf(index + 1) : "");
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView checkView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            checkView = itemView.findViewById(R.id.check);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener gets no parent, and the adapter position serves as both
                        // position and id.
                        itemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(getAdapterPosition());
                }
            });
        }
    }
}
