package com.galtanor.obfuscated;

// Lookup for the type of link a network position lies on.
public interface LinkTypeLookup {

    /**
     * Returns the link type for the given network position.
     *
     * @param position net position to search for
     * @return link type
     */
    LinkType lookupType(NetPosition position);
}
