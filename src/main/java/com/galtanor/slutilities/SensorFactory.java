package com.galtanor.slutilities;

import android.content.Context;

import com.galtanor.obfuscated.SdkPreferences;
import com.galtanor.obfuscated.SharedPreferencesStorage;

/**
 * What the library's server clients and the tracker take from the SDK: the backend base URL, the
 * SDK version sent with every request, and the device's stored identity.
 */
public final class SensorFactory {

    private static final String SDK_VERSION = "1.0";

    private SensorFactory() {
    }

    /**
     * The backend base URL, a setting: see {@link ServerSettings}.
     */
    public static String getBaseUrl() {
        return ServerSettings.getInstance().getBaseUrl();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * The device's stored preferences, whose device id the tracker reports its sessions under.
     */
    public static SdkPreferences create(Context context) {
        return SharedPreferencesStorage.getInstance(context);
    }
}
