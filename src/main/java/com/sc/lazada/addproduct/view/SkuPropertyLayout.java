/*
 * Renders one tappable row for each member of a product property group, placed in a vertical
 * layout with a 1dp divider after every row. bindData rebuilds the rows and records each one by
 * member label in mPropItemLayouts. A tap passes the row's tagged PropertyMember to the view
 * model. The caller later writes the chosen value back through updateSelectedView using the same
 * label, and isRequiredButNoSelected checks required rows before submitting. The label map is the
 * shared state that links these three steps.
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import core.base.android.app.kit.common.ui.DimensionUtils;
import core.shared.app.res.R;

import com.sc.lazada.addproduct.bean.ProductPropertyInfo;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.mvvm.SkuPropertyViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuPropertyLayout extends LinearLayout {

    /**
     * Keyed by member label; if two members share a label, only the later row stays in the map, so
     * it alone can be updated or validated.
     */
    public Map<String, CommonPropertyItemLayout> mPropItemLayouts = new HashMap<>();

    public SkuPropertyLayout(Context context) {
        super(context);
    }

    public SkuPropertyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuPropertyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates a fresh 1dp full-width line in a fixed light colour; a new view is needed for each
     * row because a view can have only one parent.
     */
    private View getDividerView() {
        View lineView = new View(getContext());
        lineView.setBackgroundColor(0xfff3f3f3);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(1));
        lineView.setLayoutParams(layoutParams);
        return lineView;
    }

    public static boolean isListEmpty(List lists) {
        return lists == null || lists.isEmpty();
    }

    /**
     * A null info object or an empty member list hides the whole layout instead of showing an
     * empty group.
     */
    public void bindData(SkuPropertyViewModel viewModel, ProductPropertyInfo propertyValueInfo) {
        if (propertyValueInfo == null || isListEmpty(propertyValueInfo.member)) {
            clearView();

            return;
        }

        // Old rows and map entries are cleared first, so a rebind replaces the previous member set
        // rather than adding to it.
        removeAllViews();
        mPropItemLayouts.clear();
        setVisibility(VISIBLE);

        for (PropertyMember member: propertyValueInfo.member) {
            View propItemView = LayoutInflater.from(getContext()).inflate(R.layout.common_props_item_layout, null);
            CommonPropertyItemLayout itemLayout = propItemView.findViewById(R.id.vw_item_layout);
            itemLayout.setRequired(member.required);
            itemLayout.setTitle(member.label);
            // The member is stored as a tag so the click listener and isRequiredButNoSelected can
            // get it back from the view itself.
            itemLayout.setTag(member);

            addView(propItemView);

            View dividerLine = getDividerView();
            addView(dividerLine);

            itemLayout.setOnClickListener(v -> {
                PropertyMember currentMember = (PropertyMember) v.getTag();
                // When no view model is supplied the rows still render, but taps do nothing.
                if(viewModel != null){
                    viewModel.onMemberClicked(currentMember);
                }
            });

            mPropItemLayouts.put(member.label, itemLayout);
        }
    }

    public void clearView() {
        removeAllViews();
        setVisibility(GONE);
        mPropItemLayouts.clear();
    }

    /**
     * Returns true as soon as one required row has empty content; rows whose tag is not a
     * PropertyMember are skipped.
     */
    public boolean isRequiredButNoSelected() {
        for (CommonPropertyItemLayout itemLayout: mPropItemLayouts.values()) {
            Object tagObject = itemLayout.getTag();
            if (tagObject instanceof PropertyMember) {
                PropertyMember member = (PropertyMember) tagObject;
                if (member.required && itemLayout.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Labels that are not in the map, such as after clearView, are ignored silently.
     */
    public void updateSelectedView(String inLabel, String inContent) {
        CommonPropertyItemLayout itemLayout = mPropItemLayouts.get(inLabel);
        if (itemLayout != null) {
            itemLayout.setContent(inContent);
        }
    }
}
