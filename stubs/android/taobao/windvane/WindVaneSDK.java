// Stand-in for the maker's hybrid web container (outside code): the container's switches.
package android.taobao.windvane;

public class WindVaneSDK {

    private static boolean sLogOpen;

    public static void openLog(boolean open) {
        sLogOpen = open;
    }

    public static boolean isLogOpen() {
        return sLogOpen;
    }
}
