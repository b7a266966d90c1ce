/*
 * Static helpers the order screens call with server models. parseColor and parseColorOrDefault
 * turn colour strings into ints with a fallback. setTagStyle applies a Style's colour, size,
 * weight and optional shaped background to a TextView. addInfoRows builds one KeyValueTextView per
 * ItemInfo. The other row, item and package methods delegate to addInfoRows or bindItemView, some
 * with a fixed listener or clear flag. updateDetailModel merges a JSON step response into an
 * OrderDetailModel part by part.
 */
package com.sc.lazada.order.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.Item;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.detail.protocol.Style;
import com.sc.lazada.order.widgets.KeyValueTextView;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders the rows the order screens share (name/value info rows, item rows, package infos) with
 * the server's styles, and folds step responses back into the detail model.
 */
public class OrderActionHelper {
    /** View tag key of a row's action type; 100 marks a chat-link row. */
    public static final int typeTagKey = R.id.order_action_type_tag;
    public static final int TYPE_CHAT_LINK = 100;

    public static int parseColor(String color) {
        // 0xFF333333 is opaque dark grey, the colour used whenever no valid colour is given.
        return parseColorOrDefault(color, 0xFF333333);
    }

    /**
     * Empty text and anything Color.parseColor rejects, such as "red1" or "#12", give the default
     * instead of throwing.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static void setTagStyle(TextView view, Style style) {
        if (style == null) {
            return;
        }
        // The text colour is set even when the style has none, falling back to the grey default.
        view.setTextColor(parseColor(style.textColor));
        // A size of 0 or less keeps the view's current size; positive sizes are taken as sp.
        if (style.textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        }
        view.setTypeface(null, style.bold ? Typeface.BOLD : Typeface.NORMAL);
        // A background is drawn only for a fill colour or a stroke; with a stroke and no fill
        // colour, the inside is transparent.
        if (!TextUtils.isEmpty(style.bgColor) || style.stroke) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(parseColorOrDefault(style.bgColor, Color.TRANSPARENT));
            if (style.stroke) {
                // The 1 px stroke uses the text colour, so an outlined tag matches its text.
                background.setStroke(1, parseColor(style.textColor));
            }
            if (!TextUtils.isEmpty(style.radius)) {
                // The radius comes as text; a value that does not parse keeps square corners and
                // leaves the rest of the background as set.
                try {
                    background.setCornerRadius(Float.parseFloat(style.radius));
                } catch (NumberFormatException ignored) {
                }
            }
            view.setBackground(background);
        }
    }

    /**
     * One row per info: "name: value" in the info's style. Rows with a chat link are tagged with
     * the info and TYPE_CHAT_LINK and answer the listener.
     */
    public static void addInfoRows(Context context, List<ItemInfo> rows, LinearLayout container, View.OnClickListener listener, boolean clear) {
        // With clear set to false the rows are appended, which bindItemView uses to put detail
        // rows under the info rows.
        if (clear) {
            container.removeAllViews();
        }
        // A null list still clears the container when clear is true, so it ends up empty.
        if (rows == null) {
            return;
        }
        for (ItemInfo info : rows) {
            KeyValueTextView row = new KeyValueTextView(context);
            // Key and value share one colour from the style, grey when there is none; setTagStyle
            // then applies the rest of the style.
            int color = parseColor(info.style == null ? null : info.style.textColor);
            row.setKeyTextColor(color).setValueTextColor(color).setText(info.name, info.value);
            setTagStyle(row, info.style);
            // A shared listener can read the tapped row's ItemInfo back from this tag.
            row.setTag(info);
            if (info.otherInfo != null && !TextUtils.isEmpty(info.otherInfo.imChatLink)) {
                row.setTag(typeTagKey, TYPE_CHAT_LINK);
            }
            // A row gets the listener only with a chat link or a style link; other rows get no
            // click listener even when one is given.
            if (listener != null && (info.otherInfo != null && !TextUtils.isEmpty(info.otherInfo.imChatLink)
                    || info.style != null && !TextUtils.isEmpty(info.style.link))) {
                row.setOnClickListener(listener);
            }
            container.addView(row);
        }
    }

    public static void renderInfoRows(Context context, List<ItemInfo> rows, LinearLayout container, View.OnClickListener listener, boolean clear) {
        addInfoRows(context, rows, container, listener, clear);
    }

    public static void bindInfoRows(Context context, List<ItemInfo> rows, LinearLayout container, View.OnClickListener listener, boolean clear) {
        addInfoRows(context, rows, container, listener, clear);
    }

    /**
     * Customer rows never get a click listener, even when they carry links.
     */
    public static void bindCustomerRows(Context context, List<ItemInfo> rows, LinearLayout container, boolean clear) {
        addInfoRows(context, rows, container, null, clear);
    }

