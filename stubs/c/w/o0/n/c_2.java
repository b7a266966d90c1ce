// Stand-in for the maker's offline-resource cache (outside code, obfuscated name): the listener of a proxy request.
package c.w.o0.n;

public interface c_2 {
}
