package com.galtanor.obfuscated;

/**
 * One decoded field of a BLE advertisement.
 */
public interface AdField {
}
