package core;

/**
 * A Java object over a native one of the beauty engine: nativePtr is the object, enginePtr the
 * engine it belongs to; 0 means none.
 */
public class NativeObject {
    public long nativePtr;
    public long enginePtr;

    public boolean isValid() {
        return nativePtr != 0;
    }

    public void checkValid() {
        if (!isValid()) {
            throw new IllegalStateException(getClass().getSimpleName() + " is released or not created");
        }
    }

    public void release() {
        // Only clears the Java side; enginePtr is left as it is and nothing native is freed here.
        nativePtr = 0;
    }
}
