// Stand-in for the mini-app engine (outside code): the kinds of threads the engine runs work on.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    /** The main (UI) thread. */
    UI,
    /** Disk and network work. */
    IO,
    NORMAL,
    URGENT,
    URGENT_DISPLAY,
    IDLE
}
