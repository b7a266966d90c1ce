package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's own config (its window settings), as the runtime hands it to the page.
 */
public class PageConfig {
    public final Map<String, Object> values = new HashMap<>();

    /** The width the page was designed for ("designWidth"); 0 when not given. */
    public int getDesignWidth() {
        Object width = values.get("designWidth");
        try {
            // Numbers and numeric strings are accepted and truncated, so 375.9 or "375.9" gives
            // 375. Anything unparsable gives 0.
            return width == null ? 0 : (int) Double.parseDouble(String.valueOf(width));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
