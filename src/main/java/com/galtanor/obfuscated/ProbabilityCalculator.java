/*
 * Scores a list of candidate positions against a categorised radio scan and returns one combined
 * likelihood result. The settings choose the evaluator set and metric checker (GAUSS,
 * NEGATIVE_INFO, DEV) and the bias model collection (STANDARD, RELATIVE, RECURSIVE_RELATIVE).
 * estimate runs a weighted stage over the detected Wi-Fi and BLE bands, then a per-sample stage
 * over radio-map beacons that were not detected, and merges the two. Model collections live as
 * long as the calculator, so recursive models carry state from one call to the next; evaluator
 * sets are built once at construction.
 */
package com.galtanor.obfuscated;

import kotlin.Pair;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProbabilityCalculator {
    /**
     * Answers the radio-map lookups: expected values at a position and the beacons of a link.
     */
    private final RadioMapQuery apRegistry;
    private final PositioningSettings estimatorConfig;
    private final StandardModelCollection standardModels;
    private final RelativeModelCollection relativeModels;
    private final RecursiveRelativeModelCollection recursiveRelativeModels;
    private final EvaluatorSet primaryEvaluators;
    private final EvaluatorSet legacyEvaluators;
    private final EvaluatorSet devEvaluators;

    /**
     * Builds every model collection and evaluator set up front. The primary and DEV sets are
     * separate StandardEvaluatorSet instances built from the same settings.
     */
    public ProbabilityCalculator(RadioMapQuery apRegistry, PositioningSettings configuration) {
        this.apRegistry = apRegistry;
        this.estimatorConfig = configuration;
        this.standardModels = new StandardModelCollection();
        this.relativeModels = new RelativeModelCollection();
        this.recursiveRelativeModels = new RecursiveRelativeModelCollection();
        this.primaryEvaluators = new StandardEvaluatorSet(configuration);
        this.legacyEvaluators = new LegacyEvaluatorSet(configuration);
        this.devEvaluators = new StandardEvaluatorSet(configuration);
    }

    /**
     * Reads the type on every call instead of caching it. Any type other than NEGATIVE_INFO and
     * DEV, including UNDEFINED, uses the primary set.
     */
    private EvaluatorSet selectEvaluators() {
        switch (estimatorConfig.getRadioLikelihoodModelsType()) {
            default:
            case GAUSS:
                return primaryEvaluators;
            case NEGATIVE_INFO:
                return legacyEvaluators;
            case DEV:
                return devEvaluators;
        }
    }

    /**
     * Builds a new checker on each call. DEV uses the same standard checker as GAUSS.
     */
    private MetricChecker createMetricChecker() {
        switch (estimatorConfig.getRadioLikelihoodModelsType()) {
            default:
            case GAUSS:
                return new StandardMetricChecker(estimatorConfig);
            case NEGATIVE_INFO:
                return new LegacyMetricChecker(estimatorConfig);
            case DEV:
                return new StandardMetricChecker(estimatorConfig);
        }
    }

    /**
     * Any type other than STANDARD and RECURSIVE_RELATIVE uses the relative collection, which
     * shares one StandardBiasModel across all bands.
     */
    public LikelihoodResult estimate(CategorizedRadioScanForNegInfo radioScan, List<NetPosition> positions, double power) {
        switch (estimatorConfig.getRadioResidualMethodAndroid()) {
            case STANDARD:
                return estimateWithModels(radioScan, positions, power, standardModels);
            case RECURSIVE_RELATIVE:
                return estimateWithModels(radioScan, positions, power, recursiveRelativeModels);
            case RELATIVE:
            default:
                return estimateWithModels(radioScan, positions, power, relativeModels);
        }
    }

    /**
     * The weighted stage runs before the per-sample stage, and the per-sample result is merged
     * into the weighted one through combine.
     */
    private LikelihoodResult estimateWithModels(CategorizedRadioScanForNegInfo radioScan, List<NetPosition> positions, double power, RadioBiasModelCollection models) {
        LikelihoodResult weightedResult = estimateSelected(radioScan, positions, power, models);
        LikelihoodResult perSampleResult = estimateIfEnabled(radioScan, positions, power);
        return weightedResult.combine(perSampleResult);
    }

    public LikelihoodResult estimateSelected(CategorizedRadioScan radioScan, List<NetPosition> positions, double power, RadioBiasModelCollection modelCollection) {
        if (!estimatorConfig.getUseDetectedRadios()) {
            // When detected radios are not used, no band is scored at all.
            return new WeightedLikelihoodResult(positions.size(), 0, estimatorConfig.getNavFilterSize(), createMetricChecker());
        }

        // The starting result holds one entry per position and zero measurements. Bands are then
        // tried in a fixed order: 2.4 GHz, 5 GHz, generic BLE, iBeacon. Each band result combines
        // with the running total, and a band without enough measurements is skipped.
        LikelihoodResult cumulativeResult = new WeightedLikelihoodResult(positions.size(), 0, estimatorConfig.getNavFilterSize(), createMetricChecker());

        // A band contributes only when the scan has enough measurements of it. Wi-Fi bands use the
        // Wi-Fi evaluator and BLE bands the BLE one.
        if (radioScan.hasEnoughWifi2p4GHz()) {
            LikelihoodResult wifi2p4GHzResult = evaluateModel(selectEvaluators().getWifiEvaluator(), modelCollection.get24GhzModel(), radioScan.wifi2p4GHzMeasurements, positions, power);
            cumulativeResult = wifi2p4GHzResult.combine(cumulativeResult);
        }
        if (radioScan.hasEnoughWifi5GHz()) {
            LikelihoodResult wifi5GHzResult = evaluateModel(selectEvaluators().getWifiEvaluator(), modelCollection.get5GhzModel(), radioScan.wifi5GHzMeasurements, positions, power);
            cumulativeResult = wifi5GHzResult.combine(cumulativeResult);
        }
        if (radioScan.hasEnoughGenericBle()) {
            LikelihoodResult genericBleResult = evaluateModel(selectEvaluators().getBleEvaluator(), modelCollection.getGenericBleModel(), radioScan.genericBleMeasurements, positions, power);
            cumulativeResult = genericBleResult.combine(cumulativeResult);
        }
        if (radioScan.hasEnoughIbeacon()) {
            LikelihoodResult ibeaconResult = evaluateModel(selectEvaluators().getBleEvaluator(), modelCollection.getIbeaconModel(), radioScan.ibeaconBleMeasurements, positions, power);
            cumulativeResult = ibeaconResult.combine(cumulativeResult);
        }
        return cumulativeResult;
    }

    private LikelihoodResult evaluateModel(Evaluator evaluator, RadioBiasModel model, List<Detection> radioMeasurements, List<NetPosition> positions, double power) {
        int dimension = positions.size();
        double[] measuredPowers = CategorizedRadioScan.toDoubleArray(radioMeasurements);
        double[] scores = new double[dimension];

        // update runs once per band per call, before any scoring, with the band's measurement
        // count. For the recursive model, this folds the statistics gathered during the previous
        // call into its correction and then clears them.
        model.update(measuredPowers.length);

        List<BeaconIdentity> radioMapQuantities = RadioMap.toQuantities(radioMeasurements);

        for (int i = 0; i < dimension; ++i) {
            NetPosition pos = positions.get(i);
            // Radio-map values are passed as the model's device powers and the measured powers as
            // its expected ones, with the minimum expected Wi-Fi level as bias and power as shape.
            // Both arrays are indexed together, so the lookup must give one value per measurement,
            // in order.
            double[] scalesInDb = apRegistry.getQuantityValues(pos, radioMapQuantities, estimatorConfig.getInterpolateWithLevelFloor());
            scores[i] = model.computeScore(evaluator, scalesInDb, measuredPowers, estimatorConfig.getMinWifiExpectedLevel(), power);
        }
        // Each band result carries that band's measurement count alongside one score per position.
        return new WeightedLikelihoodResult(scores, measuredPowers.length, estimatorConfig.getNavFilterSize(), createMetricChecker());
    }

    /**
     * The per-sample stage runs only when non-detected radios are used.
     */
    private LikelihoodResult estimateIfEnabled(CategorizedRadioScanForNegInfo radioScan, List<NetPosition> positions, double power) {
        // When this setting is off, the stage contributes an empty result with zero measurements.
        if (!estimatorConfig.getUseNonDetectedRadios()) {
            return new WeightedLikelihoodResult(positions.size(), 0, estimatorConfig.getNavFilterSize(), createMetricChecker());
        }
        return estimatePerSample(radioScan, positions, power);
    }

    /**
     * For each position, the link's radio-map access points minus those recently seen are usable.
     * Up to the set number of never-seen ones are skipped. M is the number of values kept and N
     * the number above the missing-radio level.
     */
    public LikelihoodResult estimatePerSample(CategorizedRadioScanForNegInfo radioScan, List<NetPosition> positions, double power) {
        Evaluator evaluator = selectEvaluators().getPerSampleEvaluator();
        Collection<BeaconIdentity> detectedIds = radioScan.getRadioIdsRecentlySeen();
        Set<BeaconIdentity> expectedMissingIds = radioScan.getRadioIdsNeverSeen();
        int dimension = positions.size();

        double[] scores = new double[dimension];
        DeviationBiasModel model = new DeviationBiasModel();
        ApSetCache apSetCache = new ApSetCache();

        for (int i = 0; i < dimension; ++i) {
            NetPosition pos = positions.get(i);
            // Sets are cached per link for this call only, so positions on the same link share one
            // radio-map lookup. The cache key is the link alone, but the detected and never-seen
            // ids are the same for every position because both come from this one scan.
            ApSets apSets = apSetCache.getApSets(pos.getLinkId(), detectedIds, expectedMissingIds);

            // Keeps only beacons whose value at this position exceeds the missing-radio level,
            // each paired with that value. N counts these before any filtering.
            List<Pair<BeaconIdentity, Double>> relevantQuantities = apRegistry.getQuantityValuesAbove(pos, apSets.allAps, estimatorConfig.getMinRadioMissingLevel(), estimatorConfig.getInterpolateWithLevelFloor());
            int N = relevantQuantities.size();

            // Skips up to the set number of never-seen beacons, strongest first, and keeps values
            // only for undetected beacons, so M is at most N.
            double[] measuredPowers = MathUtils.toArray(filterScores(apSets, relevantQuantities, estimatorConfig.getNumNeverSeenBeaconsIgnoredForNegInfo()));
            int M = measuredPowers.length;

            // Every expected value equals the missing-radio level. For example, 3 values with level
            // 0.5 give [0.5, 0.5, 0.5].
            double[] weights = MathUtils.ones(measuredPowers.length);
            double[] scaledWeights = MathUtils.scale(weights, estimatorConfig.getMinRadioMissingLevel());

            // The radio-map values act as device powers and the flat missing level as the expected
            // powers. Each difference is therefore level minus max(value, minimum expected level).
            // M and N then reach evaluateWithCounts as the matching and total counts.
            scores[i] = model.computeScoreWithCounts(evaluator, measuredPowers, scaledWeights, estimatorConfig.getMinWifiExpectedLevel(), power, M, N);
        }
        // Per-sample results record zero measurements, unlike the band results.
        return new WeightedLikelihoodResult(scores, 0, estimatorConfig.getNavFilterSize(), createMetricChecker());
    }

    /**
     * Sorts the caller's list in place, highest value first, so the skipped never-seen beacons are
     * always the strongest. Example: with A -70 and B -75 never seen, C -80, maxCount 1 and none
     * of them detected, A is skipped and the result is [-75, -80].
     */
    protected static List<Double> filterScores(ApSets apSets, List<Pair<BeaconIdentity, Double>> scoresWithMac, int maxCount) {
        Collections.sort(scoresWithMac, new Comparator<Pair<BeaconIdentity, Double>>() {
            public int compareByScore(Pair<BeaconIdentity, Double> o1, Pair<BeaconIdentity, Double> o2) {
                return o2.getSecond().compareTo(o1.getSecond());
            }

            @Override
            public int compare(Pair<BeaconIdentity, Double> o1, Pair<BeaconIdentity, Double> o2) {
                return compareByScore(o1, o2);
            }
        });

        List<Double> filteredScores = new ArrayList<Double>();
        int count = 0;

        for (Pair<BeaconIdentity, Double> pair : scoresWithMac) {
            // A never-seen beacon counts toward maxCount even if it was also detected. Once
            // maxCount is reached, further never-seen beacons go through the usable test like any
            // other.
            if (apSets.excludedAps.contains(pair.getFirst()) && count < maxCount) {
                ++count;
                continue;
            }
            if (apSets.usableAps.contains(pair.getFirst())) {
                filteredScores.add(pair.getSecond());
            }
        }
        return filteredScores;
    }

    /**
     * allAps holds the link's available radio-map beacons, and usableAps is a new list of those
     * minus every detected id. allAps and excludedAps hold the lists passed in, not copies.
     */
    public static class ApSets {
        public List<BeaconIdentity> allAps;
        public List<BeaconIdentity> usableAps;
        public Set<BeaconIdentity> excludedAps;

        public ApSets(List<BeaconIdentity> allAvailableQuantities, Collection<BeaconIdentity> detectedIds, Set<BeaconIdentity> expectedMissingIds) {
            this.allAps = allAvailableQuantities;
            this.excludedAps = expectedMissingIds;
            this.usableAps = new ArrayList<>(allAps);
            this.usableAps.removeAll(detectedIds);
        }
    }

    /**
     * It is an inner class, so createApSets can reach the calculator's apRegistry. A cached entry
     * ignores the ids passed in later calls for the same link.
     */
    public class ApSetCache {
        private Map<LinkId, ApSets> cache = new LinkedHashMap<>();

        public ApSets getApSets(LinkId linkId, Collection<BeaconIdentity> detectedIds, Set<BeaconIdentity> expectedMissingIds) {
            ApSets apSets = cache.get(linkId);
            if (apSets == null) {
                apSets = createApSets(linkId, detectedIds, expectedMissingIds);
                cache.put(linkId, apSets);
            }
            return apSets;
        }

        private ApSets createApSets(LinkId linkId, Collection<BeaconIdentity> detectedIds, Set<BeaconIdentity> expectedMissingIds) {
            List<BeaconIdentity> allQuantities = apRegistry.getQuantities(linkId);
            List<BeaconIdentity> allAps = RadioMap.filterAvailableQuantities(allQuantities);
            return new ApSets(allAps, detectedIds, expectedMissingIds);
        }
    }

    /**
     * Follows the currently selected set: the minimum Wi-Fi count for the standard sets, and the
     * legacy minimum radio count for the legacy set.
     */
    public int getWindowSize() {
        return selectEvaluators().getWindowSize();
    }

}
