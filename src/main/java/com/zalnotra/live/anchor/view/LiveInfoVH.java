/*
 * Holds one live-room row's cover image, title and button, and bind copies a LiveItem into them.
 */
package com.zalnotra.live.anchor.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.StreamInfo;

public class LiveInfoVH extends RecyclerView.ViewHolder {
    public TUrlImageView imageView;
    public TextView liveTitle;
    /**
     * Kept from the last bind; an item without stream info sets it to null.
     */
    public String inputStreamUrl;
    public Button liveBtn;
    public LiveInfoVH(View itemView) {
        super(itemView);
        imageView = (TUrlImageView)itemView.findViewById(R.id.laz_anchor_live_cover);
        liveTitle = (TextView)itemView.findViewById(R.id.laz_anchor_live_title);
        liveBtn = (Button) itemView.findViewById(R.id.laz_anchor_live_btn);
    }

    public void bind(LiveItem item) {
        // Prefers the 16:9 cover and falls back to the 1:1 URL whenever the 16:9 one is null or
        // empty, even if the 1:1 one is empty too.
        if(!TextUtils.isEmpty(item.ratio_16_9)){
            imageView.setImageUrl(item.ratio_16_9);
        }else {
            imageView.setImageUrl(item.ratio_1_1);
        }
        liveTitle.setText(item.title);
        StreamInfo streamInfo = item.streamInfo;
        if (streamInfo != null) {
            inputStreamUrl = streamInfo.inputStreamUrl;
        } else {
            inputStreamUrl = null;
        }

        // Exact, case-sensitive match with the literal on the left, so a null roomStatus shows
        // "end" without throwing.
        if ("Notice".equals(item.roomStatus)) {
            liveBtn.setText("start");
        } else {
            liveBtn.setText("end");
        }
    }

}
