// Stand-in for the mini-app engine's camera (outside code): a preview frame size in pixels.
package preview;

public class FrameSize {
    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
