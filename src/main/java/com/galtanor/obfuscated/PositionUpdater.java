/*
 * The contract for turning sensor records into position updates, each reporting an UpdateResult.
 */
package com.galtanor.obfuscated;

public interface PositionUpdater {

    UpdateResult updateScan(SensorRecord sensorRecord);

    UpdateResult updateWithSensor(SensorRecord sensorRecord, Duration duration, UpdateListener listener);

    void finish(UpdateListener listener);

    boolean getHasEnoughRadios();
}
