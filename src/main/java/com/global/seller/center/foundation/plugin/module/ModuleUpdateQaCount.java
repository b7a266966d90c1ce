/*
 * Process-wide broadcaster of a Q&A count. Code registers IQaCountListener instances on the shared
 * instance, and dispatchQaCount passes one integer to each of them in registration order.
 */
package com.global.seller.center.foundation.plugin.module;

import java.util.ArrayList;
import java.util.List;

public class ModuleUpdateQaCount {

    public interface IQaCountListener {
        void onQaCountUpdate(int count);
    }

    /**
     * The instance is created when this holder class is first initialised; both getInstance
     * methods return that same object.
     */
    public static class SingletonHolder {
        public static ModuleUpdateQaCount instance = new ModuleUpdateQaCount();

        public static ModuleUpdateQaCount getInstance() {
            return instance;
        }
    }

    /**
     * Null until the first addListener. Duplicates are kept, so a listener added twice gets each
     * count twice. removeListener drops only the first match.
     */
    public List<IQaCountListener> listeners;

    public ModuleUpdateQaCount() {
    }

    public static ModuleUpdateQaCount getInstance() {
        return SingletonHolder.getInstance();
    }

    public void addListener(IQaCountListener listener) {

        if(listeners == null) {
            listeners = new ArrayList<IQaCountListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(IQaCountListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Does nothing before any listener has been added, and skips null entries.
     */
    public void dispatchQaCount(int count) {
        if(listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            IQaCountListener l = listeners.get(i);
            if(l != null) {
                l.onQaCountUpdate(count);
            }
        }
    }


}
