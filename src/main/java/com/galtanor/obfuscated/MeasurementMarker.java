/*
 * Empty marker interface; implementing it adds a type but no methods.
 */
package com.galtanor.obfuscated;

public interface MeasurementMarker {
}
