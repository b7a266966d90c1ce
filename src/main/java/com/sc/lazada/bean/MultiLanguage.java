/*
 * Holds one value of type T for each of four language codes.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class MultiLanguage<T> implements Serializable {
    public T en;
    public T vi;
    public T th;
    public T id;
}
