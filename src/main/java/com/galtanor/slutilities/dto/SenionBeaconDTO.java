package com.galtanor.slutilities.dto;

/**
 * The beacon a {@link BeaconServerDataDTO} reports on: an iBeacon ({@link BeaconV1DTO}) or a
 * Senion beacon ({@link BeaconV2DTO}). Used as a map key, so subclasses compare by value.
 */
public abstract class SenionBeaconDTO {
}
