/*
 * Accepts a GELF message for later delivery; AsyncMessageQueue implements it with a background
 * thread.
 */
package com.galtanor.obfuscated;

public interface MessageQueueWorker {
    void enqueue(GelfMessage message);
}
