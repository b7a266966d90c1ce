package exporting;

/**
 * How a project is exported (the deprecated form of the exporter takes it).
 */
public class ExportOptions {
}
