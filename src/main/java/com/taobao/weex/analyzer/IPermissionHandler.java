package com.taobao.weex.analyzer;

import androidx.annotation.NonNull;

/**
 * Decides whether the permission tied to a given Config is granted.
 */
public interface IPermissionHandler {

    boolean isPermissionGranted(@NonNull Config config);
}
