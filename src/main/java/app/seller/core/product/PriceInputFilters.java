/*
 * Each filter array holds one regex filter that tests the whole text an edit would leave, not just
 * the typed characters.
 */
package app.seller.core.product;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filters for price fields: whole numbers, or numbers with at most two decimals.
 */
public class PriceInputFilters {

    public static final InputFilter[] INTEGER_FILTERS = {pattern("\\d{0,12}")};
    public static final InputFilter[] DECIMAL_FILTERS = {pattern("\\d{0,12}(\\.\\d{0,2})?")};

    private static InputFilter pattern(String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Puts the new characters in place of the replaced range. For example, dest "12.3"
                // plus "4" at the end gives "12.34", which is accepted, and a further "5" gives
                // "12.345", which is rejected.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                // Null keeps the edit as typed, while an empty string drops all of it, so a paste
                // that breaks the pattern is refused whole.
                return pattern.matcher(result).matches() ? null : "";
            }
        };
    }
}
