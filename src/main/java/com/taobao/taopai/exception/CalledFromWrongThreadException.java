/*
 * Unchecked exception for a call made on the wrong thread; the owner-thread constructor puts the
 * expected thread's id and name and the calling thread's id and name into the message.
 */
package com.taobao.taopai.exception;

public class CalledFromWrongThreadException extends RuntimeException {

    private static String createMessage(Thread thread) {
        // The thread that builds the exception is reported as the actual one.
        Thread closeThread = Thread.currentThread();

        return String.format("Expected: Thread[%d, %s], Actual: Thread[%d, %s]",
            thread.getId(), thread.getName(),
            closeThread.getId(), closeThread.getName());
    }

    public CalledFromWrongThreadException() {
    }

    public CalledFromWrongThreadException(Thread ownerThread) {
        super(createMessage(ownerThread));
    }
}
