package app.shared.kit.monitor;

/**
 * An error of a mini app, as the performance and error tracker reports it.
 */
public class ErrorInfo {
}
