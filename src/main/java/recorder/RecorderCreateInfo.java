package recorder;

/**
 * What a recording is made as: the output file, the canvas and encoded video size, and the audio
 * sample rate and channel count.
 */
public class RecorderCreateInfo {
    public String path;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public int audioSampleRate;
    public int audioChannelCount;
}
