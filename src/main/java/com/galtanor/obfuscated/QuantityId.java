package com.galtanor.obfuscated;

/**
 * Identifies the quantity a radio measurement observes.
 */
public interface QuantityId extends JsonModel {

    RadioType getRadioType();
}
