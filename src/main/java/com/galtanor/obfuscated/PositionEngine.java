package com.galtanor.obfuscated;


import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.Location;
import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPositionEstimate;

import java.util.ArrayList;
import java.util.List;

/**
 * The particle filter on one sub map, joined from its parts:
 * radio scans go through the LocationStateMachine to a PositionUpdater (DefaultPositionUpdater or
 * ScanOnlyPositionUpdater over the map's PositioningModel); steps move the particles through a
 * MovementHandler, its MotionModel and PathConstraint; a HeadingEstimator gives the step heading;
 * a PressureFilter weights particles by link type (ObservationUpdater) and moves them on vertical
 * links; FilterDispatcher smooths the reported location.
 * <p>
 * What no part does is done here: steps and the motion type from accelerometer samples, the time
 * between scans, and turning the particle estimate into a coordinate. Every method runs on the
 * caller's thread, one at a time, and the listener is called from within it.
 */
public class PositionEngine {

    private final NetworkMap map;
    private final Settings settings;

    private final ParticleSet particles;
    private final ParticleSampler sampler;
    private final LocationStateMachine stateMachine;
    private final MovementHandler movementHandler;
    private final HeadingEstimator headingEstimator;
    private final PressureFilter pressureFilter;
    private final ObservationUpdater observationUpdater;
    private final FilterDispatcher smoother;
    private final StepDetector stepDetector = new StepDetector();
    private final boolean timeUpdate;

    private EngineListener listener = null;
    private boolean running = false;
    private boolean released = false;

    private double heading = 0.0;
    private SLMotionType motionType = SLMotionType.UNKNOWN;
    private SpeedState speedState = SpeedState.NONE;
    private SLCoordinate3D location = null;
    private double accuracy = 0.0;

    private long lastRadioTimeNs = -1;
    private boolean stepSinceRadio = false;
    private PressureFilterState lastPressureState = null;
    private double altitudeSinceStep = 0.0;

    /**
     * @param module         ORIGINAL updates particles scan by scan (DefaultPositionUpdater); any
     *                       other module decides per scan and moves particles partly toward the
     *                       scan (ScanOnlyPositionUpdater)
     * @param map            the sub map; radio scans are used only when it carries a radio map
     * @param hasBarometer   whether the device has a barometer, so pressure samples can be used
     * @param deviceOs       platform whose radio ids the radio map is filtered for
     * @param use5GhzSupport passed to PositioningModelFactory
     */
    public PositionEngine(NavFilterModule module, NetworkMap map, boolean hasBarometer, Settings settings,
                          DeviceOs deviceOs, boolean use5GhzSupport) {
        this.map = map;
        this.settings = settings;

        // The filter size (navFilterSize) is also the likelihood results' sample count.
        particles = new ParticleSet(settings.getNavFilterSize());
        sampler = new ParticleSampler(particles, map);

        // Radio: a base sub map with a radio map gives the positioning model.
        if (map instanceof FilteredSubMapCore) {
            PositioningModel model = PositioningModelFactory.create((FilteredSubMapCore) map, deviceOs, use5GhzSupport);
            FloorWeightModel floorWeight = settings.getLowerRadioWeightsAtElevator() ? new NonElevatorWeight() : new UnitFloorWeight();
            // One filter each for timestamped (BLE) and calibrated (WiFi) scans, since each keeps
            // the previous scan's levels.
            MeasurementFilter bleFilter = MeasurementFilterFactory.create(settings);
            MeasurementFilter wifiFilter = MeasurementFilterFactory.create(settings);
            PositionUpdater updater = module == NavFilterModule.ORIGINAL
                    ? new DefaultPositionUpdater(particles, model, floorWeight, bleFilter, wifiFilter, settings)
                    : new ScanOnlyPositionUpdater(particles, model, floorWeight, bleFilter, wifiFilter, settings);
            stateMachine = new LocationStateMachine(settings, updater, sampler);
        } else {
            stateMachine = null;
        }

        // Motion: the vertical weight model serves the pressure observation and the vertical snap.
        WeightModel verticalWeights = new MovementWeightModel(
                new SignalMixtureModel(1.0, 0.0, 0.0, true),
                new SignalMixtureModel(0.1, 1.0, 0.0, true),
                new SignalMixtureModel(0.0, 1.0, 0.0, false),
                new SignalMixtureModel(1.0, 0.0, 1.0, true),
                1.0);
        MotionModel motionModel;
        PathConstraint constraint;
        switch (settings.getStepSimulatorMethod()) {
            case HEADING_DEPENDENT_SIM:
                motionModel = new DiffusionMotionModel(settings);
                constraint = new NearestPathConstraint(map, settings);
                break;
            case HEADING_AND_JUMP_DEPENDENT_SIM:
                motionModel = new NoisyMotionModel(settings);
                constraint = new ForwardWalkConstraint(map, settings);
                break;
            case HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS:
            default:
                motionModel = new DriftMotionModel(settings);
                constraint = new ForcedWalkConstraint(map, settings);
                break;
        }
        boolean usePressure = hasBarometer && settings.getUsePressure();
        if (settings.getStepUpdaterMethod() == StepUpdaterMethod.HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE) {
            // Link-type aware: with pressure, vertical links follow the pressure and snap along
            // links of the same type.
            movementHandler = usePressure
                    ? new ElevatorAwareMovement(map, settings, motionModel, new GraphPathConstraint(map, settings, verticalWeights))
                    : new FilteredMovement(map, settings, motionModel, constraint);
        } else {
            movementHandler = new DefaultMovement(map, settings, motionModel, constraint);
        }

        // Heading (useHeading).
        if (settings.getUseHeading()) {
            headingEstimator = HeadingEstimatorFactory.create(map, settings);
            headingEstimator.setListener(headingListener);
        } else {
            headingEstimator = null;
        }

        // Floor: pressure filter and link-type observation.
        if (usePressure) {
            if (settings.getUseQboostingForPressureFilter()) {
                PressureFilterSettings pressureSettings = new PressureFilterSettings();
                pressureSettings.useQboosting = true;
                pressureFilter = new PressureFilterWithCusum(pressureSettings);
            } else {
                pressureFilter = new PressureFilterKalman(new KalmanSettings());
            }
            pressureFilter.setListener(pressureListener);
        } else {
            pressureFilter = null;
        }
        observationUpdater = new ObservationUpdater(map, verticalWeights);

        smoother = new FilterDispatcher(settings);
        timeUpdate = settings.getHeadingMethod() == HeadingMethod.TIME_AND_MEASUREMENT_UPDATE;
    }

