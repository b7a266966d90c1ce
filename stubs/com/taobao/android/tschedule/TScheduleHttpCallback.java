// Stand-in for the maker's task scheduler (outside code, obfuscated names kept as callers use them): the answer of a
// prefetched HTTP task: a(data) with its body, a() when there is none.
package com.taobao.android.tschedule;

public abstract class TScheduleHttpCallback {
    public abstract void a(Object data);

    public abstract void a();
}
