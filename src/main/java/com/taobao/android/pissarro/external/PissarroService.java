package com.taobao.android.pissarro.external;

import android.content.Context;

/**
 * The picture picker and editor service under the name some callers use.
 */
public class PissarroService extends ServiceImpl {
    /**
     * Adds nothing and behaves exactly like ServiceImpl with the same context.
     */
    public PissarroService(Context context) {
        super(context);
    }
}
