package com.galtanor.obfuscated;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * The event log. Every source hands what it senses and decides to the one instance, which writes
 * each record through a {@link LogRecordWriter} as a JSON line to a log file in the library's file
 * storage ({@link SenionFileStorage}). The first record of a file is its {@link LogFileInfo}.
 * Records that come before {@link #startLogFile} are dropped. Messages, location fixes and cell
 * readings have no record type; they go to ConsoleLog's debug output.
 */
public class LocationLogger {

    private static LocationLogger instance = null;

    private JsonGenerator generator = null;
    private LogRecordWriter writer = null;

    public synchronized static LocationLogger getInstance() {
        if (instance == null) {
            instance = new LocationLogger();
        }
        return instance;
    }

    /**
     * Ends the current log file, if any, and starts a new one for the map in use. Its name is
     * log_&lt;start time ms&gt;_&lt;logFileId&gt;.json.
     */
    public synchronized void startLogFile(Context context, String customerId, UsedMapInfo usedMapInfo) {
        close();
        AppFileStorage storage = new SenionFileStorage(context);
        long startDeviceTime = System.currentTimeMillis();
        String logFileId = UUID.randomUUID().toString();
        String logFileName = "log_" + startDeviceTime + "_" + logFileId + ".json";
        try {
            generator = JsonStreamFactory.JACKSON.createGenerator(new FileOutputStream(storage.getFile(logFileName)), JsonEncoding.UTF8);
        } catch (IOException e) {
            ConsoleLog.error("event log: cannot open " + logFileName + ": " + e);
            return;
        }
        // LogRecordWriter ends every record with its own newline.
        generator.setRootValueSeparator(null);
        writer = new LogRecordWriter(new JsonStreamWriter(generator));
        DeviceInfo deviceInfo = new DeviceInfo(SharedPreferencesStorage.getInstance(context).getDeviceId(), DeviceOs.ANDROID,
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        logEvent(new LogFileInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, null, logFileId, logFileName, new UserSurvey()));
    }

    public synchronized void logEvent(LogRecord record) {
        if (writer == null) {
            return;
        }
        if (!writer.write(new LogRecordWrapper(record))) {
            ConsoleLog.error("event log: cannot write " + record);
            return;
        }
        try {
            generator.flush();
        } catch (IOException e) {
            ConsoleLog.error("event log: " + e);
        }
    }

    public void logMessage(String message) {
        ConsoleLog.debug(message);
    }

    /** A GPS fix. */
    public void logLocation(Location location) {
        ConsoleLog.debug("gps location: " + location);
    }

    /** A network location fix. */
    public void logLastLocation(Location location) {
        ConsoleLog.debug("network location: " + location);
    }

    public void logSignalStrength(SignalStrength signalStrength, TelephonyManager telephonyManager) {
        ConsoleLog.debug("cell signal strength: " + signalStrength + ", operator " + telephonyManager.getNetworkOperator());
    }

    public void logNeighboringCells(List<NeighboringCellInfo> cells) {
        ConsoleLog.debug("neighboring cells: " + cells);
    }

    private void close() {
        if (generator != null) {
            try {
                generator.close();
            } catch (IOException e) {
                ConsoleLog.error("event log: " + e);
            }
        }
        generator = null;
        writer = null;
    }
}
