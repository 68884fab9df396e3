package com.galtanor.obfuscated;

public class StandardEvaluatorSet implements EvaluatorSet {
    private final Evaluator firstEvaluator;
    private final Evaluator secondEvaluator;
    private final Evaluator thirdEvaluator;
    private final PositioningSettings config;

    /**
     * The scale setting is each evaluator's floor. The first evaluator uses the threshold as
     * scale; the second and third are identical but separate instances.
     */
    public StandardEvaluatorSet(PositioningSettings config) {
        this.firstEvaluator = new PowerEvaluator(config.getThreshold(), config.getScale(), config.getRadius());
        this.secondEvaluator = new PowerEvaluator(config.getMinValue(), config.getScale(), config.getRadius());
        this.thirdEvaluator = new PowerEvaluator(config.getMinValue(), config.getScale(), config.getRadius());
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
        return config.getCount();
    }
}
