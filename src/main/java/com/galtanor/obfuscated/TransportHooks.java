/*
 * Readiness and lifecycle hooks of a transport. AsyncMessageQueue sends only while isReady is true
 * and registers a listener so draining resumes when it is called.
 */
package com.galtanor.obfuscated;

public interface TransportHooks {
    boolean isReady();
    void reset();
    void close();
    void addListener(Runnable listener);
    void removeListener(Runnable listener);
}
