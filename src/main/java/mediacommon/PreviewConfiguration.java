package mediacommon;

import image.ImageDescriptor;

/**
 * The preview frames a camera session sends: their size, and the camera's facing and sensor
 * orientation.
 */
public class PreviewConfiguration extends ImageDescriptor {
    /**
     * The frame size comes from ImageDescriptor; only facing and orientation are added here.
     */
    public int facing;
    public int orientation;
}
