/*
 * A signal model built from weighted Gaussian components, evaluated as the largest weighted
 * component value.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class MixtureModel implements SignalModel {
    private List<GaussianComponent> components = new ArrayList<>();
    private List<Double> weights = new ArrayList<>();

    public MixtureModel() {
    }

    public MixtureModel addComponent(GaussianComponent component, double weight) {
        components.add(component);
        weights.add(weight);
        return this;
    }

    /**
     * Adds the component and its opposite-mean copy with the same weight.
     */
    public MixtureModel addMirroredComponent(GaussianComponent component, double weight) {
        addComponent(component, weight);
        addComponent(component.mirror(), weight);
        return this;
    }

    @Override
    public double evaluate(double signal) {
        double val = 0;
        for (int i = 0; i < components.size(); i++) {
            GaussianComponent com = components.get(i);
            // Takes the maximum, not the sum: weights 0.5 and 1.0 with values 1.0 and 0.3 give
            // 0.5. With no components the result is 0.
            val = Math.max(val, weights.get(i) * com.evaluate(signal));
        }
        return val;
    }
}
