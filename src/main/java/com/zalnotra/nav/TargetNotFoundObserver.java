/*
 * Lets outer code supply an Intent when routing finds no Target for a Uri.
 */
package com.zalnotra.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 当路由匹配不到Target的时候的监听，外层业务可以做处理
 */
public interface TargetNotFoundObserver {

    Intent onTargetNotFound(Context context, Uri uri);
}
