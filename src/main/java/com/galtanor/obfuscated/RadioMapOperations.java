package com.galtanor.obfuscated;

import java.util.List;

/**
 * Lookup and filtering over BeaconIdentity values. Behavior is defined by implementations.
 */
public interface RadioMapOperations {

	public BeaconIdentity resolve(BeaconIdentity qty);
	public List<BeaconIdentity> resolveAll(List<BeaconIdentity> qties);
	public List<BeaconIdentity> filter(List<BeaconIdentity> qties);
	public List<BeaconIdentity> getAll();
	
}
