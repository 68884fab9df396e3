/*
 * Describes one floor's bitmap plan and converts between geographic coordinates and pixels on that
 * bitmap. A geographic point is first turned into local meters around bitmapLocation with
 * geoToMeters. It is then rotated by bitmapOrientation degrees, scaled by pixelsPerMeter and
 * shifted by bitmapOffset. SLPixelPoint2DToSLCoordinate2D undoes these steps in reverse order and
 * finishes with metersToGeo, while the heading and distance helpers reuse the same orientation and
 * scale. Instances are built either directly or by fromJson, which reads one JSON object and
 * throws when a required field is absent.
 */
package com.galtanor.slutilities.buildinginfo;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.MetricCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.IOException;

public class FloorInfo {

	protected String floorName;
	protected FloorNr floorNr;
	/**
	 * Geographic anchor used as the origin of both coordinate conversions; a point equal to it
	 * gives meters (0, 0) and so maps exactly to bitmapOffset.
	 */
	protected SLCoordinate2D bitmapLocation;
	protected SLPixelPoint2D bitmapOffset;
	/**
	 * Rotation in degrees; every trigonometric use converts it to radians with PI / 180, while the
	 * heading helpers add it as degrees directly.
	 */
	protected double bitmapOrientation;
	/**
	 * Scale factor between meters and pixels; a value of zero makes the pixel-to-meter divisions
	 * give Infinity or NaN in double arithmetic rather than an exception.
	 */
	protected double pixelsPerMeter;
	protected int xMaxPixels;
	protected int yMaxPixels;
	protected String bitmapFilename;

	/**
	 * Stores each argument as given without validation; fromJson is the path that enforces the
	 * required fields.
	 */
	public FloorInfo(String floorName, FloorNr floorNr, String bitmapFilename, SLCoordinate2D bitmapLocation,
			SLPixelPoint2D bitmapOffset, double bitmapOrientation, double pixelsPerMeter, int xMaxPixels, int yMaxPixels) {
		this.floorName = floorName;
		this.floorNr = floorNr;
		this.bitmapLocation = bitmapLocation;
		this.bitmapOffset = bitmapOffset;
		this.bitmapOrientation = bitmapOrientation;
		this.pixelsPerMeter = pixelsPerMeter;
		this.xMaxPixels = xMaxPixels;
		this.yMaxPixels = yMaxPixels;
		this.bitmapFilename = bitmapFilename;
	}

	/**
	 * Maps a geographic point to a pixel on the floor bitmap. Example with orientation 0,
	 * pixelsPerMeter 10 and offset (100, 200): a point 1 m north of bitmapLocation gives meters
	 * (1, 0) and pixel (100, 190), and a point 1 m east gives meters (0, -1) and pixel (110, 200).
	 * North therefore goes to smaller y and east to larger x.
	 */
	public SLPixelPoint2D SLCoordinate2DToSLPixelPoint2D(final SLCoordinate2D point) {
		MetricCoordinate2D meters = geoToMeters(point, getBitmapLocation());
		double rotatedNorth;

		// rotatedNorth is the turned northward component. It is computed first because pixel y is built
		// from it while pixel x uses the other component.
		rotatedNorth = Math.cos(getBitmapOrientation() * Math.PI / 180) * meters.getX()
				- Math.sin(getBitmapOrientation() * Math.PI / 180) * meters.getY();
		// Pixel x comes from the other rotated component, negated to undo the sign that
		// geoToMeters puts on eastward distance, then scaled and shifted by the offset.
		double pixelPosX = -(Math.sin(getBitmapOrientation() * Math.PI / 180) * meters.getX()
				+ Math.cos(getBitmapOrientation() * Math.PI / 180) * meters.getY()) * getPixelsPerMeter()
				+ getBitmapOffset().getX();
		// Negating sends northward distance toward smaller y values.
		double pixelPosY = -rotatedNorth * getPixelsPerMeter() + getBitmapOffset().getY();

		return new SLPixelPoint2D(pixelPosX, pixelPosY);
	}

