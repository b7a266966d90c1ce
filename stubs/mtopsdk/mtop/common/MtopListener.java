// Stand-in for the maker's API gateway client (outside code): base type of every request listener.
package mtopsdk.mtop.common;

public interface MtopListener {
}
