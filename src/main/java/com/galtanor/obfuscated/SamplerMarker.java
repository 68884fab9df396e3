/*
 * Empty marker interface with no methods, implemented by ParticleSamplerBase.
 */
package com.galtanor.obfuscated;

public interface SamplerMarker {
}
