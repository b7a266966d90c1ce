package com.global.seller.center.dx.viewmodel;

import android.util.Pair;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Observes a view model's events (code, value) and hands each value to the observer added for its
 * code; codes with none are ignored.
 */
public class SimpleObserver implements Observer<Pair<Integer, Object>> {

    private final Map<Integer, Observer<Object>> observers = new HashMap<>();

    public static SimpleObserver create() {
        return new SimpleObserver();
    }

    @SuppressWarnings("unchecked")
    public <T> SimpleObserver add(int code, Observer<T> observer) {
        // There is one observer per code, and adding again for a code replaces the earlier one.
        // The cast is unchecked, so T must match the values posted under that code.
        observers.put(code, (Observer<Object>) observer);
        return this;
    }

    @Override
    public void onChanged(Pair<Integer, Object> event) {
        // Null events are ignored, and so are codes with no observer.
        if (event == null) {
            return;
        }
        Observer<Object> observer = observers.get(event.first);
        if (observer != null) {
            observer.onChanged(event.second);
        }
    }
}
