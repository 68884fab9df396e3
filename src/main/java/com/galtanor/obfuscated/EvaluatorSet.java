package com.galtanor.obfuscated;

/**
 * The evaluators for Wi-Fi bands, BLE bands and the per-sample stage.
 */
public interface EvaluatorSet {
    Evaluator getWifiEvaluator();
    Evaluator getBleEvaluator();
    Evaluator getPerSampleEvaluator();

    int getWindowSize();
}
