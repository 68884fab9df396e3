/*
 * Models a map link sampled at numberOfPoints evenly spaced positions, distanceInterval apart,
 * with one series of signal levels per beacon identity. -150.0 serves as the floor level whenever
 * no data applies. getLevelAt interpolates one beacon's level at any distance along the link, and
 * computeMaxLevels takes the strongest level at each position over a set of beacons. The class
 * reads and writes two JSON layouts: parse and writeFields use "id" for the link and each beacon's
 * id string, resolved through a QuantityContainer, while the nested Builder uses "linkId" and
 * integer "uid" values resolved through a UidMapping. In both readers the "n" field must come
 * before any "levels" array.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This represents a link between two points on the map and all radio information
 * that has been recorded to connect the two points.
 */
public class RadioLink implements JsonModel, Comparable {
	/**
	 * Tolerance for the boundary checks in getLevelAt, so a distance that lies a rounding error
	 * past either end still maps to the end sample.
	 */
	private double EPSILON = 1e-12;

	private LinkId linkId;
	private int numberOfPoints;
	private double distanceInterval;
	/**
	 * One series per beacon, each expected to hold numberOfPoints levels, one per sample position;
	 * readLevels enforces that count when parsing.
	 */
	private Map<BeaconIdentity, SignalSeries> radioData;

	/**
	 * Creates a radio link.
	 * @param linkId the link id
	 * @param numberOfPoints the number of points on the link
	 * @param distanceInterval the distance interval between the points
	 * @param radioData between point and quantity data
	 */
	public RadioLink(LinkId linkId, int numberOfPoints, double distanceInterval,
			Map<BeaconIdentity, SignalSeries> radioData) {
		super();
		this.linkId = linkId;
		this.numberOfPoints = numberOfPoints;
		this.distanceInterval = distanceInterval;
		this.radioData = radioData;
	}

	/**
	 * get all points of the link
	 * @return a list of points (NetPositions)
	 */
	public List<NetPosition> getPoints() {
		// Example: numberOfPoints 3 and distanceInterval 2.5 give positions 0.0, 2.5 and 5.0 on
		// this link.
		List<NetPosition> points = new ArrayList<>(numberOfPoints);
		for(int i=0; i<numberOfPoints; i++) {
			points.add(new NetPosition(linkId, i * distanceInterval));
		}
		return points;
	}

