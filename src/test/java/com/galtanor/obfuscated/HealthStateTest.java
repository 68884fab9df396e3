package com.galtanor.obfuscated;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * When the radio updater may reinitialise: after counterLimit failed updates in a row, or after a
 * time gap longer than the maximum; a standard update and a reinit restore the health.
 */
public class HealthStateTest {

    private final Settings settings = new Settings();
    private final HealthState health = new HealthState(settings);

    @Test
    public void failedUpdatesOrALongGapAskForAReset() {
        for (int i = 1; i < settings.getCounterLimit(); i++) {
            health.decrement();
        }
        assertFalse(health.shouldReset());
        health.increment();
        health.decrement();
        assertFalse(health.shouldReset());
        health.decrement();
        assertTrue(health.shouldReset());
        health.reset();
        assertFalse(health.shouldReset());

        health.updateTimeDiff(settings.getMaxTimeDiff() + 0.1);
        assertTrue(health.shouldReset());
        health.updateTimeDiff(1.0);
        assertFalse(health.shouldReset());
    }
}
