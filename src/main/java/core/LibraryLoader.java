package core;

/**
 * Loads the beauty engine's native library once; a failure is kept in loadError.
 */
public class LibraryLoader {
    public static Throwable loadError;

    /**
     * Synchronized so loads never overlap. Each call tries again and replaces loadError.
     */
    public static synchronized boolean loadLibraries() {
        try {
            System.loadLibrary("queen");
            loadError = null;
            return true;
        } catch (Throwable t) {
            loadError = t;
            return false;
        }
    }
}
