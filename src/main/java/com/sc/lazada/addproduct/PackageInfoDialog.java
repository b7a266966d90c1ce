/*
 * Bottom dialog for a product's package information, in one of two modes: SKU mode, where no
 * package fields are filled, or SPU mode, with a weight field plus optional unit spinner and
 * length, width and height fields. The PropertyMember objects taken from PropertyParams are the
 * shared state. showSpuMode loads their values into the inputs and stores them as view tags, and
 * getResult writes the edited values back into those same objects and also returns a
 * PackageEntity. validate checks the fields against RangeHelper ranges. setContentView binds every
 * view, so it must run before any other method here touches a view.
 */
package com.sc.lazada.addproduct;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PackageEntity;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.view.RequiredTextView;
import com.sc.lazada.addproduct.view.WeightUnitAdapter;

import com.global.seller.center.globalui.toast.ToastUtil;
import lib.core.base.kit.common.util.tools.NumberUtil;
import lib.core.base.kit.common.util.tools.ScreenUtil;
import lib.product.base.ui.InputFilterUtil;
import lib.product.base.ui.helper.EditTextUtil;
import lib.product.base.ui.helper.RangeHelper;
import lib.product.base.ui.params.PropertyParams;
import lib.product.base.ui.watcher.NumberRangeWatcher;

import java.util.Map;

public class PackageInfoDialog extends AbsBottomDialog<PackageEntity> {

    /**
     * Container for the weight and size sections; hidden in SKU mode.
     */
    private ViewGroup spuLayout;

    private ViewGroup skuLayout;
    private ViewGroup skuTipsLayout;
    private Button skuSelectButton;

    private RequiredTextView weightTitle;
    private RequiredTextView sizeTitle;

    /**
     * Its plain tag holds weightProperty once SPU mode is shown, and its R.id.text_watcher tag
     * holds the range watcher currently attached.
     */
    public EditText weightInput;
    private EditText lengthInput;
    private EditText widthInput;
    private EditText heightInput;

    /**
     * Its tag holds the selected unit's value string. validate, getResult and the weight watcher
     * read the unit from this tag, not from the adapter selection.
     */
    public Spinner weightUnitSpinner;
    /**
     * Shown when the entered weight is more than ten times the unit's limit.
     */
    public TextView weightTips;

    private ViewGroup weightLayout;
    private ViewGroup sizeLayout;

    /**
     * Any of these three may be null; each section is set up and validated only when its property
     * is non-null.
     */
    private PropertyMember skuProperty;
    public PropertyMember weightProperty;
    private PropertyMember sizeProperty;


    /**
     * propertyParams must be non-null; its sku, weight and size members are kept as they are,
     * including nulls.
     */
    public PackageInfoDialog(Context context, PropertyParams propertyParams) {
        super(context);
        skuProperty = propertyParams.sku;
        weightProperty = propertyParams.weight;
        sizeProperty = propertyParams.size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_product_package_info;
    }

    @Override
    public int getTitleResId() {
        return R.string.lazada_light_publish_package_information;
    }

    @Override
    public int getContentHeight() {
        // The content takes half the screen height.
        return (int)(ScreenUtil.getScreenHeight()*0.5);
    }

