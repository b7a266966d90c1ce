package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's own config (its window settings), as the runtime hands it to the page.
 */
public class PlayerHelper {
    public final Map<String, Object> values = new HashMap<>();
}
