package common.windmill.core.bundle.container.loader;

/**
 * Where the files of a mini app's package are read from.
 */
public interface BundleSource<T> {
    T getSource();

    /**
     * Returns the text of the file at this path in the package.
     */
    String readContent(String path);
}
