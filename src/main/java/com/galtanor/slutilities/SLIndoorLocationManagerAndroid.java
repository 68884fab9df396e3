/*
 * Runs indoor positioning on Android: it picks a map source, loads that source's map file on a
 * background thread into a LocationTracker session, and relays the session's location, heading,
 * motion and availability results to registered listeners. Between startNavigation and
 * stopNavigation, Wi-Fi, BLE and motion sensor events arrive through three dispatcher listeners
 * and are fed into the current session. Once a tracker exists and a location is deliverable, those
 * events also go into a TrackerStrategy. A ManagerState value orders the lifecycle: start requests
 * made while a map is loading are deferred and carried out in the session's onReset callback, and
 * mockup mode replays fixed states on a Timer instead of live positions. Listener callbacks are
 * posted through a Handler created on the constructing thread; registerListener is the one path
 * that calls a listener directly.
 */
package com.galtanor.slutilities;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galtanor.obfuscated.AccelerometerMeasurement;
import com.galtanor.obfuscated.Copyable;
import com.galtanor.obfuscated.GyroMeasurement;
import com.galtanor.obfuscated.Heading;
import com.galtanor.obfuscated.LogRecordTime;
import com.galtanor.obfuscated.MagnetometerMeasurement;
import com.galtanor.obfuscated.MathUtils;
import com.galtanor.obfuscated.MotionStateRecord;
import com.galtanor.obfuscated.NavLocationRecord;
import com.galtanor.obfuscated.PressureMeasurement;
import com.galtanor.obfuscated.Settings;
import com.galtanor.obfuscated.WifiScan;
import com.galtanor.obfuscated.EventException;
import com.galtanor.obfuscated.ErrorListener;
import com.galtanor.obfuscated.SdkEvent;
import com.galtanor.obfuscated.SdkCore;
import com.galtanor.obfuscated.EncryptionKeyStore;
import com.galtanor.obfuscated.ValueCallback;
import com.galtanor.obfuscated.GeofencingManager;
import com.galtanor.obfuscated.LocationLogger;
import com.galtanor.obfuscated.DeviceOs;
import com.galtanor.obfuscated.DefaultTrackerStrategy;
import com.galtanor.obfuscated.TrackerStrategy;
import com.galtanor.obfuscated.RadioMapType;
import com.galtanor.obfuscated.LoadConfig;
import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.BuildingMapLoader;
import com.galtanor.obfuscated.SourceErrorListener;
import com.galtanor.obfuscated.LocationSourceProvider;
import com.galtanor.obfuscated.MultiSourceProvider;
import com.galtanor.obfuscated.SingleSourceProvider;
import com.galtanor.obfuscated.LocationController;
import com.galtanor.obfuscated.PositionListener;
import com.galtanor.obfuscated.PositionDispatcher;
import com.galtanor.obfuscated.SensorEventDispatcher;
import com.galtanor.obfuscated.MotionSensorListener;
import com.galtanor.obfuscated.WifiEventListener;
import com.galtanor.obfuscated.WifiEventDispatcher;
import com.galtanor.obfuscated.NetworkConnectivity;
import com.galtanor.obfuscated.UsedMapInfo;
import com.galtanor.obfuscated.SubMapInfo;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;
import com.galtanor.slutilities.type.UndefinedLocationSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * "Main entry" class to start and use the localisation functionality of this lib.
 *
 * @see SLIndoorLocationManager
 */
public class SLIndoorLocationManagerAndroid implements SLIndoorLocationManager {

    /**
     * Prefix inside log messages; the log tag itself is the fixed string passed to Log.w and
     * Log.e.
     */
    private static final String TAG = "SLIndoorLocationManagerAndroid";

    /**
     * Platform value passed to MultiSourceProvider and to every LoadConfig this manager builds.
     */
    private final static DeviceOs platform = DeviceOs.ANDROID;


    /**
     * Registered listeners. Every read and write holds this list's own lock, so registration can
     * run on any thread while dispatchToListeners iterates on the handler thread.
     */
    private final List<SLIndoorLocationManagerListener> listeners = new ArrayList<SLIndoorLocationManagerListener>();
    /**
     * Shared error sink from SdkCore; the map loader thread reports each load failure here as well
     * as to listeners.
     */
    private final static ErrorListener logger = SdkCore.getLogger();
    private final Context context;
    private final LocationController positioner;

    private final String clientId;

    /**
     * Set from LocationLogger.getInstance() on each session reset and null until the first one, so
     * every logging call checks it first.
     */
    private LocationLogger locationLogger;


    /**
     * Session for the current source; replaced by startSession and set to null when a start fails.
     * Volatile because the loader thread compares its captured session with this field to see
     * whether a newer source took over.
     */
    private volatile LocationTracker session;

    /**
     * Created in onReset once the session's map source is ready; while it is null,
     * isReadyToDeliver stays false.
     */
    private TrackerStrategy tracker = null;
    private GeofencingManager geofencingManager;

