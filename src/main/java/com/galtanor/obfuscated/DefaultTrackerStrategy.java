/*
 * Callers feed data through the on-methods on their own threads, while one worker thread made by
 * start opens the session and then runs upload on a fixed delay. The volatile session is the state
 * both sides read: while it is null everything is queued, and once set it filters what is added.
 * stop ends the worker but leaves the session and both queues in place.
 */
package com.galtanor.obfuscated;

import android.content.Context;

import com.galtanor.slutilities.SensorFactory;
import com.galtanor.slutilities.dto.BeaconServerDataListDTO;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Opens a device session at the backend (POST /api/device-session, answered with a SessionConfig),
 * queues the locations, steps and WiFi scans the session asks for (LocationQueue) and the
 * strongest reading of each beacon (BeaconDataCollector), and every locUpdateInterval ms uploads
 * a LocationBatch (POST /api/device-session/{id}/locations) and the beacon data (BeaconUploader).
 * What is given before the session answers is queued, and dropped if the session does not want it.
 * Network work runs on the tracker's own thread; uploads wait while the device is offline, and
 * data whose upload fails stays queued for the next turn.
 */
public class DefaultTrackerStrategy implements TrackerStrategy {

    /**
     * Wait before trying again to open a session the backend did not open.
     */
    private static final long SESSION_RETRY_MILLIS = 10000;

    private final String clientId;
    private final SdkPreferences device;
    private final MapGeoReference map;
    private final NetworkConnectivity connectivity;
    private final LocationQueue queue;
    private final BeaconDataCollector beacons;
    private final BeaconUploader beaconUploader = new BeaconUploader();
    /**
     * Taken once at construction, so every session request, including retries, carries the same
     * startDeviceTime.
     */
    private final long startDeviceTime = TimeUtil.nowMillis();

    /**
     * Written only on the worker thread and read by callers on other threads, hence volatile; stop
     * does not reset it, so after a restart openSession reuses it instead of asking again.
     */
    private volatile SessionConfig session = null;
    /**
     * Guarded by the synchronized start and stop; null while stopped.
     */
    private ScheduledExecutorService executor = null;

    public DefaultTrackerStrategy(Context context, String clientId, SdkPreferences device, MapGeoReference mapBounds,
                                  UnconfirmedPolicy mapSource) {
        this.clientId = clientId;
        this.device = device;
        this.map = mapBounds;
        this.connectivity = new NetworkConnectivity(context);
        this.queue = new LocationQueue(mapSource);
        this.beacons = new BeaconDataCollector(mapSource);
    }

