/*
 * Holds four SDK identifying values, all non-null, because the constructors and setters reject
 * null through NullChecks. A bitmask constructor fills chosen values with the placeholder
 * "<unknown>", and the no-argument form uses that placeholder for all four.
 */
package com.galtanor.obfuscated;

import java.util.List;

public final class SdkConfig {
    private List<String> mapKeys;
    private String customerId;
    private String deviceId;
    private String sdkVersion;


    public final List<String> getMapKeys() {return this.mapKeys;}
    public final void setMapKeys(List<String> mapKeys) {NullChecks.checkParameterIsNotNull(mapKeys, "<set-?>"); this.mapKeys = mapKeys;}

    public final String getCustomerId() {return this.customerId;}
    public final void setCustomerId(String customerId) {NullChecks.checkParameterIsNotNull(customerId, "<set-?>"); this.customerId = customerId;}

    public final String getDeviceId() {return this.deviceId;}
    public final void setDeviceId(String deviceId) {NullChecks.checkParameterIsNotNull(deviceId, "<set-?>"); this.deviceId = deviceId;}

    public final String getSdkVersion() {return this.sdkVersion;}
    public final void setSdkVersion(String sdkVersion) {NullChecks.checkParameterIsNotNull(sdkVersion, "<set-?>"); this.sdkVersion = sdkVersion;}

    public SdkConfig(List<String> mapKeys, String customerId, String deviceId, String sdkVersion) {
        NullChecks.checkParameterIsNotNull(mapKeys, "mapKeys");
        NullChecks.checkParameterIsNotNull(customerId, "customerId");
        NullChecks.checkParameterIsNotNull(deviceId, "deviceId");
        NullChecks.checkParameterIsNotNull(sdkVersion, "sdkVersion");
        this.mapKeys = mapKeys;
        this.customerId = customerId;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * Each bit replaces one argument with a default: 1 mapKeys, 2 customerId, 4 deviceId, 8
     * sdkVersion. For example, defaultMask=5 gives mapKeys ["<unknown>"] and deviceId "<unknown>", and keeps
     * the passed customerId and sdkVersion.
     */
    public SdkConfig(List mapKeys, String customerId, String deviceId, String sdkVersion, int defaultMask, DefaultArgsMarker defaultArgsMarker) {
        // Replacement happens before delegating, so the four-argument null checks only see the
        // values actually kept, and a null passed for a masked-out argument is accepted. The
        // marker argument is never read.
        this((defaultMask & 1) != 0 ? CollectionUtils.listOf("<unknown>") : mapKeys, (defaultMask & 2) != 0 ? "<unknown>" : customerId, (defaultMask & 4) != 0 ? "<unknown>" : deviceId, (defaultMask & 8) != 0 ? "<unknown>" : sdkVersion);
    }

    public SdkConfig() {
        // Mask 15 sets all four bits (1+2+4+8), so every null is replaced: mapKeys becomes
        // ["<unknown>"] and the three strings become "<unknown>".
        this(null, null, null, null, 15, null);
    }
}
