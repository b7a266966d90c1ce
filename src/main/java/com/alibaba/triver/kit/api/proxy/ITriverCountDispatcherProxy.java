/*
 * Declares a proxiable event channel: listeners register under an integer type, and dispatch
 * receives DispatchEvent objects. Each of the three subclasses sets its type in its constructor:
 * tick 1, count 2 and reset 3. The matching between a listener's type and an event's type is left
 * to the implementation.
 */
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface ITriverCountDispatcherProxy extends Proxiable {

    void addListener(int type, Listener listener);
    void dispatch(DispatchEvent event);

    interface Listener {
        void onEvent(DispatchEvent event);
    }

    class DispatchEvent {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        /**
         * Public and mutable; the subclass constructors set it, but a caller can still overwrite
         * it after construction.
         */
        public int type;

        public int getType() {
            return type;
        }
    }

    /**
     * Carries an index and a delay, with its type fixed to TYPE_ONE when constructed.
     */
    class TickEvent extends DispatchEvent {

        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;
        public static final int MODE_THIRD = 3;

        public int index;
        public long delay;

        public TickEvent() {
            type = DispatchEvent.TYPE_ONE;
        }
    }

    /**
     * Carries an index and a count, with its type fixed to TYPE_TWO.
     */
    class CountEvent extends DispatchEvent {

        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;
        public static final int MODE_THIRD = 3;

        public int index;
        public long count;

        public CountEvent() {
            type = DispatchEvent.TYPE_TWO;
        }
    }

    /**
     * Carries only an index, with its type fixed to TYPE_THREE; unlike the other two events, it
     * declares just two mode constants.
     */
    class ResetEvent extends DispatchEvent {

        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;

        public int index;

        public ResetEvent() {
            type = DispatchEvent.TYPE_THREE;
        }
    }
}
