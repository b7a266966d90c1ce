package page;

/**
 * The page side of a runtime: what the runtime calls back on the page it drives.
 */
public interface PageInvoker {
    /**
     * One call on the page: the method name and its arguments as a single object.
     */
    void invoke(String method, Object args);
}
