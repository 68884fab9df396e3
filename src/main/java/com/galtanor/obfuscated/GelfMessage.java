/*
 * Mutable record of one GELF log message, with extra fields held in two maps. The timestamp is
 * fixed at construction, e.g. 1500 ms after the epoch becomes 1.5.
 */
package com.galtanor.obfuscated;

import java.util.HashMap;
import java.util.Map;

public class GelfMessage {
    public final Map<String, String> additionalStrings = new HashMap<>();
    public final Map<String, Number> additionalNumbers = new HashMap<>();
    public final String version = "1.1";

    /**
     * Creation time in seconds since the epoch.
     */
    public final double timestamp = System.currentTimeMillis() / 1000.0;

    public String host;
    public String shortMessage = "";
    public String fullMessage = "";
}
