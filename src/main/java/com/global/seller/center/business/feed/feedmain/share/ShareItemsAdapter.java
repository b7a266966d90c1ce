/*
 * Lists share targets, each a resolved activity with its icon and label, and sends the current
 * share text to the one tapped. The caller supplies the ResolveInfo list and the PackageManager
 * used to load icons and labels. The click handler reads shareText and itemClickCallback at tap
 * time, so setShareText and setItemClickCallback affect later taps without rebinding.
 */
package com.global.seller.center.business.feed.feedmain.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;

import java.util.List;

public class ShareItemsAdapter extends RecyclerView.Adapter<ShareItemsAdapter.ViewHolder> {

    /**
     * Entries are shown in list order, and the item count is this list's size.
     */
    public List<ResolveInfo> resolveInfos;
    public Context context;
    public PackageManager packageManager;
    public String shareText;
    public ItemClickCallback itemClickCallback;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.top_item_icon);
            labelView = itemView.findViewById(R.id.tv_share_item);
        }

    }

    public ShareItemsAdapter(List<ResolveInfo> resolveInfos, Context context, PackageManager packageManager, String shareText) {
        this.resolveInfos = resolveInfos;
        this.context = context;
        this.packageManager = packageManager;
        this.shareText = shareText;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Icon and label are loaded through the supplied PackageManager each time a row is bound.
        holder.iconView.setBackground(resolveInfos.get(position).loadIcon(packageManager));
        holder.labelView.setText(resolveInfos.get(position).loadLabel(packageManager));

        // Only the icon view gets a click listener, so tapping the label does nothing.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);

                // Setting the component makes the intent explicit, so the chosen target's activity
                // opens directly instead of a system chooser.
                intent.setComponent(new ComponentName(resolveInfos.get(position).activityInfo.packageName, resolveInfos.get(position).activityInfo.name));

                context.startActivity(intent);

                // The callback is optional and runs only after startActivity returns; if
                // startActivity throws, the callback is not reached.
                if (itemClickCallback != null) {
                    itemClickCallback.onClick();
                }
            }
        });
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    public void setShareText(String text) {
        this.shareText = text;
    }

    public interface ItemClickCallback {
        void onClick();
    }
}
