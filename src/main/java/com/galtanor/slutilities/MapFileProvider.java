package com.galtanor.slutilities;

import com.galtanor.obfuscated.EventException;
import com.galtanor.obfuscated.RadioMapType;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;

/**
 * Fetches venue map files from the map server and finds the ones stored on the device.
 */
public interface MapFileProvider {

    /**
     * Downloads the files the map key points at into the library's storage and records them.
     * Without force, nothing is downloaded when the recorded version is the one the key points at
     * and its files are still there.
     */
    void download(String clientId, String mapKey, boolean force) throws EventException;

    /**
     * The recorded file of the map key in the given format. The file may have been removed since;
     * the caller checks. Throws when no such file is recorded.
     */
    File getMapFile(String mapKey, RadioMapType.FileFormat format) throws SLIndoorLocationException;
}
