/*
 * Persistent SDK settings: device ID, last stored SDK version, and the beacon key store as JSON.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.Version;

public interface SdkPreferences {

    String getDeviceId();

    Version getSdkVersion();

    void setSdkVersion(Version version);

    String getBeaconKeyStore();

    void setBeaconKeyStore(String json);

}
