/*
 * Builds the query path for one customer and map key, fetches it as JSON through a RestClient on
 * the SDK base URL, and returns the parsed DTO.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.SensorFactory;
import com.galtanor.slutilities.dto.MapKeyPointerInfoWithUrlsDTO;

public final class MapKeyPointerInfoFetcherImpl implements MapKeyPointerInfoFetcher {

	@Override
	public MapKeyPointerInfoWithUrlsDTO fetchMapKeyPointerInfo(String customerId, String mapKey, int timeoutMillis)
			throws EventException {
		// These checks sit outside the try, so what they throw is not wrapped in EventException.
		NullChecks.checkParameterIsNotNull(customerId, "customerId");
		NullChecks.checkParameterIsNotNull(mapKey, "mapKey");
		// For mapKey "abc" and customerId "c1" the path is
		// "/api/map-key-pointer-info?mapKey=abc&customerId=c1&binarySlrFormatVersion=1".
		String request = "/api/map-key-pointer-info?mapKey=" + mapKey
				+ "&customerId=" + customerId + "&binarySlrFormatVersion="
				+ 1;
		try {
			RestClient client = new MapKeyPointerInfoClient(timeoutMillis);
			MapKeyPointerInfoWithUrlsDTO mapKeyPointerInfoDTO = client
					.getObject(request, MapKeyPointerInfoWithUrlsDTO.class);
			NullChecks.checkExpressionValueNotNull(mapKeyPointerInfoDTO, "client.getObject(request…oWithUrlsDTO::class.java)");
			return mapKeyPointerInfoDTO;
		} catch (Exception e) {
			// Any failure inside the try becomes this one event, with the cause kept. This covers
			// a rejected status, a parse failure or a null result.
			throw new EventException(
					SdkEvent.MAP_DOWNLOAD_SERVICE_CLIENT_LOCATION_MANAGER__ERROR_WHILE_DOWNLOADING_MKP_INFO, e);
		}
	}

	private static final class MapKeyPointerInfoClient extends RestClient {

		public MapKeyPointerInfoClient(int timeout) {
			// The timeout becomes the connect timeout; RestClient doubles it for reads.
			super(SensorFactory.getBaseUrl(), timeout);
		}
	}
}
