package com.galtanor.obfuscated;

import java.util.HashSet;
import java.util.Set;

/**
 * Distributes wifi scans and the stop signal.
 */
public class WifiEventDispatcher {

  private static Set<WifiEventListener> listeners = new HashSet<WifiEventListener>();

  public synchronized static void addListener(WifiEventListener listener) {
    listeners.add(listener);
  }

  public synchronized static void removeListener(WifiEventListener listener) {
    listeners.remove(listener);
  }

  /**
   * The same scan object goes to all listeners; it is not copied.
   */
  public static void dispatchWifiScan(final WifiScan scan) {
    forEachListener(new ValueCallback<WifiEventListener>() {
      @Override
      public void accept(WifiEventListener t) {
        t.onWifiResult(scan);
      }
    });
  }

  /**
   * Sent by WifiScanner when scan requests keep falling through.
   */
  public static void dispatchStop() {
    forEachListener(new ValueCallback<WifiEventListener>() {
      @Override
      public void accept(WifiEventListener t) {
        t.onStop();
      }
    });
  }

  private synchronized static void forEachListener(final ValueCallback<WifiEventListener> listenerCallback) {
    // Listeners are called later on the executor thread, not inside the dispatch call.
    for (final WifiEventListener listener : listeners) {
      SerialExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          listenerCallback.accept(listener);
        }
      });
    }
  }
}
