/*
 * Turns raw advertisement bytes plus reception metadata into a BeaconData, with an AdFieldParser
 * decoding the bytes. The map constructor passes AES keys, keyed by integer, through to that
 * parser.
 */
package com.galtanor.obfuscated;

import java.util.Map;

public class BeaconDataParser {

    private AdFieldParser adFieldParser;

    public BeaconDataParser(){
        adFieldParser = new AdFieldParser();
    }

    public BeaconDataParser(Map<Integer,AesKey> allKeys){
        adFieldParser = new AdFieldParser(allKeys);
    }

    public BeaconData parse(LogRecordTime logRecordTime, String address, int rssi, int type, byte[] data) {
        return new BeaconData(logRecordTime, address, rssi, type, adFieldParser.parse(data));
    }

}
