// Stand-in for the maker's API gateway client (outside code): transport protocol of a request.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
