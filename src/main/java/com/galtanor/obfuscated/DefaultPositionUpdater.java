/*
 * Turns each radio scan into a particle filter update. The scan is filtered into a categorized
 * result and scored against the current particles; when that fails, reinitializations are tried in
 * order: local, floor, then global. Likelihoods come from ProbabilityCalculator. HealthState lets
 * floor and global reinits run only after failures have pushed its counter down to the limit, or
 * after the last time gap exceeded the configured maximum. updateWithSensor returns an
 * UpdateResult naming the path that ran, while updateScan always attempts a global estimate. The
 * likelihoods of the attempts are also written into the shared SampleRecorder.
 */
package com.galtanor.obfuscated;

import java.util.List;

/**
 * Manages the estimation of the position
 * by updating the particle set according to radio scans.
 */
public class DefaultPositionUpdater implements PositionUpdater {

    protected final ParticleSet particles;
    protected final PositioningModel radioMap;
    protected final FloorWeightModel floorWeight;
    protected final LocalizationConfig config;
    protected final ProbabilityCalculator probabilityCalculator;
    protected final HealthState healthState;
    protected final RadioScanAggregator scanAggregator;
    /**
     * Set from the latest scan's isEnoughForFilterUpdate by both update methods and read through
     * getHasEnoughRadios.
     */
    protected boolean hasEnoughRadios;
    /**
     * Null until an update sets it. Each updateWithSensor call starts it at NaN and overwrites it
     * only when a likelihood is computed or applied.
     */
    private Double lastEstimate;

    public DefaultPositionUpdater(ParticleSet particles,
                                  PositioningModel radioMap,
                                  FloorWeightModel floorWeight,
                                  MeasurementFilter primaryReader,
                                  MeasurementFilter secondaryReader,
                                  LocalizationConfig config) {
        this.particles = particles;
        this.radioMap = radioMap;
        this.floorWeight = floorWeight;
        this.config = config;

        probabilityCalculator = new ProbabilityCalculator(radioMap, config);
        // The aggregator's history size is taken from the calculator's window size, so the
        // calculator must be built first.
        scanAggregator = new RadioScanAggregator(radioMap, primaryReader, secondaryReader, config, probabilityCalculator.getWindowSize());
        healthState = new HealthState(config);

        hasEnoughRadios = false;
        lastEstimate = null;
    }

