package recorder;

/**
 * What a recording is made as: the output file, the canvas and encoded video size, and the audio
 * sample rate and channel count, the picture's transform and the speed.
 */
public class RecorderCreateInfo {
    /**
     * The file path the recording is written to.
     */
    public String path;
    public int width;
    public int height;
    /**
     * The encoded size is kept apart from width and height, the canvas, so the two can differ.
     */
    public int videoWidth;
    public int videoHeight;
    public int audioSampleRate;
    public int audioChannelCount;
    /** The 3x3 transform from the camera picture to the output video. */
    public final float[] transform = new float[9];
    /** The playback speed the recording is made for (1: normal). */
    public float speed = 1f;
}
