/*
 * Contract for fetching map key pointer info for a customer and map key, failing with
 * EventException.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.dto.MapKeyPointerInfoWithUrlsDTO;

public interface MapKeyPointerInfoFetcher {

	MapKeyPointerInfoWithUrlsDTO fetchMapKeyPointerInfo(String customerId, String mapKey, int timeoutMillis)
			throws EventException;

}
