// Stand-in for the mini-app engine (outside code): the mini-app framework package (appx) loaded in memory: its version.
package app.core.kit.resource;

public class AppxPackage {
    public final String version;

    public AppxPackage(String version) {
        this.version = version;
    }

    @Override
    public int hashCode() {
        return version == null ? 0 : version.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AppxPackage && hashCode() == other.hashCode();
    }
}
