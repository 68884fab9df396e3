/*
 * Keeps geometries and listeners and turns each checked position into enter or leave events.
 * checkPosition runs every stored geometry through checkGeometry, which asks the geometry's own
 * tests and its inside/outside flags. Each crossing is reported once until the opposite crossing
 * happens. Events are posted to the Handler, so listeners run on its thread after checkGeometry
 * has already updated the flags.
 */
package com.galtanor.obfuscated;

import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.List;

public class GeofencingManager implements SLGeofencing {

	private List<SLGeofencingListener> listeners = new ArrayList<SLGeofencingListener>();
	private List<SLGeometry> geometries = new ArrayList<SLGeometry>();
	
	final Handler handler;
	
	public GeofencingManager(final Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public void addGeometry(final SLGeometry geometry) {
		// Only AbstractGeometry subclasses carry the inside/outside state that checkGeometry
		// needs. Adding the same object twice stores it twice.
		if (geometry instanceof AbstractGeometry) {
			geometries.add(geometry);
		} else {
			throw new IllegalArgumentException("Only Geometries provided by Galtanor allowed!");
		}
	}

	@Override
	public void addGeometry(List<SLGeometry> geometries) {
		// Geometries before a rejected entry stay added; the loop stops at the first exception.
		for (SLGeometry geometry : geometries) {
			this.addGeometry(geometry);
		}
	}

	@Override
	public void removeGeometry(SLGeometry geometry) {
		if (geometry instanceof AbstractGeometry) {
			// ArrayList.remove drops only the first matching occurrence and ignores geometries not
			// in the list.
			geometries.remove(geometry);
		} else {
			throw new IllegalArgumentException("Only Geometries provided by Galtanor allowed!");
		}
	}

	@Override
	public void removeGeometry(List<SLGeometry> geometries) {
		for (SLGeometry geometry : geometries) {
			this.removeGeometry(geometry);
		}
	}

	@Override
	public void clearGeometryList() {
		// iterate over a copy, the list itself is modified while removing
		this.removeGeometry(new ArrayList<SLGeometry>(geometries));
		geometries.clear();
	}

	public void checkPosition(final SLCoordinate3D coordinate) {
		for (SLGeometry geometry : geometries) {
			if (geometry instanceof AbstractGeometry) {
				checkGeometry((AbstractGeometry) geometry, coordinate);
			}
		}
	}

	public void checkGeometry(final AbstractGeometry geometry, final SLCoordinate3D coordinate) {
		// Entering wins over leaving. For example, a geometry starting outside gets a coordinate
		// it reports as entering: listeners are told, and it is marked inside. Repeated
		// coordinates inside then skip this branch until isLeaving reports true.
		if (geometry.isEntering(coordinate) && !geometry.isInside()) {
			notifyEntered(geometry);
			geometry.markInside();
		} else if (geometry.isLeaving(coordinate) && !geometry.isOutside()) {
			notifyLeft(geometry);
			geometry.markOutside();
		}
	}

	@Override
	public void addListener(SLGeofencingListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(SLGeofencingListener listener) {
		listeners.remove(listener);
	}

	private void notifyEntered(final SLGeometry geometry) {
		for (final SLGeofencingListener listener : listeners) {
			// Each listener is captured at posting time, so a listener removed afterwards still
			// receives callbacks already queued.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.didEnterGeometry(geometry);
				}
			});
		}
	}

	private void notifyLeft(final SLGeometry geometry) {
		for (final SLGeofencingListener listener : listeners) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.didLeaveGeometry(geometry);
				}
			});
		}
	}
}
