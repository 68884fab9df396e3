package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Map;

/**
 * The network of a subpath sub map: a walk along a given path, which may change floors. It is the
 * map kind LocationTracker.isSubpath reports.
 */
public class SubpathMap extends NetworkMap {

    public SubpathMap(SubMapCore subMapCore, MapInfo mapInfo, Map<FloorNr, GeoReference> geoRefsByFloorNr,
                      NetworkGraphCore core) throws SLIndoorLocationException {
        super(subMapCore, mapInfo, geoRefsByFloorNr, core);
    }

    @Override
    public boolean isCrossFloorAllowed() {
        return true;
    }

    @Override
    public boolean isDynamic() {
        return true;
    }
}
