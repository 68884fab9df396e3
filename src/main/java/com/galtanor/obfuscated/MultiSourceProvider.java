package com.galtanor.obfuscated;

import android.content.Context;

import com.galtanor.slutilities.MapFileProvider;
import com.galtanor.slutilities.MapFileProviders;
import com.galtanor.slutilities.type.LocationSource;
import com.galtanor.slutilities.type.SubMapId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Picks one of several sources (map keys) from the BLE scans it is given: the source whose radio
 * map knows most of the scanned beacons. The maps are fetched and read on a thread of their own;
 * until a map is read, its source cannot be picked.
 */
public class MultiSourceProvider implements LocationSourceProvider {
    private final List<String> sources;
    private final Map<String, List<FilteredRadioMap>> radioMaps = new ConcurrentHashMap<>();
    private volatile String source = null;

    public MultiSourceProvider(List<String> sources, final Context context, final String clientId, final DeviceOs platform, final SourceErrorListener errorListener) {
        this.sources = new ArrayList<>(sources);
        new Thread(new Runnable() {
            @Override
            public void run() {
                readMaps(context, clientId, platform, errorListener);
            }
        }).start();
    }

    private void readMaps(Context context, String clientId, DeviceOs platform, SourceErrorListener errorListener) {
        MapFileProvider mapFileProvider = new MapFileProviders.AndroidMapFileProvider(context).create();
        for (String key : sources) {
            try {
                try {
                    mapFileProvider.download(clientId, key, false);
                } catch (EventException e) {
                    // a map stored earlier is used then
                }
                File mapFile = mapFileProvider.getMapFile(key, RadioMapType.FileFormat.SLNR);
                BuildingMap map = new BuildingMapLoader().loadBuildingMap(mapFile);
                List<FilteredRadioMap> maps = new ArrayList<>();
                for (SubMapId id : map.getSubMaps().keySet()) {
                    NetworkMap subMap = map.getSubMap(id);
                    if (subMap instanceof FilteredSubMapCore) {
                        maps.add(new FilteredRadioMap(((FilteredSubMapCore) subMap).getRadioMap(), platform, true));
                    }
                }
                radioMaps.put(key, maps);
            } catch (Exception e) {
                errorListener.onError("Map key <" + key + ">: " + e.getMessage());
            }
        }
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public LocationSource getLocationSource() {
        return new LocationSource(source);
    }

    /**
     * Switches to the source that knows most of the scan's beacons, if it knows any; a tie keeps
     * the current source.
     */
    @Override
    public void onScan(Copyable scan) {
        if (!(scan instanceof SensorRecord)) {
            return;
        }
        List<BeaconIdentity> ids = new ArrayList<>();
        for (Detection detection : ((SensorRecord) scan).getDetections()) {
            ids.add(detection.getBssid());
        }
        String best = null;
        int bestCount = 0;
        for (String key : sources) {
            int count = 0;
            List<FilteredRadioMap> maps = radioMaps.get(key);
            if (maps != null) {
                for (FilteredRadioMap map : maps) {
                    count = Math.max(count, map.filterQuantities(ids).size());
                }
            }
            if (count > bestCount || (count == bestCount && count > 0 && key.equals(source))) {
                best = key;
                bestCount = count;
            }
        }
        if (best != null) {
            source = best;
        }
    }
}
