// Stand-in for the mtop client SDK (outside code): base type of every request listener.
package mtopsdk.mtop.common;

public interface MtopListener {
}
