package com.galtanor.obfuscated;

/**
 * The first evaluator serves Wi-Fi bands, the second BLE bands and the third the per-sample stage.
 */
public interface EvaluatorSet {
    Evaluator getWifiEvaluator();
    Evaluator getBleEvaluator();
    Evaluator getPerSampleEvaluator();

    int getWindowSize();
}
