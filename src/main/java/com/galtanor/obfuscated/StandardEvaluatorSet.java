package com.galtanor.obfuscated;

public class StandardEvaluatorSet implements EvaluatorSet {
    private final Evaluator firstEvaluator;
    private final Evaluator secondEvaluator;
    private final Evaluator thirdEvaluator;
    private final PositioningSettings config;

    /**
     * The minimum WiFi likelihood is each evaluator's floor. The first evaluator uses the WiFi variance as
     * scale; the second and third are identical but separate instances.
     */
    public StandardEvaluatorSet(PositioningSettings config) {
        this.firstEvaluator = new PowerEvaluator(config.getWifiMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
        this.secondEvaluator = new PowerEvaluator(config.getBluetoothMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
        this.thirdEvaluator = new PowerEvaluator(config.getBluetoothMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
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
        return config.getMinNrWifi();
    }
}
