/*
 * Tracks barometric pressure and its rate of change with a two-state Kalman filter, classifies the
 * rate into a speed state and reports it through the listener. Each measurement after the first
 * runs predict then correct, and feeds the corrected state's normalized innovation to two CUSUM
 * detectors that share a drift but differ in threshold. The slow detector triggers
 * onChangeDetected; the fast one can rerun the step with boosted process noise. The result then
 * replaces the state, the speed state is recomputed and an estimate may be emitted. The first
 * measurement only seeds the pressure and the output clock.
 */
package com.galtanor.obfuscated;

/**
 * Kalman Filter used to estimate mobile speed based on barometer pressure. The state vector is [x1 = z, x2 = dz/dt].
 */
public class PressureFilterWithCusum implements PressureFilter {

    private final String TAG = "PressureFilterWithCusum";

    private PressureFilterListener listener;

    private boolean initialized;

    // state vector X
    // [x]
    // [v]
    // state for P matrix
    // [P11 P12]
    // [P21 P22]
    KalmanState state;

    /**
     * Read from settings once at construction, so later edits to the settings object do not reach
     * this filter.
     */
    private double measurementNoise;
    private double processNoise;

    private Double lastTimeSeconds; // last state update time

    /**
     * Set only on the first measurement; shouldEmit measures the initial output delay from it.
     */
    private Double lastOutputTime;

    private SpeedState speedState;

    private PressureFilterSettings settings;

    private PressureMeasurement lastSample;

    /**
     * Public, non-final statics: the drift and thresholds are read when a filter is built, the
     * others at each use.
     */
    public static double CUSUM_DRIFT = 5e-1;
    public static double FAST_CUSUM_THRESHOLD = 1.5;
    public static double BOOSTED_NOISE_SCALE = 1.e3;

    public static double SLOW_CUSUM_THRESHOLD = 20;
    private CusumDetector cusumDetector;
    private CusumDetector slowCusumDetector;

    /**
     * True until the first estimate is emitted; after that every estimate goes out.
     */
    private boolean firstCheck = true;
    public static boolean ENABLED = true;
    /**
     * Magnitude of the pressure change that BarometricFormula gives for an altitude change of 0.5,
     * used as a bound on pressure velocity.
     */
    public static double ESCALATOR_THRESHOLD = Math.abs(BarometricFormula.pressureChangeForAltitudeChange(0.5));
    public static double MAX_OUTPUT_DELAY = 5;
    public static double MIN_OUTPUT_DELAY = 0.5;

    /**
     * Creates the filter from the given settings.
     */
    public PressureFilterWithCusum(PressureFilterSettings settings) {
        // Both detectors share the drift and differ only in threshold. With a normalized
        // innovation of 1.0 each update adds 0.5, so the fast one fires on the 4th update (2.0 >
        // 1.5) and the slow one on the 41st (20.5 > 20).
        cusumDetector = new CusumDetector(CUSUM_DRIFT, FAST_CUSUM_THRESHOLD);
        slowCusumDetector = new CusumDetector(CUSUM_DRIFT, SLOW_CUSUM_THRESHOLD);
        this.settings = settings;
        initialized = false;
        state = new KalmanState();
        state.p11 = settings.p11Init;
        state.p12 = settings.p12Init;
        state.p22 = settings.p22Init;
        // NaN until the first measurement overwrites it.
        state.x = Double.NaN;
        state.v = 0;
        measurementNoise = settings.rNoise;
        processNoise = settings.qNoise;
        lastTimeSeconds = null;
        speedState = SpeedState.NONE;
        lastSample = null;
    }

    @Override
    public void update(PressureMeasurement measurement) {
        processMeasurement(measurement);
    }

    @Override
    public void setListener(PressureFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public SpeedState getSpeedState() {
        return speedState;
    }

    private void processMeasurement(PressureMeasurement measurement) {
        // Set even on the first call, which only seeds the state and calls no listener.
        initialized = true;

        this.lastSample = measurement;

        Double oldTimeSeconds = lastTimeSeconds;
        lastTimeSeconds = measurement.getTimeSeconds();

        // First update ever
        if (oldTimeSeconds == null) {
            // No dt exists yet, so the pressure seeds x and the output clock starts while velocity
            // stays 0.
            state.x = measurement.pressure;
            lastOutputTime = measurement.getTimeSeconds();
            return;
        }

        // dt is not checked; equal timestamps give dt 0, and the prediction then adds no process
        // noise.
        double dt = this.lastTimeSeconds - oldTimeSeconds;

        KalmanState predictedState = predict(state, dt, processNoise);
        predictedState = correct(predictedState, measurement.pressure, measurementNoise);
        // Both detectors see the normally noised correction, never the boosted rerun, and each
        // resets itself on the update after it fires.
        cusumDetector.update(predictedState);
        slowCusumDetector.update(predictedState);
        // Because the slow detector resets on its next update, this callback runs once per
        // threshold crossing.
        if (slowCusumDetector.isChangeDetected() && listener != null) {
            listener.onChangeDetected();
        }

        // The rerun starts from the old state again with process noise times 1000, and the first
        // correction is discarded.
        if (settings.useQboosting && cusumDetector.isChangeDetected()) {
            predictedState = predict(state, dt, BOOSTED_NOISE_SCALE * processNoise);
            predictedState = correct(predictedState, measurement.pressure, measurementNoise);
        }

        // The state is replaced only here; predict and correct always build new objects and never
        // change their input.
        state = predictedState;

        updateSpeedState();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            PressureFilterState estimate = getEstimate();
            if (ENABLED) {
                // Gating applies only while ENABLED is true; otherwise every estimate goes
                // straight to the listener.
                boolean outputSample = shouldEmit(estimate);
                if (outputSample)
                    listener.onStateUpdated(estimate);
            }
            else
                listener.onStateUpdated(estimate);
        }
    }

