/*
 * Declares mapping of beacon identities, singly or in lists, recovery of originals, and listing of
 * radio ids.
 */
package com.galtanor.obfuscated;

import java.util.List;

public interface RadioMapOperations {

	public BeaconIdentity mapRadioId(BeaconIdentity qty);
	public List<BeaconIdentity> mapRadioIds(List<BeaconIdentity> qties);
	public List<BeaconIdentity> getOriginals(List<BeaconIdentity> qties);
	public List<BeaconIdentity> getRadioIds();
	
}
