package com.taobao.windmill.rt.runtime;

import androidx.annotation.RestrictTo;

/**
 * windmill application type class
 */
public enum WMLAppType {
  /**
   * web application to render by H5 page
   */
  WEB,
  /**
   * to render by weex
   */
  WEEX,
  /**
   * to render by gcanvas
   */
  GCANVAS,
  /**
   * Restricted to the library group, so only code inside that group should use this value.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  MIXED;
}
