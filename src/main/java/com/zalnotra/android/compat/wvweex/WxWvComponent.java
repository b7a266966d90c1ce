package com.zalnotra.android.compat.wvweex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name a page-engine module or component, or a web-container plugin, is registered under, and its bundle.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WxWvComponent {
    /**
     * Runtime retention is needed for addWVPlugin to read it through getAnnotation.
     */
    String key();

    /**
     * Empty when not given.
     */
    String bundleName() default "";
}
