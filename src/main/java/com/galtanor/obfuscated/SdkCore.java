/*
 * Keeps SDK-wide state in static fields set up when the class loads: a placeholder config, and an
 * event logger that receives that config and a factory reading the current GrayLog queue. init
 * fills in the config, stores the transport hooks and builds the queue; shutdown stops and clears
 * them. Before init and after shutdown, getGrayLogger returns null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.ServerSettings;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Holds the SDK wide configuration, the GrayLog message queue and the event logger.
 */
public final class SdkCore{

    /**
     * Singleton instance, created by the static initializer
     */
    public static SdkCore instance;

    private static SdkConfig config;

    private static AsyncMessageQueue grayLogger;

    private static TransportHooks networkMonitor;

    private static ErrorListener logger;

    static {
        // Runs the private constructor, which assigns instance, config and logger as a side
        // effect.
        new SdkCore();
    }

    public static final void init(
            String customerId,
            List<String> mapKeys,
            String deviceId,
            String sdkVersion,
            TransportHooks networkMonitor) {
        NullChecks.checkParameterIsNotNull(customerId, "customerId");
        NullChecks.checkParameterIsNotNull(mapKeys, "mapKeys");
        NullChecks.checkParameterIsNotNull(deviceId, "deviceId");
        NullChecks.checkParameterIsNotNull(sdkVersion, "sdkVersion");
        NullChecks.checkParameterIsNotNull(networkMonitor, "networkMonitor");

        SdkCore.networkMonitor = networkMonitor;

        // Updates the existing config in place instead of replacing it, so the object already
        // given to the event logger sees the new values.
        config.setCustomerId(customerId);
        config.setMapKeys(mapKeys);
        config.setDeviceId(deviceId);
        config.setSdkVersion(sdkVersion);

        try {

            // The log server's GELF address is a setting (ServerSettings).
            GelfHttpClient gelfClient = new GelfHttpClient(ServerSettings.getInstance().getGelfUrl());    // create GelfHttpClient
            // AsyncMessageQueue
            grayLogger = new AsyncMessageQueue(gelfClient, networkMonitor, new BackoffRetry());

            // Only reached when the client was built; on a malformed URL, reset is skipped and
            // grayLogger keeps its previous value, which is null on a first call.
            networkMonitor.reset();
        } catch (MalformedURLException e) {
            ConsoleLog.error("Unable to create GelfHttpClient. Any GrayLogger gotten through getLogger will discard all messages.");
        }
    }

    public static final void shutdown(){
        if (grayLogger != null) {       // grayLogger is a AsyncMessageQueue
            grayLogger.stop();
        }
        // Cleared even when already null, so a repeated shutdown does nothing more; init must run
        // again before a queue exists.
        grayLogger = null;
        if (networkMonitor != null) {
            networkMonitor.close();
        }
        networkMonitor = null;
    }

    /**
     * Returns the SDK event logger.
     */
    public static final ErrorListener getLogger() {
        return logger;
    }

    private SdkCore(){
        instance = this;
        config = new SdkConfig(null,null,null,null,15,null);
        logger = new GrayLogEventLogger(config, GrayLoggerFactory.INSTANCE);
    }

    public static final AsyncMessageQueue getGrayLogger(SdkCore core){
        // The argument is not read; the current static queue is returned, or null.
        return grayLogger;
    }
}
