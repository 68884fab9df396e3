package com.galtanor.obfuscated;

@Deprecated
public class LegacyEvaluatorSet implements EvaluatorSet {
    private final Evaluator firstEvaluator;
    private final Evaluator secondEvaluator;
    private final Evaluator thirdEvaluator;
    private final PositioningSettings config;

    /**
     * The minimum WiFi likelihood is passed as each evaluator's floor argument. The third evaluator uses the
     * legacy radio-missing variance as its scale.
     */
    public LegacyEvaluatorSet(PositioningSettings config) {
        this.firstEvaluator = new LegacyEvaluator(config.getWifiMeasurementVariance(), config.getMinWifiLikelihood());
        this.secondEvaluator = new LegacyEvaluator(config.getLegacyBleMeasVariance(), config.getMinWifiLikelihood());
        this.thirdEvaluator = new LegacyPowerEvaluator(config.getLegacyRadioMissingVariance(), config.getMinWifiLikelihood());
        this.config = config;
    }

    @Override
    public Evaluator getFirstEvaluator() {
        return firstEvaluator;
    }

    @Override
    public Evaluator getSecondEvaluator() {
        return secondEvaluator;
    }

    @Override
    public Evaluator getThirdEvaluator() {
        return thirdEvaluator;
    }

    @Override
    public int getWindowSize() {
        // Uses the legacy count rather than the standard count.
        return config.getLegacyMinNrRadio();
    }
}
