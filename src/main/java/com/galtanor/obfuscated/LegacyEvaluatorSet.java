package com.galtanor.obfuscated;

@Deprecated
public class LegacyEvaluatorSet implements EvaluatorSet {
    private final Evaluator wifiEvaluator;
    private final Evaluator bleEvaluator;
    private final Evaluator perSampleEvaluator;
    private final PositioningSettings config;

    /**
     * The scale setting is passed as each evaluator's floor argument. The per-sample evaluator uses
     * the legacy maximum as its scale.
     */
    public LegacyEvaluatorSet(PositioningSettings config) {
        this.wifiEvaluator = new LegacyEvaluator(config.getThreshold(), config.getScale());
        this.bleEvaluator = new LegacyEvaluator(config.getLegacyScale(), config.getScale());
        this.perSampleEvaluator = new LegacyPowerEvaluator(config.getLegacyMax(), config.getScale());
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
        // Uses the legacy count rather than the standard count.
        return config.getLegacyCount();
    }
}
