/*
 * Keeps a static set of position listeners and hands each dispatched position to all of them on
 * the shared SerialExecutor thread. The position is copied once per dispatch, and every listener
 * receives that same copy rather than the caller's instance.
 */
package com.galtanor.obfuscated;

import java.util.HashSet;
import java.util.Set;

/**
 * Distributes positions.
 */
public class PositionDispatcher {

  private static Set<PositionListener> listeners = new HashSet<PositionListener>();

  public synchronized static void addListener(PositionListener listener) {
    listeners.add(listener);
  }

  public synchronized static void removeListener(PositionListener listener) {
    listeners.remove(listener);
  }

  public static void dispatchPosition(Copyable location) {
    postPosition(location);
  }

  private synchronized static void postPosition(final Copyable location) {
    final Copyable deepCopy = location.copy();
    forEachListener(new ValueCallback<PositionListener>() {
      @Override
      public void accept(PositionListener t) {
        t.onPosition(deepCopy);
      }
    });
  }

  private synchronized static void forEachListener(final ValueCallback<PositionListener> listenerCallback) {
    // The set is iterated under the class lock. The listener calls themselves run later on the
    // executor thread, outside that lock.
    for (final PositionListener listener : listeners) {
      SerialExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          listenerCallback.accept(listener);
        }
      });
    }
  }
}