    private boolean shouldEmit(PressureFilterState estimate) {
        boolean outputSample = false;
        double dt = estimate.getTimeInSec() - lastOutputTime;
        if (firstCheck) {
            // With the first measurement at 0 s, an estimate at 0.6 s is emitted if its velocity
            // is below the escalator bound; a faster one waits until more than 5 s have passed.
            outputSample = (dt > MAX_OUTPUT_DELAY) ||
                    (dt > MIN_OUTPUT_DELAY && Math.abs(estimate.getPressureVelocityEstimate()) < ESCALATOR_THRESHOLD);
            if (outputSample) {
                // Once one estimate passes, the gate stays open for good.
                firstCheck = false;
            }
        } else {
            outputSample = true;
        }

        return outputSample;
    }

    /**
     * Get current estimated state.
     *
     * @return the states
     */
    @Override
    public PressureFilterState getEstimate() {
        // Null before any measurement; after the first, it returns the seed pressure with zero
        // velocity.
        if (lastTimeSeconds == null) {
            return null;
        }
        return new PressureFilterState(lastTimeSeconds, state.x, state.v, lastSample.pressure);
    }

    /**
     * Constant-velocity prediction: x moves by v·dt and the covariance gets process noise shaped
     * by dt^4/4, dt^3/2 and dt^2. With dt = 1 and noise 1e-3, p11 grows by 2·p12 + p22 + 0.00025.
     */
    private static KalmanState predict(KalmanState prevState, double dt, double processNoise) {

        KalmanState predictedState = new KalmanState();

        double velocityDt = prevState.v * dt;
        predictedState.x = prevState.x + velocityDt;

        // velocity equals previous state
        predictedState.v = prevState.v;

        // P matrix predicted values updated using the transition matrix
        predictedState.p11 = prevState.p11 + 2 * dt * prevState.p12 + dt * dt * prevState.p22 +
                Math.pow(dt, 4) / 4 * processNoise;
        predictedState.p12 = prevState.p12 + dt * prevState.p22 + Math.pow(dt, 3) / 2 * processNoise;
        predictedState.p22 = prevState.p22 + dt * dt * processNoise;

        return predictedState;
    }

    /**
     * Only pressure is measured, so both gains divide by p11 + R. With p11 = 1 and R = 0.01, k1 ≈
     * 0.990 and x moves about 99% of the way to the measurement.
     */
    private static KalmanState correct(KalmanState predictedState, double pressureMeasurement, double measurementNoise) {

        KalmanState newState = new KalmanState();

        // Innovation = measurement - predicted measurement (observation matrix H = [1, 0])
        newState.innovation = pressureMeasurement - predictedState.x;

        // Residual of predicted state
        double innovationVariance = predictedState.p11 + measurementNoise;

        // Calculate Kalman Gain
        double k1 = predictedState.p11 / innovationVariance;
        double k2 = predictedState.p12 / innovationVariance;

        // Correct predicted position and velocity using Kalman gain
        newState.x = predictedState.x + k1 * newState.innovation;
        newState.v = predictedState.v + k2 * newState.innovation;

        // Correct P matrix
        newState.p11 = (1 - k1) * predictedState.p11;
        newState.p12 = (1 - k1) * predictedState.p12;
        // The symmetric p21 is not kept, so p12 stands for both off-diagonal terms.
        newState.p22 = -k2 * predictedState.p12 + predictedState.p22;

        return newState;
    }

    /**
     * Low p22 is tested first, so a settled filter reports NONE whatever the velocity. With
     * default settings and p22 ≥ 0.001, |v| = 0.03 gives ESCALATOR_SPEED and |v| = 0.06 gives
     * ELEVATOR_SPEED.
     */
    private void updateSpeedState() {

        SpeedState oldSpeedState = speedState;

        // Check if speed state has changed

        /***** Threshold based method ******/
        // Low covariance on the Filter
        if (state.p22 < settings.p22MaxThreshold) {
            speedState = SpeedState.NONE;
        }
        // Temporary stationary with zero velocity
        else if (Math.abs(state.v) < settings.x2ChangedThreshold) {
            speedState = SpeedState.NONE;
        }
        // High covariance in error estimation and movement: escalator or elevator
        else if (Math.abs(state.v) < settings.escalatorSpeedUpperThreshold) {
            speedState = SpeedState.ESCALATOR_SPEED;
        }
        else {
            // High speeds detection
            speedState = SpeedState.ELEVATOR_SPEED;
        }

        // The listener hears only changes, never a repeated state.
        if (listener != null && (!speedState.equals(oldSpeedState))) {
            listener.onSpeedStateChanged(speedState);
        }
    }
}
