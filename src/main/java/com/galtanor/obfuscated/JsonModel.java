/*
 * Marker interface with no members; the type parameter of JsonCodec is bounded by it.
 */
package com.galtanor.obfuscated;

public interface JsonModel {
}
