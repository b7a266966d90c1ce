/*
 * Binds one user media entry to a list row inflated from item_user_media. The duration is written
 * to a text view as its plain string form, and a poster is loaded from a content URI built from
 * the entry's base URI and id. Rows are created through newInstance and then filled through
 * onBind.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz.content;

import android.content.ContentUris;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.android.content.UserMedia;
import com.zalnotra.android.videoproduction.tixel.android.ui.ImageViewSupport;

public class UserMediaItemViewHolder extends RecyclerView.ViewHolder {
    public UserMediaItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row to the parent itself.
     */
    public static UserMediaItemViewHolder newInstance(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_user_media, parent, false);
        return new UserMediaItemViewHolder(view);
    }

    public void onBind(UserMedia userMedia) {
        TextView textDuration = itemView.findViewById(R.id.tv_duration);
        textDuration.setText(userMedia.duration + "");

        ImageView image = itemView.findViewById(R.id.iv_poster);
        Uri thumbUri = ContentUris.withAppendedId(userMedia.baseUri, userMedia.id);
        ImageViewSupport.setImageUrl(image, thumbUri.toString());
    }
}
