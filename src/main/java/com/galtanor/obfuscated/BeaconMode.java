/*
 * Maps each beacon operating mode to a name and a wire byte. Lookups by either one fall back to
 * UNDEFINED instead of failing.
 */
package com.galtanor.obfuscated;

public enum BeaconMode {
    UNDEFINED("UNDEFINED", "Undefined", (byte) -1),
    DELIVERY_MODE("DELIVERY_MODE", "Delivery", (byte) 1),
    ACTIVATED_MODE("ACTIVATED_MODE", "Activated", (byte) 2),
    STARTUP_TEST_MODE("STARTUP_TEST_MODE", "Startup", (byte) 3);

    private String name;
    private String displayName;
    private byte code;

    private BeaconMode(String name, String displayName, byte code) {
        this.name = name;
        this.displayName = displayName;
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isActivated() {
        return this.equals(ACTIVATED_MODE);
    }

    /**
     * Matches the name case-insensitively; a null or unknown name gives UNDEFINED, so callers
     * never get an exception here.
     */
    public static BeaconMode fromName(String name) {
        for (BeaconMode v : values()) {
            if (v.getName().equalsIgnoreCase(name)) {
                return v;
            }
        }

        return UNDEFINED;
    }

    /**
     * For example, code 2 gives ACTIVATED_MODE, while code -1 and any unlisted code both give
     * UNDEFINED.
     */
    public static BeaconMode fromCode(byte code) {
        for (BeaconMode v : values()) {
            if (v.getCode() == code) {
                return v;
            }
        }

        return UNDEFINED;
    }

}
