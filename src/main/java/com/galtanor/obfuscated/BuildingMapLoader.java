package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;

public class BuildingMapLoader {

    private static final ErrorListener LOG = SdkCore.getLogger();

    /**
     * Binary cache for radio maps of .slr files.
     */
    private RadioMapFile radioMapCache = new RadioMapFile();

    /**
     * Loads a building map file.
     * <p>
     * For .slr files the radio map is cached in a binary file next to the map file.
     * </p>
     *
     * @param file data set to read
     * @return The loaded building map
     * @throws EventException if the map could not be loaded
     */
    public BuildingMap loadBuildingMap(File file) throws EventException {
        // Every failure, including runtime exceptions, is logged once and rethrown as an
        // EventException naming the file.
        try {
            // everything but .slr files is loaded directly
            if (!file.getName().endsWith(".slr")) {
                // ".slm", ".sln" and ".json" go straight to BuildingMap.load, which rejects any
                // other suffix.
                return loadBuildingMap(file, false);
            }

            // .slr files are handled separately to allow caching of the parsed radio map
            RadioMap radioMap = loadRadioMap(file);
            if (radioMap == null) {
                // Radio map was not cached, so it will be loaded from json and a binary cache will be written
                return loadAndCacheRadioMap(file);
            }

            // When a cached radio map exists, the radioMap section of the JSON is skipped and the
            // cached one is attached instead.
            BuildingMap buildingMap = loadBuildingMap(file, true);
            buildingMap.radioMap = radioMap;
            return buildingMap;
        } catch (Exception e) {
            EventException evtException = new EventException(SdkEvent.BUILDING_MAP_LOADER__ERROR_WHILE_LOADING_MAP_FILE, e, file.toString());
            LOG.onError(evtException);
            throw evtException;
        }
    }

    /**
     * Load and return the radio map for the given SLR file from the binary cache, when it exists.
     *
     * @param file File path
     * @return loaded radio map, or null if there is no readable cache
     */
    public RadioMap loadRadioMap(File file) {

        // Check if a binary cache file exists
        RadioMap radioMap = null;
        File binaryFile = getRadioMapCacheFile(file);
        if (binaryFile.exists()) {
            try {
                radioMap = radioMapCache.load(binaryFile);
            } catch (Exception e) {
                LOG.log(SdkEvent.BUILDING_MAP_LOADER__FAILED_TO_READ_BINARY_RADIO_MAP, e, file.toString(), binaryFile.toString());
                // A cache that fails to load is logged and deleted, so the next load of the .slr
                // file parses the JSON again and writes a new cache.
                radioMap = null;

                // We will also try to delete the corrupt file
                binaryFile.delete();
            }
        }

        return radioMap;
    }

    /**
     * Loads the building map for the given SLR file and creates the binary cache from the radio map.
     *
     * @param file File path
     * @return loaded building map
     * @throws IOException
     * @throws SLIndoorLocationException
     * @throws SLIncompatibleVersionException
     */
    public BuildingMap loadAndCacheRadioMap(File file) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        BuildingMap buildingMap = loadBuildingMap(file, false);
        // An .slr file must yield a usable radio map. Otherwise nothing is cached and loading
        // fails.
        if (!buildingMap.hasRadioMap()) {
            LOG.log(SdkEvent.BUILDING_MAP_LOADER__FAILED_TO_LOAD_RADIO_MAP_FROM_SLR, file.toString());
            throw new SLIndoorLocationException(SdkEvent.BUILDING_MAP_LOADER__FAILED_TO_LOAD_RADIO_MAP_FROM_SLR.getShortMessage());
        }

        // only the radio map is cached
        File binaryFile = getRadioMapCacheFile(file);
        try {
            // A failed cache write is only logged. The map is still returned, and the next load
            // parses the JSON again.
            radioMapCache.save(buildingMap.radioMap, binaryFile);
        } catch (Exception e) {
            LOG.log(SdkEvent.BUILDING_MAP_LOADER__FAILED_TO_CACHE_BINARY_RADIO_MAP, e, file.toString(), binaryFile.toString());
        }

        return buildingMap;
    }

    /**
     * Loads a building map file.
     *
     * @param file         data set to read
     * @param skipRadioMap When true, the radio map section is skipped.
     * @return The loaded building map
     * @throws IOException
     * @throws SLIncompatibleVersionException  if the version of the data set is not compatible to the version of the sdk.
     * @throws SLIndoorLocationException       Any other error. The exception will contain more information about the error.
     */
    public BuildingMap loadBuildingMap(File file, boolean skipRadioMap) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return BuildingMap.load(file, skipRadioMap);
    }

    /**
     * @param mapFile SLR or SLN file as set by the user
     * @return File representing the binary cache file for the given SLR file
     */
    public static File getRadioMapCacheFile(File mapFile) {
        // For example, /data/mall.slr gives /data/mall.slr.radiomap.1.bin next to the map file.
        return new File(mapFile.getAbsolutePath() + ".radiomap.1.bin");
    }
}
