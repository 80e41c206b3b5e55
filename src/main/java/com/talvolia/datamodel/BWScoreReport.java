/*
 * Builds a driver score summary for display from one of two sources: a driving score report
 * object, which gives the DEFAULT type with five scores on a 0 to 100 scale, or lists of personal
 * and group rows, which give the list-based type with three scores on a 0 to 9 scale. Each public
 * constructor fills the same fields: headline scores from the first history entry, a personal
 * history, and one group entry per team. Getters then switch on the report type to turn the stored
 * numbers into labels, 0 to 1 bar rates and display text. A shared Gson instance converts the
 * whole object to and from JSON.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.hach.fleet.R;
import com.mivaren.context.DriveScore;
import com.mivaren.context.DrivingScoreReport;
import com.mivaren.context.Group;
import com.mivaren.context.Rank;
import com.mivaren.context.Stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BWScoreReport {

    /**
     * Shared by serialize and deserialize. The naming policy writes camelCase fields as
     * lower_case_with_underscores keys, so scoreMain becomes score_main.
     */
    private static final Gson gson;

    static {
        // History entries are declared as BWScorePersonal, so this adapter records which
        // registered subclass each entry is. Without it, deserialize could not rebuild the
        // subclass fields. Any new subclass must be registered here too.
        RuntimeTypeAdapterFactory<BWScorePersonal> rFactory =
                RuntimeTypeAdapterFactory
                        .of(BWScorePersonal.class)
                        .registerSubtype(BWScorePersonalDefault.class)
                        .registerSubtype(BWScorePersonalLafarge.class);

        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapterFactory(rFactory)
                .create();
    }

    /**
     * Every type except the list-based one takes the default branch. There, scoreEcoAsPrimary
     * picks Eco, or Eco_GHG when scoreEcoGHGAsEco is also set, and otherwise the label is Safety.
     * The list-based type always shows Total.
     */
    public static String getScoreMainName(Context ctx,
                                          BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        switch (reportType) {
            default:
                return ctx.getString(scoreEcoAsPrimary ? (scoreEcoGHGAsEco ? R.string.Eco_GHG : R.string.Eco) : R.string.Safety);
            case LAFARGE:
                return ctx.getString(R.string.Total);
        }
    }

    /**
     * The default names line up with the indicators the DrivingScoreReport constructor reads:
     * Handling with COOL, Focus with ALERT, and Speeding with SPEEDING.
     */
    public static String getScoreSub1Name(Context ctx,
                                          BWScoreReportType reportType) {
        switch (reportType) {
            default:
                return ctx.getString(R.string.Handling);
            case LAFARGE:
                return ctx.getString(R.string.HarshBrakes);
        }
    }

    public static String getScoreSub2Name(Context ctx,
                                          BWScoreReportType reportType) {
        switch (reportType) {
            default:
                return ctx.getString(R.string.Focus);
            case LAFARGE:
                return ctx.getString(R.string.HarshAccelerations);
        }
    }

    /**
     * Returns null for the list-based type, which has no third sub-score, so callers must accept
     * null.
     */
    public static String getScoreSub3Name(Context ctx,
                                          BWScoreReportType reportType) {
        switch (reportType) {
            default:
                return ctx.getString(R.string.Speeding);
            case LAFARGE:
                return null;
        }
    }

    /**
     * The fourth slot holds whichever of Safety and the eco score is not the headline, so it
     * always swaps together with getScoreMainName. It is null for the list-based type.
     */
    public static String getScoreSub4Name(Context ctx,
                                          BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        switch (reportType) {
            default:
                return ctx.getString(scoreEcoAsPrimary ? R.string.Safety : (scoreEcoGHGAsEco ? R.string.Eco_GHG : R.string.Eco));
            case LAFARGE:
                return null;
        }
    }

    /**
     * Entries keep the source order, and the entry at index 0 is also the one whose values become
     * the headline scores.
     */
    private final ArrayList<BWScorePersonal> bwScorePersonalHistory;
    private final BWScoreReportType reportType;
    private final boolean scoreEcoAsPrimary;
    private final boolean scoreEcoGHGAsEco;
    private ArrayList<BWScoreGroup> bwScoreGroup;
    /**
     * Bounds used by scoreRate. Each public constructor sets them: 0 to 100 for the default type
     * and 0 to 9 for the list-based type.
     */
    private float minScore = 0;
    private float maxScore = 100;

    /**
     * The default constructor stores these already rounded to whole numbers. The list-based
     * constructor stores raw values and leaves sub3 and sub4 at 0.
     */
    private float scoreMain = 0;
    private float scoreSub1 = 0;
    private float scoreSub2 = 0;
    private float scoreSub3 = 0;
    private float scoreSub4 = 0;

    /**
     * Only the default constructor computes these changes; for the list-based type they stay 0.
     */
    private float scoreProgressMain = 0;
    private float scoreProgressSub1 = 0;
    private float scoreProgressSub2 = 0;
    private float scoreProgressSub3 = 0;
    private float scoreProgressSub4 = 0;

    /**
     * Both public constructors call this first, so the lists exist before they are filled.
     */
    private BWScoreReport(BWScoreReportType reportType, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        this.reportType = reportType;
        this.scoreEcoAsPrimary = scoreEcoAsPrimary;
        this.scoreEcoGHGAsEco = scoreEcoGHGAsEco;
        this.bwScoreGroup = new ArrayList<>();
        this.bwScorePersonalHistory = new ArrayList<>();
    }

    /**
     * Reads every DriveScore in order into the history and takes the headline scores and progress
     * from the first one. It then builds the groups by joining Groups, Ranks and Stats on group
     * id.
     */
    public BWScoreReport(DrivingScoreReport drivingScoreReport, boolean scoreEcoAsPrimary, boolean scoreEcoGHGAsEco) {
        this(BWScoreReportType.DEFAULT, scoreEcoAsPrimary, scoreEcoGHGAsEco);
        minScore = 0;
        maxScore = 100;

        ArrayList<DriveScore> driveScores = drivingScoreReport.DriveScores();
        for (int i = 0; i < driveScores.size(); i++) {
            DriveScore drv = driveScores.get(i);

            String week = drv.Week();

            double ds, dsAlert, dsCool, dsEco, dsAccel, dsDecel, dsCorner, dsJerk, dsSwerve, dsPhone, dsSpeed;
            ds = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SAFETY, false);
            dsCool = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.COOL, false);
            dsAlert = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ALERT, false);
            dsSpeed = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SPEEDING, false);
            // The eco value follows scoreEcoGHGAsEco, and the group code uses the same flag, so
            // every eco figure in the report comes from the same indicator.
            dsEco = drv.Score(DriveScore.Scope.COMMON, scoreEcoGHGAsEco ? DriveScore.Indicator.ECOGHG : DriveScore.Indicator.ECO, false);

            dsAccel = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ACCELERATION, false);
            dsDecel = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.DECELERATION, false);
            dsCorner = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.CORNERING, false);
            dsJerk = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.JERK, false);
            dsSwerve = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SWERVE, false);
            dsPhone = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.PHONEHANDLING, false);
            // The first entry supplies the current scores and their progress
            if (i == 0) {
                // Main and sub4 swap between safety and eco depending on scoreEcoAsPrimary.
                // Math.round returns a long that is cast to int, so the float fields hold whole
                // numbers; for example, 82.5 becomes 83.
                scoreMain = (int) Math.round(scoreEcoAsPrimary ? dsEco : ds);
                scoreSub1 = (int) Math.round(dsCool);
                scoreSub2 = (int) Math.round(dsAlert);
                scoreSub3 = (int) Math.round(dsSpeed);
                scoreSub4 = (int) Math.round(scoreEcoAsPrimary ? ds : dsEco);

                // Progress is the current value minus the same indicator read with the last
                // argument true, then rounded. For example, 82.4 and 79.0 give 3.
                double progress_ds = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SAFETY, true);
                double progress_dsAlert = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ALERT, true);
                double progress_dsCool = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.COOL, true);
                double progress_dsSpeed = drv.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SPEEDING, true);
                double progress_dsEco = drv.Score(DriveScore.Scope.COMMON, scoreEcoGHGAsEco ? DriveScore.Indicator.ECOGHG : DriveScore.Indicator.ECO, true);

                scoreProgressMain = (int) Math.round(scoreEcoAsPrimary ? dsEco - progress_dsEco : ds - progress_ds);
                scoreProgressSub1 = (int) Math.round(dsCool - progress_dsCool);
                scoreProgressSub2 = (int) Math.round(dsAlert - progress_dsAlert);
                scoreProgressSub3 = (int) Math.round(dsSpeed - progress_dsSpeed);
                scoreProgressSub4 = (int) Math.round(scoreEcoAsPrimary ? ds - progress_ds : dsEco - progress_dsEco);
            }
            // Every entry, not only the first, is stored with whole-number values. Indicators such
            // as acceleration or swerve live only here, not in the headline fields.
            this.bwScorePersonalHistory.add(new BWScorePersonalDefault(
                    BWScoreReportType.DEFAULT, scoreEcoAsPrimary, scoreEcoGHGAsEco,
                    week,
                    (int) Math.round(ds),
                    (int) Math.round(dsAlert),
                    (int) Math.round(dsCool),
                    (int) Math.round(dsEco),
                    (int) Math.round(dsAccel),
                    (int) Math.round(dsDecel),
                    (int) Math.round(dsCorner),
                    (int) Math.round(dsJerk),
                    (int) Math.round(dsSwerve),
                    (int) Math.round(dsPhone),
                    (int) Math.round(dsSpeed)
            ));
        }

        // Groups
        final ArrayList<Group> groups = drivingScoreReport.Groups();
        // Without groups the list stays empty, and Ranks and Stats are not read.
        if (groups == null) {
            this.bwScoreGroup = new ArrayList<>();
        } else {
            // First create groups
            HashMap<Integer, BWScoreGroup> bwScoreGroups = new HashMap<>();

            // Groups are keyed by Id so that rank and stat rows can find them, and a repeated Id
            // replaces the earlier group. The final list follows HashMap iteration order, not the
            // order of Groups().
            for (int i = 0; i < groups.size(); i++) {
                Group group = groups.get(i);

                // Each group gets this report's type and eco flags, so its labels match the
                // report's.
                BWScoreGroup group1 = new BWScoreGroup(reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
                group1.setTeamName(group.Name());
                group1.setOrgId(group.OrgId());
                group1.setOrgName(group.Organization());
                bwScoreGroups.put(group.Id(), group1);
            }
            // Fill-in with Ranks data
            ArrayList<Rank> ranks = drivingScoreReport.Ranks();
            // Rank rows whose GroupId matches no group are skipped. If several rows match one
            // group, the last one sets its rank and size.
            for (int i = 0; i < ranks.size(); i++) {
                Rank rank = ranks.get(i);

                BWScoreGroup bwScoreGroup1 = bwScoreGroups.get(rank.GroupId());
                if (bwScoreGroup1 != null) {
                    // The rank position taken matches the headline score: eco-GHG, eco or safety.
                    bwScoreGroup1.setGroupRank(scoreEcoAsPrimary ?
                            (scoreEcoGHGAsEco ? rank.RankEcoGHGPosition() : rank.RankEcoPosition()) :
                            rank.RankSafetyPosition());
                    bwScoreGroup1.setGroupSize(rank.TotalDrivers());
                }
            }
            // Fill-in with Stats data
            ArrayList<Stat> statList = drivingScoreReport.Stats();
            // Stat rows join the same way, and each matched group turns distance-weighted sums
            // into averages.
            for (int i = 0; i < statList.size(); i++) {
                Stat si = statList.get(i);

                BWScoreGroup bwScoreGroup1 = bwScoreGroups.get(si.GroupId());
                if (bwScoreGroup1 != null) {
                    double ts, as, ss, scs, sps, ecs;

                    // Holds the summed trip distance truncated to int, and each weighted sum
                    // divided by it gives a distance-weighted average; for example, 41000 over 500
                    // gives 82. At 0 or below, no setter runs and the group's scores stay as
                    // BWScoreGroup constructed them.
                    int averageDistance = (int) si.TripDistanceMetersWeeklySumSum();
                    if (averageDistance > 0) {
                        ts = si.SafetySumWeightedByTripDistanceMetersWeeklySum() / averageDistance;
                        as = si.CoolSumWeightedByTripDistanceMetersWeeklySum() / averageDistance;
                        ss = si.AlertSumWeightedByTripDistanceMetersWeeklySum() / averageDistance;
                        scs = si.SpeedingSumWeightedByTripDistanceMetersWeeklySum() / averageDistance;
                        ecs = scoreEcoGHGAsEco ? si.EcoGHGSumWeightedByTripDistanceMetersWeeklySum() / averageDistance : si.EcoSumWeightedByTripDistanceMetersWeeklySum() / averageDistance;

                        // This is the same swap as the personal headline: eco and safety trade
                        // places between main and sub4.
                        bwScoreGroup1.setScoreMain((int) Math.round(scoreEcoAsPrimary ? ecs : ts));
                        bwScoreGroup1.setScoreSub1((int) Math.round(as));
                        bwScoreGroup1.setScoreSub2((int) Math.round(ss));
                        bwScoreGroup1.setScoreSub3((int) Math.round(scs));
                        bwScoreGroup1.setScoreSub4((int) Math.round(scoreEcoAsPrimary ? ts : ecs));
                    }
                }
            }

            // Convert to ArrayList
            this.bwScoreGroup.addAll(bwScoreGroups.values());
        }
    }

    /**
     * Sets the range to 0 to 9 and copies each personal row into the history, taking the headline
     * scores from the first row. It then adds one group per group row, in list order. Sub3, sub4
     * and every progress value stay 0.
     */
    public BWScoreReport(List<ScoreReportLafargePersonal> scoreReportPersonal, List<ScoreReportLafargeGroup> scoreReportGroup) {
        this(BWScoreReportType.LAFARGE, false, false);
        minScore = 0;
        maxScore = 9;
        for (int i = 0; i < scoreReportPersonal.size(); i++) {
            ScoreReportLafargePersonal s = scoreReportPersonal.get(i);
            String week = s.getWeek();
            String tripCategoryId = s.getTripCategoryId();
            // Values are cast to float and kept unrounded, which is why the text getters show two
            // decimals for this type.
            float distance = (float) s.getTotalDistanceMeters();
            float total = (float) s.getTotal();
            float breaking = (float) s.getBraking();
            float acceleration = (float) s.getAcceleration();
            float speed = (float) s.getTimeOfSpeed();
            float fatigue = (float) s.getFatigue();

            // Only the first row feeds the headline; speed and fatigue go into the history only.
            if (i == 0) {
                scoreMain = total;
                scoreSub1 = breaking;
                scoreSub2 = acceleration;
            }
            bwScorePersonalHistory.add(new BWScorePersonalLafarge(
                    BWScoreReportType.LAFARGE,
                    week,
                    tripCategoryId,
                    distance,
                    total,
                    breaking,
                    acceleration,
                    speed,
                    fatigue
            ));
        }

        for (ScoreReportLafargeGroup s : scoreReportGroup) {
            // The org id is narrowed to int.
            int orgId = (int) s.getOrgId();
            String teamName = s.getTeamName();
            int groupSize = s.getGroupSize();
            int rank = s.getRank();
            float total = (float) s.getTotal();
            float breaking = (float) s.getBraking();
            float acceleration = (float) s.getAcceleration();
            // Group rows carry no organization name, so an empty string is stored.
            String organizationName = "";

            bwScoreGroup.add(new BWScoreGroup(reportType, false, false, teamName, total, breaking, acceleration, 0, 0, rank, groupSize, orgId, organizationName));
        }
    }

    /**
     * Clamps score into [minScore, maxScore] and scales it to 0..1. With 0 to 100, 73 gives 0.73
     * and 120 gives 1. With 0 to 9, 4.5 gives 0.5.
     */
    private float scoreRate(float score) {
        return (Math.max(minScore, Math.min(maxScore, score)) - minScore) / (maxScore - minScore);
    }

    /**
     * Rebuilds a report from serialize output with the shared Gson, including the history
     * subclasses.
     */
    public static BWScoreReport deserialize(String json) {
        return gson.fromJson(json, BWScoreReport.class);
    }

    /**
     * Returns the internal list itself, so a caller's changes affect this report.
     */
    public ArrayList<BWScoreGroup> getBwScoreGroup() {
        return bwScoreGroup;
    }

    public ArrayList<BWScorePersonal> getBwScorePersonalHistory() {
        return bwScorePersonalHistory;
    }

    /**
     * Returns true for every type except the list-based one, which returns false.
     */
    public boolean getHideScoreWhenZero() {
        switch (reportType) {
            default:
                return true;
            case LAFARGE:
                return false;
        }
    }

    public BWScoreReportType getReportType() {
        return reportType;
    }

    public String getScoreMainName(Context ctx) {
        return getScoreMainName(ctx, reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
    }

    /**
     * Only a positive change gets a plus sign here, so zero shows as 0, while the sub-score texts
     * test >= 0 and show +0. For the list-based type, progress is always 0.
     */
    public String getScoreMainProgressText() {
        switch (reportType) {
            default:
                return (scoreProgressMain > 0 ? "+" : "") + Math.round(scoreProgressMain);
            case LAFARGE:
                return (scoreProgressMain > 0 ? "+" : "") + Math.round(scoreProgressMain);
        }
    }

    public float getScoreMainRate() {
        return scoreRate(scoreMain);
    }

    /**
     * The default type shows a whole number. The list-based type shows two decimals using the
     * default locale, so 4.5 becomes 4.50 with that locale's decimal separator.
     */
    public String getScoreMainText() {
        switch (reportType) {
            default:
                return String.valueOf(Math.round(scoreMain));
            case LAFARGE:
                return String.format("%1.2f", scoreMain);
        }
    }

    public String getScoreSub1Name(Context ctx) {
        return getScoreSub1Name(ctx, reportType);
    }

    public String getScoreSub1ProgressText() {
        switch (reportType) {
            default:
                return (scoreProgressSub1 >= 0 ? "+" : "") + Math.round(scoreProgressSub1);
            case LAFARGE:
                return (scoreProgressSub1 >= 0 ? "+" : "") + Math.round(scoreProgressSub1);
        }
    }

    public float getScoreSub1Rate() {
        return scoreRate(scoreSub1);
    }

    public String getScoreSub1Text() {
        switch (reportType) {
            default:
                return String.valueOf(Math.round(scoreSub1));
            case LAFARGE:
                return String.format("%1.2f", scoreSub1);
        }
    }

    public String getScoreSub2Name(Context ctx) {
        return getScoreSub2Name(ctx, reportType);
    }

    public String getScoreSub2ProgressText() {
        switch (reportType) {
            default:
                return (scoreProgressSub2 >= 0 ? "+" : "") + Math.round(scoreProgressSub2);
            case LAFARGE:
                return (scoreProgressSub2 >= 0 ? "+" : "") + Math.round(scoreProgressSub2);
        }
    }

    public float getScoreSub2Rate() {
        return scoreRate(scoreSub2);
    }

    public String getScoreSub2Text() {
        switch (reportType) {
            default:
                return String.valueOf(Math.round(scoreSub2));
            case LAFARGE:
                return String.format("%1.2f", scoreSub2);
        }
    }

    public String getScoreSub3Name(Context ctx) {
        return getScoreSub3Name(ctx, reportType);
    }

    /**
     * Null for the list-based type, matching getScoreSub3Name.
     */
    public String getScoreSub3ProgressText() {
        switch (reportType) {
            default:
                return (scoreProgressSub3 >= 0 ? "+" : "") + Math.round(scoreProgressSub3);
            case LAFARGE:
                return null;
        }
    }

    public float getScoreSub3Rate() {
        return scoreRate(scoreSub3);
    }

    /**
     * Null for the list-based type, whose sub3 is never set.
     */
    public String getScoreSub3Text() {
        switch (reportType) {
            default:
                return String.valueOf(Math.round(scoreSub3));
            case LAFARGE:
                return null;
        }
    }

    public String getScoreSub4Name(Context ctx) {
        return getScoreSub4Name(ctx, reportType, scoreEcoAsPrimary, scoreEcoGHGAsEco);
    }

    /**
     * Null for the list-based type, matching getScoreSub4Name.
     */
    public String getScoreSub4ProgressText() {
        switch (reportType) {
            default:
                return (scoreProgressSub4 >= 0 ? "+" : "") + Math.round(scoreProgressSub4);
            case LAFARGE:
                return null;
        }
    }

    public float getScoreSub4Rate() {
        return scoreRate(scoreSub4);
    }

    public String getScoreSub4Text() {
        switch (reportType) {
            default:
                return String.valueOf(Math.round(scoreSub4));
            case LAFARGE:
                return null;
        }
    }

    /**
     * Writes the fields, including the score bounds and the history with its subclass markers, as
     * JSON that deserialize can read back.
     */
    public String serialize() {
        return gson.toJson(this);
    }
}
