/*
 * Holds a large set of tunable parameters as Setting fields, each built from a JSON key, a default
 * value, a value class and a feature array, and serves them through many configuration interfaces
 * whose getters each read one Setting. The bulk operations (copy, merge, overwrite, equality,
 * hashing and JSON reading and writing) never name fields: they walk
 * Settings.class.getDeclaredFields() and act on every field declared as Setting, so a new Setting
 * of an already handled value class joins them with no further code. JSON comes in through
 * parseSettings. It dispatches each key through parseField, first to the Setting whose key
 * matches, then to the identity keys, then to the legacy keys. JSON goes out through
 * writeAllSettings, which writes the identity keys first and then each Setting that is modified or
 * requested. The objectVersion read from the input is instance state that decides whether the
 * version-gated legacy keys apply, so in a document it must come before them.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Thin getters satisfy the interfaces, and several getters read the same Setting under different
 * method names. The JSON key given to each Setting, not the getter name, identifies what is stored
 * and what a document must use to change it.
 */
public class Settings implements LocationProvider, UnconfirmedPolicy, ParticleFilterSettings, LocalizationConfig, StateConfig, MeasurementFilterConfig, HeadingConfig, BackgroundSettings, ReinitSettings, Point3, PositioningSettings, LocationSettings {

    /**
     * Written as objectVersion by writeAllSettings whatever objectVersion was parsed. It is built
     * from the same text as RADIO_RESIDUAL_MIN_VERSION, so output written here carries the version
     * of the newest legacy gate.
     */
    public static final Version CURRENT_VERSION = new Version("3.1.0");

    /**
     * Gate for the useRelativeWifi and useRelativeRadio legacy keys in parseLegacyField. These
     * constants are static and of type Version, so the reflection loops, which match only fields
     * declared as Setting, never touch them.
     */
    private static final Version WIFI_RELATIVE_MIN_VERSION = new Version("3.0.1");
    /**
     * Gate for the legacy radioResidualMethod key, which sets the Android and the iOS residual
     * method together.
     */
    private static final Version RADIO_RESIDUAL_MIN_VERSION = new Version("3.1.0");

    /**
     * Set from the objectId key by parseIdentityField. As a String rather than a Setting, it is
     * outside copySettings, mergeOverrides, overwriteFrom, equals and hashCode, and
     * writeAllSettings writes a fixed literal in its place instead of this value.
     */
    private String objectId = null;
    /**
     * Read by parseLegacyField to decide whether the version-gated legacy keys apply. It stays
     * null until an objectVersion key is read, so gated keys met earlier in the same object are
     * skipped. parseSettings does not reset it, so a later document with no objectVersion of its
     * own is judged by the earlier one's.
     */
    private Version objectVersion = null;

    /**
     * Builds a fresh instance whose Settings hold their declared defaults, then has each target
     * Setting importFrom the matching Setting of this one. objectId and objectVersion are not
     * Settings, so the copy starts with objectVersion null. Field.get runs inside Settings itself,
     * so Java's access check admits these private fields without setAccessible.
     */
    public Settings copySettings() throws SLIndoorLocationException {
      Settings settings = new Settings();
      for(Field f : Settings.class.getDeclaredFields()) {
        // The test is on the erased declared type, so every Setting field matches whatever its
        // type argument. The static Version constants and the two identity fields do not match.
        if(f.getType().equals(Setting.class)) {
          try {
            Setting orig = (Setting) f.get(this);
            Setting target = (Setting) f.get(settings);
            // The target is the Setting object the new instance already holds, so importFrom fills
            // it in place and the field itself is never reassigned.
            target.importFrom(orig);
          } catch (IllegalAccessException e) {
            throw new SLIndoorLocationException("Could not copy object",e);
          }
        }
      }
      return settings;
    }

    /**
     * Returns true at the first Setting whose isModified is true, scanning in getDeclaredFields
     * order, and false when none is. Unlike the other loops, it lets IllegalAccessException reach
     * the caller.
     */
    public boolean hasUserSetting() throws IllegalAccessException {
      for(Field f : Settings.class.getDeclaredFields()) {
        if(f.getType().equals(Setting.class)) {
          Setting setting = (Setting) f.get(this);
          if(setting.isModified())
            return true;
        }
      }
      return false;
    }

    /**
     * Copies into this instance only the values that o reports as modified and leaves every other
     * value here as it was; overwriteFrom copies all values instead. Example: if o reports only
     * navFilterSize as modified, at 300, this instance ends with navFilterSize 300 and nothing
     * else changed. o must not be null, because Field.get on an instance field throws
     * NullPointerException for a null target and only IllegalAccessException is caught.
     */
    public void mergeOverrides(Settings o) throws SLIndoorLocationException {
      for(Field f : Settings.class.getDeclaredFields()) {
        if(f.getType().equals(Setting.class)) {
          Setting setting;
          Setting other;
          try {
            setting = (Setting)f.get(this);
            other = (Setting)f.get(o);
          } catch (IllegalAccessException e) {
            throw new SLIndoorLocationException("Could not find Setting",e);
          }
          if(other.isModified()) {
            setting.setValue(other.getValue());
          }
        }
      }
    }

    /**
     * Sets every Setting here from o's getValue, defaults included, while objectId and
     * objectVersion keep their values. The same non-null rule for o holds as in mergeOverrides.
     */
    public void overwriteFrom(Settings o) throws SLIndoorLocationException {
      for(Field f : Settings.class.getDeclaredFields()) {
        if(f.getType().equals(Setting.class)) {
          Setting setting;
          Setting other;
          try {
            setting = (Setting)f.get(this);
            other = (Setting)f.get(o);
          } catch (IllegalAccessException e) {
            throw new SLIndoorLocationException("Could not find Setting",e);
          }
          setting.setValue(other.getValue());
        }
      }
    }

