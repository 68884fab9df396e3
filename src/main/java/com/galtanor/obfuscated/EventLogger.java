/*
 * Logs events identified by TEventId with optional string parameters, a Throwable, or both.
 */
package com.galtanor.obfuscated;

/*
 * Interface to log events
 */
public interface EventLogger<TEventId>{
    public void log (TEventId id, String... params);
    public void log (TEventId id, Throwable exception, String... params);
    public void log (TEventId id, Throwable exception);
}
