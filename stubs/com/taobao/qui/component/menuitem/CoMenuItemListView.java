// Stand-in for the maker's UI kit (outside code): a vertical list of menu rows.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CoMenuItemListView extends LinearLayout {

    /** One row: title, optional sub-title and row style. */
    public static class a_2 {
        public final String title;
        public final String subTitle;
        public final int style;

        public a_2(String title, String subTitle, int style) {
            this.title = title;
            this.subTitle = subTitle;
            this.style = style;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, a_2 item, int position);
    }

    private OnItemClickListener listener;

    public CoMenuItemListView(Context context) {
        this(context, null);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initSettingItems(List<a_2> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final a_2 item = items.get(i);
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(item.subTitle == null ? item.title : item.title + "  " + item.subTitle);
            row.setTextColor(0xFF333333);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, item, position);
                }
            });
            addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
