package com.galtanor.slutilities.dto;

import java.util.List;

/**
 * The map server's answer for a map key: which map version the key points at and where its files
 * can be downloaded, one URL per file (the URL's file name ends with the file format's suffix).
 */
public class MapKeyPointerInfoWithUrlsDTO {
    public String mapKey;
    public String mapVersionId;
    public List<String> urls;
}
