/*
 * Inflates a fixed layout into this horizontal LinearLayout once, in the constructor, and keeps
 * the child views in final fields. Each setter then writes straight to one of those views, so the
 * row stores no state of its own apart from the views' state.
 */
package com.zalnotra.msg.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotra.msg.ui.R;

/**
 * One row of a settings list: a title on the left; on the right a value text or icon, a switch,
 * a red dot and an arrow, each shown as the owner asks. The switch follows setCheck only: a tap
 * on the row goes to the row's click listener.
 */
public class SingleLineItem extends LinearLayout {
    private final TextView leftText;
    private final View rightContainer;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final CompoundButton rightSwitch;
    private final View rightRedDot;
    private final View rightArrow;

    /**
     * Delegates with null attributes, so rows built in code get the same layout as inflated ones.
     */
    public SingleLineItem(Context context) {
        this(context, null);
    }

    public SingleLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With attachToRoot set to true, the layout's views go inside this row. The lookups below
        // depend on the layout having every id: findViewById returns null for a missing one, and
        // the setter that uses it would then throw.
        LayoutInflater.from(context).inflate(R.layout.msg_single_line_item, this, true);
        leftText = findViewById(R.id.single_line_left_text);
        rightContainer = findViewById(R.id.single_line_right_container);
        rightText = findViewById(R.id.single_line_right_text);
        rightIcon = findViewById(R.id.single_line_right_icon);
        rightSwitch = findViewById(R.id.single_line_right_switch);
        rightRedDot = findViewById(R.id.single_line_right_red_dot);
        rightArrow = findViewById(R.id.single_line_right_arrow);
    }

    public void setLeftTextValue(String value) {
        leftText.setText(value);
    }

    public void setRightTextValue(String value) {
        rightText.setText(value);
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE, and the same holds for each visibility
     * setter here.
     */
    public void setRightTextViewVisible(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightIconVisible(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightIconBackground(int resId) {
        rightIcon.setBackgroundResource(resId);
    }

    public void setRightArrowVisible(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    public void setRightContainerVisible(int visibility) {
        rightContainer.setVisibility(visibility);
    }

    public void setRightSwitchBtnVisible(int visibility) {
        rightSwitch.setVisibility(visibility);
    }

    public void setRightRecDotVisible(int visibility) {
        rightRedDot.setVisibility(visibility);
    }

    /**
     * isCheck reads this same switch, so the value set here is what isCheck returns until the
     * switch changes.
     */
    public void setCheck(boolean check) {
        rightSwitch.setChecked(check);
    }

    public boolean isCheck() {
        return rightSwitch.isChecked();
    }
}
