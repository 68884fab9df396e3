package com.galtanor.obfuscated;

/**
 * Kalman Filter used to estimate mobile speed based on barometer pressure. The state vector is [x1 = z, x2 = dz/dt].
 */
public class PressureFilterKalman implements PressureFilter {

    private PressureFilterListener listener;

    private boolean initialized;

    private double pressureEstimate;
    private double pressureVelocity;
    private double p11;
    private double p12;
    private double p22;
    private double rNoise;
    private double qInit;
    private double qNoise;
    private double innovation;
    private double innovationVariance;
    private Double lastTimeSeconds;
    private SpeedState speedState;
    private double minVelocity;
    private double maxVelocity;
    private boolean trackingMax;

    private ChangeState changeState;
    private KalmanSettings settings;

    private PressureMeasurement lastSample;

    public PressureFilterKalman(KalmanSettings settings) {
        this.settings = settings;
        initialized = false;
        p11 = settings.p11Init;
        p12 = settings.p12Init;
        p22 = settings.p22Init;
        // NaN until the first measurement seeds it.
        pressureEstimate = Double.NaN;
        pressureVelocity = 0;
        rNoise = settings.rNoise;
        qInit = settings.qInit;
        qNoise = settings.qNoise;
        lastTimeSeconds = null;
        trackingMax = true;
        minVelocity = Double.POSITIVE_INFINITY;
        maxVelocity = Double.NEGATIVE_INFINITY;
        // Starting in TRANSIENT_PHASE means no change is reported until the covariance and
        // velocity settle.
        changeState = ChangeState.TRANSIENT_PHASE;
        speedState = SpeedState.NONE;
        lastSample = null;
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


    @Override
    public void update(PressureMeasurement measurement) {
        // Set on the first sample even though only the estimate is seeded then.
        initialized = true;

        lastSample = measurement;

        // Store the time of the last measurement
        Double oldTimeSeconds = lastTimeSeconds;
        lastTimeSeconds = measurement.getTimeSeconds();

        // First update ever
        if (oldTimeSeconds == null) {
            // With no dt yet, the first sample only seeds the estimate: no filter step, speed
            // state or listener call.
            pressureEstimate = measurement.pressure;
            return;
        }
        // dt is not checked, so repeated or out of order timestamps feed zero or negative dt into
        // the prediction.
        double dt = lastTimeSeconds - oldTimeSeconds;
        kalmanUpdate(measurement.pressure, dt);
        // Must follow kalmanUpdate, because the state machine reads the freshly updated velocity
        // and p22.
        updateSpeedState();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onStateUpdated(getEstimate());
        }
    }

    /**
     * Get current estimated state.
     *
     * @return the states
     */
    @Override
    public PressureFilterState getEstimate() {
        if (lastTimeSeconds == null) {
            return null;
        }
        // lastSample is set in the same update as lastTimeSeconds, so it is non-null here.
        return new PressureFilterState(lastTimeSeconds, pressureEstimate, pressureVelocity, lastSample.pressure);
    }

    private void kalmanUpdate(double pressureMeasurement, double dt) {
        // PREDICT
        double zPred = pressureEstimate + dt * pressureVelocity;
        double dzPred = pressureVelocity;

        // Constant velocity model with qInit added once, without dt scaling. With p11 1, p12 0,
        // p22 0.02, dt 1 and qInit 0, p11Pred is 1.02.
        double p11Pred = p11 + 2 * dt * p12 + dt * dt * p22 + qInit;
        double p12Pred = p12 + dt * p22;
        double p22Pred = p22 + qNoise;

        // UPDATE
        // Innovation and variance
        innovation = pressureMeasurement - zPred;
        // Only pressure is measured. With p11Pred 1.02 and rNoise 0.1, the variance is 1.12 and K1
        // is about 0.911.
        innovationVariance = p11Pred + rNoise;

        double K1 = p11Pred / innovationVariance;
        double K2 = p12Pred / innovationVariance;

        pressureEstimate = zPred + K1 * innovation;
        pressureVelocity = dzPred + K2 * innovation;

        p11 = (1 - K1) * p11Pred;
        p12 = (1 - K1) * p12Pred;
        // Uses p12Pred from before the update, giving p22Pred - K2 * p12Pred.
        p22 = -K2 * p12Pred + p22Pred;
    }

