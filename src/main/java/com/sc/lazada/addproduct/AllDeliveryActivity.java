/*
 * Shows a screen for editing a product's delivery properties, received as a list of PropertyMember
 * objects in the intent extra data. initView builds one row per supported member and tags each row
 * with its member. It picks a single-select row, a yes/no radio row or a multi-select row from the
 * member's name and uiType. Dialogs and radio changes write the chosen value straight back into
 * the member, either as a plain value or as a JSON string. The deliverySof radio hides and clears
 * the four seller-delivery rows while it is selected. Pressing back returns the edited list under
 * the same extra.
 */
package com.sc.lazada.addproduct;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.kit.utils.DensityUtils;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.view.CommonPropertyItemLayout;
import com.sc.lazada.addproduct.view.CommonPropertyRadioLayout;
import com.sc.lazada.addproduct.view.DangerousGoodsSelectDialog;
import com.sc.lazada.addproduct.view.MultiSelectDialog;
import com.sc.lazada.addproduct.view.OptionSelectDialog;
import app.widget.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllDeliveryActivity extends AbsBaseActivity {

    /**
     * Names of the seller-delivery members that are hidden, and whose values are cleared, while
     * the deliverySof radio is selected.
     */
    public static final List<String> DELIVERED_BY_SELLER_REFER = Arrays.asList(
            "deliveryStandard",
            "deliveryEconomy",
            "deliveryExpress",
            "deliveryInstant");

    /**
     * Received from the starting intent and edited in place by every row; onBackPressed sends this
     * same list back.
     */
    public ArrayList<PropertyMember> members;

    public LinearLayout contentLayout;
    public TitleBar titleBar;

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }

    private void onBackIconClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_delivery);
        setStatusBarTranslucent();
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current list, so the result code does not show whether
        // anything was edited.
        Intent intent = new Intent();
        intent.putExtra("data", members);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void setStatusBarTranslucent() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_eef0f4));
    }

    public final void initData() {
        // Unchecked cast. If the extra is absent, members is null and initView builds no rows.
        members = (ArrayList<PropertyMember>) getIntent().getSerializableExtra("data");
    }

    public final void initView() {
        contentLayout = findViewById(R.id.vw_content);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackActionListener(this::onBackButtonClicked);
        titleBar.setPadding(0, 0, 0, 0);
        titleBar.setTitle(getString(R.string.lazada_addproduct_product_all_delivery_information));
        titleBar.setBackActionListener(this::onBackIconClicked);
        // The title bar is set up before this return, so an empty or missing list still shows a
        // titled screen with no rows.
        if (members == null || members.isEmpty()) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            PropertyMember member = members.get(i);
            // Dangerous-goods members are forced into single select whatever uiType they arrived
            // with. Members whose uiType is neither RadioGroup nor CheckboxGroup get no row.
            if (isDangerousGoods(member)) {
                member.uiType = "select";
                member.multiple = false;
                View item = createSelectItem(member);
                contentLayout.addView(item);
            } else if ("RadioGroup".equals(member.uiType)) {
                View item = createRadioItem(member);
                contentLayout.addView(item);
            } else if ("CheckboxGroup".equals(member.uiType)) {
                View item = createCheckboxItem(member);
                contentLayout.addView(item);
            }
        }

        // 根据 deliverySof 的选中状态显示或隐藏卖家配送选项
        final int count = contentLayout.getChildCount();
        // Applies the initial deliverySof state once all rows exist. If it starts selected, the
        // seller-delivery values are cleared before the user touches anything.
        for (int i = 0; i < count; i++) {
            View itemView = contentLayout.getChildAt(i);
            Object tagObj = itemView.getTag();
            if (tagObj instanceof PropertyMember
                    && TextUtils.equals("deliverySof", ((PropertyMember) tagObj).name)) {
                boolean selected = itemView.isSelected();
                setMembersVisible(DELIVERED_BY_SELLER_REFER, !selected);
                break;
            }
        }
    }

    public final View createRadioItem(final PropertyMember member) {
        CommonPropertyRadioLayout item = new CommonPropertyRadioLayout(this);
        item.setBackgroundResource(R.drawable.light_product_publish_item_bg);
        // The member tag lets setMembersVisible and the deliverySof lookup find the member behind
        // each row.
        item.setTag(member);
        item.setRequired(member.required);
        item.setTitle(member.label);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DensityUtils.dp2px(8);
        item.setLayoutParams(llp);

        // Stores the Yes and No option values as view tags and marks the row selected when the
        // current value is the Yes value.
        bindRadioOptions(item, member.dataSource, member.value);
        item.setSelectListener(selected -> {
            onRadioChanged(member, item, selected);
        });
        return item;
    }

    private void onRadioChanged(final PropertyMember member, CommonPropertyRadioLayout item, boolean selected) {
        if (TextUtils.equals("deliverySof", member.name)) {
            setMembersVisible(DELIVERED_BY_SELLER_REFER, !selected);
        }
        // Selected means the Yes option. With a dataSource of Yes with value 1 and No with value
        // 0, turning the row off sets member.value to 0 and, for deliverySof, shows the
        // seller-delivery rows again. If an option was absent from dataSource, its tag is null and
        // the value becomes null.
        member.value = (String) (selected ? item.getTag(R.id.radio_yes) : item.getTag(R.id.radio_no));
    }

    public final View createSelectItem(final PropertyMember member) {
        CommonPropertyItemLayout item = new CommonPropertyItemLayout(this);
        item.setBackgroundResource(R.drawable.light_product_publish_item_bg);
        item.setTag(member);
        item.setRequired(member.required);
        item.setTitle(member.label);
        if (isDangerousGoods(member)) {
            // Each dataSource entry is parsed into PropertyOptions, and the entry whose value
            // equals member.value provides the shown text. Any parse exception is swallowed,
            // leaving the row without content or selection.
            try {
                JSONArray jsonArray = JSON.parseArray(member.dataSource);
                for (int i = 0; i < jsonArray.size(); i++) {
                    PropertyOptions options = JSON.parseObject(jsonArray.getString(i), PropertyOptions.class);
                    if (TextUtils.equals(member.value, options.value)) {
                        if (options.text != null) {
                            item.setContent(options.text);
                        }
                        item.setSelected(true);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            item.updateItemValue(member);
        }
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DensityUtils.dp2px(8);
        item.setLayoutParams(llp);
        item.setOnClickListener(v -> openSingleSelect(member, item, v));
        return item;
    }

    private void openSingleSelect(final PropertyMember member, CommonPropertyItemLayout item, View v) {
        OptionSelectDialog dialog;
        // The two dialogs store different forms: dangerous goods keep just the option's value,
        // while other members keep the whole option serialized as JSON.
        if (isDangerousGoods(member)) {
            dialog = new DangerousGoodsSelectDialog(this, member);
            dialog.setOnSelectListener(options -> applySingleOption(member, item, options));
        } else {
            dialog = new OptionSelectDialog(this, member);
            dialog.setOnSelectListener(options -> applyOptionAsJson(member, item, options));
        }
        dialog.show();
    }

    public final CommonPropertyItemLayout createCheckboxItem(final PropertyMember member) {
        CommonPropertyItemLayout item = new CommonPropertyItemLayout(this);
        item.setBackgroundResource(R.drawable.light_product_publish_item_bg);
        item.setTag(member);
        item.setRequired(member.required);
        item.setTitle(member.label);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DensityUtils.dp2px(8);
        item.setLayoutParams(llp);

        // With no value the row is left empty; otherwise its text comes from getDisplayText.
        if (member.value != null) {
            item.setContent(getDisplayText(member));
        }

        item.setOnClickListener(v -> {
            openMultiSelect(member, item, v);
        });
        return item;
    }

    private void openMultiSelect(final PropertyMember member, CommonPropertyItemLayout item, View v) {
        MultiSelectDialog dialog = new MultiSelectDialog(this, member);
        dialog.setOnSelectListener(options -> applyMultiValue(member, item, options));
        dialog.show();
    }

    private void applyMultiValue(final PropertyMember member, CommonPropertyItemLayout item, Pair pairs) {
        List options = (List) pairs.second;
        if (options != null && !options.isEmpty()) {
            // With a maximum of one selection, only the first option is stored, as a JSON object;
            // otherwise all options are stored as a JSON array. An empty or null list clears the
            // value.
            if (UIValueHelper.getMaxCount(member) == 1) {
                member.value = ((JSONObject) JSON.toJSON(options.get(0))).toJSONString();
            } else {
                JSONArray values = new JSONArray();
                values.addAll(options);
                member.value = values.toJSONString();
            }
        } else {
            member.value = null;
        }
        item.setContent(getDisplayText(member));
    }

    /**
     * Stores only the option's plain value. A null option clears the value, the text and the
     * selection together.
     */
    public static void applySingleOption(final PropertyMember member, CommonPropertyItemLayout item, PropertyOptions data) {
        if (data != null) {
            member.value = data.value;
            item.setContent(data.text);
            item.setSelected(true);
        } else {
            member.value = null;
            item.setContent(null);
            item.setSelected(false);
        }
    }

    /**
     * Unlike applySingleOption, this stores the whole option serialized as a JSON string; a null
     * option still clears everything.
     */
    public static void applyOptionAsJson(PropertyMember member, CommonPropertyItemLayout item, PropertyOptions data) {
        if (data != null) {
            member.value = JSON.toJSONString(data);
            item.setContent(data.text);
            item.setSelected(true);
        } else {
            member.value = null;
            item.setContent(null);
            item.setSelected(false);
        }
    }

    /**
     * Matches rows by the member tag set at creation. Hiding also deselects the row and nulls its
     * value, so hidden options are not returned. Showing a row again does not restore its old
     * value.
     */
    public final void setMembersVisible(@NonNull List<String> names, boolean visible) {
        final int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = contentLayout.getChildAt(i);
            Object tagObj = itemView.getTag();
            if (tagObj instanceof PropertyMember) {
                PropertyMember itemMember = (PropertyMember) tagObj;
                if (names.contains(itemMember.name)) {
                    itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (!visible) {
                        itemView.setSelected(false);
                        itemMember.value = null;
                    }
                }
            }
        }
    }

    public final String getDisplayText(PropertyMember member) {
        String text = "";
        // The parsed value may be a plain string, a single option or a list of options; any other
        // result, including null, yields an empty string.
        Object obj = UIValueHelper.parseValue(member, true);
        if (obj instanceof String) {
            text = ((String) obj);
        } else if (obj instanceof PropertyOptions) {
            text = ((PropertyOptions) obj).text;
        } else if (obj instanceof List) {
            List<PropertyOptions> options = (List<PropertyOptions>) obj;
            for (PropertyOptions item : options) {
                // Joins option texts with commas, so texts A and B give A,B. If the text so far is
                // empty, the next text starts without a leading comma.
                text = TextUtils.isEmpty(text) ? item.text : text + "," + item.text;
            }
        }
        return text;
    }

    public final void bindRadioOptions(CommonPropertyRadioLayout radioItemLayout, String dataSource, String selectedValue) {
        // A null or empty dataSource leaves both tags unset, so onRadioChanged will then store
        // null.
        JSONArray jsonArray = JSON.parseArray(dataSource);
        if (jsonArray == null || jsonArray.isEmpty()) {
            return;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String text = jsonObject.getString("text");
            String value = jsonObject.getString("value");
            // Options are matched on their text ignoring case; entries that are neither Yes nor No
            // are ignored.
            if ("Yes".equalsIgnoreCase(text)) {
                radioItemLayout.setTag(R.id.radio_yes, value);
                if (TextUtils.equals(selectedValue, value)) {
                    radioItemLayout.setSelected(true);
                }
            } else if ("No".equalsIgnoreCase(text)) {
                radioItemLayout.setTag(R.id.radio_no, value);
                if (TextUtils.equals(selectedValue, value)) {
                    radioItemLayout.setSelected(false);
                }
            }
        }

    }

    /**
     * A member counts as dangerous goods only by its name radioDangerousGoods.
     */
    public final boolean isDangerousGoods(PropertyMember member) {
        return member != null && TextUtils.equals(member.name, "radioDangerousGoods");
    }
}
