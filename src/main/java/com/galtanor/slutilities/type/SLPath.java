package com.galtanor.slutilities.type;

import java.util.List;

/**
 * A route: its points, total length in meters, and the length in meters and direction in degrees
 * of each segment between consecutive points.
 */
public class SLPath {
    private final List<SLCoordinate3D> path;
    private final Double totalLength;
    private final List<Double> segmentLengths;
    private final List<Double> segmentDirections;

    public SLPath(List<SLCoordinate3D> path, Double totalLength, List<Double> segmentLengths, List<Double> segmentDirections) {
        this.path = path;
        this.totalLength = totalLength;
        this.segmentLengths = segmentLengths;
        this.segmentDirections = segmentDirections;
    }

    public List<SLCoordinate3D> getPath() {
        return path;
    }

    public Double getTotalLength() {
        return totalLength;
    }

    public List<Double> getSegmentLengths() {
        return segmentLengths;
    }

    public List<Double> getSegmentDirections() {
        return segmentDirections;
    }

    @Override
    public String toString() {
        return "SLPath [path=" + path + ", totalLength=" + totalLength + "]";
    }
}