    @Override
    public String toString() {
        // Lists the fields by hand instead of by reflection, so a new Setting appears in this text
        // only if it is added to the chain. Each value is rendered by the Setting's own toString.
        return "Settings{" +
                "enableWifi=" + enableWifi +
                ", enableBluetooth=" + enableBluetooth +
                ", stepUpdaterMethod=" + stepUpdaterMethod +
                ", stepSimulatorMethod=" + stepSimulatorMethod +
                ", radioEnableState=" + radioEnableState +
                ", bluetoothScanInterval=" + bluetoothScanInterval +
                ", useHeading=" + useHeading +
                ", headingMethod=" + headingMethod +
                ", useStepDetect=" + useStepDetect +
                ", radioResidualMethod_ios=" + radioResidualMethodIos +
                ", radioResidualMethod_android=" + radioResidualMethodAndroid +
                ", logToDB=" + logToDb +
                ", forceDBUploads=" + forceDbUploads +
                ", useWifiModeScanOnly=" + useWifiModeScanOnly +
                ", pressureEnabledMap=" + pressureEnabledMap +
                ", navFilterSize=" + navFilterSize +
                ", headingDiffFactor=" + headingDiffFactor +
                ", headingDiffTerm=" + headingDiffTerm +
                ", headingDiffExpFactor=" + headingDiffExpFactor +
                ", resampleInterval=" + resampleInterval +
                ", stepLengthStdDev=" + stepLengthStdDev +
                ", headingStdDev=" + headingStdDev +
                ", initPositionStdDevForSubpath=" + initPositionStdDevForSubpath +
                ", minInitPositionStdDev=" + minInitPositionStdDev +
                ", minEffectiveNumber=" + minEffectiveNumber +
                ", stdToUncertaintyRadiusFactor=" + stdToUncertaintyRadiusFactor +
                ", radioReinitThresh_android=" + radioReinitThreshAndroid +
                ", radioReinitFloorThresh_android=" + radioReinitFloorThreshAndroid +
                ", radioReinitGlobalThresh_android=" + radioReinitGlobalThreshAndroid +
                ", minWifiLikelihood=" + minWifiLikelihood +
                ", minWifiExpectedLevel=" + minWifiExpectedLevel +
                ", wifiMeasurementVariance=" + wifiMeasurementVariance +
                ", bluetoothMeasurementVariance=" + bluetoothMeasurementVariance +
                ", minNrWifi=" + minNrWifi +
                ", usePressure=" + usePressure +
                ", allowNetworkMapBasedFloorTransitions=" + allowNetworkMapBasedFloorTransitions +
                ", usePartialWifi=" + usePartialWifi +
                ", stdDevMin=" + stdDevMin +
                ", stdDevMax=" + stdDevMax +
                ", stepsToUnconfirmed=" + stepsToUnconfirmed +
                ", stepsToNoLocationAvailable=" + stepsToNoLocationAvailable +
                ", minNrRadioForReinit=" + minNrRadioForReinit +
                ", wifiReinitCounterThreshold=" + wifiReinitCounterThreshold +
                ", wifiReinitTimeThreshold=" + wifiReinitTimeThreshold +
                ", wifiReinitCounterThresholdExtraIfPressure=" + wifiReinitCounterThresholdExtraIfPressure +
                ", wifiReinitTimeThresholdExtraIfPressure=" + wifiReinitTimeThresholdExtraIfPressure +
                ", alwaysDoGlobalReinit=" + alwaysDoGlobalReinit +
                ", localReinitEnabled=" + localReinitEnabled +
                ", floorReinitEnabled=" + floorReinitEnabled +
                ", globalReinitEnabled=" + globalReinitEnabled +
                ", preventReinitInWeakRegions=" + preventReinitInWeakRegions +
                ", radioLikelihoodModelsType=" + radioLikelihoodModelsType +
                ", useDetectedRadios=" + useDetectedRadios +
                ", useNonDetectedRadios=" + useNonDetectedRadios +
                ", recentlySeenBeaconTimeInNanos=" + recentlySeenBeaconTimeInNanos +
                ", numNeverSeenBeaconsIgnoredForNegInfo=" + numNeverSeenBeaconsIgnoredForNegInfo +
                ", impactFactorForNegativeInfo=" + impactFactorForNegativeInfo +
                ", useInformativeScanCheck=" + useInformativeScanCheck +
                ", nonInformativeScansThreshold=" + nonInformativeScansThreshold +
                ", scanMeasureGridFactor=" + scanMeasureGridFactor +
                ", scanMeasureRelativeGridWildcardThreshold=" + scanMeasureRelativeGridWildcardThreshold +
                ", scanMeasureInformativeThreshold=" + scanMeasureInformativeThreshold +
                ", scanMeasureInformativeLevel=" + scanMeasureInformativeLevel +
                ", radioLikelihoodModelsNegativeInfo_bleMeasVariance=" + radioLikelihoodModelsNegativeInfoBleMeasVariance +
                ", radioLikelihoodModelsNegativeInfo_radioReinitThresh=" + radioLikelihoodModelsNegativeInfoRadioReinitThresh +
                ", radioLikelihoodModelsNegativeInfo_radioReinitFloorThresh=" + radioLikelihoodModelsNegativeInfoRadioReinitFloorThresh +
                ", radioLikelihoodModelsNegativeInfo_radioReinitGlobalThresh=" + radioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh +
                ", radioLikelihoodModelsNegativeInfo_minNrRadio=" + radioLikelihoodModelsNegativeInfoMinNrRadio +
                ", radioLikelihoodModelsNegativeInfo_radioMissingVariance=" + radioLikelihoodModelsNegativeInfoRadioMissingVariance +
                ", minRadioMissingLevel=" + minRadioMissingLevel +
                ", useRadioConversion=" + useRadioConversion +
                ", floorNrProbabilityThreshold=" + floorNrProbabilityThreshold +
                ", posStdDevThreshold=" + posStdDevThreshold +
                ", nbrOfLocationNotAvailableThreshold=" + nbrOfLocationNotAvailableThreshold +
                ", navFilterModule=" + navFilterModule +
                ", alwaysNotifySdkDelegatesWithLocation=" + alwaysNotifySdkDelegatesWithLocation +
                ", outlierRejectionMaxThreshold=" + outlierRejectionMaxThreshold +
                ", outlierRejectionMaxPosDiffThreshold=" + outlierRejectionMaxPosDiffThreshold +
                ", outlierRejectionMaxNegDiffThreshold=" + outlierRejectionMaxNegDiffThreshold +
                ", posSmootherMaxUnfilterUpdates=" + posSmootherMaxUnfilterUpdates +
                ", posSmootherLambdaStanding=" + posSmootherLambdaStanding +
                ", posSmootherLambdaWalking=" + posSmootherLambdaWalking +
                ", posSmootherDistanceThreshold=" + posSmootherDistanceThreshold +
                ", posSmootherMethod=" + posSmootherMethod +
                ", simulatorTestJumpFactor=" + simulatorTestJumpFactor +
                ", simulatorTestJumpHeadingDependant=" + simulatorTestJumpHeadingDependant +
                ", deadEndDistanceThreshold=" + deadEndDistanceThreshold +
                ", softDeadEndFactor=" + softDeadEndFactor +
                ", standingToWalkingStepFreqThreshold=" + standingToWalkingStepFreqThreshold +
                ", walkingToStandingStepFreqThreshold=" + walkingToStandingStepFreqThreshold +
                ", walkingToRunningStepFreqThreshold=" + walkingToRunningStepFreqThreshold +
                ", runningToWalkingStepFreqThreshold=" + runningToWalkingStepFreqThreshold +
                ", lambdaStepDetected=" + lambdaStepDetected +
                ", lambdaNoStep=" + lambdaNoStep +
                ", interpolateWithLevelFloor=" + interpolateWithLevelFloor +
                ", useAdaptiveStepLength=" + useAdaptiveStepLength +
                ", pressureUpdateIntervalTimeInSec=" + pressureUpdateIntervalTimeInSec +
                ", horizontalTimeUpdateStdDev=" + horizontalTimeUpdateStdDev +
                ", verticalTimeUpdateStdDev=" + verticalTimeUpdateStdDev +
                ", escalatorSpeed=" + escalatorSpeed +
                ", useQboostingForPressureFilter=" + useQboostingForPressureFilter +
                ", lowerRadioWeightsAtElevator=" + lowerRadioWeightsAtElevator +
                ", allowLoopBackOnCurrentLink=" + allowLoopBackOnCurrentLink +
                ", minNodeDistThreshold=" + minNodeDistThreshold +
                ", stepLength=" + stepLength +
                ", stepThreshold=" + stepThreshold +
                ", minTimeDiffForHeadingReport=" + minTimeDiffForHeadingReport +
                ", minHeadingDiffForHeadingReport=" + minHeadingDiffForHeadingReport +
                ", minStepIntervalInSec=" + minStepIntervalInSec +
                ", headingEstimationMethod=" + headingEstimationMethod +
                ", useGyro=" + useGyro +
                ", useSLHeading=" + useSlHeading +
                ", thresholdFactor=" + thresholdFactor +
                ", useGyroBias=" + useGyroBias +
                ", gyroBias=" + gyroBias +
                ", maxBufferTime=" + maxBufferTime +
                ", timeBetweenBackgroundChecksInSec=" + timeBetweenBackgroundChecksInSec +
                ", scanIntervalInBackgroundHighForWifiInSec=" + scanIntervalInBackgroundHighForWifiInSec +
                ", repetitionsInBackgroundHighForWifi=" + repetitionsInBackgroundHighForWifi +
                ", scanIntervalInBackgroundHighForBTInSec=" + scanIntervalInBackgroundHighForBtInSec +
                ", repetitionsInBackgroundHighForBT=" + repetitionsInBackgroundHighForBt +
                ", scanIntervalInBackgroundLowForWifiInSec=" + scanIntervalInBackgroundLowForWifiInSec +
                ", repetitionsInBackgroundLowForWifi=" + repetitionsInBackgroundLowForWifi +
                ", scanIntervalInBackgroundLowForBTInSec=" + scanIntervalInBackgroundLowForBtInSec +
                ", repetitionsInBackgroundLowForBT=" + repetitionsInBackgroundLowForBt +
                ", scanIntervalInBackgroundSleepForWifiInSec=" + scanIntervalInBackgroundSleepForWifiInSec +
                ", repetitionsInBackgroundSleepForWifi=" + repetitionsInBackgroundSleepForWifi +
                ", scanIntervalInBackgroundSleepForBTInSec=" + scanIntervalInBackgroundSleepForBtInSec +
                ", repetitionsInBackgroundSleepForBT=" + repetitionsInBackgroundSleepForBt +
                ", highMaxNetworkLimitInSec=" + highMaxNetworkLimitInSec +
                ", highMaxBackgroundLimitInSec=" + highMaxBackgroundLimitInSec +
                ", lowMaxNetworkLimitInSec=" + lowMaxNetworkLimitInSec +
                ", lowMaxBackgroundLimitInSec=" + lowMaxBackgroundLimitInSec +
                ", monitoredRegions=" + monitoredRegions +
                ", rangedRegions=" + rangedRegions +
                ", p2=" + p2 +
                ", minInitPositionStd=" + minInitPositionStd +
                ", p6=" + p6 +
                ", stepLengthStdDevBTSim=" + stepLengthStdDevBtSim +
                ", radioReinitThresh=" + radioReinitThreshIos +
                ", reinitThreshold=" + reinitThreshold +
                ", nrRadioForReinit=" + nrRadioForReinit +
                ", maxPosStdDevForReinit=" + maxPosStdDevForReinit +
                ", maxRssiThreshold=" + maxRssiThreshold +
                ", maxDiffRssiThreshold=" + maxDiffRssiThreshold +
                ", maxMissedDetectionForUseInReinit=" + maxMissedDetectionForUseInReinit +
                ", useLambdaFilter=" + useLambdaFilter +
                ", turnHeadingEstimateTowardsLink=" + turnHeadingEstimateTowardsLink +
                ", btMeasToUnconfirmed=" + btMeasToUnconfirmed +
                ", stdDevMaxUnconfirmed=" + stdDevMaxUnconfirmed +
                ", disturbanceIndicatorThreshold=" + disturbanceIndicatorThreshold +
                ", floorNrPropabilityThresholdForPosObtained=" + floorNrPropabilityThresholdForPosObtained +
                ", floorNrPropabilityThresholdForConfirmed=" + floorNrPropabilityThresholdForConfirmed +
                ", floorNrPropabilityThresholdForUpdateDelegate=" + floorNrPropabilityThresholdForUpdateDelegate +
                ", nbrOfLocationNotAvailableThreshold_ios=" + nbrOfLocationNotAvailableThresholdIos +
                ", useFiltRssiInPFUpdate=" + useFiltRssiInPfUpdate +
                ", useFiltRssiForReinit=" + useFiltRssiForReinit +
                ", radioReinitThreshFactor=" + radioReinitThreshFactor +
                ", reinitMeasPfGridDiffForReinit=" + reinitMeasPfGridDiffForReinit +
                ", nMaxMissedDisturbanceIndicatorCalc=" + nMaxMissedDisturbanceIndicatorCalc +
                ", useHeadingInTimeUpdate=" + useHeadingInTimeUpdate +
                ", useHeadingInMeasUpdate=" + useHeadingInMeasUpdate +
                ", maxLocationUncertaintyRadius=" + maxLocationUncertaintyRadius +
                ", minLocationUncertaintyRadius=" + minLocationUncertaintyRadius +
                ", initPosStdDevForSubpath=" + initPosStdDevForSubpath +
                ", radioMeasurementVariance=" + radioMeasurementVariance +
                ", minRadioExpectedLevel=" + minRadioExpectedLevel +
                ", minRadioLikelihood=" + minRadioLikelihood +
                ", defaultLevelFloor=" + defaultLevelFloor +
                ", btUpdateInterval=" + btUpdateInterval +
                ", minNbrOfUsedRadioForConfirmed=" + minNbrOfUsedRadioForConfirmed +
                ", useGenericBleChannel=" + useGenericBleChannel +
                ", useIbeaconsChannel=" + useIbeaconsChannel +
                ", usePosSmoother=" + usePosSmoother +
                ", stickToNodeIfSameLink=" + stickToNodeIfSameLink +
                ", headingEstimationMethodIos=" + headingEstimationMethodIos +
                ", useDetectedRadios_ios=" + useDetectedRadiosIos +
                ", useNonDetectedRadios_ios=" + useNonDetectedRadiosIos +
                ", ignoreNeverSeenRadios_ios=" + ignoreNeverSeenRadiosIos +
                ", recentlySeenBeaconTimeInSeconds_ios=" + recentlySeenBeaconTimeInSecondsIos +
                ", radioLikelihoodModelsNegativeInfo_bleMeasVariance_ios=" + radioLikelihoodModelsNegativeInfoBleMeasVarianceIos +
                ", radioLikelihoodModelsNegativeInfo_radioReinitThresh_ios=" + radioLikelihoodModelsNegativeInfoRadioReinitThreshIos +
                ", radioLikelihoodModelsNegativeInfo_minNrRadio_ios=" + radioLikelihoodModelsNegativeInfoMinNrRadioIos +
                ", radioLikelihoodModelsNegativeInfo_radioMissingVariance_ios=" + radioLikelihoodModelsNegativeInfoRadioMissingVarianceIos +
                ", minRadioMissingLevel_ios=" + minRadioMissingLevelIos +
                ", alwaysReportNavFilterPositionIos=" + alwaysReportNavFilterPositionIos +
                ", alwaysNotifySdkDelegatesWithLocationIos=" + alwaysNotifySdkDelegatesWithLocationIos +
                ", useRadioConversionIos=" + useRadioConversionIos +
                ", logCoreNavFilterState=" + logCoreNavFilterState +
                ", navFilterModuleIos=" + navFilterModuleIos +
                ", radioLikelihoodModelsType_ios=" + radioLikelihoodModelsTypeIos +
                '}';
    }

    @Override
    public StepUpdaterMethod getStepUpdaterMethod() {
        return stepUpdaterMethod.getValue();
    }

    public boolean getEnableWifi() {
        return enableWifi.getValue();
    }

    @Override
    public boolean allowUnconfirmed() {
        return enableBluetooth.getValue();
    }

    @Override
    public boolean isBleEnabled() {
        return enableBluetooth.getValue();
    }

    /**
     * Whether a particle passing a node may not turn back onto its current link.
     */
    @Override
    public boolean isCurrentLinkSkipped() {
        // With the default allowLoopBackOnCurrentLink of false, this returns true.
        // getAllowLoopBackOnCurrentLink reads the same Setting without the negation, so the two
        // getters always return opposite values.
        return !allowLoopBackOnCurrentLink.getValue();
    }

    /**
     * getDistanceNoise and getDiffusionNoise both read horizontalTimeUpdateStdDev (default 0.3),
     * so changing that one key moves both.
     */
    @Override
    public double getDistanceNoise() {
        return horizontalTimeUpdateStdDev.getValue();
    }

    /**
     * getOffsetNoise and getAngleNoise both read headingStdDev (default 0.5), so one key feeds
     * both interfaces.
     */
    @Override
    public double getOffsetNoise() {
        return headingStdDev.getValue();
    }

    /**
     * A step follows its heading only while the heading is used ("useHeading").
     */
    @Override
    public DisplacementSettings getDisplacementSettings() {
        // The lambda reads useHeading each time it is invoked and does not capture the value now.
        // A DisplacementSettings obtained earlier therefore sees a later setUseHeading.
        return () -> useHeading.getValue();
    }

    /**
     * Whether a venue map file carrying these settings has any of its own to write.
     */
    public boolean hasMapIncludedSettings() throws IllegalAccessException {
        // Delegates to hasUserSetting, so it is true as soon as any single Setting reports
        // isModified.
        return hasUserSetting();
    }

    public boolean getNetworkWriteFlag() {
        return networkWriteFlag.getValue();
    }

    @Override
    public StepSimulatorMethod getStepSimulatorMethod() {
        return stepSimulatorMethod.getValue();
    }

    @Override
    public RadioEnableState getRadioEnableState() {
        return radioEnableState.getValue();
    }

    /**
     * parseFieldValue reaches this with a new RadioEnableState filled by readFrom, which replaces
     * the held value instead of updating the previous object.
     */
    public void setRadioEnableState(RadioEnableState value) {
        this.radioEnableState.setValue(value);
    }

    /**
     * Backed by bluetoothScanInterval, an Integer Setting with default 1300, even though the
     * getter name differs.
     */
    @Override
    public int getForegroundBleInterval() {
        return bluetoothScanInterval.getValue();
    }

    @Override
    public boolean getUseHeading() {
        return useHeading.getValue();
    }

    /**
     * This also changes what a DisplacementSettings from getDisplacementSettings reports on its
     * next call, because that lambda reads useHeading afresh.
     */
    @Override
    public void setUseHeading(boolean val) {
        useHeading.setValue(val);
    }

    @Override
    public HeadingMethod getHeadingMethod() {
        return headingMethod.getValue();
    }

