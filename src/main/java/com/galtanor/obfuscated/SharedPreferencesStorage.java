/*
 * Implements the SDK settings over one private Android SharedPreferences file, with one shared
 * instance per application context. Each setter commits synchronously. The device ID is created as
 * a random UUID on first read and kept from then on.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtanor.slutilities.type.Version;

import java.util.UUID;

public class SharedPreferencesStorage implements SdkPreferences {

    private SharedPreferences prefs = null;

    private static SdkPreferences instance = null;
    private static Context appContext = null;

    private SharedPreferencesStorage(Context context) {
        this.prefs = context.getSharedPreferences("SLIndoorLocationSDK_shared_prefs",Context.MODE_PRIVATE);
    }

    public synchronized static SdkPreferences getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A new instance replaces the cached one whenever the application context differs from the
        // last one seen.
        if (instance == null || !applicationContext.equals(appContext)) {
            appContext = applicationContext;
            instance = new SharedPreferencesStorage(applicationContext);
        }
        return instance;
    }

    @Override
    public String getDeviceId() {
        String deviceId;
        // Tests presence rather than null, so a stored value is returned unchanged; a missing key
        // generates and saves a new UUID, which this same call returns.
        if (this.prefs.contains("deviceId")) {
            deviceId = prefs.getString("deviceId", null);
        } else {
            deviceId = UUID.randomUUID().toString();
            this.setDeviceId(deviceId);
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceId",deviceId );
        editor.commit();
    }

    @Override
    public Version getSdkVersion() {
        Version sdkVersion = null;
        String sdkVersionStr = null;

        // Returns null when the key is absent or its stored value is null; otherwise the string is
        // parsed by Version.
        if (prefs.contains("SLSdkVersion")) {
            sdkVersionStr = prefs.getString("SLSdkVersion", null);
            if (sdkVersionStr != null) {
                sdkVersion = new Version(sdkVersionStr);
            }
        }
        return sdkVersion;
    }

    @Override
    public void setSdkVersion(Version version)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SLSdkVersion", version.toString() );
        editor.commit();
    }

    @Override
    public String getBeaconKeyStore() {
        // Defaults to "{}", an empty JSON object, when nothing was saved, so a first load finds no
        // keys.
        return prefs.getString("senionBeaconMessageEncryptionKeyStoreJson", "{}");
    }

    @Override
    public void setBeaconKeyStore(String json) {
        // commit writes synchronously; its boolean result is ignored here.
        prefs.edit().putString("senionBeaconMessageEncryptionKeyStoreJson", json).commit();
    }


}
