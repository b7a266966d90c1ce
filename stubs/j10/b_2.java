// Stand-in for the maker's native template engine (outside code; obfuscated name of its notification):
// the base of what an engine tells its listeners.
package j10;

public class b_2 {
}
