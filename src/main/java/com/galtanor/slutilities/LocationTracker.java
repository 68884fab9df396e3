/*
 * Wraps a position engine for one building: building data is set first, then a sub-map is loaded.
 * Loading a sub-map resets all tracked state and creates a fresh engine from the current settings.
 * Sensor and scan measurements reach the engine only while one exists. Engine events come back
 * through an inner listener that caches location, heading, motion and speed in fields before
 * forwarding them to the callback. Two settings objects are kept in step: merged overrides go into
 * both, and each engine rebuild restores the working copy from the backup. Path requests use a
 * route planner created lazily for the loaded map.
 */
package com.galtanor.slutilities;

import com.galtanor.obfuscated.AccelerometerMeasurement;
import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.Copyable;
import com.galtanor.obfuscated.EngineListener;
import com.galtanor.obfuscated.SubMapInfo;
import com.galtanor.obfuscated.GyroMeasurement;
import com.galtanor.obfuscated.LoadConfig;
import com.galtanor.obfuscated.MagnetometerMeasurement;
import com.galtanor.obfuscated.MapGeoReference;
import com.galtanor.obfuscated.NavFilterModule;
import com.galtanor.obfuscated.NetworkMap;
import com.galtanor.obfuscated.PositionEngine;
import com.galtanor.obfuscated.PressureMeasurement;
import com.galtanor.obfuscated.RadioEnableState;
import com.galtanor.obfuscated.RoutePlanner;
import com.galtanor.obfuscated.Settings;
import com.galtanor.obfuscated.UnconfirmedPolicy;
import com.galtanor.obfuscated.WifiScan;
import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;
import com.galtanor.slutilities.type.SubMapId;

import java.util.ArrayList;
import java.util.List;

public class LocationTracker {
    /**
     * Created in rebuildEngine; null after reset until a map is loaded.
     */
    protected PositionEngine positionEngine = null;
    /**
     * Filled by the engine listener; coordinate stays null until the first location update after a
     * reset.
     */
    protected SLCoordinate3D coordinate = null;
    protected double accuracy;
    protected double heading;
    protected SLHeadingStatus headingStatus;
    protected LocationQuality positionStatus;
    protected MeasurementType positionDetails;
    protected SLMotionType motionType;
    /**
     * Compared by reference in setSubMap to decide whether the engine must be rebuilt.
     */
    protected NavFilterModule subMap;
    protected double speed = 0;
    /**
     * Whole-building data from setMapData. reset leaves it in place, and setMap checks the
     * mapVersionId of every later map against it.
     */
    protected BuildingMap mapData = null;
    /**
     * The loaded sub-map; null until setMap, so isSubpath, isSinglePath and getMapBounds need a
     * map to have been set.
     */
    protected NetworkMap currentMap = null;
    protected LocationAvailability availability = LocationAvailability.NOT_AVAILABLE;
    private LocationCallback listener;
    private final LocationSource locationSource;
    private final boolean hasBarometer;
    /**
     * mapSource is the working settings handed to each engine. backupMapSource is copied back over
     * it in rebuildEngine, so each new engine starts from the backup values.
     */
    private Settings mapSource;
    private Settings backupMapSource;
    /**
     * Built on the first calculatePath and cleared by reset, so a planner never outlives the map
     * it was made for.
     */
    private RoutePlanner router = null;

    public LocationTracker(LocationCallback listener, Settings mapSource, boolean hasBarometer, LocationSource locationSource) {
        this.listener = listener;
        this.mapSource = mapSource;
        this.hasBarometer = hasBarometer;
        // If copying fails, the backup refers to the same object as mapSource.
        try {
            this.backupMapSource = mapSource.copySettings();
        } catch (Exception e) {
            this.backupMapSource = mapSource;
        }
        this.locationSource = locationSource;
        // No engine exists yet, so reset only clears fields; an engine appears with the first
        // setMap.
        reset();
    }

    /**
     * Clears all per-map tracking state and releases the engine. mapData, the listener and both
     * settings objects are kept, so the building stays set across sub-map changes.
     */
    protected void reset() {
        if (positionEngine != null) positionEngine.release();
        positionEngine = null;
        coordinate = null;
        accuracy = 0;
        heading = 0;
        headingStatus = null;
        positionStatus = null;
        positionDetails = null;
        motionType = SLMotionType.UNKNOWN;
        subMap = null;
        speed = 0;
        currentMap = null;
        router = null;
        availability = LocationAvailability.NOT_AVAILABLE;
    }

    public void setMap(NetworkMap map, LoadConfig config) throws SLIndoorLocationException {
        // Only maps with the building data's mapVersionId are accepted; with no building data set,
        // any map is accepted.
        if (mapData != null) {
            if (!mapData.getMapInfo().getMapVersionId().equals(map.getMapInfo().getMapVersionId())) {
                throw new SLIndoorLocationException("ERROR: mapVersionId mismatch!");
            }
        }
        // reset releases the engine and sets positionEngine to null, so setSubMap always rebuilds,
        // and rebuildEngine finds no previous engine to take a last position from.
        this.reset();
        currentMap = map;
        // The settings' nav filter module becomes the sub-map, and the engine is built with
        // config.
        setSubMap(mapSource.getNavFilterModule(), config);
    }

