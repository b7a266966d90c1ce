/*
 * Shows pasters as sticker images in a RecyclerView, each loaded from its image URL through the
 * album SDK image loader with one shared sticker-style display option. Taps on a sticker image are
 * reported through an AdapterView.OnItemClickListener. A caller such as a paging container then
 * turns the position into a Paster with getPaster. The one-argument constructor leaves the list
 * empty; the two-argument one uses the caller's list directly.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.Paster;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Starts empty, so an adapter built without a list reports zero items.
     */
    private List<Paster> pasters = new ArrayList<>();
    private DisplayOptions displayOptions = new DisplayOptions.DisplayOptionsBuilder()
            .setMode(0)
            .stickerStyle()
            .build();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read at click time, so it may be set after holders already exist.
     */
    public AdapterView.OnItemClickListener onItemClickListener;

    public Paster getPaster(int index) {
        return pasters.get(index);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder viewHolder, int position) {

        Paster paster = pasters.get(position);
        AlbumSdk.getImageLoader().display(paster.getImgUrl(), displayOptions, viewHolder.imageView);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflater is created in both constructors, so it is ready before any holder is created.
        View contactView = inflater.inflate(R.layout.pissarro_bottom_sticker_item, parent, false);
        return new StickerViewHolder(contactView);
    }

    @Override
    public int getItemCount() {
        return pasters.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = ((ImageView) itemView.findViewById(R.id.sticker_imageView));
            // Only the image view takes clicks, not the whole row.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdapterView.OnItemClickListener adapter = getStickerAdapter().onItemClickListener;
                    if(adapter != null){
                        // The parent argument is null and the adapter position is passed as both
                        // position and id; getAdapterPosition gives RecyclerView.NO_POSITION (-1)
                        // when the row has no current position.
                        adapter.onItemClick(null,v,getAdapterPosition(),getAdapterPosition() );
                    }
                }
            });
        }

        /**
         * Gives the click handler the enclosing adapter, so it reads whichever listener is set at
         * click time.
         */
        final StickerAdapter getStickerAdapter() {
            return StickerAdapter.this;
        }
    }

    public StickerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public StickerAdapter(Context context, List<Paster> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is stored as given, so later changes to it appear only once the adapter is
        // notified.
        pasters = list;
    }
}
