/*
 * Allows duplicate listeners, which are then called once per entry; remove drops only the first
 * match.
 */
package com.galtanor.obfuscated;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one kind; dispatch calls each in the order added.
 */
public class ListenerRegistry<T> {
    /**
     * Copy-on-write: dispatch walks a snapshot, so listeners added or removed during a dispatch
     * take effect from the next dispatch.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void dispatch(ValueCallback<T> call) {
        for (T listener : listeners) {
            call.accept(listener);
        }
    }
}