    public synchronized void setListener(EngineListener listener) {
        if (!released) {
            this.listener = listener;
        }
    }

    /**
     * Places the particles around the coordinate, spread along the network by the accuracy, but
     * no tighter than the smallest spread the state machine takes as stable. The state machine then
     * searches from there.
     */
    public synchronized void setLocation(SLCoordinate3D coordinate, double accuracy) throws SLIndoorLocationException {
        map.validateFloor(coordinate);
        NetPosition center = map.toNetworkPosition(map.toLocalPosition(coordinate));
        double spread = Math.max(accuracy, settings.getMinSpread());
        int count = settings.getNavFilterSize();
        List<NetPosition> positions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            NetPosition position = center.copy();
            position.setDistance(position.getDistance() + RandomUtils.gaussian(0.0, spread));
            map.normalizePosition(position, true);
            positions.add(position);
        }
        particles.initializeWeighted(positions, MathUtils.ones(count));
        if (stateMachine != null) {
            stateMachine.onFilterReset();
        }
        this.location = coordinate;
        this.accuracy = accuracy;
    }

    public synchronized SLCoordinate3D getLocation() {
        return location;
    }

    public synchronized double getAccuracy() {
        return accuracy;
    }

    public synchronized boolean isRunning() {
        return running && !released;
    }

    /**
     * The motion sensors stopped or turned (display rotation): heading and step detection start
     * over with the next samples. The particles are kept.
     */
    public synchronized void stop() {
        running = false;
        if (headingEstimator != null) {
            headingEstimator.reset();
        }
        stepDetector.reset();
    }

    /**
     * No measurement is used and nothing reported after this.
     */
    public synchronized void release() {
        released = true;
        running = false;
        listener = null;
    }

    public synchronized void addMeasurement(WifiScan scan) {
        updateRadio(scan, MeasurementType.WIFI);
    }

    /**
     * A BLE scan: used when it is a radio scan record.
     */
    public synchronized void addMeasurement(Copyable scan) {
        if (scan instanceof SensorRecord) {
            updateRadio((SensorRecord) scan, MeasurementType.BLE);
        }
    }

    public synchronized void addMeasurement(AccelerometerMeasurement measurement) {
        if (!acceptsMotion()) {
            return;
        }
        if (headingEstimator != null) {
            headingEstimator.onAccelSample(measurement);
        }
        // useStepDetect
        if (settings.getUseStepDetect() && stepDetector.update(measurement)) {
            onStep();
        }
        updateMotionType();
    }

    public synchronized void addMeasurement(GyroMeasurement measurement) {
        if (acceptsMotion() && headingEstimator != null) {
            headingEstimator.onGyroSample(measurement);
        }
    }

    public synchronized void addMeasurement(MagnetometerMeasurement measurement) {
        if (acceptsMotion() && headingEstimator != null) {
            headingEstimator.onMagneticSample(measurement);
        }
    }

    public synchronized void addMeasurement(PressureMeasurement measurement) {
        if (acceptsMotion() && pressureFilter != null) {
            pressureFilter.update(measurement);
        }
    }

    private boolean acceptsMotion() {
        if (released) {
            return false;
        }
        running = true;
        return true;
    }

    private void updateRadio(SensorRecord record, MeasurementType type) {
        if (released) {
            return;
        }
        running = true;
        if (stateMachine == null) {
            return;
        }
        long now = record.getLogRecordTime().receiveTimeNs;
        Duration elapsed = new Duration(lastRadioTimeNs < 0 ? 0 : Math.max(0, now - lastRadioTimeNs));
        lastRadioTimeNs = now;

        // Time update: without steps since the last scan, the particles spread over the elapsed
        // time.
        if (timeUpdate && !stepSinceRadio && !particles.isEmpty() && elapsed.getValue() > 0) {
            for (Particle particle : particles.getParticles()) {
                particle.applyDuration(elapsed, movementHandler);
            }
        }
        stepSinceRadio = false;

        stateMachine.update(record, elapsed);
        stateMachine.getMeasurementHandler().finish(stateMachine.getState());
        report(type);
    }

    private final ParticleVisitor stepVisitor = new ParticleVisitor() {
        @Override
        public void visit(Particle particle, Step step) {
            particle.applyStep(step.length, altitudeSinceStep, step, movementHandler);
        }
    };

    private void onStep() {
        Step step = new Step(settings.getStepLength(), heading);
        stepSinceRadio = true;
        for (Particle particle : particles.getParticles()) {
            particle.acceptVisitor(step, stepVisitor);
        }
        altitudeSinceStep = 0.0;
        if (stateMachine != null) {
            stateMachine.tick();
        }
        if (listener != null) {
            listener.onSpeedUpdate(stepDetector.frequency * step.length);
        }
        report(Step.TYPE);
    }

    private void updateMotionType() {
        SLMotionType type;
        if (speedState == SpeedState.ELEVATOR_SPEED) {
            type = SLMotionType.ELEVATOR;
        } else if (speedState == SpeedState.ESCALATOR_SPEED) {
            type = stepDetector.walking ? SLMotionType.STAIR : SLMotionType.ESCALATOR;
        } else {
            type = stepDetector.walking ? SLMotionType.WALKING : SLMotionType.STANDING;
        }
        if (type != motionType) {
            boolean stopped = motionType == SLMotionType.WALKING && type == SLMotionType.STANDING;
            motionType = type;
            if (listener != null) {
                listener.onMotionUpdate(type);
                if (stopped) {
                    listener.onSpeedUpdate(0.0);
                }
            }
        }
    }

    /**
     * Reports the smoothed particle estimate, once the particles have been placed.
     */
    private void report(MeasurementType type) {
        if (particles.isEmpty()) {
            return;
        }
        FloorNr floor = map.getFloorNumber(particles.getBest().getPosition());
        Location estimate = sampler.sample(map.convertToLocal(heading, floor));
        Location smoothed = smoother.apply(estimate, motionType, settings.getPosSmootherMethod());
        location = map.toCoordinate3D(new SLLocalCoordinate(smoothed.getX(), smoothed.getY(), smoothed.getFloorId()));
        accuracy = ((SLPositionEstimate) estimate).getStd();
        LocationQuality quality = stateMachine != null ? stateMachine.getLocationType() : LocationQuality.UNCONFIRMED;
        if (listener != null) {
            listener.onLocationUpdate(location, accuracy, quality, type);
        }
    }

    private final HeadingListener headingListener = new HeadingListener() {
        @Override
        public void onHeading(double value, SLHeadingStatus status) {
            heading = MathUtils.wrapToPi(value);
            if (listener != null) {
                listener.onHeadingUpdate(heading, status);
            }
        }

        /**
         * Global heading of the link the most likely particle is on; the current heading while
         * there are no particles.
         */
        @Override
        public double getLinkHeading() {
            Particle best = particles.getBest();
            if (best == null) {
                return heading;
            }
            NetPosition position = best.getPosition();
            return map.convertToGlobal(map.getLinkHeading(position.getLinkId()), map.getFloorNumber(position));
        }
    };

    private final PressureFilterListener pressureListener = new PressureFilterListener() {
        @Override
        public void onSpeedStateChanged(SpeedState state) {
            speedState = state;
            updateMotionType();
        }

        /**
         * At most once per pressure update interval: particles on vertical links follow the
         * altitude change while the filter sees vertical speed and no steps are taken, and every
         * particle is weighted by how its link type fits the vertical speed.
         */
        @Override
        public void onStateUpdated(PressureFilterState state) {
            if (lastPressureState == null) {
                lastPressureState = state;
                return;
            }
            if (state.getTimeInSec() - lastPressureState.getTimeInSec() < settings.getPressureUpdateIntervalTimeInSec()) {
                return;
            }
            double altitudeChange = BarometricFormula.altitudeChangeForPressureChange(
                    state.getPressureEstimate() - lastPressureState.getPressureEstimate());
            double altitudeRate = BarometricFormula.altitudeChangeForPressureChange(state.getPressureVelocityEstimate());
            lastPressureState = state;
            altitudeSinceStep += altitudeChange;
            if (particles.isEmpty()) {
                return;
            }
            boolean vertical = speedState != SpeedState.NONE && !stepDetector.walking;
            for (Particle particle : particles.getParticles()) {
                if (vertical) {
                    particle.applyDistance(altitudeChange, altitudeRate, movementHandler);
                }
                particle.acceptCallback(state, observationUpdater);
            }
            particles.normalize();
        }

        @Override
        public void onChangeDetected() {
        }
    };

    /**
     * Steps from the accelerometer magnitude: a step is the rise of the magnitude above gravity by
     * the step threshold (in g), at least the minimum step interval after the last one. The step
     * frequency is smoothed with lambdaStepDetected on steps and decays by lambdaNoStep on every
     * other sample; walking starts above the standing-to-walking frequency and ends below the
     * walking-to-standing frequency.
     */
    private class StepDetector {
        private boolean armed = true;
        private long lastStepNs = -1;
        double frequency = 0.0;
        boolean walking = false;

        boolean update(AccelerometerMeasurement measurement) {
            double magnitude = Math.sqrt(measurement.x * measurement.x + measurement.y * measurement.y + measurement.z * measurement.z);
            // samples come in units of g (MotionSensorMonitor)
            double excess = magnitude - 1.0;
            boolean step = false;
            if (armed && excess > settings.getAccelerationThreshold()) {
                armed = false;
                double interval = lastStepNs < 0 ? Double.POSITIVE_INFINITY : (measurement.eventTime - lastStepNs) * 1e-9;
                if (interval >= settings.getMinStepIntervalInSec()) {
                    step = true;
                    if (lastStepNs >= 0) {
                        double lambda = settings.getLambdaStepDetected();
                        frequency = lambda * frequency + (1.0 - lambda) / interval;
                    }
                    lastStepNs = measurement.eventTime;
                }
            } else if (!armed && excess < 0.0) {
                armed = true;
            }
            if (!step) {
                frequency *= settings.getLambdaNoStep();
            }
            if (!walking && frequency > settings.getStandingToWalkingStepFreqThreshold()) {
                walking = true;
            } else if (walking && frequency < settings.getWalkingToStandingStepFreqThreshold()) {
                walking = false;
            }
            return step;
        }

        void reset() {
            armed = true;
            lastStepNs = -1;
            frequency = 0.0;
            walking = false;
        }
    }
}
