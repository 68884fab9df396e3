package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * The particles of the filter: positions on the network with normalised weights. Empty until the
 * first initialisation.
 */
public class ParticleSet {

    private final int size;
    private List<Particle> particles = new ArrayList<>();

    /**
     * @param size number of particles kept after every (re)initialisation and resampling
     */
    public ParticleSet(int size) {
        this.size = size;
    }

    public boolean isEmpty() {
        return particles.isEmpty();
    }

    public List<Particle> getParticles() {
        return particles;
    }

    /**
     * The particles' own positions, not copies.
     */
    public List<NetPosition> getSamples() {
        List<NetPosition> samples = new ArrayList<>(particles.size());
        for (Particle particle : particles) {
            samples.add(particle.getPosition());
        }
        return samples;
    }

    public double[] getWeights() {
        double[] weights = new double[particles.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = particles.get(i).getWeight();
        }
        return weights;
    }

    /**
     * Takes one weight per particle, in getSamples order, and normalises them.
     */
    public void setWeights(double[] weights) {
        if (weights.length != particles.size()) {
            throw new IllegalArgumentException("Expected " + particles.size() + " weights, got " + weights.length);
        }
        for (int i = 0; i < weights.length; i++) {
            particles.get(i).setWeight(weights[i]);
        }
        normalize();
    }

    /**
     * Scales the weights to sum 1. All-zero (or invalid) weights become uniform.
     */
    public void normalize() {
        double sum = MathUtils.sum(getWeights());
        boolean valid = sum > 0 && !Double.isNaN(sum) && !Double.isInfinite(sum);
        for (Particle particle : particles) {
            particle.setWeight(valid ? particle.getWeight() / sum : 1.0 / particles.size());
        }
    }

    /**
     * Systematic resampling: draws size particles in proportion to their weights, each with weight
     * 1/size.
     */
    public void resample() {
        if (particles.isEmpty()) {
            return;
        }
        particles = draw(getSamples(), getWeights(), size);
    }

    /**
     * Replaces the particles by size draws from the given positions in proportion to the given
     * weights. Without positions the particles stay as they are.
     */
    public void initializeWeighted(List<NetPosition> positions, double[] weights) {
        if (positions.isEmpty()) {
            return;
        }
        particles = draw(positions, weights, size);
    }

    /**
     * Replaces the given fraction of the particles (at least one) by draws from the positions, then
     * normalises. Without positions, or with no particles yet, nothing changes.
     */
    public void partialReinitialize(List<NetPosition> positions, double[] weights, double fraction) {
        if (positions.isEmpty() || particles.isEmpty()) {
            return;
        }
        int count = Math.max(1, (int) Math.round(fraction * particles.size()));
        List<Particle> drawn = draw(positions, weights, count);
        for (int i = 0; i < count; i++) {
            int index = RandomUtils.nextInt(particles.size());
            Particle particle = drawn.get(i);
            particle.setWeight(particles.get(index).getWeight());
            particles.set(index, particle);
        }
        normalize();
    }

    /**
     * Sum of the weights of the particles on links of the given type.
     */
    public double probabilityOf(LinkType type, LinkTypeLookup lookup) {
        double probability = 0.0;
        for (Particle particle : particles) {
            if (type.equals(lookup.lookupType(particle.getPosition()))) {
                probability += particle.getWeight();
            }
        }
        return probability;
    }

    /**
     * The particle with the largest weight, or null when empty.
     */
    public Particle getBest() {
        Particle best = null;
        for (Particle particle : particles) {
            if (best == null || particle.getWeight() > best.getWeight()) {
                best = particle;
            }
        }
        return best;
    }

    private static List<Particle> draw(List<NetPosition> positions, double[] weights, int count) {
        double[] w = weights.clone();
        double sum = MathUtils.sum(w);
        if (!(sum > 0) || Double.isInfinite(sum)) {
            w = MathUtils.ones(positions.size());
            sum = positions.size();
        }
        List<Particle> result = new ArrayList<>(count);
        double step = sum / count;
        double target = RandomUtils.nextDouble() * step;
        double cumulative = 0.0;
        int index = -1;
        for (int i = 0; i < count; i++) {
            while (cumulative <= target && index < positions.size() - 1) {
                index++;
                cumulative += w[index];
            }
            result.add(new WeightedParticle(positions.get(index).copy(), 1.0 / count));
            target += step;
        }
        return result;
    }
}
