package com.galtanor.obfuscated;

/**
 * The platform a radio map or a scan comes from.
 */
public enum DeviceOs {
    IOS,
    ANDROID,
    UNDEFINED;

    public boolean isIos() {
        return this == IOS;
    }
}