	/**
	 * Calculates position in meters {@link MetricCoordinate2D} relative to a predefined origin {@link GeoCoordinate2D}.
	 */
	@SuppressWarnings("javadoc")
	public static MetricCoordinate2D geoToMeters(final GeoCoordinate2D coordinate, final GeoCoordinate2D origin) {
		// The latitude difference in degrees becomes radians and is multiplied by the constant
		// 6.3674446571225E06; for example 0.001 degrees gives about 111.13 m.
		double distLatitude = (coordinate.getLatitude() - origin.getLatitude()) * Math.PI / 180
				* 6.3674446571225E06;
		// The longitude difference is also scaled by the cosine of the origin latitude and
		// negated, so eastward points get a negative y; at origin latitude 60, 0.001 degrees east
		// gives about -55.57 m.
		double distLongitude = -(coordinate.getLongitude() - origin.getLongitude()) * Math.PI / 180
				* 6.3674446571225E06 * Math.cos(origin.getLatitude() * Math.PI / 180);

		// The x component carries northward distance and the y component carries the negated
		// eastward distance, the layout both pixel conversions depend on.
		return new MetricCoordinate2D(distLatitude, distLongitude);
	}

	/**
	 * @deprecated Use {@link #geoToMeters(GeoCoordinate2D, GeoCoordinate2D)} instead.
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static MetricCoordinate2D geoToMetersAlias(final GeoCoordinate2D coordinate, final GeoCoordinate2D origin) {
		return geoToMeters(coordinate, origin);
	}

	/**
	 * Inverse of SLCoordinate2DToSLPixelPoint2D. With orientation 90, pixelsPerMeter 10 and offset
	 * (100, 200), pixel (90, 200) gives distances (0, 1), which rotate back to meters (1, 0), the
	 * same point the forward method maps to (90, 200).
	 */
	public SLCoordinate2D SLPixelPoint2DToSLCoordinate2D(final SLPixelPoint2D point) {
		// Offset minus point, not point minus offset, reverses the negations of the forward
		// mapping; pixel y feeds the northward x distance and pixel x feeds the y distance.
		double xDistMeterTemp = (getBitmapOffset().getY() - point.getY()) / getPixelsPerMeter();
		double yDistMeterTemp = (getBitmapOffset().getX() - point.getX()) / getPixelsPerMeter();
		// Rotate meters around bitmap orientation
		double xDistRotMeterTemp = Math.cos(getBitmapOrientation() * Math.PI / 180) * (xDistMeterTemp)
				+ Math.sin(getBitmapOrientation() * Math.PI / 180) * (yDistMeterTemp);
		double yDistRotMeterTemp = -Math.sin(getBitmapOrientation() * Math.PI / 180) * (xDistMeterTemp)
				+ Math.cos(getBitmapOrientation() * Math.PI / 180) * (yDistMeterTemp);

		MetricCoordinate2D coordinateMeters = new MetricCoordinate2D(xDistRotMeterTemp, yDistRotMeterTemp);
		// Transform to geo coordinate
		GeoCoordinate2D coordinateGeo = metersToGeo(coordinateMeters, getBitmapLocation());
		return new SLCoordinate2D(coordinateGeo);
	}

	/**
	 * Inverse of geoToMeters with the same constant and the same cosine of the origin latitude, so
	 * a round trip returns the input up to rounding. Near latitude 90 or -90 the cosine approaches
	 * zero and the longitude result grows without bound.
	 */
	@SuppressWarnings("javadoc")
	public static GeoCoordinate2D metersToGeo(final MetricCoordinate2D meters, final GeoCoordinate2D origin) {
		// Reverse the latitude / longitude conversion
		double lat = origin.getLatitude() + 180 / Math.PI * meters.getX() / 6.3674446571225E06;
		double lon = origin.getLongitude()
				- 180 / Math.PI * meters.getY() / (6.3674446571225E06 * Math.cos(origin.getLatitude() * Math.PI / 180));
		return new GeoCoordinate2D(lat, lon);
	}

	/**
	 * @deprecated Use {@link #metersToGeo(MetricCoordinate2D, GeoCoordinate2D)} instead.
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static GeoCoordinate2D metersToGeoAlias(final MetricCoordinate2D meters, final GeoCoordinate2D origin) {
		return metersToGeo(meters, origin);
	}

	/**
	 * Subtracts 90 and the orientation; for example, orientation 10 and magnetic heading 100 give
	 * 0. The result is not wrapped into any range, so orientation 0 and heading 0 give -90.
	 */
	public double magneticHeadingToBitmapHeading(double magneticHeading) {
		return -90.0 - bitmapOrientation + magneticHeading;
	}

