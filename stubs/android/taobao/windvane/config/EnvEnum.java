// Stand-in for the maker's hybrid web container (outside code): server environments.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE("m", 0), PRE("wapa", 1), DAILY("waptest", 2);

    private final String value;
    private final int key;

    EnvEnum(String value, int key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public int getKey() {
        return key;
    }
}
