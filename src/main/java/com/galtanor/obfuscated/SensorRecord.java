package com.galtanor.obfuscated;

import java.util.List;

/**
 * This interface allows to group a set of {@link Detection}s.
 */
public interface SensorRecord {

    LogRecordTime getLogRecordTime();

    List<Detection> getDetections() ;

    boolean isEmpty();

    Detection getDetection(int index);

    /**
     * This is the same RecordType that the single-sensor classes return from getSensorType.
     */
    RecordType getSensorType();

    boolean isCalibrated();

    boolean isTimestamped();
}