    @Override
    public UpdateResult updateWithSensor(SensorRecord sensorRecord, Duration timeDiff, UpdateListener listener) {
        lastEstimate = Double.NaN;

        // The radio-type checks come first. A calibrated record needs WiFi radios in the map, a
        // timestamped one needs BLE radios, and an iBeacon scan needs iBeacon quantities; none of
        // these checks look at the scan contents.
        if (sensorRecord.isCalibrated() && !radioMap.hasWifiRadios()) {
            return new UpdateResult(UpdateType.NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, false);
        }
        if (sensorRecord.isTimestamped() && !radioMap.hasBleRadios()) {
            return new UpdateResult(UpdateType.NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, false);
        }
        if (sensorRecord.getSensorType().equals(RecordType.IOS_IBEACON_SCAN) && !radioMap.hasIBeaconQuantities()) {
            return new UpdateResult(UpdateType.NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, false);
        }

        if (sensorRecord.isEmpty()) {
            return new UpdateResult(UpdateType.NO_UPDATE_NO_RADIO, false);
        }

        // buildResult also records the scan's ids in the aggregator's last-seen tracker, so that
        // happens even when this call returns early below. A non-empty record that is neither
        // timestamped nor calibrated makes it throw.
        CategorizedRadioScanForNegInfo scanResult = scanAggregator.buildResult(sensorRecord);
        hasEnoughRadios = scanResult.isEnoughForFilterUpdate();
        healthState.updateTimeDiff(timeDiff.getSeconds());

        // A scan with no usable readings but some rejected ids does not count as empty here; it
        // goes on to the enough-radios check.
        if (scanResult.isEmpty() && scanResult.getRejectedRadioIds().isEmpty())
            return new UpdateResult(UpdateType.NO_UPDATE_NO_RADIO, false);

        if (!hasEnoughRadios) {
            return new UpdateResult(UpdateType.NO_UPDATE_FEW_RADIO, false);
        }

        // Only scans that pass the checks above are recorded as samples.
        SampleRecorder sr = SampleRecorder.getInstance();
        sr.addSample();
        sr.setTimestamp(sensorRecord.getLogRecordTime().receiveTimeNs);
        sr.setStepDetected(hasEnoughRadios);

        // With always-global on, particle weighting and the health checks are skipped, but
        // applyEstimate still resets the health counter.
        if (config.getAlwaysDoGlobalReinit()) {
            List<NetPosition> radiosForReinit = selectRadios(scanResult);
            LikelihoodResult postPositionState = probabilityCalculator.estimate(scanResult, radiosForReinit, 1.0);
            applyEstimate(postPositionState, radiosForReinit);
            return new UpdateResult(UpdateType.GLOBAL_REINIT, postPositionState.matchesScan(scanResult));
        }

        // The floor weight scales only this particle-based estimate; every reinit estimate uses
        // 1.0.
        double fw = floorWeight.weight(particles, radioMap);
        LikelihoodResult particleWeightState = probabilityCalculator.estimate(scanResult, particles.getSamples(), fw);
        lastEstimate = particleWeightState.getLikelihood();
        sr.setHeading(lastEstimate);

        // A success raises the health counter by one, capped at 0, which undoes an earlier
        // decrement.
        if (particleWeightState.isConverged()) {
            particles.setWeights(particleWeightState.getWeights());
            particles.resample();
            healthState.increment();
            return new UpdateResult(UpdateType.STANDARD_UPDATE, particleWeightState.matchesScan(scanResult));
        }

        // 1st: local reinit
        if (config.isLocalReinitEnabled() && scanResult.countMeasurements() >= config.getMinRadioCount()) {
            // The candidates are the radio points around the current samples, so a local reinit
            // only places particles near where they already are.
            List<NetPosition> radioPositions = radioMap.getRadioPointsAround(particles.getSamples());
            LikelihoodResult scanOnlyState = probabilityCalculator.estimate(scanResult, radioPositions, 1.0);
            sr.setPitch(scanOnlyState.getLikelihood());
            // When radio fallback is disabled, isInformative is always true, so only isStable
            // decides.
            if (isInformative(scanOnlyState, scanResult)) {
                if (scanOnlyState.isStable()) {
                    // Unlike floor and global reinits, this does not go through applyEstimate, so
                    // the health counter is left unchanged.
                    particles.initializeWeighted(radioPositions, scanOnlyState.getWeights());
                    lastEstimate = scanOnlyState.getLikelihood();
                    return new UpdateResult(UpdateType.LOCAL_REINIT, scanOnlyState.matchesScan(scanResult));
                }
            }
        }

        // lower the health state; further reinits are only tried once a reset is due
        healthState.decrement();
        // Example with a counter limit of 3: starting at 0, three failed updates with no success
        // in between bring the counter to -3. Only then, or when the last time gap exceeded the
        // maximum, are floor and global reinits tried.
        if (!healthState.shouldReset()) {
            return new UpdateResult(UpdateType.NO_UPDATE_HEALTHSTATE, false);
        }

        // Floor and global reinits also need at least the configured minimum number of
        // measurements.
        if (scanResult.countMeasurements() < config.getMinRadioCount()) {
            return new UpdateResult(UpdateType.NO_UPDATE_FEW_RADIO_REINIT, false);
        }

        // 2nd: floor reinit
        if (radioMap.hasCalibrationData() && config.isFloorReinitEnabled()) {
            // The candidates are the radio points on the floors of the current samples.
            List<NetPosition> radioPositions = radioMap.getRadioPointsOnFloorsOf(particles.getSamples());
            LikelihoodResult scanOnlyState = probabilityCalculator.estimate(scanResult, radioPositions, 1.0);
            sr.setRoll(scanOnlyState.getLikelihood());
            if (isInformative(scanOnlyState, scanResult)) {
                if (scanOnlyState.isFloorCandidate()) {
                    applyEstimate(scanOnlyState, radioPositions);
                    return new UpdateResult(UpdateType.FLOOR_REINIT, scanOnlyState.matchesScan(scanResult));
                }
            }
        }

        // 3rd: global reinit when the other attempts fail
        if (config.getGlobalReinitEnabled()) {
            List<NetPosition> radiosForReinit = selectRadios(scanResult);
            LikelihoodResult postPositionState = probabilityCalculator.estimate(scanResult, radiosForReinit, 1.0);
            sr.setSpeed(postPositionState.getLikelihood());

            // An uninformative global estimate ends the update here with its own result type. An
            // informative estimate that is not a global candidate falls through to NO_UPDATE.
            if (!isInformative(postPositionState, scanResult)) {
                return new UpdateResult(UpdateType.SCAN_NOT_INFORMATIVE_RELATIVE_GRID, postPositionState.matchesScan(scanResult));
            }

            if (postPositionState.isGlobalCandidate()) {
                applyEstimate(postPositionState, radiosForReinit);
                return new UpdateResult(UpdateType.GLOBAL_REINIT, postPositionState.matchesScan(scanResult));
            }
        }
        //no update type reached
        return new UpdateResult(UpdateType.NO_UPDATE, false);
    }

