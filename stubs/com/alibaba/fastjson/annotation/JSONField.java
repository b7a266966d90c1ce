// Stand-in for the maker's JSON library (outside code): names a bean property in JSON, or keeps it out of output.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface JSONField {
    // This stub has fewer members than fastjson's JSONField, which also has format, ordinal and
    // others.
    String name() default "";

    boolean serialize() default true;

    boolean deserialize() default true;
}
