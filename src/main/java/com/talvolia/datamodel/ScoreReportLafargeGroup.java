/*
 * Copy of one team's score group taken from the SDK. Every value is read once in the constructor
 * into final fields, so the object never changes afterward. Scores are kept as unrounded doubles,
 * and rank and groupSize as ints exactly as the SDK gives them.
 */
package com.talvolia.datamodel;

import com.mivaren.context.IvmsScoreGroup;

/**
 * A team's LAFARGE (IVMS) scores for one week, with the driver's rank in it.
 */
public class ScoreReportLafargeGroup {

    private final long orgId;
    private final String teamName;
    private final int groupSize;
    private final int rank;
    /**
     * Total, braking and acceleration keep the SDK's double values without rounding, so any
     * formatting for display is left to the caller.
     */
    private final double total;
    private final double braking;
    private final double acceleration;

    public ScoreReportLafargeGroup(IvmsScoreGroup score) {
        orgId = score.OrgId();
        teamName = score.TeamName();
        groupSize = score.GroupSize();
        rank = score.Rank();
        total = score.Total();
        braking = score.Braking();
        acceleration = score.Acceleration();
    }

    public double getAcceleration() {
        return acceleration;
    }

    public double getBraking() {
        return braking;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public long getOrgId() {
        return orgId;
    }

    public int getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public double getTotal() {
        return total;
    }
}
