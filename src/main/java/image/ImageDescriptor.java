package image;

/**
 * The size, pixel format and orientation of a stream of images (e.g. camera preview frames).
 */
public class ImageDescriptor {
    public int width;
    public int height;
    public int format;
    public int rotation;
    public boolean mirrored;
}
