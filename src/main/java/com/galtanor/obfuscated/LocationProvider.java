package com.galtanor.obfuscated;

/**
 * Which device sources feed the location: radios and barometer.
 */
public interface LocationProvider {
    RadioEnableState getRadioEnableState();

    boolean getUseRadioConversion();

    boolean getUsePressure();

    Boolean getPressureEnabledMap();
}
