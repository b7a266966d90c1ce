package com.taobao.taopai.business.beautyfilter;

/**
 * A colour filter package's description: table is its colour table image, relative to the
 * package's directory.
 */
public class FilterObject {
    /**
     * A path to resolve against the package's directory, not an absolute one.
     */
    public String table;
}
