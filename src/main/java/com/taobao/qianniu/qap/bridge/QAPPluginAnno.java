/*
 * Read by reflection at runtime to choose a plugin method's thread; runOnUIThread defaults to
 * true.
 */
package com.taobao.qianniu.qap.bridge;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME) // 可通过反射获取
@Inherited // 修饰该annotation，使得任何继承了被修饰类的子类也自动被修饰
public @interface QAPPluginAnno {
    boolean runOnUIThread() default true;
}
