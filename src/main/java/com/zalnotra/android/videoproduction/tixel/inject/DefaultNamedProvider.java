/*
 * Holds a name and a value fixed at construction; get returns that same object on every call, or
 * null if it was given null.
 */
package com.zalnotra.android.videoproduction.tixel.inject;

/**
 * A named provider of one given object.
 */
public class DefaultNamedProvider<T> implements NamedProvider<T> {
    private final String name;
    private final T value;

    public DefaultNamedProvider(String name, T value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public T get() {
        return value;
    }
}
