// Stand-in for the maker's JSON library (outside code): class-level JSON options (sub types, type key, write features).
package com.alibaba.fastjson.annotation;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONType {
    Class<?>[] seeAlso() default {};

    String typeKey() default "";

    String typeName() default "";

    SerializerFeature[] serialzeFeatures() default {};
}
