/*
 * Builds the older evaluators from the settings once, at construction, and returns the same
 * instances on every call. The window size is read from the settings on each call.
 */
package com.galtanor.obfuscated;

@Deprecated
public class LegacyEvaluatorSet implements EvaluatorSet {
    private final Evaluator wifiEvaluator;
    private final Evaluator bleEvaluator;
    private final Evaluator perSampleEvaluator;
    private final PositioningSettings config;

    /**
     * The minimum WiFi likelihood is passed as each evaluator's floor argument. The per-sample evaluator uses the
     * legacy radio-missing variance as its scale.
     */
    public LegacyEvaluatorSet(PositioningSettings config) {
        // The Wi-Fi and BLE evaluators score by rms using their own variance settings. The
        // per-sample evaluator is a LegacyPowerEvaluator, the only one of the three that uses the
        // counts.
        this.wifiEvaluator = new LegacyEvaluator(config.getWifiMeasurementVariance(), config.getMinWifiLikelihood());
        this.bleEvaluator = new LegacyEvaluator(config.getLegacyBleMeasVariance(), config.getMinWifiLikelihood());
        this.perSampleEvaluator = new LegacyPowerEvaluator(config.getLegacyRadioMissingVariance(), config.getMinWifiLikelihood());
        this.config = config;
    }

    @Override
    public Evaluator getWifiEvaluator() {
        return wifiEvaluator;
    }

    @Override
    public Evaluator getBleEvaluator() {
        return bleEvaluator;
    }

    @Override
    public Evaluator getPerSampleEvaluator() {
        return perSampleEvaluator;
    }

    @Override
    public int getWindowSize() {
        return config.getLegacyMinNrRadio();
    }
}
