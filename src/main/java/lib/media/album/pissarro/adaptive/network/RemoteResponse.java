package lib.media.album.pissarro.adaptive.network;

/**
 * The answer of a remote call of the picker: its code, message and body.
 */
public class RemoteResponse {
    public String code;
    public String message;
    /**
     * The body is kept as unparsed text.
     */
    public String data;
}
