/*
 * Downloads venue map files into app storage and keeps a record of which files it holds, so later
 * lookups find them by map key and format. AndroidMapFileProvider only wires a
 * StoredMapFileProvider from an Android Context, and the stored provider does the work. download
 * checks connectivity, asks the map server which version a map key points at and which file URLs
 * it has, then either returns early or downloads every URL and updates the record. getMapFile
 * reads only that record, so a file is found only after a download of its map key has committed.
 */
package com.galtanor.slutilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtanor.obfuscated.AppFileStorage;
import com.galtanor.obfuscated.BuildingMapLoader;
import com.galtanor.obfuscated.EventException;
import com.galtanor.obfuscated.FileDownloader;
import com.galtanor.obfuscated.HttpFileDownloader;
import com.galtanor.obfuscated.MapKeyPointerInfoFetcher;
import com.galtanor.obfuscated.MapKeyPointerInfoFetcherImpl;
import com.galtanor.obfuscated.NetworkConnectivity;
import com.galtanor.obfuscated.RadioMapType;
import com.galtanor.obfuscated.SdkEvent;
import com.galtanor.obfuscated.SenionFileStorage;
import com.galtanor.slutilities.dto.MapKeyPointerInfoWithUrlsDTO;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;

/**
 * The map file providers of the library.
 */
public final class MapFileProviders {

    /**
     * Never instantiated; the class only groups the providers.
     */
    private MapFileProviders() {
    }

    /**
     * Map files in the library's storage folder (SenionFileStorage), downloaded from the map
     * server at {@link SensorFactory#getBaseUrl()}. The record of downloaded maps is kept in
     * SharedPreferences: per map key its version and, per file suffix, the stored file name.
     */
    public static final class AndroidMapFileProvider {

        /**
         * Name of the private preferences file holding the record; renaming it loses the old
         * record, so every map key looks undownloaded and is fetched again.
         */
        private static final String PREFS_NAME = "SLIndoorLocationSDK_map_files";
        /**
         * Milliseconds, used both for the pointer info request and for each file download.
         */
        private static final int TIMEOUT_MILLIS = 10000;

        private final Context context;

        public AndroidMapFileProvider(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new provider, but all of them use the same preferences file, so a map
         * downloaded through one is found through another.
         */
        public MapFileProvider create() {
            return new StoredMapFileProvider(new SenionFileStorage(context),
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
                    new MapKeyPointerInfoFetcherImpl(), new HttpFileDownloader(), new NetworkConnectivity(context));
        }
    }

    private static final class StoredMapFileProvider implements MapFileProvider {

        private final AppFileStorage storage;
        /**
         * Per map key, "version:<mapKey>" holds the version last downloaded and
         * "file:<mapKey><suffix>" holds the stored file name for each suffix.
         */
        private final SharedPreferences record;
        private final MapKeyPointerInfoFetcher fetcher;
        private final FileDownloader downloader;
        private final NetworkConnectivity connectivity;

        StoredMapFileProvider(AppFileStorage storage, SharedPreferences record, MapKeyPointerInfoFetcher fetcher,
                              FileDownloader downloader, NetworkConnectivity connectivity) {
            this.storage = storage;
            this.record = record;
            this.fetcher = fetcher;
            this.downloader = downloader;
            this.connectivity = connectivity;
        }

        @Override
        public void download(String clientId, String mapKey, boolean force) throws EventException {
            // A failed connectivity check ends the call before any network request, reported as
            // the not-connected event with the cause attached.
            try {
                connectivity.handle("Not connected to network");
            } catch (SLIndoorLocationException e) {
                throw new EventException(SdkEvent.MAP_HANDLER__NOT_CONNECTED_TO_NETWORK, e);
            }
            MapKeyPointerInfoWithUrlsDTO info = fetcher.fetchMapKeyPointerInfo(clientId, mapKey, AndroidMapFileProvider.TIMEOUT_MILLIS);
            // Skips only when all three hold: not forced, the server names a version equal to the
            // recorded one, and every URL's file is recorded and still on disk. A null version
            // from the server never matches, so it always leads to a download.
            if (!force && info.mapVersionId != null && info.mapVersionId.equals(record.getString(versionKey(mapKey), null))
                    && recordedFilesExist(mapKey, info)) {
                return;
            }
            // Changes are gathered in one editor and committed only after every download succeeds;
            // a failing URL throws out of the loop and leaves the record unchanged, even if
            // earlier files were already written to storage.
            SharedPreferences.Editor editor = record.edit();
            for (String url : info.urls) {
                File file;
                try {
                    file = downloader.download(url, storage.getBaseDir(), AndroidMapFileProvider.TIMEOUT_MILLIS, null);
                } catch (IOException | SLIndoorLocationException e) {
                    throw new EventException(SdkEvent.MAP_HANDLER__ERROR_WHILE_DOWNLOADING_MAP_FILE, e, url);
                }
                // The radio map BuildingMapLoader cached from the file it replaces is stale now.
                BuildingMapLoader.getRadioMapCacheFile(file).delete();
                // Keyed by the suffix of the stored name: a file "a.map" for key "k" is recorded
                // under "file:k.map". When two URLs yield files with the same suffix, only the
                // last one stays recorded.
                editor.putString(fileKey(mapKey, suffixOf(file.getName())), file.getName());
            }
            // A null version removes the entry, because SharedPreferences treats putString with
            // null as remove, so the next call cannot skip.
            editor.putString(versionKey(mapKey), info.mapVersionId);
            // commit writes synchronously, so a getMapFile right after download sees the new
            // names.
            editor.commit();
        }

        @Override
        public File getMapFile(String mapKey, RadioMapType.FileFormat format) throws SLIndoorLocationException {
            // Looks up by the format's suffix, which must match the suffix download took from the
            // file name, dot included.
            String name = record.getString(fileKey(mapKey, format.getSuffix()), null);
            if (name == null) {
                throw new SLIndoorLocationException("No " + format + " map file recorded for map key " + mapKey);
            }
            return storage.getFile(name);
        }

        private boolean recordedFilesExist(String mapKey, MapKeyPointerInfoWithUrlsDTO info) {
            for (String url : info.urls) {
                // Uses the URL's suffix rather than the stored name's, so this relies on both
                // ending the same way. An empty URL list passes vacuously.
                String name = record.getString(fileKey(mapKey, suffixOf(url)), null);
                if (name == null || !storage.getFile(name).exists()) {
                    return false;
                }
            }
            return true;
        }

        private static String versionKey(String mapKey) {
            return "version:" + mapKey;
        }

        private static String fileKey(String mapKey, String suffix) {
            return "file:" + mapKey + suffix;
        }

        /**
         * Everything from the last dot on, dot included, or "" when there is no dot: "x/y.b.c"
         * gives ".c".
         */
        private static String suffixOf(String name) {
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot);
        }
    }
}
