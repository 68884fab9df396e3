/*
 * Declares the indoor location manager's contract: listener registration, mock locations,
 * navigation start and stop, map and floor queries, geofencing access, path search and location
 * availability. Implementations decide threading and timing.
 */
package com.galtanor.slutilities;

import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.GeofencingManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLPath;

import java.util.List;

/**
 * The indoor location manager: loads the venue map of a location source, then delivers
 * locations, heading, motion type and availability to its listeners.
 */
public interface SLIndoorLocationManager {
    /**
     * Listeners receive the callbacks declared in SLIndoorLocationManagerListener.
     */
    void registerListener(SLIndoorLocationManagerListener listener);

    void unregisterListener(SLIndoorLocationManagerListener listener);

    /**
     * Four overloads take either one state or a list, with or without an interval; each can throw
     * SLIndoorLocationException.
     */
    void startMockupLocation(SLLocationState currentLocation) throws SLIndoorLocationException;

    void startMockupLocation(List<? extends SLLocationState> locationStates) throws SLIndoorLocationException;

    void startMockupLocation(SLLocationState currentLocation, double intervalSec) throws SLIndoorLocationException;

    void startMockupLocation(List<? extends SLLocationState> locationStates, double intervalSec) throws SLIndoorLocationException;

    void stopMockupLocation();

    void startNavigation();

    void stopNavigation();

    void enterForeground();

    void restartTimer();

    FloorNr getFloorNr();

    String getMapVersionId();

    MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D coordinate);

    BuildingMap getMapData();

    boolean isRunning();

    SLGeofencing getGeofencingManager();

    /**
     * Takes the concrete GeofencingManager, while getGeofencingManager returns it only as the
     * SLGeofencing interface.
     */
    void setGeofencingManager(GeofencingManager geofencingManager);

    /**
     * Both ends are 3D coordinates; failure is reported by exception, not by a null path.
     */
    SLPath getShortestPath(SLCoordinate3D start, SLCoordinate3D destination) throws SLIndoorLocationException;

    /**
     * The same information as an enum; isLocationAvailable gives it as a boolean.
     */
    LocationAvailability getLocationAvailability();

    boolean isLocationAvailable();
}