    /**
     * With radio weighting on, only measurements above the missing-radio level are kept.
     * Otherwise all measurements for the scan's ids are used.
     */
    private List<NetPosition> selectRadios(CategorizedRadioScan scanResult) {
        List<NetPosition> radiosForReinit;
        if (config.isRadioWeightingEnabled()) {
            double minRadioMissingLevel = config.getMinRadioMissingLevel();
            radiosForReinit = radioMap.getRadioPointsAbove(scanResult.getAllRadioIds(), minRadioMissingLevel);
        } else {
            radiosForReinit = radioMap.getRadioPoints(scanResult.getAllRadioIds());
        }
        return radiosForReinit;
    }

    /**
     * Nothing is pending between updates here; ScanOnlyPositionUpdater overrides this to apply a
     * partial reinit.
     */
    @Override
    public void finish(UpdateListener listener) {
    }

    @Override
    public UpdateResult updateScan(SensorRecord sensorRecord) {
        // Unlike updateWithSensor, no radio-type, enough-radios or health checks are applied, and
        // the tracker is updated even for an empty record.
        CategorizedRadioScanForNegInfo scanResult = scanAggregator.buildResult(sensorRecord);
        hasEnoughRadios = scanResult.isEnoughForFilterUpdate();

        if (!sensorRecord.isEmpty()) {
            SampleRecorder sr = SampleRecorder.getInstance();
            sr.addSample();
            sr.setTimestamp(sensorRecord.getLogRecordTime().receiveTimeNs);
            sr.setStepDetected(hasEnoughRadios);

            List<NetPosition> radiosForReinit = selectRadios(scanResult);
            LikelihoodResult postPositionState = probabilityCalculator.estimate(scanResult, radiosForReinit, 1.0);
            sr.setAccuracy(postPositionState.getLikelihood());

            // An informative result always reinitializes the particles and resets the health
            // counter, with no candidate check as in updateWithSensor.
            if (isInformative(postPositionState, scanResult)) {
                applyEstimate(postPositionState, radiosForReinit);
                return new UpdateResult(UpdateType.GLOBAL_REINIT, postPositionState.matchesScan(scanResult));
            } else {
                return new UpdateResult(UpdateType.SCAN_NOT_INFORMATIVE_RELATIVE_GRID, postPositionState.matchesScan(scanResult));
            }
        }

        return new UpdateResult(UpdateType.NO_UPDATE_NO_RADIO, false);
    }

    private boolean isInformative(LikelihoodResult state, CategorizedRadioScan scanResult) {
        // Disabling radio fallback makes every estimate count as informative.
        if (!config.isRadioFallbackEnabled()) {
            return true;
        }

        return state.isInformativeFor(scanResult);
    }

    /**
     * Used by floor and global reinits and by updateScan. Setting the health counter back to 0
     * means the next reset needs the full number of failures again.
     */
    protected void applyEstimate(LikelihoodResult estimate, List<NetPosition> netPositions) {
        particles.initializeWeighted(netPositions, estimate.getWeights());
        lastEstimate = estimate.getLikelihood();
        healthState.reset();
    }

    @Override
    public boolean getHasEnoughRadios() {
        return hasEnoughRadios;
    }
}
