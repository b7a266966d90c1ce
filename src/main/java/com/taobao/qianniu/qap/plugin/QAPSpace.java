package com.taobao.qianniu.qap.plugin;

/** A space (an account scope) whose plugins are stored and deployed together. */
public class QAPSpace {
    /**
     * Shared space whose id is "default". The id never changes after construction.
     */
    public static final QAPSpace DEFAULT = new QAPSpace("default");

    private final String spaceId;

    public QAPSpace(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
