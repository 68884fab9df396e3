/*
 * Kinds of sub map. fromString upper-cases with the root locale, so "subpath" yields SUBPATH, and
 * an unknown name throws.
 */
package com.galtanor.slutilities.type;

public enum SubMapType {
    BASE,
    RADIO,
    SUBPATH,
    VALIDATION_SUBPATH;

    public boolean isSubpath() {
        return this == SUBPATH || this == VALIDATION_SUBPATH;
    }

    public static SubMapType fromString(String name) {
        return valueOf(name.toUpperCase(java.util.Locale.ROOT));
    }
}
