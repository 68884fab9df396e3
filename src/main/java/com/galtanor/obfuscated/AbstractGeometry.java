/*
 * Base for geometries that records whether a position was last inside or outside; subclasses
 * supply the entering and leaving tests. The two mark methods keep the flags opposite, and a
 * geometry starts outside.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

public abstract class AbstractGeometry implements SLGeometry {
	protected boolean inside = false;
	protected boolean outside = true;

	abstract public boolean isEntering(SLCoordinate3D coordinate);

	abstract public boolean isLeaving(SLCoordinate3D coordinate);

	public boolean isInside() {
		return inside;
	}

	public void markInside() {
		inside = true;
		outside = false;
	}

	public boolean isOutside() {
		return outside;
	}

	public void markOutside() {
		inside = false;
		outside = true;
	}
}
