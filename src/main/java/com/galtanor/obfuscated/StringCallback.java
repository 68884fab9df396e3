/*
 * Single-method callback that receives a string and may throw SLIndoorLocationException.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public interface StringCallback {
    void handle(String output) throws SLIndoorLocationException;
}
