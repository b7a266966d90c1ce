// Stand-in for the mtop client SDK (outside code): transport protocol of a request.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