    /**
     * True once tracker.start() has been called for the current tracker; cleared whenever that
     * tracker is stopped, so the next tracker is started lazily.
     */
    private boolean tracking = false;
    /**
     * Lifecycle state, see ManagerState; the constructor sets it to LOADING before the first load
     * starts.
     */
    private ManagerState state = null;

    /**
     * Last load error message, kept so listeners registered later get it replayed in
     * registerListener; nothing resets it.
     */
    private String loadError = null;

    /**
     * Controller of the latest startMockupLocation call; null until mockup mode is first
     * requested.
     */
    private MockupController mockupController;
    /**
     * Last availability reported to listeners; updateAvailability notifies only when this changes.
     */
    private LocationAvailability availability = LocationAvailability.NOT_AVAILABLE;


    private final Settings settings;
    private LocationSourceProvider sourceProvider;
    /**
     * Source the current session was started for. It is compared with the provider's choice in
     * refreshSource and reset to null when a start fails, so the same source can be tried again.
     */
    private Object currentSource = null;

    //end of attributes for indoor navigation


    /**
     * Creates the manager for the given location sources and starts loading the map.
     *
     * @param context Context | The context to read any additional data.
     * @param sources List of String | The location source identifiers.
     * @param clientId String | A valid client id.
     */
    public SLIndoorLocationManagerAndroid(Context context, List<String> sources, String clientId) {
        this.context = context;
        this.clientId = clientId;

        // The stored key entries are handed to the LocationController below.
        EncryptionKeyStore keyStore = EncryptionKeyStore.getInstance(context);

        this.settings = new Settings();
        SdkCore.init(clientId, sources, SensorFactory.create(context).getDeviceId(), SensorFactory.getSdkVersion(), new NetworkConnectivity(context));
        //init indoor navigation

        this.positioner = new LocationController(context, this.settings, keyStore.getEntries());

        geofencingManager = new GeofencingManager(new Handler());

        // Exactly one source uses a SingleSourceProvider. Any other count, including an empty
        // list, gets a MultiSourceProvider.
        if(sources.size() == 1) {
            sourceProvider = new SingleSourceProvider(sources.get(0));
        } else {
            // errorListener is declared further down, but field initialisers run before the
            // constructor body, so it is already set here.
            sourceProvider = new MultiSourceProvider(sources, context, clientId, platform, errorListener);
        }

        // Set before refreshSource because loadMapFile calls state.equals; a null state would
        // throw there and startSession would treat the start as failed.
        state = ManagerState.LOADING;
        refreshSource();
    }

    /**
     * Switches to a new source: releases the old session, drops availability to NOT_AVAILABLE,
     * builds a fresh LocationTracker and hands it to the background loader. Any exception here,
     * such as a source that is not a String, leaves no session and no current source and tells
     * listeners the source is undefined.
     */
    private void startSession(Object source) {
        if(session != null) {
            session.release();
        }

        updateAvailability(LocationAvailability.NOT_AVAILABLE);
        try {
            currentSource = source;
            LocationSource locationSource = sourceProvider.getLocationSource();
            session = new LocationTracker(sessionListener, settings, hasBarometer(), locationSource);
            loadFromSource(source, locationSource);
        } catch (Exception e) {
            currentSource = null;
            session = null;
            notifyLocationSourceUpdate(new UndefinedLocationSource());
        }
    }

    /**
     * Starts a session only when the provider offers a non-null source that differs from the
     * current one. Example: current "A" and provider returns "A" → nothing happens; provider
     * returns "B" → a session for "B" starts; provider returns null → the current session stays.
     */
    private void refreshSource() {
        Object newSource = sourceProvider.getSource();

        if(newSource != null && (currentSource == null || !currentSource.equals(newSource))) {
            startSession(newSource);
        }
    }

    // lets the source provider pick a source from the scan, then switches to it if it changed
    private void updateSource(Copyable scan) {
        // The scan reaches the provider first, so the choice refreshSource reads already includes
        // this scan.
        sourceProvider.onScan(scan);
        refreshSource();
    }

