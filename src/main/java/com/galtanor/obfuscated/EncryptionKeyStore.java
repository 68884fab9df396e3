/*
 * Keeps AES keys by integer ID in memory and mirrors them to preferences storage as a JSON object
 * that maps decimal ID strings to hex key bytes. One process-wide instance loads the saved JSON
 * once, when it is created. Each put updates the map and then rewrites the whole JSON.
 */
package com.galtanor.obfuscated;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EncryptionKeyStore implements EncryptionKeyWriter {

    private final Map<Integer, AesKey> keyEntries = new ConcurrentHashMap<>();
    private final SdkPreferences storage;

    private static EncryptionKeyStore instance = null;

    /**
     * Keeps the application context rather than the caller's; once the instance exists, later
     * calls ignore their context.
     */
    public static synchronized EncryptionKeyStore getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptionKeyStore(context.getApplicationContext());
        }
        return instance;
    }

    private EncryptionKeyStore(Context context) {
        this.storage = SharedPreferencesStorage.getInstance(context);

        // Load existing keys, if available
        try {
            String json = storage.getBeaconKeyStore();
            JsonParser<Map<String, String>> jsonParser = new JsonParser<>();
            Map<String, String> jsonDict = jsonParser.parse(json);

            // A bad ID or hex value throws into the catch below; entries read before it stay
            // loaded, the rest are dropped.
            for (Map.Entry<String, String> entry : jsonDict.entrySet()) {
                keyEntries.put(Integer.parseInt(entry.getKey()), new AesKey(ByteUtils.hexToBytes(entry.getValue())));
            }

        } catch (Exception e) {
            // No action required
        }
    }

    public void putEntry(int keyId, AesKey key) {
        keyEntries.put(keyId, key);

        // The lock serialises rebuild and write, so each concurrent put writes a snapshot taken
        // after its own put.
        synchronized (this) {
            Map<String, String> jsonDict = new HashMap<>();
            for (Map.Entry<Integer, AesKey> entry : keyEntries.entrySet()) {
                jsonDict.put(entry.getKey().toString(), ByteUtils.toHex(entry.getValue().getKey()));
            }
            JsonWriter jsonWriter = new JsonWriter();
            String json = jsonWriter.serialize(jsonDict);
            storage.setBeaconKeyStore(json);
        }
    }

    @Override
    public void putKey(int keyId, String key) {
        putEntry(keyId, new AesKey(ByteUtils.hexToBytes(key)));
    }

    public Map<Integer, AesKey> getEntries() {
        // A read-only view: later puts show through it, but callers cannot change the map.
        return Collections.unmodifiableMap(keyEntries);
    }
}
