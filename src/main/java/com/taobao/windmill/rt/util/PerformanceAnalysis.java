/*
 * Declares callbacks for reporting bridge API calls, lazily registered APIs that were not found,
 * and page performance, each tagged with a phase string.
 */
package com.taobao.windmill.rt.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.windmill.rt.runtime.WMLPageObject;

/**
 * runtime performance lifecycle callback declaration
 */
public interface PerformanceAnalysis {
   /**
    * The status and retry values are nullable strings, so implementations must accept them being
    * absent.
    */
   void commitBridgeInvoke(@NonNull String apiName, @NonNull String phase,@Nullable String failStatus, @Nullable String retry );
   void commitBridgeLazyRegisterNotFound(@NonNull String apiName, @NonNull String phase,@Nullable String failStatus, @Nullable String retry);
   void commitPagePerformance(@NonNull WMLPageObject  pageObject, @NonNull String phase,@NonNull String pageUrl, @Nullable String type);
}
