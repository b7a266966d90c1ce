// Stand-in for the maker's API gateway client (outside code): its parameter store per client instance and app
// (e.g. the open-API access token the client signs that app's calls with), kept in memory.
package storage.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenStore {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static void put(String key, String field, String value) {
        if (value == null) {
            remove(key, field);
        } else {
            VALUES.put(key + "$" + field, value);
        }
    }

    public static String get(String key, String field) {
        return VALUES.get(key + "$" + field);
    }

    public static void remove(String key, String field) {
        VALUES.remove(key + "$" + field);
    }
}
