// Stand-in for the maker's hybrid web container (outside code): decides which of the UC core's requests go to the
// container's network stack; with no UC core, none do.
package android.taobao.windvane.extra.uc;

public class AliNetworkDecider {

    public int chooseNetwork(String url) {
        return 0;
    }
}
