/*
 * Contract for consuming bytes in chunks, then returning a computed result.
 */
package com.zalnotra.android.videoproduction.tixel.io;

import java.io.IOException;

@Beta
public interface ByteProcessor<T> {
  boolean processBytes(byte[] buffer, int offset, int length) throws IOException;

  T getResult();
}