    /**
     * Package infos replace the container's rows and get no click listener.
     */
    public static void addPackageInfos(Context context, List<ItemInfo> infos, LinearLayout container) {
        addInfoRows(context, infos, container, null, true);
    }

    public static void renderPackageInfos(Context context, List<ItemInfo> infos, LinearLayout container) {
        addInfoRows(context, infos, container, null, true);
    }

    /**
     * Fills an item row: picture, name, status tag and the item's info rows. showDetails adds the
     * item's detail infos under them.
     */
    public static void bindItemView(View view, Item item, boolean showDetails) {
        // Each view lookup is null-checked, so layouts missing some of these ids can still use
        // this method.
        if (view == null || item == null) {
            return;
        }
        ImageView image = view.findViewById(R.id.order_item_image);
        // With no picture URL the image view is left untouched.
        if (image != null && !TextUtils.isEmpty(item.picUrl)) {
            Phenix.instance().load(item.picUrl).placeholder(R.drawable.shape_default_placeholder).into(image);
        }
        TextView title = view.findViewById(R.id.order_item_title);
        if (title != null) {
            title.setText(item.itemName);
        }
        TextView status = view.findViewById(R.id.order_item_status);
        if (status != null) {
            // The status tag is hidden when there is no status text, so a tag from an earlier bind
            // does not stay visible.
            if (item.status != null && !TextUtils.isEmpty(item.status.value)) {
                status.setText(item.status.value);
                setTagStyle(status, item.status.style);
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
        }
        LinearLayout infoContainer = view.findViewById(R.id.order_item_info_container);
        if (infoContainer != null) {
            addInfoRows(view.getContext(), item.itemInfos, infoContainer, null, true);
            if (showDetails) {
                addInfoRows(view.getContext(), item.itemDetailInfos, infoContainer, null, false);
            }
        }
    }

    public static void renderItem(View view, Item item, boolean showDetails) {
        bindItemView(view, item, showDetails);
    }

    public static void fillItemView(View view, Item item, boolean showDetails) {
        bindItemView(view, item, showDetails);
    }

    public static void bindOrderItemView(View view, Item item, boolean showDetails) {
        bindItemView(view, item, showDetails);
    }

    /** The confirm steps end a ready-to-ship chain. */
    public static boolean isLastAction(String action) {
        // A prefix test that ignores case: "confirmRts" and "CONFIRM" count as last, while
        // "reconfirm" and null do not.
        return action != null && action.toLowerCase().startsWith("confirm");
    }

    public static void showPackageDetail(Activity activity, OrderDetailModel.OrderPackage orderPackage) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 16, 32, 16);
        // Package infos come first, then one plain TextView per item name, in list order.
        addInfoRows(activity, orderPackage.packageInfos, content, null, true);
        if (orderPackage.items != null) {
            for (OrderDetailModel.Item item : orderPackage.items) {
                TextView name = new TextView(activity);
                name.setText(item.itemName);
                content.addView(name);
            }
        }
        // The only button is OK, with no listener, so tapping it just closes the dialog.
        new AlertDialog.Builder(activity).setTitle(orderPackage.title).setView(content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Takes over what a step response brings: packages, header, info groups, print operations
     * and print warning; parts the response leaves out stay as they were.
     */
    public static void updateDetailModel(OrderDetailModel model, JSONObject response) {
        if (model == null || response == null) {
            return;
        }
        JSONArray packages = response.optJSONArray("orderPackages");
        // Each part is replaced whole when its key is present; a missing key keeps the current
        // value, while an empty array replaces it with an empty list.
        if (packages != null) {
            model.orderPackages = JSON.parseArray(packages.toString(), OrderDetailModel.OrderPackage.class);
        }
        JSONArray headerData = response.optJSONArray("headerData");
        if (headerData != null) {
            model.headerData = JSON.parseArray(headerData.toString(), com.sc.lazada.order.detail.protocol.InfoGroup.class);
        }
        JSONArray infoGroups = response.optJSONArray("infoGroups");
        if (infoGroups != null) {
            model.infoGroups = JSON.parseArray(infoGroups.toString(), com.sc.lazada.order.detail.protocol.InfoGroup.class);
        }
        JSONObject printOperations = response.optJSONObject("printOperations");
        if (printOperations != null) {
            model.printOperations = JSON.parseObject(printOperations.toString(), OrderDetailModel.PrintOperations.class);
        }
        // Checked with has(), so a present but empty warning replaces the old one, while an absent
        // key leaves it unchanged.
        if (response.has("printWarning")) {
            model.printWarning = response.optString("printWarning");
        }
    }

    public static void updateOrderDetail(OrderDetailModel model, JSONObject response) {
        updateDetailModel(model, response);
    }
}
