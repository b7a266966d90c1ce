package com.zalnotra.android.videoproduction.tixel.inject;

/**
 * Makes an object from one argument (a launcher entry's intent or fragment from a context).
 */
public interface ObjectFactory1<A, T> {
    T create(A argument);
}