    @Override
    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "DefaultTrackerStrategy");
            thread.setDaemon(true);
            return thread;
        });
        // The tasks capture this executor rather than the field, so retries and uploads are
        // scheduled on the worker they run on even after the field changes.
        final ScheduledExecutorService worker = executor;
        worker.execute(() -> openSession(worker));
    }

    /**
     * Pending data stays queued; start uploads it in the same session.
     */
    @Override
    public synchronized void stop() {
        if (executor != null) {
            // shutdownNow interrupts a running task and drops the scheduled retry or upload loop.
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void onMeasurement(SLCoordinate3D location, double radius, double heading, LocationQuality quality,
                              MeasurementType type, PowerMode mode) {
        // Read once so the null check and the flag check see the same session; before the session
        // answers everything is queued, and openSession later removes what the session does not
        // log.
        SessionConfig config = session;
        if (config == null || config.isLogLocation()) {
            queue.addLocation(location, radius, heading, quality, type, mode);
        }
    }

    @Override
    public void onStep() {
        SessionConfig config = session;
        if (config == null || config.isLogLocation()) {
            queue.incrementSteps();
        }
    }

    @Override
    public void onWifiScan(WifiScan scan, SLCoordinate3D location, double radius, double heading,
                           LocationQuality quality, PowerMode mode) {
        SessionConfig config = session;
        if (config == null || config.isLogWifi()) {
            queue.addWifiScan(scan, location, radius, heading, quality, mode);
        }
    }

    @Override
    public void onBleScan(Copyable scan, SLCoordinate3D location, double radius, double heading,
                          LocationQuality quality, PowerMode mode) {
        // Beacon readings are not gated by the session; scans that are not SensorRecords are
        // ignored.
        if (scan instanceof SensorRecord) {
            beacons.addBeacons(((SensorRecord) scan).getDetections(), location, radius, heading, quality, mode);
        }
    }

    private void openSession(ScheduledExecutorService worker) {
        // Non-null only after an earlier start got a session; then the request is skipped and
        // uploads resume at once.
        if (session == null) {
            try {
                if (!connectivity.isConnected()) {
                    // Thrown so that being offline takes the same retry path as a refused or
                    // unreadable session.
                    throw new SLIndoorLocationException("Not connected to network");
                }
                SessionConfig config = new SessionRequest().executeWithBody(sessionJson());
                // locUpdateInterval becomes the queue's sample interval and wifiUpdateInterval its
                // batch interval.
                queue.setSampleInterval(config.getLocUpdateInterval());
                queue.setBatchInterval(config.getWifiUpdateInterval());
                if (!config.isLogLocation()) {
                    queue.removeEmptyLocations();
                }
                if (!config.isLogWifi()) {
                    queue.removeLocationsWithWifi();
                }
                // Set last, so the on-methods start filtering only after the queue is cleaned.
                session = config;
            } catch (Exception e) {
                ConsoleLog.error("Tracker: no device session: " + e);
                // Any failure, including the refusal thrown by SessionRequest.parseError, retries
                // in 10 s; the return keeps uploads from being scheduled without a session.
                worker.schedule(() -> openSession(worker), SESSION_RETRY_MILLIS, TimeUnit.MILLISECONDS);
                return;
            }
        }
        // Clamped to at least 1 ms because scheduleWithFixedDelay rejects a delay of zero or less;
        // an interval of 0 gives uploads every 1 ms, each starting that long after the previous
        // one ends.
        long period = Math.max(1, session.getLocUpdateInterval());
        worker.scheduleWithFixedDelay(this::upload, period, period, TimeUnit.MILLISECONDS);
    }

    private void upload() {
        // Offline turns skip both uploads; everything stays queued for the next turn.
        if (!connectivity.isConnected()) {
            return;
        }
        String sessionId = session.getDeviceSessionId();
        try {
            // The only consumer, so a non-empty queue does not make takeBatch wait.
            if (queue.size() > 0) {
                List<LocationRecord> batch = queue.takeBatch();
                String json = new LocationBatch.LocationBatchAdapter().toJsonString(new LocationBatch(sessionId, TimeUtil.nowMillis(), batch));
                new BatchRequest(sessionId).executeWithBody(json);
                // Reached only when BatchRequest succeeds; a thrown exception skips it, leaving
                // those records queued for the next turn.
                queue.discard(batch.size());
            }
        } catch (Exception e) {
            ConsoleLog.error("Tracker: location batch not uploaded: " + e);
        }
        if (beacons.getCount() > 0) {
            BeaconServerDataListDTO beaconData = new BeaconServerDataListDTO();
            beaconData.deviceSessionId = sessionId;
            beaconData.beaconDataList = beacons.getBeaconDataList();
            // Beacons are cleared only when uploadBeacons reports success; otherwise they are sent
            // again next turn.
            if (beaconUploader.uploadBeacons(beaconData)) {
                beacons.clear();
            }
        }
    }

    /**
     * Builds the session request body: customerId, deviceId, platform, sdkVersion, a nested
     * mapInfo object, the map's latitude, longitude and rotation, and startDeviceTime.
     */
    private String sessionJson() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonStreamWriter writer = new JsonStreamFactory().createWriter(out);
        writer.writeStartObject();
        writer.writeStringField("customerId", clientId);
        writer.writeStringField("deviceId", device.getDeviceId());
        writer.writeStringField("platform", SdkPlatform.ANDROID_SDK.name());
        writer.writeStringField("sdkVersion", SensorFactory.getSdkVersion());
        writer.writeObjectFieldStart("mapInfo");
        map.getMapInfo().writeJson(writer);
        writer.writeEndObject();
        writer.writeNumberField("latitude", map.getLatitude());
        writer.writeNumberField("longitude", map.getLongitude());
        writer.writeNumberField("rotation", map.getRotation());
        writer.writeNumberField("startDeviceTime", startDeviceTime);
        writer.writeEndObject();
        writer.close();
        return out.toString("UTF-8");
    }

    private static String readError(InputStream content) throws IOException {
        // An absent error body becomes an empty string so the error message can still be built.
        return content == null ? "" : StreamUtils.readToString(content);
    }

    /**
     * Posts the session JSON; a success body is parsed as a SessionConfig and an error response
     * always throws.
     */
    private static final class SessionRequest extends HttpRequest<SessionConfig> {

        SessionRequest() {
            super(SensorFactory.getBaseUrl() + "/api/device-session", "application/json", HttpMethod.POST);
        }

        @Override
        public SessionConfig parseSuccess(InputStream content) throws IOException, SLIndoorLocationException {
            return new SessionConfig.SessionConfigAdapter().parse(content);
        }

        @Override
        public SessionConfig parseError(InputStream content) throws IOException, SLIndoorLocationException {
            throw new SLIndoorLocationException("Device session refused: " + readError(content));
        }
    }

    /**
     * Posts one LocationBatch; the success body is read and ignored and an error response always
     * throws, which keeps the batch queued.
     */
    private static final class BatchRequest extends HttpRequest<Boolean> {

        BatchRequest(String sessionId) {
            super(SensorFactory.getBaseUrl() + "/api/device-session/" + sessionId + "/locations", "application/json",
                    HttpMethod.POST);
        }

        @Override
        public Boolean parseSuccess(InputStream content) throws IOException {
            StreamUtils.readToString(content);
            return true;
        }

        @Override
        public Boolean parseError(InputStream content) throws IOException, SLIndoorLocationException {
            throw new SLIndoorLocationException("Location batch refused: " + readError(content));
        }
    }
}
