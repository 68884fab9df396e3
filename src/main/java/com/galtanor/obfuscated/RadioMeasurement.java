package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * A measurement of one radio source, with the platform it was taken on.
 */
public interface RadioMeasurement extends JsonModel {

    boolean isActive();

    QuantityId getQuantityId();

    RadioType getRadioType();

    MeasurementPlatform getPlatform();

    /**
     * Writes the fields into an object the caller has opened.
     */
    void writeFields(JsonStreamWriter out) throws JsonWriteException, IOException;
}
