/*
 * Describes one named, typed parameter of an animation template and how its raw values are
 * normalized. Each Type constant pairs a default with two conversions: parseValue turns loose
 * input into the stored value, and sanitize renders a value as text, using the default when the
 * value has the wrong Java type.
 */
package com.taobao.taopai.business.template.animation;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

public class AnimationParameter {
    @Keep
    public enum Type {
        String("") {
            @Override
            public String sanitize(Object value, Object defaultValue) {
                // A non-String value, null included, is replaced by the given default; the
                // one-argument overload passes "", so null becomes "".
                if (!(value instanceof String)) {
                    value = defaultValue;
                }
                // Each double quote gains a backslash, so a"b becomes a\"b.
                return ((String) value).replace("\"", "\\\"");
            }

            @Override
            public String parseValue(@Nullable Object value) {
                if (value != null) {
                    return value.toString();
                } else {
                    return null;
                }
            }
        },
        Color(Integer.valueOf(0)) {
            @Override
            public String sanitize(Object value, Object defaultValue) {
                if (!(value instanceof Integer)) {
                    value = defaultValue;
                }
                // Prints the int as eight uppercase hex digits, alpha first as in Android colour
                // ints; negative ints print unsigned, so 0xFFFF0000 gives "#FFFF0000".
                return java.lang.String.format("#%08X", (Integer) value);
            }

            @Override
            public Integer parseValue(@Nullable Object value) {
                int ret = Integer.valueOf(0);
                if (value == null) {
                    return ret;
                }
                if (value instanceof String) {
                    try {
                        // Unrecognized strings make parseColor throw; that case, like any input
                        // that is neither String nor Integer, yields 0.
                        ret = android.graphics.Color.parseColor((String) value);
                    } catch (Exception e) {
                        ret = Integer.valueOf(0);
                    }
                } else if (value instanceof Integer) {
                    ret = (Integer) value;
                }
                return ret;
            }
        };

        Type(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public final Object defaultValue;

        abstract public String sanitize(Object value, Object defaultValue);

        /**
         * 普通值转化为参数值
         *
         * @return 参数值
         */
        abstract public Object parseValue(@Nullable Object value);

        /**
         * Falls back to this constant's own default.
         */
        public String sanitize(Object value) {
            return sanitize(value, defaultValue);
        }
    }

    /**
     * 参数名
     */
    final public String name;
    final public Type type;
    /**
     * 参数值
     */
    final public Object value;
    final public String label;

    public AnimationParameter(String name, Type type, Object value, String label) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.label = label;
    }
}
