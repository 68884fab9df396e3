/*
 * A PositionUpdater placeholder in which every method, getHasEnoughRadios included, throws a
 * RuntimeException, so it fails on its first use.
 */
package com.galtanor.obfuscated;

public class StubPositionUpdater implements PositionUpdater {
    @Override
    public UpdateResult updateScan(SensorRecord sensorRecord) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public UpdateResult updateWithSensor(SensorRecord sensorRecord, Duration timeDiff, UpdateListener listener) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void finish(UpdateListener listener) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public boolean getHasEnoughRadios() {
        throw new RuntimeException("Stub!");
    }
}