    /**
     * Receives results from the current LocationTracker and turns them into tracker input, log
     * records and listener notifications.
     */
    private final LocationCallback sessionListener = new LocationCallback() {
        @Override
        public void onReset() {
            // Opens a log file on each reset, describing the map by its first sub map entry; the
            // sub map table needs at least one entry, since iterator().next() throws on an empty
            // one.
            locationLogger = LocationLogger.getInstance();
            Map.Entry<SubMapId, SubMapInfo> subMap = session.getMapData().getSubMaps().entrySet().iterator().next();
            locationLogger.startLogFile(context, clientId, new UsedMapInfo(session.getMapInfo(), subMap.getKey(), subMap.getValue().getType(), subMap.getKey().getId()));
            if (session.isMapSourceReady()) {
                // A replaced tracker is stopped; the new one starts on the next deliverable update.
                if (tracker != null) {
                    tracker.stop();
                    tracking = false;
                }
                // Created only when the session's map source is ready; otherwise any previous
                // tracker stays in place.
                tracker = new DefaultTrackerStrategy(context, clientId,
                        SensorFactory.create(context), session.getMapBounds(), session.getMapSource());
            }

            // Deferred starts are resolved here. The state is set to IDLE before startNavigation
            // because that method treats a loading state as not loaded and would only defer again.
            if(state.equals(ManagerState.LOADING_NAVIGATION_TO_BE_STARTED)) {
                state = ManagerState.IDLE;
                startNavigation();
            } else if(state.equals(ManagerState.LOADING_MOCKUP_TO_BE_STARTED)) {
                // Passing IDLE, a loaded state, makes the controller schedule its replay and
                // return MOCKUP_STARTED.
                state = mockupController.enterMockupState(ManagerState.IDLE);
            } else if (!state.isRunning()) {
                state = ManagerState.IDLE;
            }

            // Warns listeners when the map config asks for Wi-Fi or Bluetooth but the device side
            // is off. BLE is reported only when beacons are active but not scanning.
            if (session.getMapSourceConfig().isWifiOn() && !positioner.isWifiEnabled()) {
                notifyWifiNotEnabled();
            }
            if (session.getMapSourceConfig().isBluetoothOn() && !positioner.isBeaconScanning()
                        && positioner.isBeaconActive()) {
                notifyBleNotEnabled();
            }
        }

        @Override
        public void onLocationUpdate(SLCoordinate3D coordinate, double uncertainty, LocationQuality quality,
                                     MeasurementType measurementType, LocationAvailability availability, double heading,
                                     SLMotionType motionType, LocationSource locationSource) {
            // Timestamp is taken before any other work, so the log record carries the arrival
            // time.
            LogRecordTime recordTime = new LogRecordTime();
            updateAvailability(availability);
            // Geofences see only available positions, while listeners also get positions during a
            // map update.
            if(isLocationAvailable()) {
                geofencingManager.checkPosition(coordinate);
            }
            if (isLocationAvailable() || session.isMapUpdating()) {
                // Listeners get the scaled uncertainty; the log record below keeps the raw value.
                notifyLocationUpdate(coordinate, scaleUncertainty(uncertainty), locationSource);
            }
            if (locationLogger != null && coordinate != null) {
                locationLogger.logEvent(new NavLocationRecord(recordTime, coordinate, uncertainty, heading, quality, measurementType, motionType));
            }
            // The first deliverable update starts the tracker. Later updates skip the start
            // because tracking stays true until that tracker is stopped.
            if (isReadyToDeliver()) {
                if (!tracking) {
                    tracking = true;
                    tracker.start();
                }

                // Only WIFI and BLE fixes and STEP events reach the tracker; other measurement
                // types are left out.
                switch (measurementType) {
                    case WIFI:
                    case BLE:
                        tracker.onMeasurement(coordinate, uncertainty, heading, quality,
                                measurementType, positioner.getPowerMode());
                        break;
                    case STEP:
                        tracker.onStep();
                        break;
                }
            }
        }

        @Override
        public void onHeadingUpdate(double heading, SLHeadingStatus status) {
            LogRecordTime recordTime = new LogRecordTime();
            if(locationLogger != null)
                locationLogger.logEvent(new Heading(recordTime, heading, status));

            // The session's heading is in radians; listeners get degrees wrapped with period 360.
            // For example, π/2 gives 90.0 before wrapping. The log record keeps the raw radians.
            double headingInDeg = MathUtils.wrapValue(heading * 180.0 / Math.PI, 360.0);
            notifyHeadingUpdate(headingInDeg, status);
        }

        @Override
        public void onMotionUpdate(SLMotionType motionType) {
            LogRecordTime recordTime = new LogRecordTime();
            notifyMotionTypeUpdate(motionType);
            if(locationLogger != null) {
                locationLogger.logEvent(new MotionStateRecord(recordTime, motionType));
            }
        }

        // Speed updates are accepted but neither forwarded nor logged.
        @Override
        public void onSpeedUpdate(double speedInMS) {}
    };


    /**
     * Registered with WifiEventDispatcher only between startNavigation and stopNavigation.
     */
    private final WifiEventListener wifiListener = new WifiEventListener() {

        @Override
        public void onWifiResult(WifiScan scan) {
            // Scans arriving before the first session, or after a failed start, are dropped.
            if (session == null) {
                return;
            }
            session.addTrackingListener(scan);

            if (isReadyToDeliver()) {
                // The tracker gets the scan together with the session's current position,
                // accuracy, heading and status.
                tracker.onWifiScan(scan, session.getCoordinate(), session.getAccuracy(),
                        session.getHeading(), session.getPositionStatus(), positioner.getPowerMode());
            }

            // The positioner is touched only when the session has an engine and either follows a
            // single path or has its engine running.
            if (isSessionReady()) {
                positioner.touch();
            }
        }

        @Override
        public void onStop() {}
    };

