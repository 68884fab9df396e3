/*
 * Maps an enable flag to a byte code and a name, with a strict lookup by name and a lenient lookup
 * by code.
 */
package com.galtanor.obfuscated;

public enum EnableState {
    UNKNOWN((byte) 0x00, "UNKNOWN", "Unknown"),
    ENABLED((byte) 0x01, "ENABLED", "Enabled"),
    DISABLED((byte) 0x02, "DISABLED", "Disabled");

    private byte code;
    private String name;
    private String displayName;

    private EnableState(byte code, String name, String displayName) {
        this.code = code;
        this.name = name;
        this.displayName = displayName;
    }

    /**
     * The match is case-sensitive, so "enabled" or a null name throws IllegalArgumentException
     * rather than returning UNKNOWN.
     */
    public static EnableState fromName(String name) {
        for(EnableState x : values()) {
            if( x.getName().equals(name) ) {
                return x;
            }
        }

        throw new IllegalArgumentException();
    }

    public String getName() {
        return this.name;
    }

    /**
     * Any code other than 1 or 2 gives UNKNOWN.
     */
    public static EnableState fromCode(int code) {
        // The int is compared with the widened byte code, so 257 does not match ENABLED and falls
        // through to UNKNOWN.
        for (EnableState state : EnableState.values()) {
            if (state.code == code) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
