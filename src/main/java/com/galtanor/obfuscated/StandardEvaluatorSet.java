package com.galtanor.obfuscated;

public class StandardEvaluatorSet implements EvaluatorSet {
    private final Evaluator wifiEvaluator;
    private final Evaluator bleEvaluator;
    private final Evaluator perSampleEvaluator;
    private final PositioningSettings config;

    /**
     * The scale setting is each evaluator's floor. The Wi-Fi evaluator uses the threshold as
     * scale; the BLE and per-sample ones are identical but separate instances.
     */
    public StandardEvaluatorSet(PositioningSettings config) {
        this.wifiEvaluator = new PowerEvaluator(config.getThreshold(), config.getScale(), config.getRadius());
        this.bleEvaluator = new PowerEvaluator(config.getMinValue(), config.getScale(), config.getRadius());
        this.perSampleEvaluator = new PowerEvaluator(config.getMinValue(), config.getScale(), config.getRadius());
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
        return config.getCount();
    }
}
