/*
 * Builds a horizontally scrolling row of text tabs in onCreateView, fills it from the widget's
 * model in bindData, and keeps one tab marked. Each tab's key is stored in its view tag, and
 * showSelected compares tags to restyle every tab and find the chosen index. bindData marks the
 * model's active key, or the first key when none is given, and posts it without calling the
 * listener. select posts and calls the listener, but only for a key that matches a tab.
 */
package tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.sc.lazada.R;
import com.sc.lazada.order.protocol.DataSource;
import com.sc.lazada.order.protocol.Tabs;

import store.LocalMessagePoster;

/**
 * The status tabs of the order list ("tabs"): one per entry of its model's dataSource, the
 * activeKey one selected. Selecting a tab tells the page its status (value 23) and hands the
 * widget's listener {"tab": key}.
 */
public class TabsWidget extends BaseWidget {

    /**
     * Created in onCreateView; bindData, select and showSelected use it, so they must run after
     * the view exists.
     */
    public LinearLayout tabsLayout;

    public Tabs tabs;

    /**
     * Changes only when showSelected finds a match, so an unknown key leaves the previous value.
     */
    public String selectedKey;

    public TabsWidget(Context context, WidgetClickListener widgetClickListener) {
        super(context, "tabs", widgetClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(tabsLayout);
        rootView = scrollView;
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        if (!hasModel()) {
            return;
        }
        // The model is serialized and parsed again into a typed Tabs object. The old tabs are
        // removed before the null check, so a model without a dataSource leaves an empty row.
        tabs = JSON.parseObject(JSON.toJSONString(widgetEntity.data.model), Tabs.class);
        tabsLayout.removeAllViews();
        if (tabs == null || tabs.getDataSource() == null) {
            return;
        }
        for (final DataSource source : tabs.getDataSource()) {
            TextView tab = new TextView(context);
            tab.setText(source.getText());
            tab.setTag(source.getKey());
            tab.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels by density: at density 3 this is 36 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own source, so a click selects that tab's key.
                    select(source.getKey());
                }
            });
            tabsLayout.addView(tab);
        }
        String active = tabs.getActiveKey();
        // An empty activeKey falls back to the first tab's key. With no tabs, active stays empty
        // and no tab is marked.
        if (TextUtils.isEmpty(active) && !tabs.getDataSource().isEmpty()) {
            active = tabs.getDataSource().get(0).getKey();
        }
        showSelected(active);
        // Posted even when no tab matched, unlike select, which returns early for an unknown key.
        LocalMessagePoster.getInstance().put(23, active);
    }

    /** Selects the tab of this key; an unknown key is ignored. */
    public void select(String key) {
        int index = showSelected(key);
        if (index < 0) {
            return;
        }
        LocalMessagePoster.getInstance().put(23, key);
        JSONObject choice = new JSONObject();
        choice.put("tab", key);
        // index comes from showSelected, so the child at it is the tab just marked; the listener
        // gets that view, the choice object and the index.
        onItemClick(tabsLayout.getChildAt(index), choice, index);
    }

    private int showSelected(String key) {
        int found = -1;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            // TextUtils.equals treats two nulls as equal, so a null key marks a tab whose tag is
            // null.
            boolean selected = TextUtils.equals(key, (String) tab.getTag());
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(context.getResources().getColor(selected ? R.color.order_tab_selected : R.color.order_tab_normal));
            if (selected) {
                found = i;
            }
        }
        if (found >= 0) {
            selectedKey = key;
        }
        // With duplicate keys every match is restyled as selected, and the last matching index is
        // returned; the result is -1 when none matched.
        return found;
    }
}
