package com.taobao.steelorm.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description a column in a table of a database-the column name is field name(the column
 * name can change by use "value" parameter)
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Column {
    /**
     * the column in database table
     */
    String value() default "";

    /**
     * the unique markable of a column
     */
    boolean unique() default false;

    /**
     * the primary key markable of a column
     */
    boolean primaryKey() default false;
}
