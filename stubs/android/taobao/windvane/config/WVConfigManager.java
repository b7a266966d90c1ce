// Stand-in for the maker's hybrid web container (outside code): the container's remote settings; there is no config server here, so an update changes nothing.
package android.taobao.windvane.config;

public class WVConfigManager {

    public enum WVConfigUpdateFromType {
        WVConfigUpdateFromTypeAppActive
    }

    private static final WVConfigManager INSTANCE = new WVConfigManager();

    public static WVConfigManager getInstance() {
        return INSTANCE;
    }

    public void updateConfig(WVConfigUpdateFromType from) {
    }
}
