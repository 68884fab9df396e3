package com.galtanor.obfuscated;

/**
 * How the positioning engine is built for a loaded sub map: whether the radio map's ids are mapped
 * by the device OS (the 5 GHz support flag PositioningModelFactory takes) and which OS the device
 * runs.
 */
public class LoadConfig {

    private final boolean use5GhzSupport;
    private final DeviceOs deviceOs;

    public LoadConfig(boolean use5GhzSupport, DeviceOs deviceOs) {
        this.use5GhzSupport = use5GhzSupport;
        this.deviceOs = deviceOs;
    }

    /**
     * Builds the engine for a sub map with this configuration.
     *
     * @param hasBarometer whether the device has a barometer, so pressure samples can be used
     */
    public PositionEngine createEngine(NavFilterModule module, NetworkMap map, boolean hasBarometer, Settings settings) {
        return new PositionEngine(module, map, hasBarometer, settings, deviceOs, use5GhzSupport);
    }
}
