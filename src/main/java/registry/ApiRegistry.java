package registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the page-side APIs the "*windmillapi.json" assets map module methods to, by scope.
 */
public class ApiRegistry {
    public static final Map<String, Map<String, String>> apiNames = new HashMap<>();

    /**
     * The first registration in a scope creates that scope's map. Registering a module method
     * again in the same scope replaces its API name.
     */
    public static synchronized void register(String moduleMethod, String scope, String apiName) {
        Map<String, String> names = apiNames.get(scope);
        if (names == null) {
            names = new HashMap<>();
            apiNames.put(scope, names);
        }
        names.put(moduleMethod, apiName);
    }
}
