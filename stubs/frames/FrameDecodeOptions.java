package frames;

/**
 * Stand-in for the media SDK's frame decoding options: the picture's compression quality and the decoder flags.
 */
public class FrameDecodeOptions {
    public int quality = 100;
    public int flags;
}
