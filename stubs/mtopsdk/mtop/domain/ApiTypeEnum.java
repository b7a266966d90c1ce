// Stand-in for the mtop client SDK (outside code): kind of API (own or open platform).
package mtopsdk.mtop.domain;

public enum ApiTypeEnum {
    ISV_OPEN_API
}
