package com.galtanor.slutilities.type;

/**
 * A weighted network position: the mean pose, its horizontal standard deviation and the weight
 * of its floor.
 */
public class SLPositionEstimate extends Location {
    private final SLNetworkPose pose;
    private final double std;
    private final double weight;

    public SLPositionEstimate(SLNetworkPose pose, double std, double weight) {
        super(pose.getX(), pose.getY(), pose.getZ(), pose.getFloorNr(), null, pose.getHeading(), null);
        this.pose = pose;
        this.std = std;
        this.weight = weight;
    }

    public SLNetworkPose getPose() {
        return pose;
    }

    public double getStd() {
        return std;
    }

    public double getWeight() {
        return weight;
    }
}
