package com.taobao.windmill.module.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which indicates that the method declared on the current
 * class is an method which would be exported to js space.
 * This meta-data would be used for runtime reflection
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    /**
     * whether execute on UI thread.
     *
     * @return
     */
    boolean uiThread() default false;

    /**
     * method reflection name
     *
     * @return
     */
    String alias() default "__";
}