    /**
     * Receives BLE scans. Unlike the Wi-Fi path, each scan first goes to source selection, even
     * without a session, so a scan can switch the session before it is fed in.
     */
    private final PositionListener positionListener = new PositionListener() {
        @Override
        public void onPosition(Copyable bleScan) {
            updateSource(bleScan);
            if (session == null) {
                return;
            }
            // The session read here may already be the one updateSource just started.
            session.addMapListener(bleScan);

            if (isReadyToDeliver()) {
                tracker.onBleScan(bleScan, session.getCoordinate(), session.getAccuracy(),
                        session.getHeading(), session.getPositionStatus(), positioner.getPowerMode());
            }

            if (isSessionReady()) {
                positioner.touch();
            }
        }
    };

    /**
     * Routes each motion sensor kind to the session; events are dropped while no session exists.
     */
    private final MotionSensorListener sensorListener = new MotionSensorListener() {

        @Override
        public void onAcceleration(AccelerometerMeasurement sensorEvent) {
            if (session != null) {
                session.addSensorListener(sensorEvent);
            }
        }

        @Override
        public void onGyro(GyroMeasurement sensorEvent) {
            if (session != null) {
                session.addStepListener(sensorEvent);
            }
        }

        @Override
        public void onMagnetic(MagnetometerMeasurement sensorEvent) {
            if (session != null) {
                session.addHeadingListener(sensorEvent);
            }
        }

        @Override
        public void onPressure(PressureMeasurement sensorEvent) {
            if (session != null) {
                session.addAlarmListener(sensorEvent);
            }
        }

        @Override
        public void onStop() {
            // Stopping the sensor stream stops the session but does not release it.
            if (session != null) {
                session.stop();
            }
        }
    };

    /**
     * Replays a list of fixed location states to listeners, one per interval, cycling through the
     * list. The Timer thread only posts each step to handler, so the index and every notification
     * are handled on the handler's thread.
     */
    protected class MockupController {
        private int currentIndex = 0;
        private Timer replayTimer;
        private TimerTask replayTask;
        private int intervalMs;

