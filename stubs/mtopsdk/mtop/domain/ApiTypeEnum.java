// Stand-in for the maker's API gateway client (outside code): kind of API (own or open platform).
package mtopsdk.mtop.domain;

public enum ApiTypeEnum {
    ISV_OPEN_API
}
