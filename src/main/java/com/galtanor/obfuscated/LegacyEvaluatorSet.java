package com.galtanor.obfuscated;

@Deprecated
public class LegacyEvaluatorSet implements EvaluatorSet {
    private final Evaluator firstEvaluator;
    private final Evaluator secondEvaluator;
    private final Evaluator thirdEvaluator;
    private final PositioningSettings config;

    /**
     * The scale setting is passed as each evaluator's floor argument. The third evaluator uses the
     * legacy maximum as its scale.
     */
    public LegacyEvaluatorSet(PositioningSettings config) {
        this.firstEvaluator = new LegacyEvaluator(config.getThreshold(), config.getScale());
        this.secondEvaluator = new LegacyEvaluator(config.getLegacyScale(), config.getScale());
        this.thirdEvaluator = new LegacyPowerEvaluator(config.getLegacyMax(), config.getScale());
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
        return config.getLegacyCount();
    }
}
