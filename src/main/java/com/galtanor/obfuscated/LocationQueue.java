package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * LocationQueue class, holds LocationRecords in an ArrayList.
 *
 * - If we reach 4000 records, then we compact the data by removing every other record.
 * - Whenever we compact we double the interval factor for all new readings.
 * - The interval factor is reset once the queue holds 25 records or fewer.
 */
public class LocationQueue {

	private UnconfirmedPolicy unconfirmedPolicy;

	/**
	 * Multiplies both sampleInterval and batchInterval. It doubles on each compaction: 2000 ms
	 * becomes 4000 ms, then 8000 ms.
	 */
	private int intervalFactor = 1;
	private int sampleInterval = 2000;
	private long lastSampleTime = TimeUtil.nowMillis();
	private SLCoordinate3D lastLocation = null;
	private int batchInterval = 2000;
	private long lastBatchTime = TimeUtil.nowMillis();
	private ArrayList<LocationRecord> locations;
	private int pendingSteps = 0;

	public LocationQueue(UnconfirmedPolicy unconfirmedPolicy) {
		this.unconfirmedPolicy = unconfirmedPolicy;
		locations = new ArrayList<LocationRecord>();
	}

	/**
	 * Removes every other record, moving the steps of each removed record to the following one.
	 */
	public synchronized void compactLocations(){
		// The queue must not be empty, else get(-1) throws. Example with 5 records: steps of 4 go
		// to pendingSteps, steps of 2 move to 3, steps of 0 move to 1; records 1 and 3 remain.
		int size = locations.size(); //get size @ start of method.  No new readings will change this value in this method
		int last = size-1;
		pendingSteps += locations.get(last).getSteps(); //Last entry steps not added to a compacted entry.  Save to steps pending until new sample is taken.
		for(int i = last; i>=0; i-=2){   //Iterate backwards through array so as not to change the index of the next operation
			if(i<last){
				LocationRecord even = locations.get(i+1);
				LocationRecord odd = locations.get(i);
				even.addSteps(odd.getSteps());
			}
			locations.remove(i);
		}
	}

	/**
	 * Returns up to 25 records from the head of the queue, waiting if it is empty
	 */
	public synchronized ArrayList<LocationRecord> takeBatch(){
		// A single wait, not a loop: after an interrupt or spurious wakeup the queue may still be
		// empty and an empty list is returned. The interrupt status is restored for the caller.
		if (locations.isEmpty()) try { this.wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }

		int size = 25;
		if (locations.size() < size) {
			size = locations.size();
		}
		// Records stay in the queue; the caller must call discard with the batch size after
		// handling, or the next call returns the same records.
		ArrayList<LocationRecord> batch = new ArrayList<LocationRecord>(size);
		for (int i=0; i<size; i++) {
			batch.add(locations.get(i));
		}
		return batch;
	}

	/**
	 * Discards a batch, assumes a batch has been handled prior
	 */
	public synchronized void discard(int number) {
		// Removes from the head; asking for more than the queue holds simply empties it.
		for (int i=0; i<number; i++) {
			if (!locations.isEmpty()) {
				locations.remove(0);
			}
		}
	}

	/**
	 * Adds a location record to the queue if the sampling period is valid.
	 */
	public synchronized void addLocation(final SLCoordinate3D location, final double radius, final double heading, final LocationQuality quality, final MeasurementType type, final PowerMode mode) {

		// Reset happens before the interval check, so once the backlog drops to 25 the next sample
		// already uses the base interval.
		if (locations.size() <= 25) {
			intervalFactor = 1;
		}

		final long currentSampleTime = TimeUtil.nowMillis();

		final long timeSinceSample = currentSampleTime - lastSampleTime;
		// Starts at MAX_VALUE so the first location always passes the distance check.
		double distance = Double.MAX_VALUE;
		if (lastLocation != null) {
			distance = GeoReference.distanceBetween(location, lastLocation);
		}
		// A sample also needs the interval times the factor to have passed and a distance of more
		// than 2 from the last stored location.
		if ((quality.equals(LocationQuality.CONFIRMED) || unconfirmedPolicy.allowUnconfirmed()) && timeSinceSample >= (sampleInterval * intervalFactor) && distance > 2) {
			// If we reach a maximum of 4000 readings, then compact the queue.
			// On compaction, we double the interval factor.
			if (locations.size() >= 4000) {
				compactLocations();
				intervalFactor = intervalFactor*2;
			}
			// pendingSteps includes steps counted since the last sample and steps saved by
			// compaction from the dropped last record.
			LocationRecord l = new LocationRecord(currentSampleTime, location, radius, heading, pendingSteps, mode);

			// Store it locally.
			locations.add(l);
			lastSampleTime = currentSampleTime;
			lastLocation = l.getLocation();
			pendingSteps = 0;
			// Wakes one thread waiting in takeBatch.
			this.notify(); //Notify listeners that a new value (to upload) is available
		}
	}

	public synchronized void incrementSteps() {
		pendingSteps++;
	}

	/**
	 * Adds a wifi scan record to the queue if the batch interval has passed.
	 */
	public synchronized void addWifiScan(WifiScan scan, SLCoordinate3D location, double radius, double heading, LocationQuality quality, PowerMode mode) {
		// Wifi records use their own timer and batchInterval, skip the distance check, and leave
		// lastLocation and pendingSteps untouched.
		if (locations.size() <= 25) {
			intervalFactor = 1;
		}


		long currentSampleTime = TimeUtil.nowMillis();
		long timeSinceSample = currentSampleTime - lastBatchTime;
		if ((quality.equals(LocationQuality.CONFIRMED) || unconfirmedPolicy.allowUnconfirmed()) && timeSinceSample >= (batchInterval * intervalFactor)) {
			if (size() >= 4000) {
				compactLocations();
				intervalFactor = intervalFactor*2;
			}
			// Wifi records carry 0 steps, so compaction can always unbox their steps.
			LocationRecord l = new LocationRecord(currentSampleTime, location, radius, heading, 0, mode, scan.getWifiMeasurements());
			locations.add(l);
			lastBatchTime = currentSampleTime;
			this.notify();  //Notify listeners that a new value (to upload) is available
		}
	}

	public synchronized int size() {
		return locations.size();
	}

	public void setSampleInterval(int newSampleInterval) {
		sampleInterval = newSampleInterval;
	}

	public void setBatchInterval(int newBatchInterval) {
		batchInterval = newBatchInterval;
	}

	/**
	 * Removes every record with an empty wifi list, which includes all samples from addLocation.
	 */
	public synchronized void removeEmptyLocations() {
		Iterator<LocationRecord> iterator = locations.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getWifiList().isEmpty()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Keeps only records with an empty wifi list, such as samples from addLocation.
	 */
	public synchronized void removeLocationsWithWifi() {
		Iterator<LocationRecord> iterator = locations.iterator();
		while (iterator.hasNext()) {
			if (!iterator.next().getWifiList().isEmpty()) {
				iterator.remove();
			}
		}
	}
}
