package com.sc.lazada.addproduct;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;

/**
 * Reads a property's entered value, which is kept as text: a plain value, one option as a JSON object or
 * several as a JSON array.
 */
public class UIValueHelper {

    /** How many options the property takes: one unless it is multiple. */
    public static int getMaxCount(PropertyMember member) {
        // Integer.MAX_VALUE stands for no limit, so a count check against it never trips.
        return member.multiple ? Integer.MAX_VALUE : 1;
    }

    public static boolean getBooleanValue(PropertyMember member) {
        // Boolean.parseBoolean is true only for "true" in any case; null or any other text gives
        // false.
        return Boolean.parseBoolean(member.value);
    }

    /** The value as JSON (object or array) when it is JSON, else the text itself; null when unset. */
    public static Object getValue(PropertyMember member) {
        String value = member.value;
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String trimmed = value.trim();
        // Only the first non-blank character decides, so any text starting with { or [ is treated
        // as JSON.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return JSON.parse(trimmed);
        }
        // The untrimmed text is returned.
        return value;
    }

    /**
     * The value as options: a JSON object gives one PropertyOptions, a JSON array a list of them; a plain value
     * gives its option from dataSource when matchOptions is set and one matches, else the text itself.
     */
    public static Object parseValue(PropertyMember member, boolean matchOptions) {
        String value = member.value;
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.startsWith("{")) {
            return JSON.parseObject(trimmed, PropertyOptions.class);
        }
        if (trimmed.startsWith("[")) {
            return JSON.parseArray(trimmed, PropertyOptions.class);
        }
        // The untrimmed value is compared exactly with each option's value, and the first match
        // wins.
        if (matchOptions && !TextUtils.isEmpty(member.dataSource)) {
            JSONArray options = JSON.parseArray(member.dataSource);
            for (int i = 0; i < options.size(); i++) {
                // Each element is re-read from its string form into a PropertyOptions.
                PropertyOptions option = JSON.parseObject(options.getString(i), PropertyOptions.class);
                if (TextUtils.equals(value, option.value)) {
                    return option;
                }
            }
        }
        return value;
    }
}