    private void updateSpeedState() {

        // Check for extremum in speed values
        int extremaSign = detectExtremum(pressureVelocity);

        // Assign finite state machine
        switch (changeState) {
            case TRANSIENT_PHASE:
                // Move to UNCHANGED if noise variance is stabilizing and speed is lower than a given threshold
                if (p22 < settings.x2ChangedThreshold
                        && -settings.transientThreshold < pressureVelocity
                        && pressureVelocity < settings.transientThreshold) {
                    changeState = ChangeState.UNCHANGED;
                }
                break;

            case UNCHANGED:
                // Start DOWN_CHANGE_IN_PROGRESS if pressure velocity increases over threshold
                if (pressureVelocity > settings.stepThreshold) {
                    // Rising pressure goes with descending altitude, which is why positive
                    // velocity leads to the DOWN state.
                    changeState = ChangeState.DOWN_CHANGE_IN_PROGRESS;
                    // Start UP_CHANGE_IN_PROGRESS if pressure velocity decreases under threshold
                } else if (pressureVelocity < -settings.stepThreshold) {
                    changeState = ChangeState.UP_CHANGE_IN_PROGRESS;
                }
                break;

            case DOWN_CHANGE_IN_PROGRESS:
                // Only allow state transition at velocity maxima
                if (extremaSign == 1)
                    changeState = ChangeState.DOWN_CHANGE_DETECTED;
                break;

            case UP_CHANGE_IN_PROGRESS:
                // Only allow state transition at velocity minima
                if (extremaSign == -1)
                    changeState = ChangeState.UP_CHANGE_DETECTED;
                break;

            case DOWN_CHANGE_DETECTED:
                // After one update the machine goes back to TRANSIENT_PHASE and must resettle
                // before a new change. With the default qBoost of 1.0, p22 is unchanged.
                changeState = ChangeState.TRANSIENT_PHASE;
                // Augment distrust in speed estimate
                p22 *= settings.qBoost;
                break;

            case UP_CHANGE_DETECTED:
                changeState = ChangeState.TRANSIENT_PHASE;
                // Augment distrust in speed estimate
                p22 *= settings.qBoost;
                break;
            default:
                break;
        }

        // Check if speed state has changed
        SpeedState oldSpeedState = speedState;
        // Speed classes are reported only in the change states. TRANSIENT_PHASE and UNCHANGED
        // always map to NONE.
        if (changeState.equals(ChangeState.TRANSIENT_PHASE)) {
            speedState = SpeedState.NONE;
        } else if (changeState.equals(ChangeState.UNCHANGED)) {
            speedState = SpeedState.NONE;
        } else if (Math.abs(pressureVelocity) < settings.stepThreshold) {
            speedState = SpeedState.NONE;
        } else if (Math.abs(pressureVelocity) < settings.escalatorThreshold) {
            // With the defaults 0.012 and 0.05, |v| of 0.03 is escalator speed and 0.06 is
            // elevator speed.
            speedState = SpeedState.ESCALATOR_SPEED;
        } else {
            speedState = SpeedState.ELEVATOR_SPEED;
        }

        // The listener hears only transitions, not repeated speed states.
        if (listener != null && (!speedState.equals(oldSpeedState))) {
            listener.onSpeedStateChanged(speedState);
        }
    }

    /**
     * @param val The value to be check in order to detect an extremum
     * @return 1 if a maximum is detected
     * -1 if a minimum is detected
     * 0 if no extremum has been detected
     */
    private int detectExtremum(double val) {
        // These extremes hold the values passed in, which here are pressure
        // velocities.
        if (val > maxVelocity)
            maxVelocity = val;

        if (val < minVelocity)
            minVelocity = val;

        // Starts out tracking a maximum, so the first extremum reported can only be a maximum.
        if (trackingMax) {
            // A maximum counts once the value drops cusumDrift below the running max. Max 0.05,
            // drift 0.002 and value 0.047 return 1, and minimum tracking resumes from 0.047.
            if (val < (maxVelocity - settings.cusumDrift)) {
                minVelocity = val;
                trackingMax = false;
                return 1;
            }
        } else {
            // Mirror rule: a minimum counts once the value rises cusumDrift above the running min.
            if (val > (minVelocity + settings.cusumDrift)) {
                maxVelocity = val;
                trackingMax = true;
                return -1;
            }
        }

        return 0;
    }
}
