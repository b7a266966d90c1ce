// Stand-in for the maker's hybrid web container (outside code): common settings of its pages.
package android.taobao.windvane.config;

public class WVCommonConfig {

    public static final WVCommonConfig commonConfig = new WVCommonConfig();

    /** 0 keeps offline package apps off for a page, 2 lets them serve it. */
    public int packageAppStatus = 2;
}
