package com.taobao.android.pissarro.external;

import java.io.Serializable;

/**
 * A picture handed back to the caller: the file it was written to.
 */
public class Image implements Serializable {
    private String path;

    /**
     * The path stays null until setPath is called.
     */
    public Image() {
    }

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Gives "null" when there is no path, instead of throwing.
        return String.valueOf(path);
    }
}
