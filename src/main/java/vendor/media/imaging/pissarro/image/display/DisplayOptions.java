package vendor.media.imaging.pissarro.image.display;

/**
 * How the picker's image loader shows a picture: the size it is decoded at (0 for the view's own
 * size) and whether it fills its view cropped (thumbnails) or fits whole (stickers).
 */
public class DisplayOptions {
    public static final int MODE_FIT = 0;
    public static final int MODE_CROP = 1;

    private int width;
    private int height;
    /**
     * Crop by default, as applyDefaults and thumbnailStyle also set.
     */
    private int mode = MODE_CROP;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMode() {
        return mode;
    }

    /**
     * build returns the same instance every time. Setters called after build change the options
     * already handed out.
     */
    public static class DisplayOptionsBuilder {
        private final DisplayOptions options = new DisplayOptions();

        public DisplayOptionsBuilder applyDefaults() {
            options.mode = MODE_CROP;
            return this;
        }

        public DisplayOptionsBuilder thumbnailStyle() {
            options.mode = MODE_CROP;
            return this;
        }

        public DisplayOptionsBuilder stickerStyle() {
            options.mode = MODE_FIT;
            return this;
        }

        /**
         * Takes any int. Only MODE_FIT and MODE_CROP have a meaning here.
         */
        public DisplayOptionsBuilder setMode(int mode) {
            options.mode = mode;
            return this;
        }

        /**
         * Width and height are set together. Neither is checked for negative values.
         */
        public DisplayOptionsBuilder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public DisplayOptions build() {
            return options;
        }
    }
}
