/*
 * Holds one received advertisement: the log record time, device address, integer RSSI, a type code
 * and the parsed ad fields. BeaconDataParser builds it, and
 * AndroidSenionBeaconMeasurement.fromBeaconData reads it to find Senion message data.
 */
package com.galtanor.obfuscated;

public class BeaconData {

    private LogRecordTime logRecordTime;
    private AdFieldCollection adFields;
    private String address;
    private int rssi;
    /**
     * Has no getter and is used only by toString.
     */
    private int type;

    public BeaconData(LogRecordTime logRecordTime, String address, int rssi, int type, AdFieldCollection adFields) {
        this.logRecordTime = logRecordTime;
        this.address = address;
        this.rssi = rssi;
        this.type = type;
        this.adFields = adFields;
    }

    public LogRecordTime getLogRecordTime(){
        return logRecordTime;
    }

    public AdFieldCollection getAdFields() {
        return adFields;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "BeaconData{" +
                "logRecordtime=" + logRecordTime +
                ", adFields=" + adFields +
                ", address='" + address + '\'' +
                ", rssi=" + rssi +
                ", type=" + type +
                '}';
    }
}