        public MockupController(final List<? extends SLLocationState> locations, final double intervalS) {
            // Seconds become whole milliseconds, truncated: 1.0 → 1000, 0.25 → 250, 0.0004 → 0.
            // Timer.scheduleAtFixedRate rejects a period of zero or less with
            // IllegalArgumentException.
            intervalMs = (int) (intervalS * 1000);

            replayTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list needs at least one state, since get(0) throws on an empty
                            // one. Positions go out unscaled and unlogged, bypassing geofencing
                            // and the tracker.
                            SLLocationState next = locations.get(currentIndex);
                            notifyLocationUpdate(next.getLocation(), next.getUncertaintyRadius(),
                                    next.getLocationSource());
                            currentIndex++;

                            // Wraps to the start after the last entry; three states give indices
                            // 0, 1, 2, 0, 1 and so on.
                            if(currentIndex >= locations.size()) {
                                currentIndex = 0;
                            }
                        }
                    });
                }
            };
        }

        /**
         * Starts the replay only from a loaded, non-running state (IDLE). A running state is
         * returned unchanged, LOADING becomes LOADING_MOCKUP_TO_BE_STARTED, and an already
         * deferred state stays as it is.
         */
        public synchronized ManagerState enterMockupState(ManagerState currentState) {
            if(currentState.isRunning()) {
                return currentState;
            } else if(currentState.isLoaded()){
                replayTimer = new Timer();
                // Delay 0 posts the first state at once, then one every intervalMs. The single
                // TimerTask can be scheduled by a Timer only once.
                replayTimer.scheduleAtFixedRate(replayTask, 0, intervalMs);
                return ManagerState.MOCKUP_STARTED;
            } else if(currentState.equals(ManagerState.LOADING)) {
                return ManagerState.LOADING_MOCKUP_TO_BE_STARTED;
            } else {
                return currentState;
            }
        }

        /**
         * Cancels a running replay and returns IDLE; a deferred mockup falls back to LOADING. Any
         * other state, including running navigation, is returned unchanged.
         */
        public synchronized ManagerState exitMockupState(ManagerState currentState) {
            if(replayTimer != null && currentState.equals(ManagerState.MOCKUP_STARTED)) {
                replayTimer.cancel();
                return ManagerState.IDLE;
            } else if(currentState.equals(ManagerState.LOADING_MOCKUP_TO_BE_STARTED)) {
                return ManagerState.LOADING;
            } else {
                return currentState;
            }
        }
    }

    /**
     * The three LOADING states cover a map load, and two of them also hold a start request for
     * onReset to carry out. IDLE means loaded and stopped; the two STARTED states mean running.
     */
    protected enum ManagerState {
        LOADING,
        LOADING_NAVIGATION_TO_BE_STARTED,
        LOADING_MOCKUP_TO_BE_STARTED,
        IDLE,
        NAVIGATION_STARTED,
        MOCKUP_STARTED;

        /**
         * isLoaded is true exactly for IDLE, NAVIGATION_STARTED and MOCKUP_STARTED.
         */
        public boolean isRunning() {
            return equals(MOCKUP_STARTED) || equals(NAVIGATION_STARTED);
        }
        public boolean isLoading() {
            return equals(LOADING) || equals(LOADING_NAVIGATION_TO_BE_STARTED) || equals(LOADING_MOCKUP_TO_BE_STARTED);
        }
        public boolean isLoaded() {
            return !isLoading();
        }
    }

    /**
     * Notifies only on a change, so repeated NOT_AVAILABLE resets are silent.
     */
    private void updateAvailability(LocationAvailability newAvailability) {
        if(availability.equals(newAvailability)) {
            return;
        }
        availability = newAvailability;
        notifyAvailabilityUpdate(availability);
    }

    private boolean hasBarometer() {
        return positioner.hasBarometer();
    }

    /**
     * The source must be a String naming the map file; any other type fails the cast, and
     * startSession treats that as a failed start.
     */
    private void loadFromSource(Object source, LocationSource locationSource) {
        loadMapFile((String) source, locationSource);
    }

    /**
     * Loads the map for the captured session on a new thread. It tries to download the latest
     * file, falls back to a file already on the device, parses it, installs it into the session,
     * loads the sub map and pushes the map's settings to the positioner. Success reports loading
     * finished plus the new location source; any failure becomes one load error for listeners and
     * the shared logger.
     */
    private void loadMapFile(final String mapFileName, final LocationSource locationSource) {
        // Set on the calling thread before the loader starts, so start requests made meanwhile are
        // deferred rather than applied. A running or deferred navigation or mockup goes on across
        // the load of a new source.
        if (state.equals(ManagerState.IDLE)) {
            state = ManagerState.LOADING;
        }
        // The loader works on the session it was started for, never on a newer source's session.
        final LocationTracker loading = session;
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MapFileProvider mapFileProvider = new MapFileProviders.AndroidMapFileProvider(context).create();

                try {
                    EventException exception = null;

                    // A failed download is not fatal: its error is kept and rethrown only if no
                    // local file exists either.
                    try {
                        mapFileProvider.download(clientId, mapFileName, false);
                    } catch(EventException e) {
                        Log.w("SLIndoorLocation", TAG+": Failed to download latest radio map file: " + e.getErrorMessage());
                        Log.w("SLIndoorLocation", TAG+": Will try to use any existing radio map file");
                        exception = e;

                    }

                    File mapFile;

                    // Outcomes: download failed and no local entry → the download error is
                    // rethrown; download fine but no entry → MAP_FILE_NOT_IN_DB; entry found but
                    // no file on disk → the filesystem error below.
                    try {
                        mapFile = mapFileProvider.getMapFile(mapFileName, RadioMapType.FileFormat.SLNR);
                    } catch(SLIndoorLocationException e) {
                        // rethrow the download failure if there was one
                        if (exception != null) {
                            Log.e("SLIndoorLocation", TAG + ": No radio map file found on device");
                            throw exception;
                        }

                        throw new EventException(SdkEvent.SL_INDOOR_LOCATION_MANAGER__MAP_FILE_NOT_IN_DB, e, mapFileName);
                    }

                    if (!mapFile.exists()) {
                        throw new EventException(SdkEvent.SL_INDOOR_LOCATION_MANAGER__MAP_FILE_IN_DB_BUT_NOT_IN_FILESYSTEM, null, mapFile.toString());
                    }

                    final BuildingMap buildingMap;

                    try {
                        buildingMap = new BuildingMapLoader().loadBuildingMap(mapFile);
                        // A newer source replaced this session meanwhile: its own load takes over.
                        if (loading != session) {
                            // This early return sends no notification, so the superseded load ends
                            // silently.
                            return;
                        }
                        loading.setMapData(buildingMap, true);
                    } catch (Exception e) {
                        throw new EventException(SdkEvent.SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_READING_MAP_FILE, e, mapFile.toString());
                    }

                    try {
                        // Parsing and sub map failures are reported with their own event codes and
                        // the map file path.
                        loading.loadOnlySubMap(createLoadConfig());
                    } catch (Exception e) {
                        throw new EventException(SdkEvent.SL_INDOOR_LOCATION_MANAGER__ERROR_WHILE_LOADING_SUBMAP, e, mapFile.toString());
                    }

                    // The positioner's settings and scan config follow the loaded map's settings.
                    positioner.updateSettings(loading.getMapData().getSettings());
                    positioner.reapplyScanConfig();

                    // Both notifications are posted to the handler, so listeners receive them on
                    // its thread even though this runs on the loader thread.
                    notifyLoadingFinished();
                    notifyLocationSourceUpdate(locationSource);

                } catch (final EventException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() { notifyLoadError(e.getErrorMessage()); }
                    });
                    logger.onError(e);
                    Log.e("SLIndoorLocation", TAG + ": " + e.getErrorMessage(), e);
                } catch(final Exception e) {
                    final EventException wrapperException = new EventException(SdkEvent.SL_INDOOR_LOCATION_MANAGER__UNKNOWN_EXCEPTION, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoadError(wrapperException.getErrorMessage());
                        }
                    });

                    logger.onError(wrapperException);
                    Log.e("SLIndoorLocation", TAG + ": " + wrapperException.getErrorMessage(), wrapperException);
                }
            }});
        loadThread.setPriority(Thread.MAX_PRIORITY);
        loadThread.start();    }

    private LoadConfig createLoadConfig() {
        return new LoadConfig(true, platform);
    }

    /**
     * Created by the field initialiser on the constructing thread, so that thread must have a
     * Looper. Every listener dispatch, posted load error and mockup step runs on this handler.
     */
    final Handler handler = new Handler();
    /**
     * True when a tracker exists and either the location is available or the session's map source
     * is active; a missing tracker short-circuits before session is read.
     */
    private boolean isReadyToDeliver() {
        return tracker != null && (isLocationAvailable() || session.isMapSourceActive());
    }

    private boolean isSessionReady() {
        return session.hasEngine() && (session.isSinglePath() || session.isEngineRunning());
    }

    protected double scaleUncertainty(double uncertaintyRadius) {
        // Clamps the radius to at least getMapScaleX() and at most getMapScaleY(), then multiplies
        // it by getMapOffset(). With 1, 20 and 0.5: 30 → 20 → 10.0, 5 → 5 → 2.5, and 0.2 → 1 →
        // 0.5.
        double clampedRadius = Math.min(Math.max(uncertaintyRadius, session.getMapScaleX()), session.getMapScaleY());
        return clampedRadius * session.getMapOffset();
    }

    public boolean isNavigating() {
        // Depends only on the session's single-path flag, not on ManagerState; false without a
        // session.
        return session != null && session.isSinglePath();
    }

    private boolean isStepModeActive() {
        // Step mode means single-path navigation, or a sub path while Wi-Fi is enabled in
        // settings.
        return isNavigating() || (settings.getEnableWifi() && session.isSubpath());
    }

    /* START GENERIC */

    /**
     * Registers a listener for callbacks issued during the lifecycle of the SLIndoorLocationManager
     * to manage incoming location updates.
     * If the manager already has loaded, the {@link SLIndoorLocationManagerListener#didFinishLoadingManager()}
     * and/or {@link SLIndoorLocationManagerListener#errorWhileLoadingManager(String)} callback
     * is called immediately.
     *
     * @param listener SLIndoorLocationManagerListener | The listener to be added to the list of callback receivers.
     */
    @Override
    public void registerListener(SLIndoorLocationManagerListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        // Replays the current outcome straight away on the calling thread, not through the
        // handler. A loaded state gives didFinishLoadingManager and a stored error gives
        // errorWhileLoadingManager, so both can fire.
        if(state.isLoaded()) {
            listener.didFinishLoadingManager();
        }
        if(loadError != null) {
            listener.errorWhileLoadingManager(loadError);
        }
    }

    /**
     * Unregisters a listener from all callbacks issued during the lifecycle of the SLIndoorLocationManager
     * to manage incoming location updates.
     *
     * @param listener SLIndoorLocationManagerListener | The listener to be removed.
     */
    @Override
    public void unregisterListener(SLIndoorLocationManagerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Shows the BlueDot at the location specified by the location coordinate, repeated every second.
     *
     * @param currentLocation       SLLocationState | a mockup state.
     * @throws SLIndoorLocationException    if navigation or mockup mode is already running.
     */
    @Override
    public void startMockupLocation(SLLocationState currentLocation) throws SLIndoorLocationException {
        // Default interval is one second.
        startMockupLocation(currentLocation, 1);
    }

    @Override
    public void startMockupLocation(List<? extends SLLocationState> locationStates) throws SLIndoorLocationException {
        startMockupLocation(locationStates, 1);
    }

    @Override
    public void startMockupLocation(SLLocationState currentLocation, double intervalSec) throws SLIndoorLocationException {
        // A single state becomes a one-entry list, so the same location is re-sent each interval.
        ArrayList<SLLocationState> list = new ArrayList<>();
        list.add(currentLocation);
        startMockupLocation(list, intervalSec);
    }

    /**
     * Shows the BlueDot at the set of locations specified by the list of location coordinates.
     * The set of locations will be cycled to imitate a path.
     *
     * @param locationStates    List of SLLocationState | a list of mockup states supposed to form a path to be simulated.
     * @param intervalSec       double | seconds between two mockup states.
     * @throws SLIndoorLocationException    if navigation or mockup mode is already running.
     */
    @Override
    public void startMockupLocation(List<? extends SLLocationState> locationStates, double intervalSec) throws SLIndoorLocationException {
        // Refused while navigation or mockup runs. Otherwise a new controller replaces any earlier
        // one, so a mockup deferred during loading is superseded by the newest list.
        if(this.state.isRunning()) {
            throw new SLIndoorLocationException("Mockup location cannot be used while startNavigation has been called!");
        }
        mockupController = new MockupController(locationStates, intervalSec);
        state = mockupController.enterMockupState(state);
    }

    /**
     * Stops the mock up mode.
     */
    @Override
    public void stopMockupLocation() {
        // Without a controller no mockup was ever requested, so the state is left alone.
        if(mockupController != null) {
            state = mockupController.exitMockupState(state);
        }
    }


    /**
     * Starts the navigation, i.e. the location updates.
     * If the manager is still loading, navigation starts once loading has finished.
     */
    @Override
    public synchronized void startNavigation() {
        // Stopping a mockup first turns MOCKUP_STARTED into IDLE, so navigation replaces a running
        // mockup; an already running navigation returns here.
        stopMockupLocation();
        if(state.isRunning()) {
            return;
        }
        // Registered before the loaded check, so the three listeners are in place even when the
        // start is deferred.
        WifiEventDispatcher.addListener(wifiListener);
        PositionDispatcher.addListener(positionListener);
        SensorEventDispatcher.addListener(sensorListener);

        // With a MultiSourceProvider the positioner starts at once with both flags false. With a
        // single source it starts only once loaded, using the session's path and step mode.
        if (!(sourceProvider instanceof SingleSourceProvider)) {
            positioner.start(false, false);
        }

        if(state.isLoaded()) {
            state = ManagerState.NAVIGATION_STARTED;

            if (sourceProvider instanceof SingleSourceProvider) {
                positioner.start(session.isSinglePath(), isStepModeActive());
            }
        } else {
            // onReset calls startNavigation again after the map has loaded.
            state = ManagerState.LOADING_NAVIGATION_TO_BE_STARTED;
        }
    }



    /**
     * Stops the navigation, i.e. the location updates.
     */
    @Override
    public synchronized void stopNavigation() {
        stopMockupLocation();
        // The session and its map stay loaded, so a later startNavigation from IDLE runs at once
        // without a reload.
        positioner.stop();
        positioner.stopWifiScanning();

        WifiEventDispatcher.removeListener(wifiListener);
        PositionDispatcher.removeListener(positionListener);
        SensorEventDispatcher.removeListener(sensorListener);

        if (tracker != null) {
            tracker.stop();
            tracking = false;
        }
        // Listeners are told NOT_AVAILABLE only if the last reported availability differed.
        updateAvailability(LocationAvailability.NOT_AVAILABLE);

        // A deferred start is cancelled by going back to plain LOADING; other states are kept.
        if(state.equals(ManagerState.NAVIGATION_STARTED)) {
            state = ManagerState.IDLE;
        } else if(state.equals(ManagerState.LOADING_NAVIGATION_TO_BE_STARTED)) {
            state = ManagerState.LOADING;
        }
    }

    @Override
    public void enterForeground() {
        positioner.enterForeground();
    }

    /**
     * Given to MultiSourceProvider; its error messages reach listeners as load errors and are
     * stored for later registrants.
     */
    private final SourceErrorListener errorListener = new SourceErrorListener() {
        @Override
        public void onStop() {

        }

        @Override
        public void onError(String message) {
            notifyLoadError(message);
        }
    };

    @Override
    public void restartTimer() {
        positioner.restartTimer();
    }

    private void notifyLocationUpdate(final SLCoordinate3D coordinate, final double uncertaintyRadius, final LocationSource locationSource) {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                // Each listener receives both didUpdateLocation overloads, the three-argument one
                // first.
                listener.didUpdateLocation(coordinate, uncertaintyRadius, locationSource);
                listener.didUpdateLocation(coordinate, uncertaintyRadius);
            }
        });
    }

    private void notifyLocationSourceUpdate(final LocationSource locationSource) {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.didUpdateLocationSource(locationSource);
            }
        });
    }

    private void notifyAvailabilityUpdate(final LocationAvailability availability) {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.didUpdateLocationAvailability(availability);
            }
        });
    }

    private void notifyHeadingUpdate(final double headingInDeg, final SLHeadingStatus headingStatus) {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.didUpdateHeading(headingInDeg, headingStatus);
            }
        });
    }

    private void notifyMotionTypeUpdate(final SLMotionType motionType) {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.didUpdateMotionType(motionType);
            }
        });
    }

    private boolean loadingFinished = false;
    private void notifyLoadingFinished() {
        // Fires at most once per manager and never while a MultiSourceProvider is used; with
        // several sources, didFinishLoadingManager comes only from the replay in registerListener.
        if(loadingFinished || sourceProvider instanceof MultiSourceProvider) {
            return;
        }
        loadingFinished = true;
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.didFinishLoadingManager();
            }
        });
    }

    private void notifyLoadError(final String errorMessage) {
        // Stored before dispatch so listeners registered later still see the error.
        loadError = errorMessage;
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.errorWhileLoadingManager(errorMessage);
            }
        });
    }

    private void notifyWifiNotEnabled() {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.errorWifiNotEnabled();
            }
        });
    }

    private void notifyBleNotEnabled() {
        dispatchToListeners(new ValueCallback<SLIndoorLocationManagerListener>() {
            @Override
            public void accept(SLIndoorLocationManagerListener listener) {
                listener.errorBleNotEnabled();
            }
        });
    }

    /**
     * Gets the floor number, where the user is currently at.
     *
     * @return FloorNr | the current floor number, or null if no map is loaded or no location is known yet.
     */
    @Override
    public FloorNr getFloorNr(){
        if (session == null) {
            return null;
        }
        return session.getFloorNr();
    }


    /**
     * Gets the map version identifier.
     *
     * @return String | map version identifier, or null if no map is loaded.
     */
    @Override
    public String getMapVersionId(){
        if (session == null) {
            return null;
        }
        return session.getMapVersionId();
    }

    /**
     * Converts the given coordinate to a micello coordinate.
     *
     * @param coordinate SLCoordinate3D | the coordinate to be converted.
     * @return MicelloCoordinate3D | the equivalent micello coordinate, or null if no map is loaded.
     */
    @Override
    public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D coordinate){
        if (session == null) {
            return null;
        }
        return session.convertToMicello(coordinate);
    }

    /**
     * Gets the map data of the current location source's map.
     *
     * @return BuildingMap | the map data of the current location source's map, or null if no map is loaded.
     */
    @Override
    public BuildingMap getMapData(){
        if (session == null) {
            return null;
        }
        return session.getMapData();
    }


    /**
     * Indicates whether the Indoor Location Manager instance is running, i.e. navigation or Mockup mode has been started.
     *
     * @return boolean | True if the Indoor Location Manager instance is running, False otherwise.
     */
    @Override
    public boolean isRunning(){
        return state.isRunning();
    }

    /**
     * Gets the geofencing manager.
     *
     * @return SLGeofencing | the geofencing manager.
     */
    @Override
    public SLGeofencing getGeofencingManager(){
        return geofencingManager;
    }

    @Override
    public void setGeofencingManager(GeofencingManager geofencingManager){
        // The replacement is used by onLocationUpdate's geofence check from the next available
        // update on.
        this.geofencingManager = geofencingManager;
    }



    /**
     * Gets the shortest path between two points.
     *
     * @param start SLCoordinate3D | the start coordinate.
     * @param destination SLCoordinate3D | the destination coordinate.
     *
     * @return SLPath | the resulting SLPath object.
     *
     * @throws SLIndoorLocationException if no map is loaded or the path cannot be calculated.
     */
    @Override
    public SLPath getShortestPath(SLCoordinate3D start, SLCoordinate3D destination) throws SLIndoorLocationException{
        if (session == null) {
            throw new SLIndoorLocationException("Map is not available!");
        }
        return session.calculatePath(start, destination);
    }

    /**
     * Gets the current location availability status.
     *
     * @return LocationAvailability | the location availability status.
     *
     * @see LocationAvailability
     */
    @Override
    public LocationAvailability getLocationAvailability() {
        // With no session this reports NOT_AVAILABLE whatever the stored field holds, for example
        // after a failed start.
        if(session == null) {
            return LocationAvailability.NOT_AVAILABLE;
        }
        return availability;
    }

    /**
     * Gets the current location availability status.
     *
     * @return boolean indicating if a location update is available at this time.
     */
    @Override
    public boolean isLocationAvailable() {
        if (session == null) {
            return false;
        }
        return availability == LocationAvailability.AVAILABLE;
    }

    /* END GENERIC */



    private void dispatchToListeners(final ValueCallback<SLIndoorLocationManagerListener> callback) {
        // Posts to the handler and iterates under the listeners lock, so register and unregister
        // calls from other threads wait for a running dispatch. An exception from one listener is
        // dropped so the rest still get the callback.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized(listeners) {
                    for(SLIndoorLocationManagerListener listener : listeners) {
                        try {
                            callback.accept(listener);
                        } catch (Exception e) {}
                    }
                }
            }
        });
    }
}
