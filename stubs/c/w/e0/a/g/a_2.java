// Stand-in for the maker's live SDK (outside code), under the obfuscated name its callers use: the url of a user's
// avatar. There is no avatar service here, so no user has one and the view keeps its placeholder.
package c.w.e0.a.g;

public final class a_2 {
    private a_2() {
    }

    public static String a(long userId) {
        return null;
    }
}
