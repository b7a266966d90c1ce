// Stand-in for the maker's API gateway client (outside code): body format asked of the server.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
