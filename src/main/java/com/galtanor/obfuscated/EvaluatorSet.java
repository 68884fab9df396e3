package com.galtanor.obfuscated;

/**
 * The first evaluator serves Wi-Fi bands, the second BLE bands and the third the per-sample stage.
 */
public interface EvaluatorSet {
    Evaluator getFirstEvaluator();
    Evaluator getSecondEvaluator();
    Evaluator getThirdEvaluator();

    int getWindowSize();
}
