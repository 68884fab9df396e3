package com.galtanor.slutilities;

/**
 * Where the library's servers are: the backend base URL (map key pointer info, device sessions and
 * their uploads) and the GELF address of the log server. Each is set with its setter, else read
 * from a system property, else the default: the base URL defaults to the stand-in server on this
 * machine, the GELF address to "/gelf" under the base URL. A base URL has no trailing slash.
 */
public final class ServerSettings {

    public static final String BASE_URL_PROPERTY = "slutilities.baseUrl";
    public static final String GELF_URL_PROPERTY = "slutilities.gelfUrl";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    private static final ServerSettings INSTANCE = new ServerSettings();

    private volatile String baseUrl;
    private volatile String gelfUrl;

    private ServerSettings() {
    }

    public static ServerSettings getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        String url = baseUrl;
        return url != null ? url : System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * Null goes back to the system property or the default.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getGelfUrl() {
        String url = gelfUrl;
        return url != null ? url : System.getProperty(GELF_URL_PROPERTY, getBaseUrl() + "/gelf");
    }

    /**
     * Null goes back to the system property or the default. Read by SdkCore.init.
     */
    public void setGelfUrl(String gelfUrl) {
        this.gelfUrl = gelfUrl;
    }
}
