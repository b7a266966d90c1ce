package com.zalnotra.live.anchor.model;

/**
 * The quality a stream is pushed at; higher values are sharper.
 */
public enum StreamCodeLevel {
    /**
     * Use getValue, not ordinal: Low is 1 and High is 2, while their ordinals are 0 and 1.
     */
    Low(1), High(2);

    private final int value;

    StreamCodeLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
