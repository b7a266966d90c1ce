/*
 * Logging sink with one method per severity, verbose through error, each taking a tag, a message
 * and an optional throwable.
 */
package com.taobao.taopai.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Logger {
    void v(@NonNull String tag, @NonNull String s, @Nullable Throwable t);

    void d(@NonNull String tag, @NonNull String s, @Nullable Throwable t);

    void i(@NonNull String tag, @NonNull String s, @Nullable Throwable t);

    void w(@NonNull String tag, @NonNull String s, @Nullable Throwable t);

    void e(@NonNull String tag, @NonNull String s, @Nullable Throwable t);
}
