// Stand-in for the mtop client SDK (outside code): body format asked of the server.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
