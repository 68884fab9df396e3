/*
 * Lists application run states, each with a label identical to its constant name. fromString
 * matches labels ignoring case and throws IllegalArgumentException for an unknown string; null
 * matches no label, so it throws too.
 */
package com.galtanor.obfuscated;

public enum AppState {

    FOREGROUND("FOREGROUND"),
    BACKGROUND_HIGH("BACKGROUND_HIGH"),
    BACKGROUND_LOW("BACKGROUND_LOW"),
    BACKGROUND_SLEEP("BACKGROUND_SLEEP"),
    BACKGROUND("BACKGROUND");

    private final String name;

    private AppState(String name){
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    public static AppState fromString(String str) {
        for (AppState value : AppState.values()) {
            if (value.getLabel().equalsIgnoreCase(str))
                return value;
        }
        throw new IllegalArgumentException();
    }

}
