/*
 * Drives LocationStateMachine with a scripted updater and a settable spread source. Each scan()
 * queues one UpdateResult and then calls update, so the updater answers with exactly that result.
 * tick() advances by steps. The assertions check the reported quality and which updater method the
 * machine chose, with every limit taken from default Settings so the test follows their values.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;

import com.galtanor.slutilities.type.Location;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.SpreadEstimate;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * The rules that decide the reported quality (and so availability) and when the filter starts
 * over: scans move the machine between its states, steps age a confirmed location.
 */
public class LocationStateMachineTest {

    private final Settings settings = new Settings();
    private final ScriptedUpdater updater = new ScriptedUpdater();
    private final FixedSpread spread = new FixedSpread();
    /**
     * Declared last because it takes the three fields above, and Java initializes fields in
     * declaration order.
     */
    private final LocationStateMachine machine = new LocationStateMachine(settings, updater, spread);

    @Test
    public void scansPlaceConfirmAndStepsAgeTheLocation() {
        // Start: only a scan on its own may place the particles.
        assertEquals(LocationQuality.NO_LOCATION_AVAILABLE, machine.getLocationType());
        // Before any location exists, the scan goes to updateScan.
        scan(UpdateType.SCAN_NOT_INFORMATIVE_RELATIVE_GRID, false);
        assertEquals(LocationQuality.NO_LOCATION_AVAILABLE, machine.getLocationType());
        assertEquals("updateScan", updater.lastCall);

        scan(UpdateType.GLOBAL_REINIT, true);
        assertEquals(LocationQuality.NO_LOCATION_AVAILABLE, machine.getLocationType());

        // A standard update is confirmed only once the belief is stable.
        spread.value = new SpreadEstimate(0.0, settings.getMaxSpread() + 1);
        // One metre above the allowed maximum spread counts as unstable, so the quality stays
        // unavailable.
        scan(UpdateType.STANDARD_UPDATE, true);
        assertEquals(LocationQuality.NO_LOCATION_AVAILABLE, machine.getLocationType());
        // A spread exactly at the minimum and maximum limits counts as stable.
        spread.value = new SpreadEstimate(settings.getMinSpread(), settings.getMaxSpread());
        scan(UpdateType.STANDARD_UPDATE, true);
        assertEquals(LocationQuality.CONFIRMED, machine.getLocationType());
        // After the reinit has placed particles, updates go through updateWithSensor.
        assertEquals("updateWithSensor", updater.lastCall);

        // Steps without a standard update: unconfirmed at the update limit, gone at the reinit limit.
        for (int i = 1; i < settings.getUpdateLimit(); i++) {
            // Counting ticks: updateLimit − 1 keep CONFIRMED, tick number updateLimit gives
            // UNCONFIRMED, and the second loop brings the total to reinitLimit. With limits of 5
            // and 20, that is 4 ticks, then 1, then 15 more.
            machine.tick();
        }
        assertEquals(LocationQuality.CONFIRMED, machine.getLocationType());
        machine.tick();
        assertEquals(LocationQuality.UNCONFIRMED, machine.getLocationType());
        for (int i = settings.getUpdateLimit(); i < settings.getReinitLimit(); i++) {
            machine.tick();
        }
        assertEquals(LocationQuality.NO_LOCATION_AVAILABLE, machine.getLocationType());

        // Searching: a standard update with a stable belief confirms again.
        scan(UpdateType.STANDARD_UPDATE, true);
        assertEquals(LocationQuality.CONFIRMED, machine.getLocationType());

        // A scan with too few radios leaves the location unconfirmed; the next good one confirms.
        scan(UpdateType.NO_UPDATE_FEW_RADIO, false);
        assertEquals(LocationQuality.UNCONFIRMED, machine.getLocationType());
        scan(UpdateType.STANDARD_UPDATE, true);
        assertEquals(LocationQuality.CONFIRMED, machine.getLocationType());
    }

    @Test
    public void reinitWithoutStableBeliefStartsOverFromScansAlone() {
        scan(UpdateType.GLOBAL_REINIT, true);
        spread.value = new SpreadEstimate(0.0, settings.getMaxSpread() + 1);
        // The loop runs from 0 to maxNoLocationCount + 1 inclusive. That is maxNoLocationCount + 2
        // unstable standard updates after the reinit.
        for (int i = 0; i <= settings.getMaxNoLocationCount() + 1; i++) {
            scan(UpdateType.STANDARD_UPDATE, true);
        }
        // Cleared so the next assertion reflects only the call made by the following scan.
        updater.lastCall = null;
        scan(UpdateType.SCAN_NOT_INFORMATIVE_RELATIVE_GRID, false);
        assertEquals("updateScan", updater.lastCall);
        assertEquals(LocationQuality.NO_LOCATION_AVAILABLE, machine.getLocationType());
    }

    /**
     * Queues exactly one result per update. A second updater call within the same update finds the
     * deque empty, and remove() throws NoSuchElementException.
     */
    private void scan(UpdateType type, boolean applied) {
        updater.results.add(new UpdateResult(type, applied));
        machine.update(SCAN, new Duration(1_000_000_000L));
    }

    /**
     * An empty record with no detections. The scripted updater ignores its content, so only its
     * presence matters.
     */
    private static final SensorRecord SCAN = new SensorRecord() {
        @Override
        public LogRecordTime getLogRecordTime() {
            return new LogRecordTime();
        }

        @Override
        public List<Detection> getDetections() {
            return Collections.emptyList();
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public Detection getDetection(int index) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public RecordType getSensorType() {
            return RecordType.ANDROID_WIFI_SCAN;
        }

        @Override
        public boolean isCalibrated() {
            return true;
        }

        @Override
        public boolean isTimestamped() {
            return false;
        }
    };

    /** Answers each update with the next scripted result and notes which kind was asked. */
    private static class ScriptedUpdater implements PositionUpdater {
        /**
         * Results are consumed first-in, first-out, in the order scan() queued them.
         */
        final Deque<UpdateResult> results = new ArrayDeque<>();
        String lastCall;

        @Override
        public UpdateResult updateScan(SensorRecord sensorRecord) {
            lastCall = "updateScan";
            return results.remove();
        }

        @Override
        public UpdateResult updateWithSensor(SensorRecord sensorRecord, Duration duration, UpdateListener listener) {
            lastCall = "updateWithSensor";
            return results.remove();
        }

        @Override
        public void finish(UpdateListener listener) {
        }

        /**
         * Always reports enough radios.
         */
        @Override
        public boolean getHasEnoughRadios() {
            return true;
        }
    }

    /**
     * A non-static inner class because its initial value reads the test's settings. sample throws,
     * so any call to it would fail the test.
     */
    private class FixedSpread implements ParticleSource {
        SpreadEstimate value = new SpreadEstimate(settings.getMinSpread(), settings.getMaxSpread());

        @Override
        public Location sample(double t) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SpreadEstimate getSpread(double t) {
            return value;
        }
    }
}
