package com.galtanor.obfuscated;

/**
 * The shortened local name field (AD type 0x08).
 */
public class ShortenedLocalName implements AdField {

    private final String name;

    public ShortenedLocalName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShortenedLocalName [name=" + name + "]";
    }
}
