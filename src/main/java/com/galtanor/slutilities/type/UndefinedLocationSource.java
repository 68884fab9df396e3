package com.galtanor.slutilities.type;

/**
 * Reported when no location source could be set up.
 */
public class UndefinedLocationSource extends LocationSource {

    public UndefinedLocationSource() {
        super(null);
    }
}
