/*
 * Writes a radio map to a binary file and reads it back. save numbers each radio by its position
 * in the container's entry iteration and writes its quantity entry as length-prefixed UTF-8 JSON.
 * Each link's series then refers to its radio by that number, so every radio a link uses must be
 * in the container. load reads the radios back in the same order into a list, so each stored
 * number works as a list index, and then rebuilds the links in file order. Both methods open and
 * close the file themselves through try-with-resources.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binary copy of a radio map, so a map file's radio map need not be parsed from JSON on every load.
 * Layout (big endian): "SLRM", format version 1; the number of radios and each radio as the JSON of
 * its quantity entry (uid = its index); the number of links and for each link its id, number of
 * points, distance interval and its series, each as the radio's uid and the levels in hundredths.
 */
public class RadioMapFile {

    private static final int MAGIC = 0x534C524D;
    private static final int FORMAT_VERSION = 1;

    public void save(RadioMap radioMap, File file) throws IOException {
        // Maps each radio to its uid; it is filled by the loop that writes the radios, so the link
        // section below can look the uids up.
        Map<BeaconIdentity, Integer> uids = new HashMap<>();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(MAGIC);
            out.writeInt(FORMAT_VERSION);

            QuantityContainer container = radioMap.getQuantityContainer();
            out.writeInt(container.getEntries().size());
            for (Map.Entry<BeaconIdentity, Beacon> entry : container.getEntries().entrySet()) {
                // uids.size() before the put is the next free index: the first radio gets 0, the
                // second 1, and so on. The same value goes into the SerializationId and into the
                // map.
                QuantityWrapper wrapper = entry.getValue().createFor(new SerializationId(uids.size()));
                uids.put(entry.getKey(), uids.size());
                byte[] json = new QuantityWrapper.QuantityWrapperBuilder().toJsonString(wrapper).getBytes(StandardCharsets.UTF_8);
                // The length comes first so that load knows how many bytes of JSON to read for
                // this radio.
                out.writeInt(json.length);
                out.write(json);
            }

            Map<LinkId, RadioLink> links = radioMap.getRadioLinkMap();
            out.writeInt(links.size());
            for (RadioLink link : links.values()) {
                out.writeInt(link.getLinkId().getValue());
                out.writeInt(link.getNumberOfPoints());
                out.writeDouble(link.getDistanceInterval());
                out.writeInt(link.getRadioData().size());
                for (Map.Entry<BeaconIdentity, SignalSeries> series : link.getRadioData().entrySet()) {
                    Integer uid = uids.get(series.getKey());
                    // A series whose radio is not in the container has no uid to write, so the
                    // save stops with an IOException.
                    if (uid == null) {
                        throw new IOException("Radio " + series.getKey() + " of link " + link.getLinkId() + " is not in the radio map");
                    }
                    out.writeInt(uid);
                    // The raw shorts are written unchanged, one signed 16-bit value each, and load
                    // reads them back the same way.
                    short[] levels = series.getValue().getRawLevels();
                    out.writeInt(levels.length);
                    for (short level : levels) {
                        out.writeShort(level);
                    }
                }
            }
        }
    }

    public RadioMap load(File file) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // The magic is checked before the version, so a file of another kind fails as an
            // IOException rather than as a version error.
            if (in.readInt() != MAGIC) {
                throw new IOException("Not a radio map file: " + file);
            }
            int version = in.readInt();
            if (version != FORMAT_VERSION) {
                throw new SLIncompatibleVersionException("Radio map file version " + version + " is not supported");
            }

            QuantityContainer container = new QuantityContainer();
            // Entry i holds the id of the i-th radio read, which is the uid that save gave that
            // radio.
            List<BeaconIdentity> quantities = new ArrayList<>();
            int quantityCount = in.readInt();
            for (int i = 0; i < quantityCount; i++) {
                byte[] json = new byte[in.readInt()];
                in.readFully(json);
                // Parsing a stream of just these bytes keeps the parser from reading past this
                // radio's JSON into the next length field.
                QuantityWrapper wrapper = (QuantityWrapper) new QuantityWrapper.QuantityWrapperBuilder().parse(new ByteArrayInputStream(json));
                container.putEntry(wrapper.getData());
                quantities.add(wrapper.getData().getId());
            }

            // A LinkedHashMap keeps the links in file order, which is the order in which save
            // iterated them.
            Map<LinkId, RadioLink> links = new LinkedHashMap<>();
            int linkCount = in.readInt();
            for (int i = 0; i < linkCount; i++) {
                LinkId linkId = new LinkId(in.readInt());
                int numberOfPoints = in.readInt();
                double distanceInterval = in.readDouble();
                int seriesCount = in.readInt();
                Map<BeaconIdentity, SignalSeries> radioData = new HashMap<>();
                for (int j = 0; j < seriesCount; j++) {
                    // The stored uid is a position in quantities, so it resolves to the identity
                    // that save numbered.
                    BeaconIdentity quantity = quantities.get(in.readInt());
                    short[] levels = new short[in.readInt()];
                    for (int k = 0; k < levels.length; k++) {
                        levels[k] = in.readShort();
                    }
                    radioData.put(quantity, new SignalSeries(levels));
                }
                links.put(linkId, new RadioLink(linkId, numberOfPoints, distanceInterval, radioData));
            }
            return new RadioMap(links, container);
        }
    }
}
