package com.galtanor.obfuscated;

/**
 * Kinds of venue map files.
 */
public final class RadioMapType {

    private RadioMapType() {
    }

    /**
     * The file formats BuildingMap reads, by file name suffix: SLNR is the gzip map with network
     * and radio map (".slr", the one whose radio map BuildingMapLoader caches), SLN and SLM the
     * other gzip forms, JSON the plain text form.
     */
    public enum FileFormat {
        SLNR(".slr"),
        SLN(".sln"),
        SLM(".slm"),
        JSON(".json");

        private final String suffix;

        FileFormat(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