	/**
	 * Exact inverse of magneticHeadingToBitmapHeading and likewise not wrapped: orientation 10 and
	 * heading 0 give 100.
	 */
	public double bitmapHeadingToMagneticHeading(double heading) {
		return 90.0 + bitmapOrientation + heading;
	}

	public double metersToPixels(double distances) {
		return distances * pixelsPerMeter;
	}

	/**
	 * With pixelsPerMeter 10, 25 pixels become 2.5 m; metersToPixels multiplies by the same factor
	 * to go back.
	 */
	public double pixelsToMeters(double distances) {
		return distances / pixelsPerMeter;
	}

	@Override
	public String toString() {
		// Builds one line per field by string concatenation; null references appear as the text
		// null.
		String str = "";
		str += "FloorInfo:\n";
		str += "floorName: " + floorName + "\n";
		str += "floorNr: " + floorNr + "\n";
		str += "bitmapLocation: " + bitmapLocation + "\n";
		str += "bitmapOffset: " + bitmapOffset + "\n";
		str += "bitmapOrientation: " + bitmapOrientation + "\n";
		str += "pixelsPerMeter: " + pixelsPerMeter + "\n";
		str += "xMaxPixels: " + xMaxPixels + "\n";
		str += "yMaxPixels: " + yMaxPixels + "\n";
		str += "bitmapFilename: " + bitmapFilename + "\n";
		return str;
	}

	@Override
	public int hashCode() {
		// Combines every field with the multiplier 31 and treats null references as 0, so it
		// agrees with equals field for field.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bitmapFilename == null) ? 0 : bitmapFilename.hashCode());
		result = prime * result + ((bitmapLocation == null) ? 0 : bitmapLocation.hashCode());
		result = prime * result + ((bitmapOffset == null) ? 0 : bitmapOffset.hashCode());
		long temp;
		// Doubles are hashed through their bit pattern, folding the upper 32 bits into the lower
		// ones, which matches the bitwise comparison in equals.
		temp = Double.doubleToLongBits(bitmapOrientation);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((floorName == null) ? 0 : floorName.hashCode());
		result = prime * result + ((floorNr == null) ? 0 : floorNr.hashCode());
		temp = Double.doubleToLongBits(pixelsPerMeter);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + xMaxPixels;
		result = prime * result + yMaxPixels;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class match means a subclass instance never equals a FloorInfo, even with the
		// same field values.
		if (getClass() != obj.getClass())
			return false;
		FloorInfo other = (FloorInfo) obj;
		if (bitmapFilename == null) {
			if (other.bitmapFilename != null)
				return false;
		} else if (!bitmapFilename.equals(other.bitmapFilename))
			return false;
		if (bitmapLocation == null) {
			if (other.bitmapLocation != null)
				return false;
		} else if (!bitmapLocation.equals(other.bitmapLocation))
			return false;
		if (bitmapOffset == null) {
			if (other.bitmapOffset != null)
				return false;
		} else if (!bitmapOffset.equals(other.bitmapOffset))
			return false;
		// Bitwise comparison makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
		// consistent with hashCode.
		if (Double.doubleToLongBits(bitmapOrientation) != Double.doubleToLongBits(other.bitmapOrientation))
			return false;
		if (floorName == null) {
			if (other.floorName != null)
				return false;
		} else if (!floorName.equals(other.floorName))
			return false;
		if (floorNr == null) {
			if (other.floorNr != null)
				return false;
		} else if (!floorNr.equals(other.floorNr))
			return false;
		if (Double.doubleToLongBits(pixelsPerMeter) != Double.doubleToLongBits(other.pixelsPerMeter))
			return false;
		if (xMaxPixels != other.xMaxPixels)
			return false;
		if (yMaxPixels != other.yMaxPixels)
			return false;
		return true;
	}

	public String getBitmapFilename() {
		return bitmapFilename;
	}

	public String getFloorName() {
		return floorName;
	}

	public FloorNr getFloorNr() {
		return floorNr;
	}

	public SLCoordinate2D getBitmapLocation() {
		return bitmapLocation;
	}

