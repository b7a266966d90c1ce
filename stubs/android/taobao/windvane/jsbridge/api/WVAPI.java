// Stand-in for the maker's hybrid web container (outside code): registration of its built-in APIs; the stand-in has none besides those the host registers.
package android.taobao.windvane.jsbridge.api;

public class WVAPI {

    public static void setup() {
    }
}
