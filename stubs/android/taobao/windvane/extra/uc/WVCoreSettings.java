// Stand-in for the maker's hybrid web container (outside code): process settings of the web core; the system core runs in the app's process, so they are only kept.
package android.taobao.windvane.extra.uc;

public class WVCoreSettings {

    public static int webMultiPolicy;
    public static int gpuMultiPolicy;

    public static void setWebMultiPolicy(int policy) {
        webMultiPolicy = policy;
    }

    public static void setGpuMultiPolicy(int policy) {
        gpuMultiPolicy = policy;
    }
}