	public double getBitmapOrientation() {
		return bitmapOrientation;
	}

	public SLPixelPoint2D getBitmapOffset() {
		return bitmapOffset;
	}

	public double getPixelsPerMeter() {
		return pixelsPerMeter;
	}

	public int getxMaxPixels() {
		return xMaxPixels;
	}

	public int getyMaxPixels() {
		return yMaxPixels;
	}

	/**
	 * Reads the fields: floorName, floorNr, bitmapFilename, bitmapLocation, bitmapOffset, bitmapOrientation,
	 * pixelsPerMeter, xMaxPixels, yMaxPixels
	 * 
	 * @param jp
	 *            -- json object
	 * @return an instance of {@link FloorInfo}
	 */
	public static FloorInfo fromJson(JsonReader jp) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {

		// Caps the number of fields read from one object, so the loop stops with an exception
		// after 10000 fields.
		int maxIterations = 10000;
		int numIterations = 0;
		String floorName = null;
		FloorNr floorNr = null;
		String bitmapFilename = null;
		SLCoordinate2D bitmapLocation = null;
		SLPixelPoint2D bitmapOffset = null;
		// Boxed so an absent value stays null and can be told apart from 0.0; xMaxPixels and
		// yMaxPixels are plain ints, so an absent field leaves 0 and is not reported.
		Double bitmapOrientation = null;
		Double pixelsPerMeter = null;
		int xMaxPixels = 0;
		int yMaxPixels = 0;

		// Each pass expects the next token to be a field name, so the caller must already have
		// positioned the reader on the object's opening token; the loop ends at this object's
		// END_OBJECT.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			if (numIterations++ >= maxIterations) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			String fieldname = jp.getCurrentName();
			// Advances from the field name to its value, which each branch below reads; the nested
			// fromJson calls receive the reader positioned on that value.
			jp.nextToken();
			if ("bitmapLocation".equals(fieldname)) {
				bitmapLocation = SLCoordinate2D.fromJson(jp);
			} else if ("bitmapOffset".equals(fieldname)) {
				bitmapOffset = SLPixelPoint2D.fromJson(jp);
			} else if ("bitmapOrientation".equals(fieldname)) {
				bitmapOrientation = jp.getDoubleValue();
			} else if ("bitmapFilename".equals(fieldname)) {
				bitmapFilename = jp.getText();
			} else if ("floorNr".equals(fieldname)) {
				floorNr = new FloorNr(jp.getIntValue());
			} else if ("floorName".equals(fieldname)) {
				floorName = jp.getText();
			} else if ("pixelsPerMeter".equals(fieldname)) {
				pixelsPerMeter = jp.getDoubleValue();
			} else if ("xMaxPixels".equals(fieldname)) {
				xMaxPixels = jp.getIntValue();
			} else if ("yMaxPixels".equals(fieldname)) {
				yMaxPixels = jp.getIntValue();
			} else {
				// An unrecognized field is only reported on standard output and does not fail the
				// parse; its value is skipped whole.
				System.out.println("Unrecognized field '" + fieldname + "'!");
				jp.skipChildren();
			}
		}

		// Required fields are checked in this order, so the first absent one is the one reported.
		if (floorName == null) {
			throw new SLMissingJsonFieldException("floorName field is missing");
		}
		if (floorNr == null) {
			throw new SLMissingJsonFieldException("floorNr field is missing");
		}

		if (bitmapFilename == null) {
			throw new SLMissingJsonFieldException("bitmapFilename field is missing");
		}

		if (bitmapLocation == null) {
			throw new SLMissingJsonFieldException("bitmapLocation field is missing");
		}

		if (bitmapOffset == null) {
			throw new SLMissingJsonFieldException("bitmapOffset field is missing");
		}

		if (bitmapOrientation == null) {
			throw new SLMissingJsonFieldException("bitmapOrientation field is missing");
		}

		if (pixelsPerMeter == null) {
			throw new SLMissingJsonFieldException("pixelsPerMeter field is missing");
		}

		return new FloorInfo(floorName, floorNr, bitmapFilename, bitmapLocation, bitmapOffset, bitmapOrientation, pixelsPerMeter, xMaxPixels, yMaxPixels);
	}
}
