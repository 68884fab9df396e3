/*
 * Three gate states with byte codes 0, 1 and 2. A state is found either by exact name, which
 * throws when nothing matches, or by numeric code, which falls back to UNKNOWN.
 */
package com.galtanor.obfuscated;

public enum GateState {
    UNKNOWN((byte) 0x00, "UNKNOWN", "Unknown"),
    ENABLED((byte) 0x01, "ENABLED", "Enabled"),
    DISABLED((byte) 0x02, "DISABLED", "Disabled");

    private byte code;
	private String stateName;
    private String label;

    GateState(byte code, String name, String label) {
        this.code = code;
		this.stateName = name;
        this.label = label;
    }

	public static GateState fromName(String name) {
		for (GateState state : GateState.values()) {
			if (state.getName().equals(name)) {
				return state;
			}
		}
		throw new IllegalArgumentException();
	}

	public String getName() {
		return stateName;
	}

	/**
	 * Any code other than 1 or 2 gives UNKNOWN.
	 */
	public static GateState fromCode(int code) {
		for (GateState state : GateState.values()) {
			// The byte code widens to int for the comparison, so 1 gives ENABLED, 0 gives UNKNOWN
			// directly, and 3 or -1 reach the UNKNOWN fallback.
			if (state.code == code) {
				return state;
			}
		}
		return UNKNOWN;
	}
}
