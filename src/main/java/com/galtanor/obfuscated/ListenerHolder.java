package com.galtanor.obfuscated;

import java.util.ArrayList;

/**
 * Holds a listener together with generic listener bookkeeping.
 */
public class ListenerHolder implements Listenable {

    protected final ObjectIntMap items = new ObjectIntMap<>();
    protected final ArrayList entries = new ArrayList<>();
    protected Listener listener;

    /**
     * Replaces any previous listener. Only one listener is held at a time.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