    @Override
    public boolean getUseStepDetect() {
        return useStepDetect.getValue();
    }

    @Override
    public void setUseStepDetect(boolean val) {
        useStepDetect.setValue(val);
    }

    /**
     * Also called by parseLegacyField for the useRelativeRadio key, which maps true to RELATIVE
     * and false to STANDARD.
     */
    public void setRadioResidualMethodIos(ModelCollectionType value) {
        radioResidualMethodIos.setValue(value);
    }

    @Override
    public ModelCollectionType getRadioResidualMethodAndroid() {
        return radioResidualMethodAndroid.getValue();
    }

    public void setRadioResidualMethodAndroid(ModelCollectionType value) {
        radioResidualMethodAndroid.setValue(value);
    }

    public boolean getLogToDb() {
        return logToDb.getValue();
    }

    @Override
    public boolean isRadioFallbackEnabled() {
        return forceDbUploads.getValue();
    }

    /**
     * getNavFilterSize reads "navFilterSize" (default 200), the number of particles.
     */
    @Override
    public int getNavFilterSize() {
        return navFilterSize.getValue();
    }

    /**
     * getX, getZ and getY read headingDiffFactor (1.0), headingDiffTerm (0.2) and
     * headingDiffExpFactor (1.0) in that order. The term key sits behind getZ, not behind getY.
     */
    @Override
    public double getX() {
        return headingDiffFactor.getValue();
    }

    @Override
    public double getZ() {
        return headingDiffTerm.getValue();
    }

    @Override
    public double getY() {
        return headingDiffExpFactor.getValue();
    }

    @Override
    public double getMinEffectiveNumber() {
        return minEffectiveNumber.getValue();
    }

    @Override
    public int getResampleInterval() {
        return resampleInterval.getValue();
    }

    /**
     * Backed by stepLengthStdDev (default 0.7). The iOS key stepLengthStdDevBTSim is a separate
     * Setting and is not read here.
     */
    @Override
    public double getStepNoise() {
        return stepLengthStdDev.getValue();
    }

    @Override
    public double getAngleNoise() {
        return headingStdDev.getValue();
    }

    @Override
    public double getMinNodeDistThreshold() {
        return minNodeDistThreshold.getValue();
    }

    public double getStdToUncertaintyRadiusFactor() {
        return stdToUncertaintyRadiusFactor.getValue();
    }

    /**
     * The three Android reinit thresholds are also written by parseLegacyField from the legacy
     * wifiReinit*Thresh keys, after conversion. A legacy key and its radioReinit*_android key
     * therefore store into the same Setting, and whichever comes later in the document wins.
     */
    @Override
    public double getRadioReinitThreshAndroid() {
        return radioReinitThreshAndroid.getValue();
    }

    @Override
    public void setRadioReinitThreshAndroid(double v) {
        radioReinitThreshAndroid.setValue(v);
    }
    @Override
    public double getRadioReinitFloorThreshAndroid() {
        return radioReinitFloorThreshAndroid.getValue();
    }
    @Override
    public void setRadioReinitFloorThreshAndroid(double v) {
        radioReinitFloorThreshAndroid.setValue(v);
    }
    @Override
    public double getRadioReinitGlobalThreshAndroid() { return radioReinitGlobalThreshAndroid.getValue(); }
    @Override
    public void setRadioReinitGlobalThreshAndroid(double v) { radioReinitGlobalThreshAndroid.setValue(v); }

    @Override
    public double getMinWifiLikelihood() {
        return minWifiLikelihood.getValue();
    }

    @Override
    public double getMinWifiExpectedLevel() {
        return minWifiExpectedLevel.getValue();
    }

    /**
     * Reads minRadioMissingLevel (default -85.0), not minRadioMissingLevel_ios, which has the same
     * default but is a separate Setting.
     */
    @Override
    public double getMinRadioMissingLevel() {
        return minRadioMissingLevel.getValue();
    }

    @Override
    public boolean getUseRadioConversion() {
        return useRadioConversion.getValue();
    }

    @Override
    public double getFloorNrProbabilityThreshold() {
        return floorNrProbabilityThreshold.getValue();
    }

    @Override
    public double getPosStdDevThreshold() {
        return posStdDevThreshold.getValue();
    }

    /**
     * Reads the Android nbrOfLocationNotAvailableThreshold (default 10), not
     * nbrOfLocationNotAvailableThreshold_ios (default 40).
     */
    @Override
    public int getMaxNoLocationCount() {
        return nbrOfLocationNotAvailableThreshold.getValue();
    }

    @Override
    public double getLegacyRadioMissingVariance() {
        return radioLikelihoodModelsNegativeInfoRadioMissingVariance.getValue();
    }

    /**
     * Backed by the Setting whose JSON key is reinitMeasureMinMse_normalizeWithNumParticles. A
     * document must use that underscored key, not a name derived from this getter.
     */
    @Override
    public boolean getReinitMeasureMinMseNormalizeWithNumParticles() {
        return reinitMeasureMinMseNormalizeWithNumParticles.getValue();
    }

    @Override
    public double getWifiMeasurementVariance() {
        return wifiMeasurementVariance.getValue();
    }

    @Override
    public double getBluetoothMeasurementVariance() {
        return bluetoothMeasurementVariance.getValue();
    }

    @Override
    public int getMinNrWifi() {
        return minNrWifi.getValue();
    }

    @Override
    public EvaluatorType getRadioLikelihoodModelsType() {
        return radioLikelihoodModelsType.getValue();
    }

    @Override
    public void setRadioLikelihoodModelsType(EvaluatorType mode) { radioLikelihoodModelsType.setValue(mode); }

    @Override
    public boolean getUseDetectedRadios() {
        return useDetectedRadios.getValue();
    }

    @Override
    public boolean getUseNonDetectedRadios() {
        return useNonDetectedRadios.getValue();
    }

    @Override
    public void setUseNonDetectedRadios(boolean value) {
        useNonDetectedRadios.setValue(value);
    }

    /**
     * The default 5000000000 exceeds Integer.MAX_VALUE (2147483647), a value an Integer Setting
     * could not hold, so this Setting is declared with Long.class and read through readLong.
     */
    @Override
    public long getRecentlySeenBeaconTimeInNanos() {
        return recentlySeenBeaconTimeInNanos.getValue();
    }

    @Override
    public int getNumNeverSeenBeaconsIgnoredForNegInfo() {
        return numNeverSeenBeaconsIgnoredForNegInfo.getValue();
    }

    @Override
    public void setNumNeverSeenBeaconsIgnoredForNegInfo(int i) {
        numNeverSeenBeaconsIgnoredForNegInfo.setValue(i);
    }

    @Override
    public double getImpactFactorForNegativeInfo() { return impactFactorForNegativeInfo.getValue(); }

    @Override
    public void setImpactFactorForNegativeInfo(double v) {
        impactFactorForNegativeInfo.setValue(v);
    }

    /**
     * getUseInformativeScanCheck reads "useInformativeScanCheck" (default false).
     */
    @Override
    public boolean getUseInformativeScanCheck() {
        return useInformativeScanCheck.getValue();
    }

    @Override
    public void setUseInformativeScanCheck(boolean v) {
        useInformativeScanCheck.setValue(v);
    }

    /**
     * Backed by nonInformativeScansThreshold (default 10) despite the different name.
     */
    @Override
    public int getNoRadioLimit() {
        return nonInformativeScansThreshold.getValue();
    }

    @Override
    public double getScanMeasureGridFactor() {
        return scanMeasureGridFactor.getValue();
    }

    @Override
    public double getScanMeasureRelativeGridWildcardThreshold() {
        return scanMeasureRelativeGridWildcardThreshold.getValue();
    }

    @Override
    public double getScanMeasureInformativeThreshold() { return scanMeasureInformativeThreshold.getValue(); }

    @Override
    public double getScanMeasureInformativeLevel() {
        return scanMeasureInformativeLevel.getValue();
    }

    @Override
    public double getLegacyBleMeasVariance() {
        return radioLikelihoodModelsNegativeInfoBleMeasVariance.getValue();
    }

    @Override
    public double getLegacyRadioReinitThresh() { return radioLikelihoodModelsNegativeInfoRadioReinitThresh.getValue(); }

    @Override
    public double getLegacyRadioReinitFloorThresh() {
        return radioLikelihoodModelsNegativeInfoRadioReinitFloorThresh.getValue();
    }

    @Override
    public double getLegacyRadioReinitGlobalThresh() { return radioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh.getValue();
    }

    @Override
    public int getLegacyMinNrRadio() {
        return radioLikelihoodModelsNegativeInfoMinNrRadio.getValue();
    }

    @Override
    public boolean getAllowNetworkMapBasedFloorTransitions() {
        return allowNetworkMapBasedFloorTransitions.getValue();
    }

    /**
     * getStdDevMin and getMinSpread return the same stdDevMin value (default 1.5), and
     * getStdDevMax and getMaxSpread the same stdDevMax value (default 20.0).
     */
    public double getStdDevMin() {
        return stdDevMin.getValue();
    }

    public double getStdDevMax() {
        return stdDevMax.getValue();
    }

    /**
     * getUpdateLimit reads stepsToUnconfirmed (default 5), and getReinitLimit below reads
     * stepsToNoLocationAvailable (default 10).
     */
    @Override
    public int getUpdateLimit() {
        return stepsToUnconfirmed.getValue();
    }

    @Override
    public int getReinitLimit() {
        return stepsToNoLocationAvailable.getValue();
    }

    /**
     * Backed by minNrRadioForReinit (default 3). The iOS nrRadioForReinit (default 2) is a
     * separate Setting.
     */
    @Override
    public int getMinRadioCount() {
        return minNrRadioForReinit.getValue();
    }

    /**
     * getCounterLimit reads wifiReinitCounterThreshold (default 2), and getMaxTimeDiff reads
     * wifiReinitTimeThreshold (default 8.0).
     */
    @Override
    public int getCounterLimit() { return wifiReinitCounterThreshold.getValue(); }

    @Override
    public double getMaxTimeDiff() {
        return wifiReinitTimeThreshold.getValue();
    }

    /**
     * getAlwaysDoGlobalReinit reads "alwaysDoGlobalReinit" (default false).
     */
    @Override
    public boolean getAlwaysDoGlobalReinit() {
        return alwaysDoGlobalReinit.getValue();
    }

    /**
     * Local, floor and global reinit each have their own switch, and all three default to true,
     * while alwaysDoGlobalReinit defaults to false.
     */
    @Override
    public boolean isLocalReinitEnabled() {
        return localReinitEnabled.getValue();
    }

    @Override
    public boolean isFloorReinitEnabled() {
        return floorReinitEnabled.getValue();
    }

    @Override
    public boolean getGlobalReinitEnabled() {
        return globalReinitEnabled.getValue();
    }

    /**
     * Backed by preventReinitInWeakRegions (default false), so a document changes this flag
     * through that key.
     */
    @Override
    public boolean isRadioWeightingEnabled() {
        return preventReinitInWeakRegions.getValue();
    }

    @Override
    public boolean getUsePressure() {
        return usePressure.getValue();
    }

    public NavFilterModule getNavFilterModule() {
        return navFilterModule.getValue();
    }

    public boolean getAlwaysNotifySdkDelegatesWithLocation() {
        return alwaysNotifySdkDelegatesWithLocation.getValue();
    }

    /**
     * getMaxRange, getMaxJump and getMinJump read the three outlierRejection thresholds. Their
     * defaults are -10.0, 30.0 and -30.0, so the min jump default is negative.
     */
    @Override
    public double getMaxRange() {
        return outlierRejectionMaxThreshold.getValue();
    }

    /**
     * getMinSpread and getMaxSpread bound the belief's spread with "stdDevMin" and "stdDevMax".
     */
    @Override
    public double getMinSpread() {
        return stdDevMin.getValue();
    }

    @Override
    public double getMaxSpread() {
        return stdDevMax.getValue();
    }

    @Override
    public double getMaxJump() {
        return outlierRejectionMaxPosDiffThreshold.getValue();
    }

    @Override
    public double getMinJump() {
        return outlierRejectionMaxNegDiffThreshold.getValue();
    }

    /**
     * The position smoother getters read posSmootherMaxUnfilterUpdates (3),
     * posSmootherLambdaStanding (0.25), posSmootherLambdaWalking (0.75) and
     * posSmootherDistanceThreshold (10.0) under the names getHoldSteps, getStandingWeight,
     * getMovingWeight and getResetDistance.
     */
    @Override
    public int getHoldSteps() {
        return posSmootherMaxUnfilterUpdates.getValue();
    }

