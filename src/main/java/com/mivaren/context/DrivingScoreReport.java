/*
 * Exposes a driving score report's four JSON arrays, each read through CkBase.GetObjectArray as a
 * list of the matching item class: DriveScore, Group, Rank or Stat.
 */
package com.mivaren.context;

import org.json.JSONObject;

import java.util.ArrayList;

/** Driving score report: weekly drive scores, the user's groups, ranks and stats. */
public class DrivingScoreReport extends CkBase {
    public DrivingScoreReport(String json) { super(json); }
    public DrivingScoreReport(JSONObject json) { super(json); }

    public ArrayList<DriveScore> DriveScores() { return GetObjectArray("driveScores", DriveScore.class); }
    public ArrayList<Group> Groups() { return GetObjectArray("groups", Group.class); }
    public ArrayList<Rank> Ranks() { return GetObjectArray("ranks", Rank.class); }
    public ArrayList<Stat> Stats() { return GetObjectArray("stats", Stat.class); }
}
