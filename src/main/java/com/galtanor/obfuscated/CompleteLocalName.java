package com.galtanor.obfuscated;

/**
 * The complete local name field (AD type 0x09).
 */
public class CompleteLocalName implements AdField {

    private final String name;

    public CompleteLocalName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CompleteLocalName [name=" + name + "]";
    }
}
