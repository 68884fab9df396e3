/*
 * A variant of DefaultPositionUpdater whose updateWithSensor reinitializes only when always-global
 * is configured. Otherwise each call reweights and resamples the particles when the estimate
 * converges, and remembers the scan and the result type. finish then redraws part of the particles
 * at radio positions from the remembered scan, unless the last update was itself a reinit.
 */
package com.galtanor.obfuscated;

import java.util.List;

public class ScanOnlyPositionUpdater extends DefaultPositionUpdater implements PositionUpdater {

    /**
     * Static, so it is shared by all instances.
     */
    private static double reinitFraction = 0.05;
    /**
     * Set by updateWithSensor together with lastType and cleared by finish, so a second finish
     * without an update in between does nothing.
     */
    private CategorizedRadioScanForNegInfo lastResult = null;
    private UpdateType lastType = null;

    public ScanOnlyPositionUpdater(ParticleSet particles, PositioningModel radioMap, FloorWeightModel floorWeight, MeasurementFilter primaryReader, MeasurementFilter secondaryReader, LocalizationConfig config) {
        super(particles, radioMap, floorWeight, primaryReader, secondaryReader, config);
    }

    @Override
    public void finish(UpdateListener listener) {
        // Skipped when the last update was already a reinit. Otherwise particles move partly
        // toward radio positions: a 0.05 fraction of them is redrawn there.
        if (lastResult != null && !lastType.getReinit()) {
            List<NetPosition> radiosForReinit = radioMap.getRadioPoints(lastResult.getAllRadioIds());
            LikelihoodResult postPositionState = probabilityCalculator.estimate(lastResult, radiosForReinit, 1.0);
            particles.partialReinitialize(radiosForReinit, postPositionState.getWeights(), reinitFraction);
        }
        lastResult = null;
        lastType = null;
    }

    @Override
    public UpdateResult updateWithSensor(SensorRecord sensorRecord, Duration timeDiff, UpdateListener listener) {
        lastType = computeType(sensorRecord, timeDiff.getSeconds());
        // Applied is reported as true for every outcome, including the no-update types.
        return new UpdateResult(lastType, true);
    }

    private UpdateType computeType(SensorRecord sensorRecord, double timeDiff) {
        lastResult = scanAggregator.buildResult(sensorRecord);

        if (config.getAlwaysDoGlobalReinit()) {
            // This path uses getRadioPoints without the radio-weighting selection and skips the
            // time-gap update of the health state.
            List<NetPosition> radiosForReinit = radioMap.getRadioPoints(lastResult.getAllRadioIds());
            LikelihoodResult postPositionState = probabilityCalculator.estimate(lastResult, radiosForReinit, 1.0);
            applyEstimate(postPositionState, radiosForReinit);
            return UpdateType.GLOBAL_REINIT;
        }

        healthState.updateTimeDiff(timeDiff);
        if (lastResult.isEmpty()) {
            return UpdateType.NO_UPDATE_NO_RADIO;
        }
        if (!hasEnoughRadios) {
            return UpdateType.NO_UPDATE_FEW_RADIO;
        }

        // Scoring uses a fixed floor weight of 1.0, and the floor weight model is not consulted.
        LikelihoodResult particleWeightState = probabilityCalculator.estimate(lastResult, particles.getSamples(), 1.0);
        if (particleWeightState.isConverged()) {
            particles.setWeights(particleWeightState.getWeights());
            particles.resample();
            healthState.increment();
            return UpdateType.STANDARD_UPDATE;
        }

        // A failed update only lowers the health counter, and no reinit is attempted.
        healthState.decrement();
        return UpdateType.NO_UPDATE;
    }
}