	@Override
	public String toString() {
		// Keys are sorted so the text comes out the same whatever the map's iteration order.
		List<BeaconIdentity> keyList = new ArrayList<>(radioData.keySet());
		Collections.sort(keyList);
		String dataString = "{";
		for (BeaconIdentity quantity : keyList) {
			if (dataString.length() > 1) {
				dataString += ", ";
			}
			dataString += quantity.getIdString() + "=" + radioData.get(quantity).toString();
		}
		dataString += "}";
        return "RadioLink: linkId = " +  linkId + ", numberOfPoints = " + numberOfPoints
                + ", distanceInterval = " + distanceInterval + ", radioData = " + dataString + "\n";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(-150);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(distanceInterval);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((linkId == null) ? 0 : linkId.hashCode());
		result = prime * result + numberOfPoints;
		result = prime * result + ((radioData == null) ? 0 : radioData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RadioLink other = (RadioLink) obj;
		if (Double.doubleToLongBits(-150) != Double.doubleToLongBits(-150)) {
			return false;
		}
		if (Double.doubleToLongBits(distanceInterval) != Double.doubleToLongBits(other.distanceInterval)) {
			return false;
		}
		if (linkId == null) {
			if (other.linkId != null) {
				return false;
			}
		} else if (!linkId.equals(other.linkId)) {
			return false;
		}
		if (numberOfPoints != other.numberOfPoints) {
			return false;
		}
		if (radioData == null) {
			if (other.radioData != null) {
				return false;
			}
		} else if (!radioData.equals(other.radioData)) {
			// When map equality fails, the key sets are compared in both directions, and then each
			// beacon's series is compared with SignalSeries.equals.
			if (!radioData.keySet().containsAll(other.radioData.keySet())) {
				return false;
			}
			if (!other.radioData.keySet().containsAll(radioData.keySet())) {
				return false;
			}
			for (BeaconIdentity key : radioData.keySet()) {
				if (!radioData.get(key).equals(other.radioData.get(key))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Orders links only by their LinkId, using LinkId.compare; compareTo delegates here.
	 */
	public int compareLinkIds(RadioLink other) {
		return getLinkId().compare(other.getLinkId());
	}

	public double getLevelAt(double linkDistance, BeaconIdentity pointId, boolean useLogFactors) {
		// A link with no points or zero spacing has no positions to interpolate between, so it
		// reports the floor level -150.0.
		if(numberOfPoints == 0 || distanceInterval == 0) {
			return -150.0;
		} else {
			double level = -150.0;
			try {

				SignalSeries series = radioData.get(pointId);
				if (series == null) {
					return level;
				}
				// Example used below: 5 points at interval 2.0 end at 8.0, and a distance of 3.0
				// floors to start index 1.
				double endPosition = getEndPosition();

				// calculate level between two points
				int start = (int) Math.floor(linkDistance / distanceInterval);
				// Distances before the start by no more than EPSILON are clamped to sample 0; any
				// distance further before the start gives the floor level.
				if (linkDistance < (-EPSILON)) {
					level = -150.0;
				} else if (linkDistance <= 0.0 || start <= (-1)) {
					level = series.getLevel(0);
				} else if (linkDistance > endPosition + EPSILON) {
					level = -150.0;
				} else if (linkDistance >= endPosition || start >= numberOfPoints - 1) {
					level = series.getLevel(numberOfPoints - 1);
				} else {
					// calculate level between two points on the link
					double a = series.getLevel(start);
					double b = series.getLevel(start + 1);
					// f is the fraction of the way from sample start to sample start+1; in the
					// example 3.0 / 2.0 - 1 = 0.5.
					double f = linkDistance / distanceInterval - start;
					if (f <= 0.0) {
						level = a;
					} else if (f >= 1.0) {
						level = b;
					} else if (!useLogFactors && (a <= -150.0 || b <= -150.0)) {
						level = -150.0;
					} else {
						// Linear blend: with a = -60, b = -70 and f = 0.5 the level is -65.
						level = f * b + (1 - f) * a;
					}
				}

			} catch (Exception e) {
				// A failure while reading the series is printed, and the level assigned so far is
				// returned instead of the exception propagating; that level starts at -150.0.
				e.printStackTrace();
			}
			return level;
		}
	}

	/**
	 * Distance of the last sample from the link start; example: 5 points at interval 2.0 end at
	 * 8.0.
	 */
	public double getEndPosition() {
		return distanceInterval * (numberOfPoints - 1);
	}

	/**
	 * Returns the map's live key view, so removing an id from it removes that beacon from this
	 * link.
	 */
	public Set<BeaconIdentity> getPointIds() {
		return radioData.keySet();
	}

	public int getNumberOfPoints() {
		return numberOfPoints;
	}

	public double getDistanceInterval() {
		return distanceInterval;
	}

	public LinkId getLinkId() {
		return linkId;
	}

	/**
	 * Returns the stored map itself, so changes the caller makes to it change this link.
	 */
	public Map<BeaconIdentity, SignalSeries> getRadioData() {
		return radioData;
	}

	/**
	 * get the maximum level of a point
	 * @param pointId a point id
	 * @return the maximum level
	 */
	public double getMaxLevelOf(BeaconIdentity pointId) {
		// A beacon without a series reports the floor level -150.0.
		SignalSeries series = radioData.get(pointId);
		if(series == null) {
			return -150.0;
		} else {
			return series.getMaxLevel();
		}
	}

	/**
	 * get the maximum levels for every point on the link
	 * @param pointIds the point ids to include for looking for a maximum level
	 * @return the maximum levels
	 */
	@Deprecated
	public double[] getMaxLevels(Collection<BeaconIdentity> pointIds) {
		return computeMaxLevels(pointIds);
	}

	private double[] computeMaxLevels(Collection<BeaconIdentity> pointIds) {
		// Every position starts at the floor -150.0, which stays the result for any position that
		// no listed beacon exceeds.
		double[] levels = new double[numberOfPoints];
		for(int k=0; k<numberOfPoints; k++) {
			levels[k] = -150.0;
		}
		// Ids absent from this link are skipped. For the others, each position keeps the higher of
		// its current value and the series value; example: series [-70, -80] and [-75, -60] give
		// [-70, -60].
		for(BeaconIdentity pointId : pointIds) {
			SignalSeries series = radioData.get(pointId);
			if(series == null) {
				continue;
			}
			double[] seriesLevels = series.getLevels();
			for(int k=0; k<numberOfPoints; k++) {
				if(levels[k] < seriesLevels[k]) {
					levels[k] = seriesLevels[k];
				}
			}
		}
		return levels;
	}

	/**
	 * Reads one link object that starts after its START_OBJECT, matching top-level names against
	 * "id", "n", "di" and "data". After the loop a missing n, di or id throws
	 * SLMissingJsonFieldException, checked in that order.
	 */
	public static RadioLink parse(JsonReader r, QuantityContainer qc) throws IOException, SLJsonProcessingException {
		@SuppressWarnings("unused")
		JsonToken token;
		int iterations = 0;
		// Caps the number of top-level fields read, so a stream that never reaches END_OBJECT
		// fails with SLJsonProcessingException after 10000 fields.
		int maxNumberOfIterations = 10000;
		LinkId linkId = null;
		Integer numberOfPoints = null;
		Double distanceInterval = null;
		Map<BeaconIdentity, SignalSeries> radioData = new HashMap<>();

		while((token = r.nextToken()) != JsonToken.END_OBJECT) {

			if(iterations++ >= maxNumberOfIterations) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			String name = r.getCurrentName();

			// Moves onto the field's value so the getters below read it; for "data" this is the
			// array's START_ARRAY token.
			token = r.nextToken();

			if("id".equals(name)) {
				linkId = new LinkId(r.getIntValue());
			} else if("n".equals(name)) {
				numberOfPoints = r.getIntValue();
			} else if("di".equals(name)) {
				distanceInterval = r.getDoubleValue();
			} else if("data".equals(name)) {
				// Each array element is an object with "id" and "levels". An element whose id the
				// container does not resolve, or that has no levels, is dropped rather than
				// failing the parse.
				while((token = r.nextToken()) != JsonToken.END_ARRAY) {
					BeaconIdentity quantity = null;
					SignalSeries series = null;
					@SuppressWarnings("unused")
					String id = null;
					while((token = r.nextToken()) != JsonToken.END_OBJECT) {
						name = r.getCurrentName();
						token = r.nextToken();
						if ("id".equals(name)) {
							id = r.getText();
							quantity = qc.getQuantityByName(id);
						} else if ("levels".equals(name)) {
							// numberOfPoints is still null if "n" has not appeared yet, and
							// readLevels then throws.
							series = readLevels(r, numberOfPoints);
						}
					}
					if(series != null && quantity != null) {
						radioData.put(quantity, series);
					}
				}
			}
		}

		if(numberOfPoints == null) {
			throw new SLMissingJsonFieldException("n field is missing");
		}
		if(distanceInterval == null) {
			throw new SLMissingJsonFieldException("di field is missing");
		}
		if(linkId == null) {
			throw new SLMissingJsonFieldException("id field is missing");
		}
		return new RadioLink(linkId, numberOfPoints, distanceInterval, radioData);
	}

	/**
	 * Reads a level array that starts after its START_ARRAY and requires exactly numberOfPoints
	 * values. Example: with n = 3, four values fail on the fourth, and two values fail once the
	 * array ends.
	 */
	private static SignalSeries readLevels(JsonReader r, Integer numberOfPoints) throws IOException {
		if (numberOfPoints == null || numberOfPoints < 0) {
			throw new IOException("levels require a non-negative n field before them");
		}
		List<Double> values = new ArrayList<>();
		while (r.nextToken() != JsonToken.END_ARRAY) {
			if (values.size() >= numberOfPoints) {
				throw new IOException("more levels than n = " + numberOfPoints);
			}
			values.add(r.getDoubleValue());
		}
		if (values.size() != numberOfPoints) {
			throw new IOException("expected " + numberOfPoints + " levels but found " + values.size());
		}
		// Levels pass through setLevel, so each is stored in hundredths and truncated as
		// SignalSeries does.
		SignalSeries series = new SignalSeries(numberOfPoints);
		for (int i = 0; i < numberOfPoints; i++) {
			series.setLevel(i, values.get(i));
		}
		return series;
	}

	public void writeJson(JsonStreamWriter w) throws JsonWriteException, IOException {
		w.writeStartObject();

		writeFields(w);

		w.writeEndObject();
    }

	/**
	 * Writes the fields without enclosing braces so they can be embedded; writeJson wraps them in
	 * an object. The raw newlines only split the output into lines.
	 */
	public void writeFields(JsonStreamWriter w) throws JsonWriteException, IOException {
		w.writeIntField("id", linkId.getValue());
		w.writeIntField("n", numberOfPoints);
		w.writeDoubleField("di", distanceInterval);
		w.writeRaw("\n");

		w.writeArrayFieldStart("data");
		List<BeaconIdentity> keyList = new ArrayList<>(radioData.keySet());
		// Sorting by BeaconIdentity order makes the written data order repeatable.
		Collections.sort(keyList);
		for (BeaconIdentity quantity : keyList) {
			w.writeStartObject();
			w.writeStringField("id", quantity.getIdString());
			w.writeArrayFieldStart("levels");
			SignalSeries series = radioData.get(quantity);
			int numPoints = series.size();
			for (int i = 0; i < numPoints; i++) {
				// Each level is passed through MathUtils.formatNumber with the argument 1 before
				// it is written.
				w.writeNumber(MathUtils.formatNumber(series.getLevel(i), 1));
			}
			w.writeEndArray();
			w.writeEndObject();
			w.writeRaw("\n");
		}
		w.writeEndArray();
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not a RadioLink.
		return compareLinkIds((RadioLink) o);
	}

	/**
	 * Gathers fields that are handed to readField one at a time, then builds the link in create.
	 * Because a builder keeps what it has parsed, newParser hands out a fresh builder that shares
	 * the same UidMapping.
	 */
	public static class Builder extends JsonCodec {

		private UidMapping pointMapping;
		private LinkId linkId = null;
		private Integer numberOfPoints = null;
		private Double distanceInterval = null;
		private Map<BeaconIdentity, SignalSeries> radioData = new HashMap<>();

		public Builder(UidMapping pointMapping) {
			this.pointMapping = pointMapping;
		}

		/**
		 * Writes the Builder layout, with "linkId" instead of "id" and each beacon as an integer
		 * "uid" from the mapping instead of its id string, so reading it back needs the matching
		 * mapping.
		 */
		public void writeLink(JsonStreamWriter w, RadioLink link) throws JsonWriteException, IOException {
	        w.writeIntField("linkId", link.linkId.getValue());
	        w.writeIntField("n", link.numberOfPoints);
	        w.writeDoubleField("di", link.distanceInterval);
	        w.writeRaw("\n");

	        w.writeArrayFieldStart("data");
	        List<BeaconIdentity> keyList = new ArrayList<>(link.radioData.keySet());
	        Collections.sort(keyList);
	        for (BeaconIdentity quantity : keyList) {
	        	w.writeStartObject();
	        	SerializationId id = pointMapping.getUidByQuantity(quantity);
	        	SignalSeries series = link.radioData.get(quantity);
	        	w.writeIntField("uid", id.getUid());
	        	w.writeArrayFieldStart("levels");
	        	int numPoints = series.size();
	        	for (int i = 0; i < numPoints; i++) {
	        		w.writeNumber(MathUtils.formatNumber(series.getLevel(i), 1));
	        	}
	        	w.writeEndArray();
	        	w.writeEndObject();
	        	w.writeRaw("\n");
	        }
	        w.writeEndArray();
			
		}

		/**
		 * Passes the gathered fields straight to the constructor; validate is the step that
		 * reports a missing n, di or linkId.
		 */
		public RadioLink buildLink() throws SLIndoorLocationException {
			return new RadioLink(linkId, numberOfPoints, distanceInterval, radioData);
		}
		
		@Override
		public JsonModel create() throws SLIndoorLocationException {
			return buildLink();
		}

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if(numberOfPoints == null) {
                throw new SLMissingJsonFieldException("n field is missing");
            }
            if(distanceInterval == null) {
                throw new SLMissingJsonFieldException("di field is missing");
            }
            if(linkId == null) {
                throw new SLMissingJsonFieldException("id field is missing");
            }
        }

        @Override
        public boolean readField(String name, JsonReader r) throws JsonReadException, IOException, SLIndoorLocationException {
        	if ("linkId".equals(name)) {
				linkId = new LinkId(r.getIntValue());
			} else if ("n".equals(name)) {
				numberOfPoints = r.getIntValue();
			} else if ("di".equals(name)) {
				distanceInterval = r.getDoubleValue();
			} else if("data".equals(name)) {
            	@SuppressWarnings("unused")
				JsonToken token;
	        	while((token = r.nextToken()) != JsonToken.END_ARRAY) {
					BeaconIdentity quantity = null;
					SignalSeries series = null;
					// Each element gets its own SerializationId that starts at -1. A "uid" field
					// overwrites it and is resolved through the mapping, and an element without a
					// resolved beacon or without levels is dropped.
					int uidInt = -1;
					SerializationId uid = new SerializationId(uidInt);
					while((token = r.nextToken()) != JsonToken.END_OBJECT) {
						name = r.getCurrentName();
						token = r.nextToken();
						if ("uid".equals(name)) {
							uid.setUid(r.getIntValue());
							quantity = pointMapping.getQuantityByUid(uid);
						} else if ("levels".equals(name)) {
							// As in parse, "n" must already have been read, or readLevels throws.
							series = readLevels(r, numberOfPoints);
						}
					}
					if(series != null && quantity != null) {
						radioData.put(quantity, series);
					}
				}
			} else {
				return false;
			}
        	return true;
        }

        @Override
        public JsonCodec<RadioLink> newParser() {
            return new Builder(pointMapping);
        }

		@Override
		public void writeFields(JsonStreamWriter w, JsonModel model)
				throws JsonWriteException, IOException {
			writeLink(w, (RadioLink) model);
		}
		
	}
}