    /**
     * Needs setMapData first. onReset is sent only after the new engine exists, so a listener
     * reacting to it sees the fresh state.
     */
    public void loadSubMap(SubMapId subMapId, LoadConfig config) throws SLIndoorLocationException {
        NetworkMap map = mapData.getSubMap(subMapId);
        if (map == null) {
            throw new SLIndoorLocationException("ERROR: Unknown subMapId cannot be loaded. (subMapId = " + subMapId + ")");
        }
        setMap(map, config);
        listener.onReset();
    }

    public void loadOnlySubMap(LoadConfig config) throws SLIndoorLocationException {
        List<SubMapId> subMapIds = new ArrayList<SubMapId>(mapData.getSubMaps().keySet());
        // With no sub-maps or several, nothing is loaded and the caller must pick one through
        // loadSubMap.
        if (subMapIds.size() == 1) {
            loadSubMap(subMapIds.get(0), config);
        }
    }

    public BuildingMap getMapData() {
        return mapData;
    }

    /**
     * Null when no building data is set.
     */
    public MicelloCoordinate3D convertToMicello(SLCoordinate3D location) {
        return mapData == null ? null : mapData.transformToMicello(location);
    }

    public SLCoordinate3D getCoordinate() {
        return coordinate;
    }

    public FloorNr getFloorNr() {
        // coordinate is null until the first location update and after each reset: no floor yet.
        return coordinate == null ? null : coordinate.getFloorNr();
    }

    public boolean isSubpath() {
        if(currentMap==null) throw new RuntimeException("If subpath or not cannot be decided since initalization of object is not finished.");
        // True only when the loaded map allows cross-floor movement and is dynamic.
        return currentMap.isCrossFloorAllowed() && currentMap.isDynamic();
    }

    public boolean isSinglePath() {
        if(currentMap==null) throw new RuntimeException("If subpath or not cannot be decided since initalization of object is not finished.");
        return currentMap.isValid();
    }

