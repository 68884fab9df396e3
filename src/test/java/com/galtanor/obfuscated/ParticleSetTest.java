/*
 * Exercises a 100-particle ParticleSet over three links. A weighted initialisation spreads the
 * particles in proportion to the given weights, and setWeights with probabilityOf reads the share
 * of weight on one link type. resample redraws the particles from their weights, and empty
 * position lists leave the particles where they were. RandomUtils is reseeded before each test so
 * the draws repeat from run to run.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The particle set's draws follow the weights, and a reinit from no radio positions leaves the
 * particles as they were.
 */
public class ParticleSetTest {

    /**
     * One fresh set of 100 particles per test, because JUnit builds a new instance for each test
     * method.
     */
    private final ParticleSet set = new ParticleSet(100);
    private final List<NetPosition> positions = Arrays.asList(
            new NetPosition(new LinkId(1), 0.0), new NetPosition(new LinkId(2), 0.0), new NetPosition(new LinkId(3), 0.0));

    @Before
    public void seed() {
        RandomUtils.setSeed(1);
    }

    @Test
    public void drawsFollowWeightsAndResampleKeepsThem() {
        // The weights 0, 3 and 1 sum to 4, so the 100 particles split 75 on link 2, 25 on link 3
        // and none on link 1.
        set.initializeWeighted(positions, new double[]{0.0, 3.0, 1.0});
        assertEquals(75, count(2));
        assertEquals(25, count(3));
        assertEquals(0, count(1));

        // Link 3 weighted down to nothing: resampling keeps only link 2.
        double[] weights = new double[100];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = set.getSamples().get(i).getLinkId().equals(new LinkId(2)) ? 1.0 : 0.0;
        }
        set.setWeights(weights);
        // The classifier calls link-2 particles STANDARD and all others ELEVATOR; with every
        // link-3 weight at zero, the STANDARD share is exactly 1.
        assertEquals(1.0, set.probabilityOf(LinkType.STANDARD, position -> position.getLinkId().equals(new LinkId(2)) ? LinkType.STANDARD : LinkType.ELEVATOR), 1e-9);
        set.resample();
        assertEquals(100, count(2));
        // After resampling, each of the 100 particles carries an equal weight of 1/100.
        assertEquals(0.01, set.getWeights()[0], 1e-12);
    }

    @Test
    public void reinitFromNoPositionsKeepsParticles() {
        // On a new set, an empty initialisation leaves nothing to keep, so the set stays empty.
        set.initializeWeighted(Collections.<NetPosition>emptyList(), new double[0]);
        assertEquals(true, set.isEmpty());
        set.initializeWeighted(positions, new double[]{1.0, 0.0, 0.0});
        set.initializeWeighted(Collections.<NetPosition>emptyList(), new double[0]);
        // A partial reinit with no positions and a 0.05 share also keeps all 100 link-1 particles
        // drawn from the weights 1, 0 and 0.
        set.partialReinitialize(Collections.<NetPosition>emptyList(), new double[0], 0.05);
        assertEquals(100, count(1));
    }

    /**
     * Counts the samples on the given link by comparing with a new LinkId, so it relies on LinkId
     * equality rather than identity.
     */
    private int count(int linkId) {
        int n = 0;
        for (NetPosition position : set.getSamples()) {
            if (position.getLinkId().equals(new LinkId(linkId))) {
                n++;
            }
        }
        return n;
    }
}
