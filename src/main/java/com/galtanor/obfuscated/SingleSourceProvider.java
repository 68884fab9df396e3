package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationSource;

/**
 * The one source the manager was given; scans do not change it.
 */
public class SingleSourceProvider implements LocationSourceProvider {
    private final String source;

    public SingleSourceProvider(String source) {
        this.source = source;
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public LocationSource getLocationSource() {
        return new LocationSource(source);
    }

    @Override
    public void onScan(Copyable scan) {
    }
}
