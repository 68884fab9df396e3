package com.galtanor.obfuscated;

public class StandardEvaluatorSet implements EvaluatorSet {
    private final Evaluator wifiEvaluator;
    private final Evaluator bleEvaluator;
    private final Evaluator perSampleEvaluator;
    private final PositioningSettings config;

    /**
     * The minimum WiFi likelihood is each evaluator's floor. The WiFi evaluator uses the WiFi variance as
     * scale; the BLE and per-sample ones are identical but separate instances.
     */
    public StandardEvaluatorSet(PositioningSettings config) {
        this.wifiEvaluator = new PowerEvaluator(config.getWifiMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
        this.bleEvaluator = new PowerEvaluator(config.getBluetoothMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
        this.perSampleEvaluator = new PowerEvaluator(config.getBluetoothMeasurementVariance(), config.getMinWifiLikelihood(), config.getImpactFactorForNegativeInfo());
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
        return config.getMinNrWifi();
    }
}
