package util;

/**
 * A 64-bit value carried as two 32-bit halves.
 */
public class Longs {
    /** The long whose high half is {@code high} and low half is {@code low}. */
    public static long fromInts(int high, int low) {
        // The mask stops low's sign extension. For example, fromInts(1, -1) is 0x1FFFFFFFF, not
        // -1.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }
}
