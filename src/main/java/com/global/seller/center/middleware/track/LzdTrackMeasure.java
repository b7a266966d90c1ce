package com.global.seller.center.middleware.track;

/**
 * A measure (a named number) that a tracked event carries.
 */
public class LzdTrackMeasure {
    public final String name;

    public LzdTrackMeasure(String name) {
        // The name the measure is reported under.
        this.name = name;
    }
}