    /**
     * When an SKU property exists and the toggle is selected, validation passes without checking
     * any field. Otherwise weight is checked against the unit in the spinner tag, then length,
     * width and height with no unit. It stops at the first failure, so at most one toast appears.
     */
    @Override
    public boolean validate() {
        if (skuProperty != null && skuSelectButton.isSelected()) {
            return true;
        }

        // validateDimension reads its PropertyMember from the input's tag, which showSpuMode sets
        // only when weightProperty is non-null, matching this guard.
        if (weightProperty != null && !validateDimension(weightInput, (String) weightUnitSpinner.getTag())) {
            return false;
        }
        if (sizeProperty != null) {
            if (!isFieldValid(lengthInput)) {
                return false;
            }
            if (!isFieldValid(widthInput)) {
                return false;
            }
            if (!isFieldValid(heightInput)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds all views, wires the two click listeners, then chooses the first mode from the SKU
     * property's boolean value; without an SKU property the dialog starts in SPU mode.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        skuLayout = view.findViewById(R.id.vw_sku);
        skuSelectButton = view.findViewById(R.id.btn_sku_select);
        skuTipsLayout = view.findViewById(R.id.vw_sku_tips);
        spuLayout = view.findViewById(R.id.vw_spu);
        weightLayout = view.findViewById(R.id.vw_weight);
        sizeLayout = view.findViewById(R.id.vw_size);
        weightTitle = view.findViewById(R.id.tv_weight_title);
        sizeTitle = view.findViewById(R.id.tv_size_title);
        weightTips = view.findViewById(R.id.tv_weight_tips);
        weightInput = view.findViewById(R.id.et_weight);
        lengthInput = view.findViewById(R.id.et_length);
        widthInput = view.findViewById(R.id.et_width);
        heightInput = view.findViewById(R.id.et_height);
        weightUnitSpinner = view.findViewById(R.id.sp_weight_unit);

        // Tapping the SKU tips area closes the dialog.
        skuTipsLayout.setOnClickListener(this::onCancelClicked);
        skuSelectButton.setOnClickListener(this::onSkuSelectClicked);

        // init
        boolean isSku = false;
        if (skuProperty != null) {
            isSku = UIValueHelper.getBooleanValue(skuProperty);
            skuSelectButton.setSelected(isSku);
        }
        switchMode(isSku);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * All four inputs and the unit are read whatever the mode. In SKU mode only skuProperty is
     * updated, to "true"; weight and size properties stay untouched.
     */
    @Override
    public PackageEntity getResult() {
        String weightValue = weightInput.getText().toString();
        String length = lengthInput.getText().toString();
        String width = widthInput.getText().toString();
        String height = heightInput.getText().toString();
        String unitValue = (String) weightUnitSpinner.getTag();

        if (skuProperty != null && skuSelectButton.isSelected()) {
            // sku 不用填写包裹信息
            skuProperty.value = Boolean.TRUE.toString();
            // The PackageEntity arguments go in the order width, height, length, not the order the
            // fields were read.
            return new PackageEntity(true, width, height, length, weightValue, unitValue);
        } else {
            if (skuProperty != null) {
                skuProperty.value = Boolean.FALSE.toString();
            }
            // In SPU mode the SKU flag is written as "false" and the weight value and unit are
            // copied into the property tagged on weightInput.
            PackageEntity result = new PackageEntity(false, width, height, length, weightValue, unitValue);
            // The tag is null if weightProperty was null, because the tag is set
            // only in showSpuMode.
            PropertyMember property = (PropertyMember) weightInput.getTag();
            if (property != null) {
                property.value = weightValue;
                property.currUnit = unitValue;
            }

            // 长、宽、高是一个整体
            JSONObject object = new JSONObject();
            object.put("length", length);
            object.put("width", width);
            object.put("height", height);
            // Length, width and height share one property, so they are stored together as one JSON
            // string under the keys length, width and height. heightInput carries that property as
            // its tag only when sizeProperty was set up.
            if (heightInput.getTag() != null) {
                ((PropertyMember) heightInput.getTag()).value = object.toJSONString();
            }
            return result;
        }
    }

    private void switchMode(boolean selected) {
        if (selected) {
            showSkuMode();
        } else {
            showSpuMode();
        }
    }

    /**
     * Flips the toggle's selected state and rebuilds the layout for the new mode.
     */
    private void onSkuSelectClicked(View view) {
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        switchMode(selected);
    }

    /**
     * Runs at setup and again each time the toggle goes back from SKU, so it resets visibility and
     * refills the inputs from the property values each time.
     */
    private void showSpuMode() {
        spuLayout.setVisibility(View.VISIBLE);

        if (skuProperty != null) {
            skuLayout.setVisibility(View.VISIBLE);
            skuSelectButton.setSelected(false);
            skuTipsLayout.setVisibility(View.GONE);
        }

        if (weightProperty != null) {
            weightLayout.setVisibility(View.VISIBLE);
            weightInput.setTag(weightProperty);
            if (weightProperty.label != null) {
                weightTitle.setText(weightProperty.label, weightProperty.required);
            }

            // With no units, the input is set up with a null unit and the spinner and its divider
            // are hidden; the spinner's tag is not set on this path.
            if (weightProperty.units == null || weightProperty.units.isEmpty()) {
                applyUnitInput(weightInput, null);
                weightUnitSpinner.setVisibility(View.GONE);
                findViewById(R.id.weight_divider).setVisibility(View.GONE);
            } else {
                weightUnitSpinner.setVisibility(View.VISIBLE);
                findViewById(R.id.weight_divider).setVisibility(View.VISIBLE);
                WeightUnitAdapter adapter = new WeightUnitAdapter();
                // The adapter gets the unit list plus an optional map of display names taken from
                // the property locale's "weightUnitText" entry.
                adapter.setData(weightProperty.units, weightProperty.locale != null && weightProperty.locale.containsKey("weightUnitText") ? (Map) weightProperty.locale.get("weightUnitText") : null);
                weightUnitSpinner.setAdapter(adapter);
                // The tag is seeded with the stored unit before setSelection, so the formatting
                // below already sees that unit before the selection callback runs.
                weightUnitSpinner.setTag(weightProperty.currUnit);
                weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // The first onItemSelected call comes from the setSelection below, and the
                    // restored weight must survive it. Later picks clear the input, since its
                    // number was entered in the old unit.
                    boolean init = true;

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String value = weightProperty.units.get(position).value;
                        weightUnitSpinner.setTag(value);
                        if (init) {
                            init = false;
                        } else {
                            weightInput.setText(null);
                        }
                        // Switches the hint, range watcher and input type to the newly chosen
                        // unit.
                        applyUnitInput(weightInput, value);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Index 0 is used when currUnit is empty or matches no unit value.
                int index = 0;
                if (!TextUtils.isEmpty(weightProperty.currUnit)) {
                    for (int i = 0; i < weightProperty.units.size(); i++) {
                        if (TextUtils.equals(weightProperty.units.get(i).value, weightProperty.currUnit)) {
                            index = i;
                            break;
                        }
                    }
                }
                weightUnitSpinner.setSelection(index);
            }

            // The stored weight is formatted for the unit now in the spinner tag; with no units
            // that tag is unset here.
            String weight = (String) UIValueHelper.getValue(weightProperty);
            String unit = (String) weightUnitSpinner.getTag();
            if (weight != null) {
                weightInput.setText(RangeHelper.formatValue(weight, unit));
            }
        }


        if (sizeProperty != null) {
            sizeLayout.setVisibility(View.VISIBLE);
            lengthInput.setTag(sizeProperty);
            widthInput.setTag(sizeProperty);
            heightInput.setTag(sizeProperty);
            if (sizeProperty.label != null) {
                sizeTitle.setText(sizeProperty.label, sizeProperty.required);
            }

            // All three size fields share one hint showing the property's minimum and maximum.
            String hint = new RangeHelper.Range<>(sizeProperty.minimum, sizeProperty.maximum).toString();
            lengthInput.setHint(hint);
            widthInput.setHint(hint);
            heightInput.setHint(hint);
            lengthInput.setFilters(InputFilterUtil.DIMENSION_FILTERS);
            widthInput.setFilters(InputFilterUtil.DIMENSION_FILTERS);
            heightInput.setFilters(InputFilterUtil.DIMENSION_FILTERS);
            // The text_watcher tag stops repeated showSpuMode calls from stacking a second range
            // watcher on the same field; the same guard follows for width and height.
            if (lengthInput.getTag(R.id.text_watcher) == null) {
                NumberRangeWatcher watcher = new NumberRangeWatcher(sizeProperty.minimum, sizeProperty.maximum);
                lengthInput.addTextChangedListener(watcher);
                lengthInput.setTag(R.id.text_watcher, watcher);
            }

            if (widthInput.getTag(R.id.text_watcher) == null) {
                NumberRangeWatcher watcher = new NumberRangeWatcher(sizeProperty.minimum, sizeProperty.maximum);
                widthInput.addTextChangedListener(watcher);
                widthInput.setTag(R.id.text_watcher, watcher);
            }

            if (heightInput.getTag(R.id.text_watcher) == null) {
                NumberRangeWatcher watcher = new NumberRangeWatcher(sizeProperty.minimum, sizeProperty.maximum);
                heightInput.addTextChangedListener(watcher);
                heightInput.setTag(R.id.text_watcher, watcher);
            }

            // The size value is a JSON object; a missing key leaves that field's current text as
            // it is.
            JSONObject sizeValue = (JSONObject) UIValueHelper.getValue(sizeProperty);
            if (sizeValue != null) {
                String length = sizeValue.getString("length");
                if (length != null) {
                    EditTextUtil.setText(lengthInput, length);
                }
                String width = sizeValue.getString("width");
                if (width != null) {
                    EditTextUtil.setText(widthInput, width);
                }
                String height = sizeValue.getString("height");
                if (height != null) {
                    EditTextUtil.setText(heightInput, height);
                }
            }
        }

        // Toggles the weight tip by comparing the whole-number entry with ten times the unit's
        // limit. For example, with a limit of 30, "301" shows the tip and "300" hides it. An empty
        // field leaves the tip unchanged, and a decimal such as "1.5" parses to 0, so the tip
        // hides.
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (!TextUtils.isEmpty(value)) {
                    String unit = (String) weightUnitSpinner.getTag();
                    long longValue = parseLongSafe(value);
                    double limit = RangeHelper.getLimit(weightProperty, unit);
                    if (longValue > limit * 10){
                        weightTips.setVisibility(View.VISIBLE);
                    } else {
                        weightTips.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns 0 for any text with a non-digit character, such as "1.5" or "-3". Empty text passes
     * isDigitsOnly but fails parseLong, and so do digit strings past the long range; the catch
     * turns both into 0. For example, "12" gives 12.
     */
    public static long parseLongSafe(String text) {
        try {
            return TextUtils.isDigitsOnly(text) ? Long.parseLong(text) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private void showSkuMode() {
        spuLayout.setVisibility(View.GONE);
        skuLayout.setVisibility(View.VISIBLE);
        skuTipsLayout.setVisibility(View.VISIBLE);
        skuSelectButton.setSelected(true);
    }

    /**
     * Starts from the property's own minimum and maximum and replaces them with RangeHelper's
     * range for the unit when one exists. The value must be in range and in a valid format for the
     * unit. On failure a toast names the field when it has a label, the field is cleared and takes
     * focus. The field's tag must be a PropertyMember.
     */
    private boolean validateDimension(EditText editText, String unit) {
        PropertyMember property = (PropertyMember) editText.getTag();
        String value = editText.getText().toString();
        boolean valid;
        double min = property.minimum;
        double max = property.maximum;
        RangeHelper.Range range = RangeHelper.getRange(property, unit);
        if (range != null) {
            min = range.getMin().doubleValue();
            max = range.getMax().doubleValue();
        }
        valid = isInRange(value, min, max) && RangeHelper.isValidFormat(value, unit);
        if (!valid) {
            if (!TextUtils.isEmpty(property.label)) {
                ToastUtil.showToast(getContext(), R.string.lazada_addproduct_package_dimension_required, property.label);
            }
            editText.setText("");
            editText.requestFocus();
        }
        return valid;
    }

    private boolean isFieldValid(EditText dimensionText) {
        return validateDimension(dimensionText, null);
    }

    /**
     * Empty text, zero, negative numbers and unparseable text are all rejected, as are values
     * below min. The upper bound applies only when max is positive. For example, with min 1 and
     * max 100, "0.5" and "150" fail and "50" passes; with max 0, "150" passes.
     */
    private static boolean isInRange(String value, double min, double max) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            double d = NumberUtil.parseDouble(value);

            if (d <= 0) {
                return false;
            }

            if (Double.compare(d, min) < 0) {
                return false;
            }

            return !(max > 0 && Double.compare(d, max) > 0);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The previous range watcher is taken from the tag and removed before a new one is added, so
     * at most one stays attached. When RangeHelper has no range for the unit, the old watcher is
     * removed and none replaces it. The new watcher runs from 0 to the range's maximum.
     */
    public void applyUnitInput(EditText input, String unitValue) {
        RangeHelper.Range<Number, Number> limit = RangeHelper.getRange(weightProperty, unitValue);
        Object watcher = input.getTag(R.id.text_watcher);
        if (watcher instanceof TextWatcher) {
            input.removeTextChangedListener((TextWatcher) watcher);
        }
        if (limit != null) {
            input.setHint(limit.toString());
            TextWatcher newWatcher = new NumberRangeWatcher(0, limit.getMax());
            input.addTextChangedListener(newWatcher);
            input.setTag(R.id.text_watcher, newWatcher);
        }
        // The unit "gr" allows whole numbers only, with the weight filters; every other unit,
        // including null, allows decimals and clears the input filters.
        if (TextUtils.equals("gr", unitValue)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(InputFilterUtil.WEIGHT_FILTERS);
        } else {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setFilters(new InputFilter[0]);
        }
    }
}
