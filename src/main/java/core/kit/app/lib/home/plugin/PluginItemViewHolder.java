/*
 * Fills one grid cell from a tool item: bind sets the name, lets loadIcon pick the icon source,
 * and installs a tap handler that passes the view, the item and 6 to the shared listener. The icon
 * map is supplied from outside through setIconResMap. While it is absent, every icon comes from
 * the item's URL.
 */
package core.kit.app.lib.home.plugin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.ae_store_management.PluginData;
import com.sc.lazada.R;
import com.taobao.phenix.intf.Phenix;

/**
 * One tool of the seller tools grid: its icon and name; a tap hands the tool to the click
 * listener (type 6). iconResMap maps a tool's resId to a local drawable.
 */
public class PluginItemViewHolder extends RecyclerView.ViewHolder {

    public final WidgetClickListener clickListener;

    public final ImageView iconView;

    public final TextView nameView;

    public ArrayMap<String, Integer> iconResMap;

    public PluginItemViewHolder(@NonNull View itemView, WidgetClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        iconView = itemView.findViewById(R.id.ae_seller_tool_icon);
        nameView = itemView.findViewById(R.id.ae_seller_tool_name);
    }

    public void setIconResMap(ArrayMap<String, Integer> iconResMap) {
        this.iconResMap = iconResMap;
    }

    public int getIconRes(String resId) {
        // A null map and an unknown resId both end as 0, which means there is no local drawable.
        Integer res = iconResMap == null ? null : iconResMap.get(resId);
        return res == null ? 0 : res;
    }

    public void loadIcon(ImageView view, String url, String resId) {
        int res = getIconRes(resId);
        // The local drawable is used only when one exists and the URL is null or empty. Otherwise
        // the URL is loaded, even when a drawable exists.
        if (res != 0 && (url == null || url.isEmpty())) {
            view.setImageResource(res);
            return;
        }
        Phenix.instance().load(url).into(view);
    }

    public void bind(final PluginData.PluginItemData item, int position) {
        nameView.setText(item.name);
        loadIcon(iconView, item.iconUrl, item.resId);
        itemView.setOnClickListener(v -> {
            // With a null listener, taps do nothing.
            if (clickListener != null) {
                clickListener.onClick(v, item, 6);
            }
        });
    }
}
