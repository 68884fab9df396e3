/*
 * Scales each particle's weight by how well its link fits the altitude change derived from the
 * pressure velocity estimate. It uses BarometricFormula for the conversion and a WeightModel for
 * the weight.
 */
package com.galtanor.obfuscated;

public class ObservationUpdater implements FilterStateUpdater {
    private NetworkMap signalMap;
    private WeightModel weightModel;

    public ObservationUpdater(NetworkMap signalMap, WeightModel weightModel) {
        this.signalMap = signalMap;
        this.weightModel = weightModel;
    }

    @Override
    public void apply(Particle particle, PressureFilterState pressureState) {
        NetPosition pos = particle.getPosition();
        NetworkLink link = signalMap.getLink(pos.getLinkId());

        double modifier = weightFor(link, pressureState);
        particle.scaleWeight(modifier);
    }

    private double weightFor(NetworkLink link, PressureFilterState pressureState) {
        // The velocity is passed in as a pressure change, so a velocity of 0 gives an altitude
        // change of 0.
        double altitudeChange = BarometricFormula.altitudeChangeForPressureChange(pressureState.getPressureVelocityEstimate());
        return weightModel.computeWeight(link, altitudeChange);
    }
}