    @Override
    public double getStandingWeight() {
        return posSmootherLambdaStanding.getValue();
    }

    @Override
    public double getMovingWeight() {
        return posSmootherLambdaWalking.getValue();
    }

    @Override
    public double getResetDistance() {
        return posSmootherDistanceThreshold.getValue();
    }

    @Override
    public FilterType getPosSmootherMethod() {
        return posSmootherMethod.getValue();
    }

    /**
     * getStepScale reads simulatorTestJumpFactor (default 0.25), and isTurnAdjustmentEnabled reads
     * simulatorTestJumpHeadingDependant (default false).
     */
    @Override
    public double getStepScale() {
        return simulatorTestJumpFactor.getValue();
    }

    @Override
    public boolean isTurnAdjustmentEnabled() {
        return simulatorTestJumpHeadingDependant.getValue();
    }

    @Override
    public double getDeadEndDistanceThreshold() {
        return deadEndDistanceThreshold.getValue();
    }

    @Override
    public double getSoftDeadEndFactor() {
        return softDeadEndFactor.getValue();
    }

    /**
     * The step frequency thresholds come in pairs: standing to walking at 1.0 against walking to
     * standing at 0.5, and walking to running at 2.5 against running to walking at 2.0. In each
     * pair the upward default lies above the downward one.
     */
    @Override
    public double getStandingToWalkingStepFreqThreshold() {
        return standingToWalkingStepFreqThreshold.getValue();
    }

    @Override
    public double getWalkingToStandingStepFreqThreshold() {
        return walkingToStandingStepFreqThreshold.getValue();
    }

    @Override
    public double getWalkingToRunningStepFreqThreshold() {
        return walkingToRunningStepFreqThreshold.getValue();
    }

    @Override
    public double getRunningToWalkingStepFreqThreshold() {
        return runningToWalkingStepFreqThreshold.getValue();
    }

    @Override
    public double getLambdaStepDetected() {
        return lambdaStepDetected.getValue();
    }

    @Override
    public double getLambdaNoStep() {
        return lambdaNoStep.getValue();
    }

    /**
     * getInterpolateWithLevelFloor reads "interpolateWithLevelFloor" (default false).
     */
    @Override
    public boolean getInterpolateWithLevelFloor() {
        return interpolateWithLevelFloor.getValue();
    }

    /**
     * Backed by useAdaptiveStepLength (default true) despite the different name.
     */
    @Override
    public boolean usesDisplacementModel() {
        return useAdaptiveStepLength.getValue();
    }

    @Override
    public boolean getUseQboostingForPressureFilter() {
        return useQboostingForPressureFilter.getValue();
    }

    @Override
    public boolean getAllowLoopBackOnCurrentLink() {
        return allowLoopBackOnCurrentLink.getValue();
    }

    @Override
    public boolean getLowerRadioWeightsAtElevator() { return lowerRadioWeightsAtElevator.getValue(); }

    @Override
    public double getPressureUpdateIntervalTimeInSec() {
        return pressureUpdateIntervalTimeInSec.getValue();
    }

    @Override
    public double getDiffusionNoise() {
        return horizontalTimeUpdateStdDev.getValue();
    }

    @Override
    public double getVerticalNoise() {
        return verticalTimeUpdateStdDev.getValue();
    }

    @Override
    public double getEscalatorSpeed() {
        return escalatorSpeed.getValue();
    }

    /**
     * getStepLength reads stepLength (default 0.7), and getAccelerationThreshold below reads
     * stepThreshold (default 0.12).
     */
    @Override
    public double getStepLength() {
        return stepLength.getValue();
    }

    @Override
    public double getAccelerationThreshold() {
        return stepThreshold.getValue();
    }

    /**
     * getReportTimeSec reads minTimeDiffForHeadingReport (default 0.1), and getReportHeadingDelta
     * reads minHeadingDiffForHeadingReport (default 0.05).
     */
    @Override
    public double getReportTimeSec() {
        return minTimeDiffForHeadingReport.getValue();
    }

    @Override
    public double getReportHeadingDelta() {
        return minHeadingDiffForHeadingReport.getValue();
    }

    @Override
    public double getMinStepIntervalInSec() {
        return minStepIntervalInSec.getValue();
    }

    /**
     * Reads the Android headingEstimationMethod. headingEstimationMethodIos is a separate Setting
     * with its own enum type and is not consulted here.
     */
    @Override
    public HeadingEstimationMethod getHeadingMode() {
        return headingEstimationMethod.getValue();
    }

    /**
     * getUseGyro reads "useGyro", while getUseSlHeading reads "useSLHeading". Check the backing
     * key before changing either.
     */
    @Override
    public boolean getUseGyro() {
        return useGyro.getValue();
    }

    @Override
    public boolean getUseSlHeading() {
        return useSlHeading.getValue();
    }

    /**
     * getThresholdFactor reads "thresholdFactor" (default 2.5).
     */
    @Override
    public double getThresholdFactor() {
        return thresholdFactor.getValue();
    }

    /**
     * getUseGyroBias reads "useGyroBias", and getGyroBias reads "gyroBias". The bias value is
     * held even while useGyroBias is false.
     */
    @Override
    public boolean getUseGyroBias() {
        return useGyroBias.getValue();
    }

    @Override
    public GyroBiasEstimate getGyroBias() {
        return gyroBias.getValue();
    }

    /**
     * parseFieldValue calls this with an estimate read by GyroBiasEstimateAdapter.
     * writeAllSettings writes the value back through the same adapter's writeFields, inside a
     * gyroBias object.
     */
    public void setGyroBias(GyroBiasEstimate gyroBias) {
        this.gyroBias.setValue(gyroBias);
    }

    /**
     * Backed by maxBufferTime (default 1.0).
     */
    @Override
    public double getWindowSec() {
        return maxBufferTime.getValue();
    }

    /**
     * The four age limits and getStatePollInterval hold Double Settings but return long through
     * longValue, which drops any fraction toward zero. A highMaxNetworkLimitInSec of 59.9 yields
     * 59, while the defaults 60.0, 3600.0, 300.0, 43200.0 and 10.0 convert exactly.
     */
    @Override
    public long getMaxRfOnAge() {
        return highMaxNetworkLimitInSec.getValue().longValue();
    }

    @Override
    public long getMaxSampleOnAge() {
        return highMaxBackgroundLimitInSec.getValue().longValue();
    }

    @Override
    public long getMaxRfOffAge() {
        return lowMaxNetworkLimitInSec.getValue().longValue();
    }

    @Override
    public long getMaxSampleOffAge() {
        return lowMaxBackgroundLimitInSec.getValue().longValue();
    }

    @Override
    public long getStatePollInterval() {
        return timeBetweenBackgroundChecksInSec.getValue().longValue();
    }

    /**
     * Each background tier pairs a scan interval with a repetition count for WiFi and for BLE. The
     * defaults are 0.0 and 3 for High WiFi, 6.0 and 3 for High BLE, 30.0 and 2 for both Low, and
     * 300.0 and 1 for both Sleep.
     */
    @Override
    public double getHighWifiInterval() {
        return scanIntervalInBackgroundHighForWifiInSec.getValue();
    }

    @Override
    public int getHighWifiCount() {
        return repetitionsInBackgroundHighForWifi.getValue();
    }

    @Override
    public double getHighBleInterval() {
        return scanIntervalInBackgroundHighForBtInSec.getValue();
    }

    @Override
    public int getHighBleCount() {
        return repetitionsInBackgroundHighForBt.getValue();
    }

    @Override
    public double getLowWifiInterval() {
        return scanIntervalInBackgroundLowForWifiInSec.getValue();
    }

    @Override
    public int getLowWifiCount() {
        return repetitionsInBackgroundLowForWifi.getValue();
    }

    @Override
    public double getLowBleInterval() {
        return scanIntervalInBackgroundLowForBtInSec.getValue();
    }

    @Override
    public int getLowBleCount() {
        return repetitionsInBackgroundLowForBt.getValue();
    }

    @Override
    public double getSleepWifiInterval() {
        return scanIntervalInBackgroundSleepForWifiInSec.getValue();
    }

    @Override
    public int getSleepWifiCount() {
        return repetitionsInBackgroundSleepForWifi.getValue();
    }

    @Override
    public double getSleepBleInterval() {
        return scanIntervalInBackgroundSleepForBtInSec.getValue();
    }

    @Override
    public int getSleepBleCount() {
        return repetitionsInBackgroundSleepForBt.getValue();
    }

    /**
     * parseFieldValue compares newly read regions against this value and calls the setter only
     * when they differ.
     */
    public MonitoredRegions getMonitoredRegions() {
        return monitoredRegions.getValue();
    }
    public void setMonitoredRegions(MonitoredRegions monitoredRegions) { this.monitoredRegions.setValue(monitoredRegions); }


    public RangedRegions getRangedRegions() {
        return rangedRegions.getValue();
    }

    public void setRangedRegions(RangedRegions rangedRegions) {
        this.rangedRegions.setValue(rangedRegions);
    }

    /**
     * Reads key and value pairs until END_OBJECT and stores each recognized key into this
     * instance. Unrecognized or gated keys are skipped and do not stop parsing. Each pass expects
     * nextToken to land on a field name, read by currentName, and the following nextToken to land
     * on that field's value. Settings absent from the input keep their current values, so parsing
     * into an instance layers the document over what it already holds.
     */
    public void parseSettings(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {

        // Because the test uses a post-increment, the first pass compares 0, so the exception
        // fires on pass 10,000,001, after 10,000,000 keys have been handled.
        final int ITERATION_THRESHOLD = 10000000;
        int iterationCounter = 0;

        while(reader.nextToken() != JsonToken.END_OBJECT) {

            // stop after too many iterations to avoid an endless loop
            if(iterationCounter++ >= ITERATION_THRESHOLD) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = reader.currentName();

            // Moves from the name to its value before dispatch, so parseField and its helpers read
            // the current value and never step past the name themselves.
            reader.nextToken();


            // Contract with parseField: true means exactly one value was consumed and false means
            // none was, so skipValue can step over it. A branch that read a value and then
            // returned false, or returned true without reading, would leave the reader out of step
            // with the next currentName.
            if(!parseField(reader,name))
                reader.skipValue();// the value of an unhandled field is skipped
        }
    }

    /**
     * Converts each checked reflection exception from parseFieldValue into
     * SLJsonProcessingException with the same message and the original exception as cause.
     * IOException, SLIncompatibleVersionException and SLIndoorLocationException pass through
     * unchanged.
     */
    public boolean parseField(JsonReader reader, String name) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {
        try {
            return parseFieldValue(reader, name);
       } catch (NoSuchFieldException e) {
            throw new SLJsonProcessingException("Error in json parsing",e);
        } catch (IllegalAccessException e) {
            throw new SLJsonProcessingException("Error in json parsing",e);
        } catch (NoSuchMethodException e) {
            throw new SLJsonProcessingException("Error in json parsing",e);
        } catch (InstantiationException e) {
            throw new SLJsonProcessingException("Error in json parsing",e);
        } catch (InvocationTargetException e) {
            throw new SLJsonProcessingException("Error in json parsing",e);
        }
    }

    /**
     * Resolves name in a fixed order: a Setting whose JSON key equals name, then objectId and
     * objectVersion, then the legacy keys. For a Setting, the value class picks the reader: the
     * four boxed scalars first, then any enum, then the composite Settings matched by key.
     * Example: for navFilterSize with value 300, findSettingByName returns the Integer Setting,
     * readInt gives 300, setValue stores it, and the method returns true.
     */
    @SuppressWarnings("unchecked")
    private boolean parseFieldValue(JsonReader reader, String name) throws NoSuchFieldException, IllegalAccessException, IOException, SLIndoorLocationException, SLIncompatibleVersionException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        Setting<?> s = findSettingByName(name);

        if (s != null) {
            // The comparison is exact on the Class object, so a Setting created with a primitive
            // class such as int.class would match none of these branches and reach the final
            // false.
            if (s.getClazz().equals(Boolean.class)) {
                Setting<Boolean> appSetting = (Setting<Boolean>) s;
                appSetting.setValue(reader.getBooleanValue());
            } else if (s.getClazz().equals(Integer.class)) {
                Setting<Integer> appSetting = (Setting<Integer>) s;
                appSetting.setValue(reader.readInt());
            } else if (s.getClazz().equals(Double.class)) {
                Setting<Double> appSetting = (Setting<Double>) s;
                appSetting.setValue(reader.readDouble());
            } else if (s.getClazz().equals(Long.class)) {
                Setting<Long> appSetting = (Setting<Long>) s;
                appSetting.setValue(reader.readLong());
            } else if (s.getClazz().isEnum()) {
                parseEnumField(reader, s);
            } else if(s.getName().equals("monitoredRegions")) {
                MonitoredRegions r = new MonitoredRegions(new BeaconRegion.BeaconRegionBuilder().readList(reader));
                if(!r.equals(getMonitoredRegions())) {
                    setMonitoredRegions(r);
                }
            } else if(s.getName().equals("rangedRegions")) {
                // Same equality guard as for monitoredRegions, applied to the ranged list.
                RangedRegions r = new RangedRegions(new BeaconRegion.BeaconRegionBuilder().readList(reader));
                if(!r.equals(getRangedRegions())) {
                    setRangedRegions(r);
                }
            } else if(s.getName().equals("gyroBias")) {
                // Unlike the region lists, no equality test guards this assignment, so every
                // gyroBias key replaces the value.
                setGyroBias(new GyroBiasEstimate.GyroBiasEstimateAdapter().readObject(reader));
            } else if(s.getName().equals("radioEnableState")) {
                RadioEnableState radio = new RadioEnableState();
                radio.readFrom(reader);
                setRadioEnableState(radio);
            } else {
                // A Setting found by key whose class and key match no branch ends here.
                // parseSettings then skips its value.
                return false;
            }
            return true;
        } else {
            // Identity keys are tried before legacy keys. Neither kind is a Setting key, so both
            // are reached only after findSettingByName has returned null.
            if (parseIdentityField(reader, name)) return true;
            if(parseLegacyField(reader, name)) return true;
            return false;
        }
    }

