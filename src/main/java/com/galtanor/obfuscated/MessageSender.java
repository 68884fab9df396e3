/*
 * Delivers one GELF message. AsyncMessageQueue discards a message on IllegalArgumentException and
 * retries on other exceptions.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

public interface MessageSender {
    void send(GelfMessage message) throws IOException, IllegalArgumentException;
}
