/*
 * Lays out a horizontal row of two equal-width text views, with the title on the left and the
 * content on the right. The title text is rebuilt whenever the required flag or the title changes,
 * so those two setters can be called in either order. updateItemValue turns a property's stored
 * value into display text through UIValueHelper and marks the row selected when a value exists.
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.lazada.addproduct.UIValueHelper;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.List;

/**
 * One property row: its title (with a mark when required) and the chosen content.
 */
public class CommonPropertyItemLayout extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;
    private boolean required;
    private CharSequence title;

    public CommonPropertyItemLayout(Context context) {
        this(context, null);
    }

    public CommonPropertyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        contentView = new TextView(context);
        contentView.setTextColor(0xFF666666);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRequired(boolean required) {
        this.required = required;
        showTitle();
    }

    public void setTitle(String title) {
        this.title = title;
        showTitle();
    }

    private void showTitle() {
        // Adds the "* " prefix only when required and a title is set; for example, required with
        // title "Brand" shows "* Brand".
        titleView.setText(required && title != null ? "* " + title : title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * True when no content text is shown, such as after updateItemValue on a member with no value.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(contentView.getText());
    }

    /** Shows the member's entered value: its option text(s), or the value itself. */
    public void updateItemValue(PropertyMember member) {
        // With option matching on, a plain value equal to an option's value shows that option's
        // text instead of the raw value.
        Object value = UIValueHelper.parseValue(member, true);
        if (value instanceof PropertyOptions) {
            setContent(((PropertyOptions) value).text);
        } else if (value instanceof List) {
            StringBuilder text = new StringBuilder();
            // Joins texts with commas and no spaces: options with texts "Red" and "Blue" show
            // "Red,Blue".
            for (Object option : (List) value) {
                text.append(text.length() == 0 ? "" : ",").append(((PropertyOptions) option).text);
            }
            setContent(text.toString());
        } else {
            // Here the value is the plain text or null, and null clears the content.
            setContent((String) value);
        }
        // The selected state follows whether a value exists, not whether the shown text is empty.
        setSelected(value != null);
    }
}
