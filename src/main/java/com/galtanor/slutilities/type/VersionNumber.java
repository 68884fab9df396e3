package com.galtanor.slutilities.type;

/**
 * The objectVersion text of a venue map file, kept as written.
 */
public class VersionNumber {
    private final String text;

    public VersionNumber(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof VersionNumber && text.equals(((VersionNumber) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
