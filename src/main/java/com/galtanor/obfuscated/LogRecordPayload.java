/*
 * Marker subtype of LogRecord; the motion, power-mode, navigation and tap records implement it.
 */
package com.galtanor.obfuscated;

public interface LogRecordPayload extends LogRecord {

}
