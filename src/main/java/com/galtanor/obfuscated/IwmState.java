/*
 * Three IWM states with byte codes 0, 1 and 2. A state is found either by exact, case-sensitive
 * name, which throws IllegalArgumentException when nothing matches, or by numeric code, which
 * falls back to IWM_UNKNOWN.
 */
package com.galtanor.obfuscated;

public enum IwmState {
    IWM_UNKNOWN((byte) 0x00, "IWM_UNKNOWN", "Unknown"),
    IWM_ENABLED((byte) 0x01, "IWM_ENABLED", "Enabled"),
    IWM_DISABLED((byte) 0x02, "IWM_DISABLED", "Disabled");

    private byte code;
	private String stateName;
    private String label;

    IwmState(byte code, String name, String label) {
        this.code = code;
		this.stateName = name;
        this.label = label;
    }

	public static IwmState fromName(String name) {
		for (IwmState state : IwmState.values()) {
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
	public static IwmState fromCode(int code) {
		for (IwmState state : IwmState.values()) {
			if (state.code == code) {
				return state;
			}
		}
		// Reached for any code other than 0, 1 or 2, e.g. 3 or -1.
		return IWM_UNKNOWN;
	}
}
