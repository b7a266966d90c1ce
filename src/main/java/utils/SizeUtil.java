package utils;

/**
 * Sizes as {width, height} pairs.
 */
public class SizeUtil {
    /** The index of the size in the list, or -1. */
    public static int indexOf(int[][] sizes, int[] size) {
        for (int i = 0; i < sizes.length; i++) {
            // Both width and height must match. The first match wins over later duplicates.
            if (sizes[i][0] == size[0] && sizes[i][1] == size[1]) {
                return i;
            }
        }
        return -1;
    }
}