    public double getHeading() {
        return heading;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public LocationQuality getPositionStatus() {
        return positionStatus;
    }

    /**
     * The old reference is captured before assignment so it can be compared with the new one.
     * Passing the same module again while an engine exists keeps that engine and ignores config.
     */
    public void setSubMap(NavFilterModule submap, LoadConfig config) {
        NavFilterModule oldSubmap = this.subMap;
        this.subMap = submap;
        if (positionEngine == null || oldSubmap != subMap) {
            rebuildEngine(config);
        }
    }

    public UnconfirmedPolicy getMapSource() {
        return mapSource;
    }

    /**
     * The backup is merged too, so the next rebuildEngine restores the merged values instead of
     * dropping them.
     */
    private void updateMapSource(Settings newSource) throws SLIndoorLocationException {
        // If an exception is thrown, we won't change our mapSource config
        this.backupMapSource.mergeOverrides(newSource);
        this.mapSource.mergeOverrides(newSource);
    }

    protected boolean isMapSourceReady() {
        return mapSource.getLogToDb();
    }

    public RadioEnableState getMapSourceConfig() {
        return mapSource.getRadioEnableState();
    }

    protected boolean isMapUpdating() {
        return mapSource.getAlwaysNotifySdkDelegatesWithLocation();
    }

    public double getMapScaleX() {
        return mapSource.getStdDevMin();
    }

    public double getMapScaleY() {
        return mapSource.getStdDevMax();
    }

    public double getMapOffset() {
        return mapSource.getStdToUncertaintyRadiusFactor();
    }

    public boolean isMapSourceActive() {
        return mapSource.allowUnconfirmed();
    }

    /**
     * Requires an engine; check hasEngine first.
     */
    public boolean isEngineRunning() {
        return positionEngine.isRunning();
    }

    /**
     * Requires a loaded map. Combines its map info with the geo-reference's latitude, longitude
     * and rotation.
     */
    public MapGeoReference getMapBounds() {
        SubMapInfo geoRef = currentMap.getGeoReference();
        return new MapGeoReference(currentMap.getMapInfo(), geoRef.getLatitude(), geoRef.getLongitude(), geoRef.getRotation());
    }

    /**
     * Prefers the loaded sub-map's info and falls back to the building's.
     */
    public MapInfo getMapInfo() {
        if (currentMap != null) {
            return currentMap.getMapInfo();
        } else if (mapData != null) {
            return mapData.getMapInfo();
        }
        return null;
    }

    public String getMapVersionId() {
        // null when neither a map nor building data is set.
        MapInfo mapInfo = getMapInfo();
        return mapInfo == null ? null : mapInfo.getMapVersionId();
    }

    public LocationAvailability getAvailability() {
        return availability;
    }

    public boolean isAvailable() {
        return availability == LocationAvailability.AVAILABLE;
    }

    public SLPath calculatePath(SLCoordinate3D start, SLCoordinate3D end) throws SLIndoorLocationException {
        if (currentMap == null) {
            throw new SLIndoorLocationException("Map is not available!");
        }
        // Created once per loaded map. reset clears it, so the first call after a map change
        // builds a planner for the new map.
        if (router == null) {
            router = new RoutePlanner(currentMap);
        }
        return router.findPath(start, end);
    }

    public void release() {
        // The engine reference is kept, so hasEngine still returns true after this. The engine is
        // released first, so no callback in flight on another thread meets a null listener.
        if (positionEngine != null) positionEngine.release();
        listener = null;
    }

    /**
     * Carries the old engine's last location and accuracy over to the new engine, so switching the
     * sub-map module keeps the fix.
     */
    private void rebuildEngine(LoadConfig config) {
        SLCoordinate3D lastPosition = null;
        // This local shadows the field and holds only the old engine's accuracy for seeding.
        double accuracy = 0;
        if (positionEngine != null) {
            lastPosition = positionEngine.getLocation();
            accuracy = positionEngine.getAccuracy();
            positionEngine.release();
        }

        // Ensure our current engine has the main/backup config
        try {
            // If restoring fails, the exception is ignored and the engine is still created with
            // the working settings as they stand.
            mapSource.overwriteFrom(backupMapSource);
        } catch (Exception e) {
        }

        positionEngine = config.createEngine(subMap, currentMap, hasBarometer, mapSource);

        // Seeding is skipped when there was no previous engine. A rejected position is printed,
        // and the new engine runs without it.
        if (lastPosition != null) {
            try {
                positionEngine.setLocation(lastPosition, accuracy);
            } catch (SLIndoorLocationException e) {
                e.printStackTrace();
            }
        }

        // The listener is attached only after creation and seeding are done.
        positionEngine.setListener(engineListener);
    }

    /**
     * Each event updates the cached fields first and then forwards those fields, so the tracker's
     * getters already return the new values while the callback runs.
     */
    private EngineListener engineListener = new EngineListener() {
        @Override
        public void onLocationUpdate(SLCoordinate3D location, double accuracy, LocationQuality status, MeasurementType details) {
            // Example: status NO_LOCATION_AVAILABLE gives NOT_AVAILABLE, and any other status
            // gives AVAILABLE.
            availability = status.equals(LocationQuality.NO_LOCATION_AVAILABLE) ? LocationAvailability.NOT_AVAILABLE : LocationAvailability.AVAILABLE;
            coordinate = location;
            LocationTracker.this.accuracy = accuracy;
            positionStatus = status;
            positionDetails = details;
            // heading and motionType come from their own events, or are 0 and UNKNOWN after a
            // reset.
            listener.onLocationUpdate(coordinate, LocationTracker.this.accuracy, positionStatus, positionDetails, availability, heading, motionType, locationSource);
        }

        @Override
        public void onHeadingUpdate(double heading, SLHeadingStatus status) {
            LocationTracker.this.heading = heading;
            headingStatus = status;
            listener.onHeadingUpdate(LocationTracker.this.heading, headingStatus);
        }

        @Override
        public void onMotionUpdate(SLMotionType type) {
            motionType = type;
            listener.onMotionUpdate(motionType);
        }

        @Override
        public void onSpeedUpdate(double speed) {
            LocationTracker.this.speed = speed;
            listener.onSpeedUpdate(LocationTracker.this.speed);
        }
    };

    /**
     * Resets first, so any engine and loaded sub-map are dropped and a sub-map must be loaded
     * again. With setDefaultMapSource, the building's settings are merged into both settings
     * objects; if that merge throws, mapData has already been replaced.
     */
    public void setMapData(BuildingMap mapData, boolean setDefaultMapSource) throws SLIndoorLocationException {
        this.reset();
        this.mapData = mapData;
        if (setDefaultMapSource) {
            updateMapSource(mapData.getSettings());
        }
    }

    public boolean hasEngine() {
        return positionEngine != null;
    }

    /**
     * Each add method hands its measurement to the engine and drops it when no engine exists, so
     * measurements sent before a map is loaded are lost.
     */
    public void addTrackingListener(WifiScan scan) {
        if (positionEngine != null) positionEngine.addMeasurement(scan);
    }

    public void addMapListener(Copyable scan) {
        if (positionEngine != null) positionEngine.addMeasurement(scan);
    }

    public void addSensorListener(AccelerometerMeasurement measurement) {
        if (positionEngine != null) positionEngine.addMeasurement(measurement);
    }

    public void addStepListener(GyroMeasurement measurement) {
        if (positionEngine != null) positionEngine.addMeasurement(measurement);
    }

    public void addHeadingListener(MagnetometerMeasurement measurement) {
        if (positionEngine != null) positionEngine.addMeasurement(measurement);
    }

    public void addAlarmListener(PressureMeasurement measurement) {
        if (positionEngine != null) positionEngine.addMeasurement(measurement);
    }

    /**
     * Stops without releasing: the engine reference stays, so hasEngine remains true.
     */
    public void stop() {
        if (positionEngine != null) positionEngine.stop();
    }
}
