// Stand-in for the maker's hybrid web container (outside code): the locale its pages run in.
package android.taobao.windvane.config;

public class WVLocaleConfig {

    private static final WVLocaleConfig INSTANCE = new WVLocaleConfig();

    public String mCurrentLocale;

    public static WVLocaleConfig getInstance() {
        return INSTANCE;
    }
}
