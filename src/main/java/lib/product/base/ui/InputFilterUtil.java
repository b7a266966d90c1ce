/*
 * Each filter checks the whole text an edit would produce against a regular expression.
 */
package lib.product.base.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filters for package fields: sizes take up to two decimals, weights in grams whole numbers.
 */
public class InputFilterUtil {

    public static final InputFilter[] DIMENSION_FILTERS = {pattern("\\d{0,6}(\\.\\d{0,2})?")};
    public static final InputFilter[] WEIGHT_FILTERS = {pattern("\\d{0,9}")};

    private static InputFilter pattern(String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The current text with its dstart to dend range replaced by the typed source.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                // Returning null keeps the edit and "" drops it, so a third decimal typed into
                // "1.25" is refused.
                return pattern.matcher(result).matches() ? null : "";
            }
        };
    }
}
