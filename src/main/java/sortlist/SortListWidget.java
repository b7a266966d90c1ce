/*
 * bindData copies the model through JSON, reads its sortFields and builds one equal-width text
 * option per field, marking the first one as chosen. Tapping an option calls choose, which
 * restyles the options and hands the widget's listener the field's dataIndex and sort. The option
 * views and sortFields share indexes, so both must come from the same bindData call.
 */
package sortlist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.sc.lazada.R;
import com.sc.lazada.order.protocol.SortField;

import java.util.List;

/**
 * The sort options of the order list ("sortList"): one per entry of its model's sortFields, the
 * first shown as chosen. Choosing one hands the widget's listener {"sort": dataIndex,
 * "sortOrder": sort}.
 */
public class SortListWidget extends BaseWidget {

    /**
     * Holds only the option TextViews; showChosen casts every child to TextView.
     */
    public LinearLayout optionsLayout;

    /**
     * The fields from the last bind. choose indexes into this list with the position of the tapped
     * option.
     */
    public List<SortField> sortFields;

    public SortListWidget(Context context, WidgetClickListener widgetClickListener) {
        super(context, "sortList", widgetClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The root view is set to the options row before the base class's onCreateView is called.
        rootView = optionsLayout;
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        // Without a model the existing options are left as they are.
        if (!hasModel()) {
            return;
        }
        // Serialising and reparsing turns the model into a JSONObject whatever type it has, so
        // sortFields can be read from it by key.
        JSONObject model = JSON.parseObject(JSON.toJSONString(widgetEntity.data.model));
        // sortFields is read as JSON array text and parsed into SortField objects.
        sortFields = JSON.parseArray(model.getString("sortFields"), SortField.class);
        // The old options are cleared before the null check, so a model without sortFields shows
        // no options.
        optionsLayout.removeAllViews();
        if (sortFields == null) {
            return;
        }
        for (int i = 0; i < sortFields.size(); i++) {
            // A final copy, because the click listener keeps the index of its own option.
            final int index = i;
            TextView option = new TextView(context);
            option.setText(sortFields.get(i).getTitle());
            option.setGravity(Gravity.CENTER);
            // Converts 8 dp to pixels. At a density of 2.0 this gives 16 px on every side.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            // Zero width with weight 1 splits the row evenly. With four fields, each option takes
            // a quarter of the width.
            optionsLayout.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The first option is styled as chosen without notifying the listener. With an empty list,
        // showChosen has no children to style.
        showChosen(0);
    }

    /**
     * Called from a tap, and the index must be valid for both sortFields and the options row.
     */
    public void choose(int index) {
        showChosen(index);
        SortField field = sortFields.get(index);
        JSONObject choice = new JSONObject();
        choice.put("sort", field.getDataIndex());
        choice.put("sortOrder", field.getSort());
        // Passes the tapped option's view, the {sort, sortOrder} object and the index to the base
        // class's click handling.
        onItemClick(optionsLayout.getChildAt(index), choice, index);
    }

    /**
     * Exactly one option, the one at index, gets the selected state, bold type and the selected
     * colour. Every other option is reset to normal.
     */
    private void showChosen(int index) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            TextView option = (TextView) optionsLayout.getChildAt(i);
            option.setSelected(i == index);
            option.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            option.setTextColor(context.getResources().getColor(i == index ? R.color.order_tab_selected : R.color.order_tab_normal));
        }
    }
}
