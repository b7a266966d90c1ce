package app.windmill.base.bundle.container.storage;

import lib.windmill.core.env.bundle.file.FileLoader;

import java.io.File;

/**
 * A mini-app package, unpacked: its files and its own description "app.info.json".
 */
public class ZipPackage extends FileLoader {

    public ZipPackage(File root) {
        super(root);
    }

    /**
     * Reads "app.info.json" at the package root through FileLoader's readFile.
     */
    public String readAppInfo() {
        return readFile("app.info.json");
    }
}