    /**
     * Each enum turns text into a value with its own factory: fromLabel for most, fromString for
     * StepSimulatorMethod and FilterType, and fromValue for SignalMode and MapFilterMode.
     * enumToParsingName must produce text that the chosen factory accepts, or a written value will
     * not survive being read back.
     */
    @SuppressWarnings("unchecked")
    private void parseEnumField(JsonReader reader, Setting<?> s) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException {
        if (s.getClazz().equals(StepUpdaterMethod.class)) {
            Setting<StepUpdaterMethod> appSetting = (Setting<StepUpdaterMethod>) s;
            appSetting.setValue(StepUpdaterMethod.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(StepSimulatorMethod.class)) {
            Setting<StepSimulatorMethod> appSetting = (Setting<StepSimulatorMethod>) s;
            // StepSimulatorMethod and FilterType are parsed with fromString but written with
            // getLabel, so those two methods must agree on the text.
            appSetting.setValue(StepSimulatorMethod.fromString(reader.readString()));
        } else if (s.getClazz().equals(ModelCollectionType.class)) {
            Setting<ModelCollectionType> appSetting = (Setting<ModelCollectionType>) s;
            appSetting.setValue(ModelCollectionType.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(HeadingMethod.class)) {
            Setting<HeadingMethod> appSetting = (Setting<HeadingMethod>) s;
            appSetting.setValue(HeadingMethod.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(HeadingEstimationMethod.class)) {
            Setting<HeadingEstimationMethod> appSetting = (Setting<HeadingEstimationMethod>) s;
            appSetting.setValue(HeadingEstimationMethod.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(NavFilterModule.class)) {
            Setting<NavFilterModule> appSetting = (Setting<NavFilterModule>) s;
            appSetting.setValue(NavFilterModule.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(FilterType.class)) {
            Setting<FilterType> appSetting = (Setting<FilterType>) s;
            appSetting.setValue(FilterType.fromString(reader.readString()));
        } else if (s.getClazz().equals(EvaluatorType.class)) {
            Setting<EvaluatorType> appSetting = (Setting<EvaluatorType>) s;
            appSetting.setValue(EvaluatorType.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(HeadingEstimationMethodIos.class)) {
            Setting<HeadingEstimationMethodIos> appSetting = (Setting<HeadingEstimationMethodIos>) s;
            appSetting.setValue(HeadingEstimationMethodIos.fromLabel(reader.readString()));
        } else if (s.getClazz().equals(SignalMode.class)) {
            Setting<SignalMode> appSetting = (Setting<SignalMode>) s;
            appSetting.setValue(SignalMode.fromValue(reader.readString()));
        } else if (s.getClazz().equals(MapFilterMode.class)) {
            Setting<MapFilterMode> appSetting = (Setting<MapFilterMode>) s;
            appSetting.setValue(MapFilterMode.fromValue(reader.readString()));
        }
     }

    /**
     * objectVersion is turned into a Version as soon as it is met, so only legacy keys that come
     * after it in the same object see the new value. writeAllSettings writes it second, before any
     * Setting key.
     */
    private boolean parseIdentityField(JsonReader reader, String name) throws IOException {
        if("objectId".equals(name)) {
            objectId = reader.readString();
            return true;
        }
        if("objectVersion".equals(name)) {
            objectVersion = new Version(reader.readString());
            return true;
        }
        return false;
    }

    /**
     * Maps keys from older formats onto current Settings. A version-gated branch reads nothing and
     * falls through to false when objectVersion is null or fails its gate, so parseSettings skips
     * the value. The threshold branches have no gate and apply whether or not an objectVersion was
     * read.
     */
    private boolean parseLegacyField(JsonReader reader,String name) throws IOException {
        // LEGACY FIELDS
        if("useRelativeWifi".equals(name)) {
            // If no objectVersion key has been read, objectVersion is null here, the gate fails
            // and the boolean value is skipped.
            if(objectVersion!=null && objectVersion.isAtLeast(WIFI_RELATIVE_MIN_VERSION)) {
                if (reader.getBooleanValue()) {
                    // true selects RELATIVE and false selects STANDARD. RECURSIVE_RELATIVE cannot
                    // be reached through this boolean key.
                    setRadioResidualMethodAndroid(ModelCollectionType.RELATIVE);
                } else {
                    setRadioResidualMethodAndroid(ModelCollectionType.STANDARD);
                }
                return true;
            }
        }

        else if("useRelativeRadio".equals(name)) {
            if(objectVersion!=null && objectVersion.isAtLeast(WIFI_RELATIVE_MIN_VERSION)) {
                if (reader.getBooleanValue()) {
                    setRadioResidualMethodIos(ModelCollectionType.RELATIVE);
                } else {
                    setRadioResidualMethodIos(ModelCollectionType.STANDARD);
                }
                return true;
            }
        }

        else if("wifiReinitThresh".equals(name)) {
            // The legacy value passes through StandardMetricChecker.gaussianLogTerm with 80.0
            // before it is stored, so it is not kept as written. The radioReinitThresh_android key
            // stores its value unchanged.
            setRadioReinitThreshAndroid(StandardMetricChecker.gaussianLogTerm(reader.readDouble(),80.0));
            return true;
        } else if("wifiReinitFloorThresh".equals(name)) {
            setRadioReinitFloorThreshAndroid(StandardMetricChecker.gaussianLogTerm(reader.readDouble(),80.0));
            return true;
        } else if("wifiReinitGlobalThresh".equals(name)) {
            setRadioReinitGlobalThreshAndroid(StandardMetricChecker.gaussianLogTerm(reader.readDouble(),80.0));
            return true;
        } else if("radioResidualMethod".equals(name)) {
            // Needs RADIO_RESIDUAL_MIN_VERSION, which is built from the same text as
            // CURRENT_VERSION, and writes one method into both platform Settings. A document that
            // also carries radioResidualMethod_android or radioResidualMethod_ios ends with
            // whichever of these keys comes last.
            if(objectVersion!=null && objectVersion.isAtLeast(RADIO_RESIDUAL_MIN_VERSION)) {
                ModelCollectionType method = ModelCollectionType.fromLabel(reader.readString());
                radioResidualMethodAndroid.setValue(method);
                radioResidualMethodIos.setValue(method);
                return true;
            }
        }
        return false;
    }

    // looks up the Setting field whose JSON name matches
    private Setting<?> findSettingByName(String name) throws IllegalAccessException {

        // This is a linear scan over all declared fields for each key, so parsing costs keys times
        // fields. The first Setting whose getName equals name wins, so JSON names must be unique
        // across the declared Settings. Returns null when none matches, which is also the result
        // for objectId and objectVersion.
        for(Field f : Settings.class.getDeclaredFields()) {
            if(f.getType().equals(Setting.class)) {
              Setting setting = (Setting)f.get(this);
              if(setting.getName().equals(name)) {
                return setting;
              }
            }
        }
        if(name.equals("objectId") || name.equals("objectVersion"))
            return null;

        return null;
    }

    /**
     * Backed by pressureEnabledMap (default false) and returned boxed, unlike the other boolean
     * getters.
     */
    @Override
    public Boolean getPressureEnabledMap() {
        return pressureEnabledMap.getValue();
    }

    /**
     * Writes only Settings that report isModified, after the identity keys. writeAllSettings with
     * alsoDefaults true includes every Setting.
     */
    public void writeSettings(JsonStreamWriter writer) throws IOException {
        writeAllSettings(writer, false);
    }

    /**
     * Writes objectId and objectVersion, then one key per Setting that is modified or, when
     * alsoDefaults is true, every Setting. Each key is chosen by value class as in parseFieldValue
     * and preceded by a raw newline. No enclosing beginObject or endObject is written here. Key
     * order after the identity keys follows getDeclaredFields, which Java does not guarantee to
     * match declaration order.
     */
    public void writeAllSettings(JsonStreamWriter writer, boolean alsoDefaults) throws IOException {
        writer.writeRaw("\n");
        // The objectId written is this constant text, not the objectId field. IOException from
        // these identity writes escapes directly because they sit outside the per-Setting try.
        writer.writeField("objectId","8a9377f9-ce8d-4ae1-b617-3cd0878ac7a1");
        writer.writeRaw("\n");
        // Always CURRENT_VERSION. Writing it before any Setting lets parseLegacyField see it when
        // the output is parsed back.
        writer.writeField("objectVersion",CURRENT_VERSION.toString());
        for(Field f : Settings.class.getDeclaredFields()) {
            if(f.getType().equals(Setting.class)) {
                try {

                    Setting<?> setting = (Setting<?>)f.get(this);
                    // With alsoDefaults false, a Setting whose isModified is false is left out,
                    // and a reader that starts from a fresh instance falls back to that instance's
                    // declared default for it.
                    if(setting.isModified() || alsoDefaults) {
                        writer.writeRaw("\n");
                        if (setting.getClazz().equals(Boolean.class)) {
                            // Casting getValue() to a primitive unboxes it. A null value raises
                            // NullPointerException and a value of another boxed type raises
                            // ClassCastException, and the catch below turns either into
                            // JsonWriteException.
                            writer.writeField(setting.getName(), (boolean) setting.getValue());
                        } else if (setting.getClazz().equals(Integer.class)) {
                            writer.writeField(setting.getName(), (int) setting.getValue());
                        } else if (setting.getClazz().equals(Double.class)) {
                            writer.writeField(setting.getName(), (double) setting.getValue());
                        } else if (setting.getClazz().equals(Long.class)) {
                            writer.writeField(setting.getName(), (long) setting.getValue());
                        }else if (setting.getClazz().isEnum()) {
                            writer.writeField(setting.getName(), enumToParsingName(setting));
                        } else if(setting.getName().equals("monitoredRegions")) {
                            // The regions are copied into a new ArrayList before writing.
                            new BeaconRegion.BeaconRegionBuilder().writeList(writer,new ArrayList<>(monitoredRegions.getValue().getBeaconRegions()),"monitoredRegions");
                        } else if(setting.getName().equals("rangedRegions")) {
                            new BeaconRegion.BeaconRegionBuilder().writeList(writer,new ArrayList<>(rangedRegions.getValue().getBeaconRegions()),"rangedRegions");
                        } else if(setting.getName().equals("gyroBias")) {
                            writer.beginObject("gyroBias");
                            new GyroBiasEstimate.GyroBiasEstimateAdapter().writeFields(writer, getGyroBias());
                            writer.endObject();
                        } else if(setting.getName().equals("radioEnableState")) {
                            writer.beginObject("radioEnableState");
                            radioEnableState.getValue().writeTo(writer);
                            writer.endObject();
                        } else {
                            // Mirrors the false return in parseFieldValue: a Setting whose class
                            // and key match no branch stops the write with this exception, which
                            // the catch rewraps.
                            throw new RuntimeException("Unhandled setting type = " + setting.getClazz());
                        }
                        // Runs after every written Setting but acts only for
                        // radioResidualMethod_ios. The legacy keys therefore appear exactly when
                        // that Setting is written, and directly after it.
                        writeLegacyRadioResidual(writer, setting);
                    }

                } catch (Exception exception) {
                    // Catches Exception, so writer IOExceptions, the unhandled-type
                    // RuntimeException and IllegalAccessException from enumToParsingName all leave
                    // as JsonWriteException. Writing stops at the first failing Setting, and the
                    // keys before it have already been emitted.
                    throw new JsonWriteException("Error", exception);
                }
            }
        }
    }

    // the iOS radio residual method is also written under its legacy keys
    private void writeLegacyRadioResidual(JsonStreamWriter writer, Setting<?> setting) throws IllegalAccessException, IOException {
        // Extra keys follow radioResidualMethod_ios. When such output is read back with an
        // objectVersion that passes both version gates, the keys apply in written order.
        // radioResidualMethod_ios sets iOS to X, useRelativeRadio then sets iOS to RELATIVE or
        // STANDARD, and radioResidualMethod sets both iOS and Android to X. For X =
        // RECURSIVE_RELATIVE the iOS value passes through RELATIVE before ending as
        // RECURSIVE_RELATIVE. radioResidualMethod is written only when Android is modified and
        // holds X too, so reading it back changes neither Android's value nor its modified state.
        if(setting.getName().equals("radioResidualMethod_ios")) {
            // Example: iOS set to RECURSIVE_RELATIVE with Android unmodified writes
            // useRelativeRadio true and no radioResidualMethod. If Android is also modified to
            // RECURSIVE_RELATIVE, radioResidualMethod RECURSIVE_RELATIVE follows.
            if(setting.getValue().equals(ModelCollectionType.STANDARD)) {
                writer.writeField("useRelativeRadio",false);
            } else if(setting.getValue().equals(ModelCollectionType.RELATIVE)) {
                writer.writeField("useRelativeRadio",true);
            } else if(setting.getValue().equals(ModelCollectionType.RECURSIVE_RELATIVE)) {
                writer.writeField("useRelativeRadio",true);
            }
            // The label comes from the iOS Setting, which under this test holds the same value as
            // the Android Setting.
            if(radioResidualMethodAndroid.isModified() && setting.getValue().equals(radioResidualMethodAndroid.getValue()))
                writer.writeField("radioResidualMethod",enumToParsingName(setting));
        }
    }

    /**
     * Inverse of parseEnumField: returns getLabel for most enums and getValue for SignalMode and
     * MapFilterMode, matching their fromValue readers. An enum class with no branch reaches the
     * IllegalAccessException, which writeAllSettings rewraps as JsonWriteException.
     */
    @SuppressWarnings("unchecked")
    private String enumToParsingName(Setting<?> setting) throws IllegalAccessException {
        if(setting.getClazz().equals(StepUpdaterMethod.class)) {
            Setting<StepUpdaterMethod> value = (Setting<StepUpdaterMethod>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(StepSimulatorMethod.class)) {
            Setting<StepSimulatorMethod> value = (Setting<StepSimulatorMethod>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(ModelCollectionType.class)) {
            Setting<ModelCollectionType> value = (Setting<ModelCollectionType>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(HeadingMethod.class)) {
            Setting<HeadingMethod> value = (Setting<HeadingMethod>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(HeadingEstimationMethod.class)) {
            Setting<HeadingEstimationMethod> value = (Setting<HeadingEstimationMethod>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(NavFilterModule.class)) {
            Setting<NavFilterModule> value = (Setting<NavFilterModule>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(FilterType.class)) {
            Setting<FilterType> value = (Setting<FilterType>)setting;
            return value.getValue().getLabel();
        } else if(setting.getClazz().equals(EvaluatorType.class)) {
          Setting<EvaluatorType> value = (Setting<EvaluatorType>)setting;
          return value.getValue().getLabel();

        } else if(setting.getClazz().equals(HeadingEstimationMethodIos.class)) {
           Setting<HeadingEstimationMethodIos> value = (Setting<HeadingEstimationMethodIos>)setting;
           return value.getValue().getLabel();

        } else if(setting.getClazz().equals(SignalMode.class)) {
            Setting<SignalMode> value = (Setting<SignalMode>)setting;
            return value.getValue().getValue();

        } else if(setting.getClazz().equals(MapFilterMode.class)) {
          Setting<MapFilterMode> value = (Setting<MapFilterMode>)setting;
          return value.getValue().getValue();
        }

        throw new IllegalAccessException("Could not get parsingName for Enum value: " + setting.getValue());
    }

    /**
     * Folds each Setting's hash as result = 31 * result + h, starting from 0, in getDeclaredFields
     * order. With two Settings hashing to 2 and 5, the result is 31 * 2 + 5 = 67. It covers the
     * same fields as equals and ignores objectId and objectVersion, so equal instances hash alike
     * as long as Setting.hashCode agrees with Setting.equals.
     */
    @Override
    public int hashCode() {
        int result = 0;
        for(Field f : Settings.class.getDeclaredFields()) {
            if(f.getType().equals(Setting.class)) {
                try {
                    Setting<?> setting = (Setting<?>)f.get(this);
                    result = 31 * result + (setting != null ? setting.hashCode() : 0);
                } catch (IllegalAccessException e) {
                }
            }
        }
        return result;
    }


    /**
     * Instances are equal when every Setting field compares equal through Setting.equals. objectId
     * and objectVersion are not compared, so two parses that differ only in those keys give equal
     * objects. instanceof accepts subclasses, but the loop reads only the fields declared on
     * Settings.
     */
    @Override
    public boolean equals(Object obj) {
        if(this==obj)
            return true;
        if(!(obj instanceof Settings))
            return false;

        Settings other = (Settings)obj;

        for(Field f : Settings.class.getDeclaredFields()) {
            if(f.getType().equals(Setting.class)) {
                try {
                    Setting<?> mineSetting = (Setting<?>)f.get(this);
                    Setting<?> othersSetting = (Setting<?>)f.get(other);
                    if(!mineSetting.equals(othersSetting))
                        return false;

                } catch (IllegalAccessException e) {
                    // An access failure counts as unequal rather than throwing.
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Each Setting's value class must match the boxed type of its default, because parseFieldValue
     * and writeAllSettings dispatch on that class and writeAllSettings casts the value to match.
     * The raw new Setting calls compile with only an unchecked warning, so the compiler does not
     * enforce this.
     */
    private Setting<Boolean> enableWifi = new Setting("enableWifi", true, Boolean.class, new Feature[]{Feature.ANDROID});

    private Setting<Boolean> enableBluetooth = new Setting("enableBluetooth", true, Boolean.class, new Feature[]{Feature.ANDROID});

    /**
     * Enum Settings such as this one are read through parseEnumField and written through
     * enumToParsingName. The default here is HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE.
     */
    private Setting<StepUpdaterMethod> stepUpdaterMethod = new Setting("stepUpdaterMethod", StepUpdaterMethod.HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE, StepUpdaterMethod.class, new Feature[]{Feature.ANDROID, Feature.IOS});
    private Setting<StepSimulatorMethod> stepSimulatorMethod = new Setting("stepSimulatorMethod", StepSimulatorMethod.HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS, StepSimulatorMethod.class, new Feature[]{Feature.ANDROID});

    /**
     * A composite Setting handled by key. It is read into a new RadioEnableState through readFrom
     * and written inside a radioEnableState object through writeTo. The default has Bluetooth, 2.4
     * GHz WiFi and 5 GHz WiFi all ON.
     */
    private Setting<RadioEnableState> radioEnableState = new Setting("radioEnableState", new RadioEnableState(RadioEnableState.BluetoothState.ON,RadioEnableState.Wifi2p4GHzState.ON,RadioEnableState.Wifi5GHzState.ON), RadioEnableState.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Integer> bluetoothScanInterval = new Setting("bluetoothScanInterval", 1300, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Boolean> useHeading = new Setting("useHeading", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.FREQUENT});

    private Setting<HeadingMethod> headingMethod = new Setting("headingMethod", HeadingMethod.TIME_AND_MEASUREMENT_UPDATE, HeadingMethod.class, new Feature[]{Feature.ANDROID, Feature.HEADING});
    private Setting<Boolean> useStepDetect = new Setting("useStepDetect", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.HEADING});

    /**
     * Besides its own key, this is set by the legacy useRelativeRadio and radioResidualMethod
     * keys, and writeLegacyRadioResidual emits those legacy keys alongside it. Both platform
     * methods default to RELATIVE.
     */
    private Setting<ModelCollectionType> radioResidualMethodIos = new Setting("radioResidualMethod_ios", ModelCollectionType.RELATIVE, ModelCollectionType.class, new Feature[]{Feature.IOS, Feature.RADIO});

    /**
     * Besides its own key, this is set by the legacy useRelativeWifi and radioResidualMethod keys.
     */
    private Setting<ModelCollectionType> radioResidualMethodAndroid = new Setting("radioResidualMethod_android", ModelCollectionType.RELATIVE, ModelCollectionType.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Boolean> logToDb = new Setting("logToDB", true, Boolean.class, new Feature[]{Feature.ANDROID});

    private Setting<Boolean> forceDbUploads = new Setting("forceDBUploads", false, Boolean.class, new Feature[]{Feature.ANDROID});

    private Setting<Boolean> useWifiModeScanOnly = new Setting("useWifiModeScanOnly", false, Boolean.class, new Feature[]{Feature.ANDROID});

    private Setting<Boolean> pressureEnabledMap = new Setting("pressureEnabledMap", false, Boolean.class, new Feature[]{Feature.EXPERIMENTAL});

    private Setting<Boolean> networkWriteFlag = new Setting("networkWriteFlag", true, Boolean.class, new Feature[]{Feature.ANDROID});

    private Setting<Integer> navFilterSize = new Setting("navFilterSize", 200, Integer.class, new Feature[]{Feature.ANDROID});

    private Setting<Double> headingDiffFactor = new Setting("headingDiffFactor", 1.0, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS, Feature.HEADING});
    private Setting<Double> headingDiffTerm = new Setting("headingDiffTerm", 0.2, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS, Feature.HEADING});
    private Setting<Double> headingDiffExpFactor = new Setting("headingDiffExpFactor", 1.0, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS, Feature.HEADING});

    private Setting<Integer> resampleInterval = new Setting("resampleInterval", 5, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.HEADING});
    private Setting<Double> stepLengthStdDev = new Setting("stepLengthStdDev", 0.7, Double.class, new Feature[]{Feature.ANDROID, Feature.FREQUENT, Feature.IOS});
    private Setting<Double> headingStdDev = new Setting("headingStdDev", 0.5, Double.class, new Feature[]{Feature.ANDROID, Feature.HEADING, Feature.IOS});

    private Setting<Double> initPositionStdDevForSubpath = new Setting("initPositionStdDevForSubpath", 0.1, Double.class, new Feature[]{Feature.ANDROID});
    private Setting<Double> minInitPositionStdDev = new Setting("minInitPositionStdDev", 1.0, Double.class, new Feature[]{Feature.ANDROID});
    private Setting<Double> minEffectiveNumber = new Setting("minEffectiveNumber", 0.9, Double.class, new Feature[]{Feature.ANDROID});
    private Setting<Double> stdToUncertaintyRadiusFactor = new Setting("stdToUncertaintyRadiusFactor", 1.25, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});

    /**
     * Target of the legacy wifiReinitThresh key, which is converted by gaussianLogTerm before it
     * is stored here. The floor and global Settings below receive the floor and global legacy keys
     * the same way.
     */
    private Setting<Double> radioReinitThreshAndroid    = new Setting("radioReinitThresh_android", 0.9181, Double.class, new Feature[]{Feature.ANDROID, Feature.FREQUENT});
    private Setting<Double> radioReinitFloorThreshAndroid = new Setting("radioReinitFloorThresh_android", 1.275, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> radioReinitGlobalThreshAndroid = new Setting("radioReinitGlobalThresh_android", 1.275, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Double> minWifiLikelihood = new Setting("minWifiLikelihood", 0.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> minWifiExpectedLevel = new Setting("minWifiExpectedLevel", -100.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.FREQUENT});
    private Setting<Double> wifiMeasurementVariance = new Setting("wifiMeasurementVariance", 125.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> bluetoothMeasurementVariance = new Setting("bluetoothMeasurementVariance", 80.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Integer> minNrWifi = new Setting("minNrWifi", 2, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.FREQUENT});

    private Setting<Boolean> usePressure = new Setting("usePressure", true, Boolean.class, new Feature[]{Feature.ANDROID});
    private Setting<Boolean> allowNetworkMapBasedFloorTransitions = new Setting("allowNetworkMapBasedFloorTransitions", true, Boolean.class, new Feature[]{Feature.ANDROID});
    private Setting<Boolean> usePartialWifi = new Setting("usePartialWifi", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Double> stdDevMin = new Setting("stdDevMin",1.5, Double.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT});
    private Setting<Double> stdDevMax = new Setting("stdDevMax", 20.0, Double.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT});

    private Setting<Integer> stepsToUnconfirmed = new Setting("stepsToUnconfirmed", 5, Integer.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT, Feature.IOS});

    private Setting<Integer> stepsToNoLocationAvailable = new Setting("stepsToNoLocationAvailable", 10, Integer.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT});

    private Setting<Integer> minNrRadioForReinit = new Setting("minNrRadioForReinit", 3, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Integer> wifiReinitCounterThreshold = new Setting("wifiReinitCounterThreshold", 2, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> wifiReinitTimeThreshold = new Setting("wifiReinitTimeThreshold", 8.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Integer> wifiReinitCounterThresholdExtraIfPressure = new Setting("wifiReinitCounterThresholdExtraIfPressure", 5, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> wifiReinitTimeThresholdExtraIfPressure = new Setting("wifiReinitTimeThresholdExtraIfPressure", 12.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> alwaysDoGlobalReinit = new Setting("alwaysDoGlobalReinit", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> localReinitEnabled = new Setting("localReinitEnabled", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> floorReinitEnabled = new Setting("floorReinitEnabled", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> globalReinitEnabled = new Setting("globalReinitEnabled", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> preventReinitInWeakRegions = new Setting("preventReinitInWeakRegions", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<EvaluatorType> radioLikelihoodModelsType = new Setting("radioLikelihoodModelsType", EvaluatorType.GAUSS,EvaluatorType.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Boolean> useDetectedRadios = new Setting("useDetectedRadios", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Boolean> useNonDetectedRadios = new Setting("useNonDetectedRadios", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    /**
     * The L suffix is needed: 5000000000 without it is an out-of-range int literal and does not
     * compile.
     */
    private Setting<Long> recentlySeenBeaconTimeInNanos = new Setting("recentlySeenBeaconTimeInNanos", 5000000000L, Long.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Integer> numNeverSeenBeaconsIgnoredForNegInfo = new Setting("numNeverSeenBeaconsIgnoredForNegInfo", 0, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> impactFactorForNegativeInfo = new Setting("impactFactorForNegativeInfo", 1.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});

    private Setting<Boolean> useInformativeScanCheck = new Setting("useInformativeScanCheck", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Integer> nonInformativeScansThreshold = new Setting("nonInformativeScansThreshold", 10, Integer.class,new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureGridFactor = new Setting("scanMeasureGridFactor", 1.1, Double.class,new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureRelativeGridWildcardThreshold = new Setting("scanMeasureRelativeGridWildcardThreshold", 0.5, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureInformativeThreshold = new Setting("scanMeasureInformativeThreshold", 0.4, Double.class,new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureInformativeLevel = new Setting("scanMeasureInformativeLevel", -90.0, Double.class,new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    @Deprecated private Setting<Double> radioLikelihoodModelsNegativeInfoBleMeasVariance = new Setting("radioLikelihoodModelsNegativeInfo_bleMeasVariance", 15.0, Double.class,new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    @Deprecated private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitThresh = new Setting("radioLikelihoodModelsNegativeInfo_radioReinitThresh", -1.35, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    @Deprecated private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitFloorThresh = new Setting("radioLikelihoodModelsNegativeInfo_radioReinitFloorThresh", -1.4175000000000002, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    @Deprecated private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh = new Setting("radioLikelihoodModelsNegativeInfo_radioReinitGlobalThresh", -1.4175000000000002, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    @Deprecated private Setting<Integer> radioLikelihoodModelsNegativeInfoMinNrRadio = new Setting("radioLikelihoodModelsNegativeInfo_minNrRadio", 3, Integer.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    @Deprecated private Setting<Double> radioLikelihoodModelsNegativeInfoRadioMissingVariance = new Setting("radioLikelihoodModelsNegativeInfo_radioMissingVariance", 40.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    /**
     * Parsing and writing match on the key given here,
     * reinitMeasureMinMse_normalizeWithNumParticles. The field name plays no part in matching.
     */
    private Setting<Boolean> reinitMeasureMinMseNormalizeWithNumParticles = new Setting("reinitMeasureMinMse_normalizeWithNumParticles", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> minRadioMissingLevel = new Setting ("minRadioMissingLevel", -85.0, Double.class,new Feature[]{Feature.ANDROID, Feature.RADIO, Feature.DETECT_OUTSIDE_MAP});
    private Setting<Boolean> useRadioConversion = new Setting("useRadioConversion", true, Boolean.class,new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Double> floorNrProbabilityThreshold = new Setting("floorNrProbabilityThreshold", 0.9, Double.class, new Feature[]{Feature.ANDROID, Feature.STATE_MACHINE});
    private Setting<Double> posStdDevThreshold = new Setting ("posStdDevThreshold", 20.0, Double.class, new Feature[]{Feature.ANDROID, Feature.STATE_MACHINE});
    private Setting<Integer> nbrOfLocationNotAvailableThreshold = new Setting("nbrOfLocationNotAvailableThreshold", 10, Integer.class, new Feature[]{Feature.ANDROID, Feature.STATE_MACHINE});

    private Setting<NavFilterModule> navFilterModule = new Setting("navFilterModule", NavFilterModule.ORIGINAL, NavFilterModule.class, new Feature[]{Feature.ANDROID, Feature.FREQUENT});
    private Setting<Boolean> alwaysNotifySdkDelegatesWithLocation = new Setting("alwaysNotifySdkDelegatesWithLocation", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT, Feature.DEBUGGING});

     private Setting<Double> outlierRejectionMaxThreshold = new Setting("outlierRejectionMaxThreshold", -10.0, Double.class, new Feature[]{Feature.ANDROID, Feature.OUTLIER_REJECTION});
    private Setting<Double> outlierRejectionMaxPosDiffThreshold = new Setting("outlierRejectionMaxPosDiffThreshold", 30.0, Double.class, new Feature[]{Feature.ANDROID, Feature.OUTLIER_REJECTION});
    private Setting<Double> outlierRejectionMaxNegDiffThreshold = new Setting("outlierRejectionMaxNegDiffThreshold", -30.0, Double.class, new Feature[]{Feature.ANDROID, Feature.OUTLIER_REJECTION});

    private Setting<Integer> posSmootherMaxUnfilterUpdates = new Setting("posSmootherMaxUnfilterUpdates", 3, Integer.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT, Feature.IOS});
    private Setting<Double> posSmootherLambdaStanding = new Setting("posSmootherLambdaStanding", 0.25, Double.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT, Feature.IOS});
    private Setting<Double> posSmootherLambdaWalking = new Setting("posSmootherLambdaWalking", 0.75, Double.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT, Feature.IOS});
    private Setting<Double> posSmootherDistanceThreshold = new Setting("posSmootherDistanceThreshold", 10.0, Double.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT, Feature.IOS});
    private Setting<FilterType> posSmootherMethod = new Setting("posSmootherMethod", FilterType.LAMBDA_FILTER, FilterType.class, new Feature[]{Feature.ANDROID, Feature.NAVFILTER_OUTPUT});

    private Setting<Double> simulatorTestJumpFactor = new Setting("simulatorTestJumpFactor", 0.25, Double.class, new Feature[]{Feature.ANDROID});
    private Setting<Boolean> simulatorTestJumpHeadingDependant = new Setting("simulatorTestJumpHeadingDependant", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Double> deadEndDistanceThreshold = new Setting("deadEndDistanceThreshold", 0.5, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});
    private Setting<Double> softDeadEndFactor = new Setting("softDeadEndFactor", 0.75, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});

    private Setting<Double> standingToWalkingStepFreqThreshold = new Setting("standingToWalkingStepFreqThreshold", 1.0, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});
    private Setting<Double> walkingToStandingStepFreqThreshold = new Setting("walkingToStandingStepFreqThreshold", 0.5, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});
    private Setting<Double> walkingToRunningStepFreqThreshold = new Setting("walkingToRunningStepFreqThreshold", 2.5, Double.class, new Feature[]{Feature.ANDROID});
    private Setting<Double> runningToWalkingStepFreqThreshold = new Setting("runningToWalkingStepFreqThreshold", 2.0, Double.class, new Feature[]{Feature.ANDROID});
    private Setting<Double> lambdaStepDetected = new Setting("lambdaStepDetected", 0.75, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});
    private Setting<Double> lambdaNoStep = new Setting("lambdaNoStep", 0.99, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});
    private Setting<Boolean> interpolateWithLevelFloor = new Setting("interpolateWithLevelFloor", false, Boolean.class, new Feature[]{Feature.ANDROID});
    private Setting<Boolean> useAdaptiveStepLength = new Setting("useAdaptiveStepLength", true, Boolean.class, new Feature[]{Feature.ANDROID});

    private Setting<Double> pressureUpdateIntervalTimeInSec = new Setting("pressureUpdateIntervalTimeInSec", 1.0, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> horizontalTimeUpdateStdDev = new Setting("horizontalTimeUpdateStdDev", 0.3, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> verticalTimeUpdateStdDev = new Setting("verticalTimeUpdateStdDev", 0.1, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Double> escalatorSpeed = new Setting("escalatorSpeed", 0.75, Double.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> useQboostingForPressureFilter = new Setting("useQboostingForPressureFilter", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> lowerRadioWeightsAtElevator = new Setting("lowerRadioWeightsAtElevator", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});
    private Setting<Boolean> allowLoopBackOnCurrentLink = new Setting("allowLoopBackOnCurrentLink", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.RADIO});

    private Setting<Double> minNodeDistThreshold = new Setting("minNodeDistThreshold", 1.0, Double.class, new Feature[]{Feature.ANDROID, Feature.IOS});

    private Setting<Double> stepLength = new Setting("stepLength", 0.7, Double.class, new Feature[]{Feature.ANDROID, Feature.STEP_DETECT});
    private Setting<Double> stepThreshold = new Setting("stepThreshold", 0.12, Double.class, new Feature[]{Feature.ANDROID, Feature.FREQUENT, Feature.STEP_DETECT, Feature.IOS});

    private Setting<Double> minTimeDiffForHeadingReport = new Setting("minTimeDiffForHeadingReport", 0.1, Double.class, new Feature[]{Feature.ANDROID, Feature.HEADING, Feature.STEP_DETECT, Feature.NAVFILTER_OUTPUT});
    private Setting<Double> minHeadingDiffForHeadingReport = new Setting("minHeadingDiffForHeadingReport", 0.05, Double.class, new Feature[]{Feature.ANDROID, Feature.HEADING, Feature.STEP_DETECT, Feature.NAVFILTER_OUTPUT});
    private Setting<Double> minStepIntervalInSec = new Setting("minStepIntervalInSec", 0.32, Double.class, new Feature[]{Feature.ANDROID, Feature.STEP_DETECT});

    private Setting<HeadingEstimationMethod> headingEstimationMethod = new Setting("headingEstimationMethod", HeadingEstimationMethod.DEFAULT,HeadingEstimationMethod.class, new Feature[]{Feature.ANDROID, Feature.HEADING});
    private Setting<Boolean> useGyro = new Setting("useGyro", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.HEADING, Feature.IOS});
    private Setting<Boolean> useSlHeading = new Setting("useSLHeading", true, Boolean.class, new Feature[]{Feature.ANDROID, Feature.HEADING, Feature.IOS});
    private Setting<Double> thresholdFactor = new Setting("thresholdFactor", 2.5, Double.class, new Feature[]{Feature.ANDROID, Feature.HEADING});
    private Setting<Boolean> useGyroBias = new Setting("useGyroBias", false, Boolean.class, new Feature[]{Feature.ANDROID, Feature.HEADING, Feature.IOS});

    /**
     * A composite Setting matched by its gyroBias key in parsing and writing. Its default is a
     * GyroBiasEstimate built with a LogRecordTime of -1L and -1L and with 0.0 for its three
     * numeric arguments.
     */
    private Setting<GyroBiasEstimate> gyroBias = new Setting<>("gyroBias", new GyroBiasEstimate(new LogRecordTime(-1L, -1L), 0.0, 0.0, 0.0), GyroBiasEstimate.class, new Feature[]{Feature.ANDROID, Feature.HEADING});

    private Setting<Double> maxBufferTime = new Setting("maxBufferTime", 1.0, Double.class, new Feature[]{Feature.ANDROID});

    private Setting<Double> timeBetweenBackgroundChecksInSec = new Setting("timeBetweenBackgroundChecksInSec", 10.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> scanIntervalInBackgroundHighForWifiInSec = new Setting("scanIntervalInBackgroundHighForWifiInSec", 0.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundHighForWifi = new Setting("repetitionsInBackgroundHighForWifi", 3, Integer.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> scanIntervalInBackgroundHighForBtInSec = new Setting("scanIntervalInBackgroundHighForBTInSec", 6.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundHighForBt = new Setting("repetitionsInBackgroundHighForBT", 3, Integer.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> scanIntervalInBackgroundLowForWifiInSec = new Setting("scanIntervalInBackgroundLowForWifiInSec", 30.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundLowForWifi = new Setting("repetitionsInBackgroundLowForWifi", 2, Integer.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> scanIntervalInBackgroundLowForBtInSec = new Setting("scanIntervalInBackgroundLowForBTInSec", 30.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundLowForBt = new Setting("repetitionsInBackgroundLowForBT", 2, Integer.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> scanIntervalInBackgroundSleepForWifiInSec = new Setting("scanIntervalInBackgroundSleepForWifiInSec", 300.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundSleepForWifi = new Setting("repetitionsInBackgroundSleepForWifi", 1, Integer.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> scanIntervalInBackgroundSleepForBtInSec = new Setting("scanIntervalInBackgroundSleepForBTInSec", 300.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundSleepForBt = new Setting("repetitionsInBackgroundSleepForBT", 1, Integer.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    /**
     * Read back as whole seconds by getMaxRfOnAge and getMaxSampleOnAge through longValue. The low
     * tier counterparts below do the same for getMaxRfOffAge and getMaxSampleOffAge.
     */
    private Setting<Double> highMaxNetworkLimitInSec = new Setting("highMaxNetworkLimitInSec", 60.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Double> highMaxBackgroundLimitInSec = new Setting("highMaxBackgroundLimitInSec", 3600.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    private Setting<Double> lowMaxNetworkLimitInSec = new Setting("lowMaxNetworkLimitInSec", 300.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});
    private Setting<Double> lowMaxBackgroundLimitInSec = new Setting("lowMaxBackgroundLimitInSec", 43200.0, Double.class, new Feature[]{Feature.ANDROID, Feature.BACKGROUND});

    /**
     * The region Settings are written as lists through BeaconRegionBuilder.writeList and read back
     * through readList into a new MonitoredRegions or RangedRegions. Both defaults come from the
     * no-argument constructor.
     */
    private Setting<MonitoredRegions> monitoredRegions = new Setting<>("monitoredRegions", new MonitoredRegions(), MonitoredRegions.class, new Feature[]{Feature.IOS, Feature.RADIO, Feature.BACKGROUND});
    private Setting<RangedRegions> rangedRegions = new Setting<>("rangedRegions", new RangedRegions(), RangedRegions.class, new Feature[]{Feature.IOS, Feature.RADIO, Feature.FREQUENT});

    private Setting<Integer> p2 = new Setting("p2", 400, Integer.class, new Feature[]{Feature.IOS});
    private Setting<Double> minInitPositionStd = new Setting("minInitPositionStd", 5.0, Double.class, new Feature[]{Feature.IOS});
    private Setting<Double> p6 = new Setting("p6", 0.9, Double.class, new Feature[]{Feature.IOS});
    private Setting<Double> stepLengthStdDevBtSim = new Setting("stepLengthStdDevBTSim", 1.5, Double.class, new Feature[]{Feature.IOS});
    /**
     * The field name ends in Ios but the key is plain radioReinitThresh, while the Android
     * counterpart uses radioReinitThresh_android.
     */
    private Setting<Double> radioReinitThreshIos = new Setting("radioReinitThresh", -1.58, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Integer> reinitThreshold = new Setting("reinitThreshold", 3, Integer.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Integer> nrRadioForReinit = new Setting("nrRadioForReinit", 2, Integer.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> maxPosStdDevForReinit = new Setting("maxPosStdDevForReinit",30.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> maxRssiThreshold = new Setting("maxRssiThreshold",-30.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> maxDiffRssiThreshold = new Setting("maxDiffRssiThreshold", 20.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Integer> maxMissedDetectionForUseInReinit = new Setting("maxMissedDetectionForUseInReinit",2, Integer.class, new Feature[]{Feature.IOS,Feature.RADIO});

    private Setting<Boolean> useLambdaFilter = new Setting("useLambdaFilter", true, Boolean.class, new Feature[]{Feature.IOS, Feature.NAVFILTER_OUTPUT});
    private Setting<Boolean> turnHeadingEstimateTowardsLink = new Setting("turnHeadingEstimateTowardsLink", false, Boolean.class, new Feature[]{Feature.IOS});

    private Setting<Integer> btMeasToUnconfirmed = new Setting("btMeasToUnconfirmed", 4, Integer.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> stdDevMaxUnconfirmed = new Setting("stdDevMaxUnconfirmed", 20.0, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> disturbanceIndicatorThreshold = new Setting("disturbanceIndicatorThreshold", 10.0, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> floorNrPropabilityThresholdForPosObtained = new Setting("floorNrPropabilityThresholdForPosObtained", 0.8, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> floorNrPropabilityThresholdForConfirmed = new Setting("floorNrPropabilityThresholdForConfirmed", 0.8, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> floorNrPropabilityThresholdForUpdateDelegate = new Setting("floorNrPropabilityThresholdForUpdateDelegate", 0.55, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});

    /**
     * The iOS counterpart of nbrOfLocationNotAvailableThreshold, with default 40 against Android's
     * 10. getMaxNoLocationCount does not read it.
     */
    private Setting<Integer> nbrOfLocationNotAvailableThresholdIos = new Setting("nbrOfLocationNotAvailableThreshold_ios", 40, Integer.class, new Feature[]{Feature.IOS,Feature.STATE_MACHINE});

    private Setting<Boolean> useFiltRssiInPfUpdate = new Setting("useFiltRssiInPFUpdate", false, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Boolean> useFiltRssiForReinit = new Setting("useFiltRssiForReinit", true, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> radioReinitThreshFactor = new Setting("radioReinitThreshFactor", 1.05, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> reinitMeasPfGridDiffForReinit = new Setting("reinitMeasPfGridDiffForReinit", 0.3, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});

    private Setting<Integer> nMaxMissedDisturbanceIndicatorCalc = new Setting("nMaxMissedDisturbanceIndicatorCalc", 6, Integer.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Boolean> useHeadingInTimeUpdate = new Setting("useHeadingInTimeUpdate", true, Boolean.class, new Feature[]{Feature.IOS,Feature.HEADING});
    private Setting<Boolean> useHeadingInMeasUpdate = new Setting("useHeadingInMeasUpdate", true, Boolean.class, new Feature[]{Feature.IOS,Feature.HEADING});
    private Setting<Double> maxLocationUncertaintyRadius = new Setting("maxLocationUncertaintyRadius", 20.0, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> minLocationUncertaintyRadius = new Setting("minLocationUncertaintyRadius", 1.0, Double.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Double> initPosStdDevForSubpath = new Setting("initPosStdDevForSubpath", 0.5, Double.class, new Feature[]{Feature.IOS});
    private Setting<Double> radioMeasurementVariance = new Setting("radioMeasurementVariance", 125.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> minRadioExpectedLevel = new Setting("minRadioExpectedLevel", -100.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> minRadioLikelihood = new Setting("minRadioLikelihood", 0.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> defaultLevelFloor = new Setting("defaultLevelFloor", -150.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Double> btUpdateInterval = new Setting("btUpdateInterval", 1.3, Double.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Integer> minNbrOfUsedRadioForConfirmed = new Setting("minNbrOfUsedRadioForConfirmed", 2, Integer.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.NAVFILTER_OUTPUT});
    private Setting<Boolean> useGenericBleChannel = new Setting("useGenericBleChannel", true, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DEBUGGING});
    private Setting<Boolean> useIbeaconsChannel = new Setting("useIbeaconsChannel", true, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DEBUGGING});
    private Setting<Boolean> usePosSmoother = new Setting("usePosSmoother", true, Boolean.class, new Feature[]{Feature.IOS,Feature.NAVFILTER_OUTPUT});
    private Setting<Boolean> stickToNodeIfSameLink = new Setting("stickToNodeIfSameLink", false, Boolean.class, new Feature[]{Feature.IOS});

    /**
     * Uses its own enum type, HeadingEstimationMethodIos, which is parsed with fromLabel and
     * written with getLabel like the Android HeadingEstimationMethod.
     */
    private Setting<HeadingEstimationMethodIos> headingEstimationMethodIos = new Setting("headingEstimationMethodIos", HeadingEstimationMethodIos.SLHeadingEstimationMethodDefault, HeadingEstimationMethodIos.class, new Feature[]{Feature.IOS,Feature.HEADING});

    private Setting<Boolean> useDetectedRadiosIos = new Setting("useDetectedRadios_ios", true, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Boolean> useNonDetectedRadiosIos = new Setting("useNonDetectedRadios_ios", false, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Boolean> ignoreNeverSeenRadiosIos = new Setting("ignoreNeverSeenRadios_ios", false, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> recentlySeenBeaconTimeInSecondsIos = new Setting("recentlySeenBeaconTimeInSeconds_ios", 5.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> radioLikelihoodModelsNegativeInfoBleMeasVarianceIos = new Setting("radioLikelihoodModelsNegativeInfo_bleMeasVariance_ios", 15.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitThreshIos = new Setting("radioLikelihoodModelsNegativeInfo_radioReinitThresh_ios", -1.35, Double.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Integer> radioLikelihoodModelsNegativeInfoMinNrRadioIos = new Setting("radioLikelihoodModelsNegativeInfo_minNrRadio_ios", 3, Integer.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioMissingVarianceIos = new Setting("radioLikelihoodModelsNegativeInfo_radioMissingVariance_ios", 40.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});
    private Setting<Double> minRadioMissingLevelIos = new Setting("minRadioMissingLevel_ios", -85.0, Double.class, new Feature[]{Feature.IOS,Feature.RADIO,Feature.DETECT_OUTSIDE_MAP});

    private Setting<Boolean> alwaysReportNavFilterPositionIos = new Setting<>("alwaysReportNavFilterPositionIos", false, Boolean.class, new Feature[]{Feature.IOS, Feature.DEBUGGING});
    private Setting<Boolean> alwaysNotifySdkDelegatesWithLocationIos = new Setting<>("alwaysNotifySdkDelegatesWithLocationIos", false, Boolean.class, new Feature[]{Feature.IOS,Feature.DEBUGGING});
    private Setting<Boolean> useRadioConversionIos = new Setting("useRadioConversionIos", true, Boolean.class, new Feature[]{Feature.IOS,Feature.RADIO});
    private Setting<Boolean> logCoreNavFilterState = new Setting("logCoreNavFilterState", false, Boolean.class, new Feature[]{Feature.IOS,Feature.DEBUGGING});
    /**
     * Despite its key, this holds a MapFilterMode rather than a NavFilterModule, so it goes
     * through fromValue and getValue instead of the label pair.
     */
    private Setting<MapFilterMode> navFilterModuleIos = new Setting("navFilterModuleIos",MapFilterMode.DETECT_OUTSIDE_MAP,MapFilterMode.class, new Feature[]{Feature.IOS});
    /**
     * Holds a SignalMode, read with fromValue and written with getValue. The Android
     * radioLikelihoodModelsType is an EvaluatorType that uses the label pair.
     */
    private Setting<SignalMode> radioLikelihoodModelsTypeIos = new Setting("radioLikelihoodModelsType_ios", SignalMode.ORIGINAL, SignalMode.class, new Feature[]{Feature.IOS,Feature.DETECT_OUTSIDE_MAP});


    private Setting<Integer> seed = new Setting("seed", 0, Integer.class, new Feature[]{Feature.IOS});
}
