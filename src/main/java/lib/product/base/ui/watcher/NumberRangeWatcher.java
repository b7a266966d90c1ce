package lib.product.base.ui.watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a number field at or below its maximum: typing past it cuts the last character off.
 */
public class NumberRangeWatcher implements TextWatcher {

    private final double min;
    private final double max;

    public NumberRangeWatcher(Number min, Number max) {
        this.min = min.doubleValue();
        this.max = max.doubleValue();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field, or a range whose max is not above min, is left alone. The minimum is
        // never enforced.
        if (s.length() == 0 || max <= min) {
            return;
        }
        try {
            if (Double.parseDouble(s.toString()) > max) {
                // Deleting re-runs this watcher, so cutting repeats until the value is within max:
                // "99999" with max 300 ends as "99".
                s.delete(s.length() - 1, s.length());
            }
        } catch (NumberFormatException e) {
            // not a number yet (e.g. "."): left as typed
        }
    }
}
