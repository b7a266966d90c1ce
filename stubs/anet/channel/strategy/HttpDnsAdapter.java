// Stand-in for the maker's network SDK (outside code): its HTTP-DNS lookup. There is no HTTP-DNS service here, so
// no host has an address from it and callers keep the host name.
package anet.channel.strategy;

public final class HttpDnsAdapter {
    private HttpDnsAdapter() {
    }

    public static String getIpByHttpDns(String host) {
        return null;
    }
}
