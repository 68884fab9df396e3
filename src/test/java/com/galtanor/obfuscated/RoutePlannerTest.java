/*
 * Routes across the demo venue's base sub map from floor 1 to floor 2 with RoutePlanner. It checks
 * the path's points, their floors, the segment and total lengths, the headings, and the error
 * thrown for a floor the map lacks. A second network, a five-node ring built from a JSON text
 * block, checks that the planner takes the shorter of two ways. node and link format the JSON
 * pieces, while assertClose and assertLocal compare coordinates in geographic and in local terms.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLPath;
import com.galtanor.slutilities.type.SubMapId;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class RoutePlannerTest {

    static final FloorNr FLOOR_1 = new FloorNr(1);
    static final FloorNr FLOOR_2 = new FloorNr(2);

    @Test
    public void findsThePathUpTheStairs() throws Exception {
        NetworkMap network = BuildingMap.load(new File("stubs/venue/demo-venue.json")).getSubMap(new SubMapId("base"));
        SLCoordinate3D a = network.toCoordinate3D(new SLLocalCoordinate(5.0, 0.5, FLOOR_1));
        SLCoordinate3D b = network.toCoordinate3D(new SLLocalCoordinate(16.0, 0.5, FLOOR_2));

        SLPath path = new RoutePlanner(network).findPath(a, b);
        List<SLCoordinate3D> points = path.getPath();

        // The path begins and ends at the requested coordinates themselves, not only at their
        // projections onto the network.
        assertClose(a, points.get(0));
        assertClose(b, points.get(points.size() - 1));
        // a, its point on link 1, nodes 2 and 3, up the stairs to node 5, node 6, b's point on link 7, b
        assertEquals(8, points.size());
        for (int i = 0; i < points.size(); i++) {
            // Points 0 to 3, up to node 3 at (20, 10), lie on floor 1; from node 5 at (26, 10)
            // onward they lie on floor 2.
            assertEquals(i <= 3 ? FLOOR_1 : FLOOR_2, points.get(i).getFloorNr());
        }
        assertLocal(network, 20.0, 10.0, points.get(3));
        assertLocal(network, 26.0, 10.0, points.get(4));

        double sum = 0;
        // The total length must equal the sum of the segment lengths.
        for (double length : path.getSegmentLengths()) {
            sum += length;
        }
        assertEquals(sum, path.getTotalLength(), 1e-9);
        // Segment by segment: 0.5 m from a onto link 1, 15 m to node 2, 10 m to node 3, 6 m up the
        // stairs, 10 m to node 6, 10 m to b's point and 0.5 m to b, 52 m in all.
        assertEquals(0.5 + 15 + 10 + 6 + 10 + 10 + 0.5, path.getTotalLength(), 1e-6);
        // headings from north: the network's x axis points 20 degrees east of north, its y axis 70 west
        assertEquals(20.0, path.getSegmentDirections().get(1), 1e-6);
        assertEquals(-70.0, path.getSegmentDirections().get(2), 1e-6);

        // Same latitude and longitude as a, but on floor 5, which the network lacks, so findPath
        // throws instead of routing.
        SLCoordinate3D nowhere = new SLCoordinate3D(a.getLatitude(), a.getLongitude(), new FloorNr(5));
        SLIndoorLocationException refused = assertThrows(SLIndoorLocationException.class, () -> new RoutePlanner(network).findPath(a, nowhere));
        assertEquals("Invalid floor number: " + new FloorNr(5), refused.getMessage());

        // a loop: three 10 m links along y = 0 against two 25 m links over (15, 20); the shorter way wins
        String ring = """
                {"objectId": "eea36363-f418-4359-b734-49c31b9b40bd", "objectVersion": "1.1.0",
                 "mapInfo": {"name": "Ring", "dataDate": "2026-12-01", "venueId": "ring", "mapId": "ring", "mapVersionId": "ring-v1", "versionName": "1"},
                 "subMaps": [{"subMapId": "base", "subMapType": "BASE", "available": true, "status": "VALID",
                              "latitude": 47.3769, "longitude": 8.5417, "rotation": 0.0, "linkIds": [1, 2, 3, 4, 5]}],
                 "geoRef": {"networkOrientation": 0.0, "networkLocation": {"latitude": 47.3769, "longitude": 8.5417}, "networkScale": 1.0},
                 "network": {"nodes": [%s, %s, %s, %s, %s], "links": [%s, %s, %s, %s, %s]}}""".formatted(
                node(1, 0, 0), node(2, 10, 0), node(3, 20, 0), node(4, 30, 0), node(5, 15, 20),
                link(1, 1, 2), link(2, 2, 3), link(3, 3, 4), link(4, 1, 5), link(5, 5, 4));
        NetworkMap loop = BuildingMap.loadFromStream(new ByteArrayInputStream(ring.getBytes("UTF-8")), false).getSubMap(new SubMapId("base"));
        // From x = 0.5 to x = 29.5 along y = 0 the route is 9.5 + 10 + 9.5 = 29 m; going over node
        // 5 would cost 0.5 + 25 + 25 + 0.5 = 51 m, since sqrt(15² + 20²) = 25.
        SLPath shortest = new RoutePlanner(loop).findPath(loop.toCoordinate3D(new SLLocalCoordinate(0.5, 0.0, FLOOR_1)),
                loop.toCoordinate3D(new SLLocalCoordinate(29.5, 0.0, FLOOR_1)));
        assertEquals(9.5 + 10 + 9.5, shortest.getTotalLength(), 1e-6);
    }

    /**
     * Formats one STANDARD node on floor 1 at z = 0; %s prints the doubles in Java's own form, so
     * 10 becomes 10.0.
     */
    private static String node(int id, double x, double y) {
        return "{\"nodeId\": %d, \"position\": {\"x\": %s, \"y\": %s, \"z\": 0.0, \"floorNr\": 1}, \"type\": \"STANDARD\"}".formatted(id, x, y);
    }

    /**
     * Formats one STANDARD link, 2.0 wide, between two node ids.
     */
    private static String link(int id, int start, int end) {
        return "{\"linkId\": %d, \"startNodeId\": %d, \"endNodeId\": %d, \"width\": 2.0, \"type\": \"STANDARD\"}".formatted(id, start, end);
    }

    /**
     * Latitude and longitude must match to 1e-9 degrees, about 0.1 mm of latitude, and the floors
     * must be equal.
     */
    private static void assertClose(SLCoordinate3D expected, SLCoordinate3D actual) {
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-9);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-9);
        assertEquals(expected.getFloorNr(), actual.getFloorNr());
    }

    /**
     * Converts the coordinate back into the network's local metres and compares x and y to 1e-6.
     */
    private static void assertLocal(NetworkMap network, double x, double y, SLCoordinate3D actual) throws Exception {
        SLLocalCoordinate local = network.toLocalPosition(actual);
        assertEquals(x, local.getX(), 1e-6);
        assertEquals(y, local.getY(), 1e-6);
    }
}
