/*
 * Holds one recorded trip as a mutable data object. It carries identity, category, tag, start and
 * end times with time zones, distance, a bounding box, the ordered route points, organization
 * links and six integer scores. Instances come from three paths. The Drive constructor copies and
 * normalizes a drive from the context library, the full constructor takes every value directly,
 * and createDummyTripSF builds a fixed sample trip from the built-in point list. Display code then
 * reads values through getters, picks scores through the static getScore helpers, and turns the
 * tag into a localized label with a Context. The full constructor keeps the lists it is given by
 * reference, and the getters hand back those same list objects.
 */
package com.talvolia.datamodel;

import maps.MapBounds;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.Drive;
import com.mivaren.context.DriveScore;
import com.mivaren.context.Point;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Trip record used for listing and display. After construction only a few things change through
 * this class's own methods: the addresses, tag, category id, manual-monitoring flag, the scores
 * (through setScore) and the organization list (through addOrganization). Everything else is fixed
 * by whichever constructor ran. Lists are the exception, because getters return the live instances
 * and callers can change them.
 */
public class BWTrip {

    /**
     * Suffix appended to the trip's UUID string by smallMapImageCacheKey, so the small-map cache
     * key differs from a key made of the bare id.
     */
    private static final String smallMapCacheKeyPostFix = "KEY_SMALL_MAP";

    /**
     * Orders trips by start time, newest first. Example: lhs starts at 1000 and rhs at 5000, so
     * diff is 4000 and compare returns 1, which sorts lhs after rhs. Two trips with equal start
     * times compare as 0, so their relative order is left to the sort.
     */
    public static final Comparator<BWTrip> COMPARATOR_REVERSED = new Comparator<BWTrip>() {
        public int compare(BWTrip lhs, BWTrip rhs) {
            // The difference is kept as a long and reduced to its sign rather than cast to int.
            // Casting a gap wider than the int range would truncate it and could flip the sign of
            // the result.
            long diff = rhs.getStartTime() - lhs.getStartTime();
            return (diff == 0) ? 0 : (diff > 0 ? 1 : -1);
        }
    };

    /**
     * Trip identity and the basis of smallMapImageCacheKey, so it must be set before that call.
     * The Drive constructor copies the drive's id here and its string form into driveId.
     */
    private UUID id;
    private String startAddress;
    private String endAddress;
    /**
     * Category string. The Drive constructor resolves it to ONDUTY, the drive's own category, or
     * OFFDUTY. The full constructor and setTripCategoryId store any value unchanged.
     */
    private String tripCategoryId;
    /**
     * Context tag that getTagDisplayable switches on. Both value constructors replace null or
     * empty with DRIVER. setTag stores its argument unchanged, and the no-argument constructor
     * leaves this null.
     */
    private  String tag;

    /**
     * All six scores default to 0. A trip made by the no-argument constructor keeps these zeros,
     * as does a Drive-built trip whose drive returns no score object, until setScore runs with a
     * non-null score.
     */
    private int scoreSafety = 0;
    private int scoreHandling = 0;
    private int scoreFocus = 0;
    private int scoreEco = 0;
    private int scoreEcoGHG = 0;
    private int scoreSpeed = 0;

    /**
     * Zones paired with startTime and endTime. The dummy trip uses the device default for both,
     * while the Drive constructor takes whatever the drive reports.
     */
    private TimeZone startTimeZone;
    private TimeZone endTimeZone;
    /**
     * Start and end as longs, compared by COMPARATOR_REVERSED. The dummy trip fills them in
     * milliseconds from System.currentTimeMillis.
     */
    private long startTime;
    private long endTime;
    /**
     * Trip length in meters, copied from the drive or passed in; the dummy trip uses 12756.0.
     */
    private double distanceMeters;

    /**
     * Corners of the map bounding box, kept as four separate doubles rather than Point objects.
     * Both value constructors fill them from two corner points.
     */
    private double southWestLat;
    private double southWestLng;
    private double northEastLat;
    private double northEastLng;

    /**
     * Ordered route points. The list starts empty so the Drive constructor can append into it. The
     * full constructor replaces it with the caller's list, which may be null, which is why
     * getSrcPoint and getDstPoint check for null.
     */
    private PointList mapPoints = new PointList();

    /**
     * Sync state as an int. The Drive constructor sets 1 and the dummy trip passes 1; other values
     * come only through the full constructor.
     */
    private int synced;
    /**
     * True for trips from createDummyTripSF or when the full constructor is passed true. The Drive
     * constructor sets it false.
     */
    private boolean isDummy;
    /**
     * String id of the source drive. For Drive-built and dummy trips it is the string form of id.
     */
    private String driveId;


    /**
     * Organization ids linked to this trip; the Drive constructor fills it with the ids whose
     * category is ONDUTY. It is kept apart from organizations, which holds objects added through
     * addOrganization, and nothing in this class keeps the two in step.
     */
    private ArrayList<Integer> organizationIds = new ArrayList<>();
    private ArrayList<BWOrganization> organizations = new ArrayList<BWOrganization>();
    /**
     * Changed only through setManualMonitoring. No constructor sets it, so every new trip starts
     * at false.
     */
    private boolean manualMonitoring = false;


    /**
     * Adds an id once and keeps insertion order. Used by the Drive constructor for each
     * organization whose category is ONDUTY.
     */
    private void addOrganizationId(Integer organizationId) {

        // The full constructor stores whatever list it is given, including null, so the list is
        // created on first use here.
        if (organizationIds == null)
            organizationIds = new ArrayList<Integer>();

        // The linear scan compares with equals, not ==. This matters because Integer values
        // outside the small cached range can be distinct objects: two separate Integer 1000
        // instances are equal but not ==.
        for(Integer id: organizationIds) {
            if (organizationId.equals(id)) return;
        }

        // Reached only when no equal id is present, so a second call with the same id leaves the
        // list unchanged.
        organizationIds.add(organizationId);
    }

    /**
     * Builds a sample trip that needs no recorded drive. It has a random id, a 23-minute window
     * ending now, default time zones, the fixed route from getMapPointsSF, the box computed from
     * that route, and isDummy set to true.
     */
    public static BWTrip createDummyTripSF() {


        UUID id = UUID.randomUUID();

        long end = System.currentTimeMillis();
        // 1380 * 1000 is 1,380,000 milliseconds, or 23 minutes before end. The product fits in int
        // before it widens to long, so it cannot overflow.
        long start = end - 1380 * 1000;

        // Both zones are the device default at call time, so start and end report the same zone.
        TimeZone strTimeZone = TimeZone.getDefault();
        TimeZone endTimeZone = TimeZone.getDefault();

        // The route is built first because the bounding box below is derived from these same
        // points.
        PointList mapPointsSF = getMapPointsSF();
        // index 0 holds the north-east bound, index 1 the south-west bound
        ArrayList<Point> boundPoint = MapBounds.getBounds(mapPointsSF);

        // Unpacks the two corner points into the four doubles the constructor takes. The
        // constructor's argument order is south-west before north-east, the reverse of the list
        // order.
        double northEastLat = boundPoint.get(0).Latitude();
        double northEastLng = boundPoint.get(0).Longitude();
        double southWestLat = boundPoint.get(1).Latitude();
        double southWestLng = boundPoint.get(1).Longitude();

        // Passes category ONDUTY, 12756.0 meters, empty addresses, the id's string as driveId,
        // isDummy true, an empty organization list, tag DRIVER and synced 1. The scores follow in
        // constructor order: safety 83, handling 85, focus 80, eco 65, ecoGHG 94, speed 43. The
        // empty addresses make hasStartAdd and hasEndAdd return false until addresses are set.
        return new BWTrip(id, "ONDUTY", 12756.0, "", "", start, end, strTimeZone, endTimeZone, southWestLat, southWestLng, northEastLat,
                northEastLng, mapPointsSF, String.valueOf(id), true, new ArrayList<Integer>(), "DRIVER", 1, 83, 85, 80, 65, 94, 43);

    }

    /**
     * Leaves every reference field other than the three initialized lists null, and every number
     * at 0. Callers must set id before smallMapImageCacheKey and tag before getTagDisplayable.
     */
    public BWTrip() {

    }

    /**
     * Stores each argument as given, with two exceptions: a null or empty tag becomes DRIVER, and
     * the parameter scorEcoGHG goes into scoreEcoGHG. Both lists are kept by reference, so later
     * changes made by the caller show through this trip and the reverse. manualMonitoring and
     * organizations keep their initial values.
     */
    public BWTrip(UUID id, String tripCategoryId, double distanceMeter, String startAddress, String endAddress, long startTime, long endTime, TimeZone startTimeZone,
                  TimeZone endTimeZone, double southWestLat, double southWestLng, double northEastLat, double northEastLng, PointList mapPoints,
                  String driveId, boolean isDummy, ArrayList<Integer> organizationIds, String tag, int synced, int scoreSafety, int scoreHandling, int scoreFocus, int  scoreEco, int scorEcoGHG, int scoreSpeed) {


        // this() runs the empty constructor. Field initializers run in either case, so the lists
        // start non-null before being overwritten below.
        this();
        this.id = id;
        this.tripCategoryId = tripCategoryId;
        this.distanceMeters = distanceMeter;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTimeZone = startTimeZone;
        this.endTimeZone = endTimeZone;

        this.southWestLat = southWestLat;
        this.southWestLng = southWestLng;
        this.northEastLat = northEastLat;
        this.northEastLng = northEastLng;
        // Replaces the empty initial list with the caller's list, which may be null.
        this.mapPoints = mapPoints;
        this.driveId = driveId;
        this.isDummy = isDummy;


        // Replaces the initialized list with the caller's, which may be null; addOrganizationId
        // recreates it if so.
        this.organizationIds = organizationIds;
        // Without this default, getTagDisplayable could not switch on a null tag.
        this.tag = (tag == null || tag.isEmpty()) ? "DRIVER" : tag;
        this.synced = synced;
        this.scoreSafety = scoreSafety;
        this.scoreHandling = scoreHandling;
        this.scoreFocus = scoreFocus;
        this.scoreEco = scoreEco;
        this.scoreEcoGHG = scorEcoGHG;
        this.scoreSpeed = scoreSpeed;
    }


    /**
     * Copies a drive into a trip. It resolves the category and organization ids, takes bounds and
     * locations from the drive, defaults the tag, marks the trip synced and non-dummy, and reads
     * the six scores.
     */
    public BWTrip(Drive drive) {

        this();

        this.id = drive.Id();
        // Organization categories keyed by organization id; a null or empty map selects the ONDUTY
        // default below.
        Map<Integer, String> organizationCategories = drive.OrgCats();

        // ONDUTY is the result when the drive has no organization category map or an empty one. In
        // that case the drive's TripCategoryId is never read.
        String tripCategoryId = "ONDUTY";
        if (organizationCategories != null && !organizationCategories.isEmpty()) {

            // With a non-empty map, the category starts unresolved and only an ONDUTY entry
            // restores it. Every ONDUTY entry's key is recorded. For example, a map of 3 to
            // ONDUTY, 5 to ONDUTY and 8 to another value adds ids 3 and 5 with category ONDUTY. A
            // map holding only 8 to another value leaves the category null for the fallback below.
            tripCategoryId = null;
            for (Map.Entry<Integer, String> cat : organizationCategories.entrySet()) {
                Integer id = cat.getKey();
                // The comparison is on the value, so an entry whose category is anything other
                // than the exact string ONDUTY adds no id.
                if (cat.getValue().equals("ONDUTY")) {
                    addOrganizationId(id);
                    tripCategoryId = "ONDUTY";
                }
            }
        }

        // Reached only when a non-empty map held no ONDUTY entry. The drive's own category is
        // used, and null or empty becomes OFFDUTY.
        if (tripCategoryId == null) {
            tripCategoryId = drive.TripCategoryId();
            if (tripCategoryId == null || tripCategoryId.isEmpty()) {
                tripCategoryId = "OFFDUTY";
            }
        }

        // At this point the category is ONDUTY, OFFDUTY or a non-empty value from the drive, never
        // null.
        this.tripCategoryId = tripCategoryId;
        this.distanceMeters = drive.Distance();
        this.startAddress = drive.StartAddress();
        this.endAddress = drive.EndAddress();
        this.startTime = drive.StartTime();
        this.endTime = drive.EndTime();
        this.startTimeZone = drive.StartTimeZone();
        this.endTimeZone = drive.EndTimeZone();
        // Each bound is fetched twice, once per coordinate, and the drive must return non-null
        // bounds here.
        this.southWestLat = drive.SouthWestBound().Latitude();
        this.southWestLng = drive.SouthWestBound().Longitude();
        this.northEastLat = drive.NorthEastBound().Latitude();
        this.northEastLng = drive.NorthEastBound().Longitude();
        // Appends to the list created by the field initializer, so the points follow the drive's
        // location order. getSrcPoint and getDstPoint then read the first and last entries.
        mapPoints.addAll(drive.Locations());
        // driveId is the same id as this.id, in string form.
        this.driveId = String.valueOf(drive.Id());
        this.isDummy = false;

        String tag = drive.ContextTag();
        // Same tag default as the full constructor, so a Drive-built trip never has a null or
        // empty tag.
        this.tag = (tag == null || tag.isEmpty()) ? "DRIVER" : tag;

        // A trip made from a drive is marked synced with 1.
        this.synced = 1;
        // setScore ignores a null score, which leaves all six scores at 0.
        setScore(drive.Score());

    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public String getDriveId() {
        return driveId;
    }

    /**
     * Returns the last route point, or null when the list is null or empty. For a one-point route
     * it returns the same point as getSrcPoint.
     */
    public Point getDstPoint() {
        Point p = null;
        // Checks for null before size because the full constructor can store a null list.
        if (mapPoints != null && mapPoints.size() > 0) {
            p = mapPoints.get(mapPoints.size()-1);
        }
        return p;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public long getEndTime() {
        return endTime;
    }

    public TimeZone getEndTimeZone() {
        return endTimeZone;
    }

    public UUID getId() {
        return id;
    }

    public boolean getIsDummy() {
        return isDummy;
    }

    public boolean getManualMonitoring()
    {
      return manualMonitoring;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this trip's route.
     */
    public PointList getMapPoints() {
        return mapPoints;
    }

    public double getNorthEastLat() {
        return northEastLat;
    }

    public double getNorthEastLng() {
        return northEastLng;
    }

    /**
     * Returns the live list, which may be null if the full constructor was given null.
     */
    public ArrayList<Integer> getOrganizationIds() {
        return organizationIds;
    }

    /**
     * Holds only what addOrganization added; no constructor fills it.
     */
    public ArrayList<BWOrganization> getOrganizations() {
        return organizations;
    }

    public int getScoreEco() {
        return scoreEco;
    }

    public int getScoreEcoGHG() {
        return scoreEcoGHG;
    }

    public int getScoreFocus() {
        return scoreFocus;
    }

    public int getScoreHandling() {
        return scoreHandling;
    }

    public int getScoreSafety() {
        return scoreSafety;
    }

    public int getScoreSpeed() {
        return scoreSpeed;
    }

    public double getSouthWestLat() {
        return southWestLat;
    }

    public double getSouthWestLng() {
        return southWestLng;
    }

    /**
     * Returns the first route point, or null if there is none. Index 0 is the first point appended
     * by the Drive constructor or the first in the list given to the full constructor.
     */
    public Point getSrcPoint() {
        Point p = null;
        if (mapPoints != null && mapPoints.size() > 0) {
            p = mapPoints.get(0);
        }
        return p;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public long getStartTime() {
        return startTime;
    }

    public TimeZone getStartTimeZone() {
        return startTimeZone;
    }

    public int getSynced() {
        return synced;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Maps each known tag string to its localized label. Any other tag, including custom strings
     * stored through setTag, shows the Driver label. A String switch needs a non-null tag; the two
     * value constructors ensure that, while setTag and the no-argument constructor do not.
     */
    public String getTagDisplayable(Context context) {

        switch (this.tag) {
            case "DRIVER": return context.getString(R.string.Driver);
            case "OTHER": return context.getString(R.string.Other);
            case "PUBLIC_TRANSPORT": return context.getString(R.string.PublicTransportation);
            case "PASSENGER": return context.getString(R.string.Passenger);
            case "WATER": return context.getString(R.string.Water);
            // Unknown tags fall back to the same label as DRIVER.
            default: return context.getString(R.string.Driver);
        }
    }

    public String getTripCategoryId() {
        return tripCategoryId;
    }

    /**
     * Returns false for null, empty, the placeholder destination, or Loading...; any other text
     * counts as an address. The getter and the field hold the same value, so the null check covers
     * both.
     */
    public boolean hasEndAdd() {
        return !(getEndAddress() == null || endAddress.isEmpty() || endAddress.equals("destination") || endAddress.equals("Loading..."));
    }

    /**
     * Same rule as hasEndAdd, with origin as the start-side placeholder. A dummy trip's empty
     * start address returns false here.
     */
    public boolean hasStartAdd() {
        return !(getStartAddress() == null || startAddress.isEmpty() || startAddress.equals("origin") || startAddress.equals("Loading..."));
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setManualMonitoring(boolean manualMonitoring) {

        this.manualMonitoring = manualMonitoring;
    }

    /**
     * Picks the headline score from two flags. With show_score_bar true the eco score is main,
     * using the greenhouse-gas variant when show_eco_exp is also true; otherwise safety is main.
     * With the dummy trip's numbers and both flags true, main is 94; with show_score_bar false it
     * is 83 whatever show_eco_exp is.
     */
    public static int getScoreMain(BWTrip trip, boolean show_score_bar, boolean show_eco_exp) {

        if (show_score_bar) {
            return show_eco_exp ? trip.scoreEcoGHG : trip.scoreEco;
        } else {
            return trip.scoreSafety;
        }
    }

    /**
     * Sub scores 1 to 3 are fixed to handling, focus and speed and take no display flags. The
     * dummy trip gives 85, 80 and 43.
     */
    public static int getScoreSub1(BWTrip trip) {

        return trip.scoreHandling;
    }

    public static int getScoreSub2(BWTrip trip) {

        return trip.scoreFocus;
    }

    public static int getScoreSub3(BWTrip trip) {

        return trip.scoreSpeed;
    }

    /**
     * Mirror of getScoreMain: it returns safety when the bar flag is set, otherwise eco or its
     * greenhouse-gas variant. Main and sub4 therefore never both return safety or both return an
     * eco score. With the dummy trip, show_score_bar false and show_eco_exp false, sub4 is 65
     * while main is 83.
     */
    public static int getScoreSub4(BWTrip trip, boolean show_score_bar, boolean show_eco_exp) {

        if (show_score_bar) {
            return trip.scoreSafety;
        }
        else {
            return show_eco_exp ? trip.scoreEcoGHG : trip.scoreEco;
        }
    }

    /**
     * Appends an organization unless one with the same getId is already present, so the first one
     * added is kept. Matching uses == on getId, unlike the equals check in addOrganizationId.
     */
    public void addOrganization(BWOrganization organization) {

        // Creates the list on first use, matching addOrganizationId.
        if (organizations == null)
            organizations = new ArrayList<BWOrganization>();

        for(BWOrganization org: organizations) {
            if (organization.getId() == org.getId()) return;
        }

        organizations.add(organization);
    }

    /**
     * Reads six indicators from the common scope and rounds each one to the nearest int, so 82.5
     * becomes 83 and 82.49 becomes 82. Math.round on a double returns a long, hence the cast.
     * Handling comes from COOL, focus from ALERT and speed from SPEEDING. A null score leaves the
     * current values in place.
     */
    public void setScore(DriveScore driveScore) {
        if (driveScore != null) {
            this.scoreSafety = (int)Math.round(driveScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SAFETY, false));
            this.scoreHandling = (int)Math.round(driveScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.COOL, false));
            this.scoreFocus = (int)Math.round(driveScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ALERT, false));
            this.scoreEco = (int)Math.round(driveScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ECO, false));
            this.scoreEcoGHG = (int)Math.round(driveScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ECOGHG, false));
            this.scoreSpeed = (int)Math.round(driveScore.Score(DriveScore.Scope.COMMON, DriveScore.Indicator.SPEEDING, false));
        }
    }

    /**
     * Stores the value unchanged; hasStartAdd decides later whether it counts as a real address.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * Stores the tag unchanged, with no DRIVER default, unlike the constructors.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTripCategoryId(String tripCategoryId) {
        this.tripCategoryId = tripCategoryId;
    }

    /**
     * The key is the UUID's string form followed by the suffix constant. A UUID string has no
     * surrounding whitespace, so trim leaves it unchanged. id must be set, which the no-argument
     * constructor does not do.
     */
    public String smallMapImageCacheKey() {
        return getId().toString().trim() + smallMapCacheKeyPostFix;
    }

    /**
     * Returns a new list of 843 fixed latitude and longitude points in route order on every call,
     * so each caller gets its own list to change. Repeated consecutive points are kept as written.
     * Latitude across the list ranges from 37.752900 to 37.805640 and longitude from -122.513700
     * to -122.395870, the span any bounding box over these points must cover.
     */
    private static PointList getMapPointsSF() {

        PointList pointList = new PointList();
        // First entry and lowest latitude in the list, which getSrcPoint returns for the dummy
        // trip.
        pointList.add(new Point(37.752900, -122.434140));
        pointList.add(new Point(37.753040, -122.432020));
        pointList.add(new Point(37.753160, -122.429810));
        pointList.add(new Point(37.753190, -122.429230));
        pointList.add(new Point(37.753230, -122.428690));
        pointList.add(new Point(37.753270, -122.428150));
        pointList.add(new Point(37.753290, -122.427630));
        pointList.add(new Point(37.753300, -122.427580));
        pointList.add(new Point(37.753300, -122.427540));
        pointList.add(new Point(37.753350, -122.427050));
        pointList.add(new Point(37.753380, -122.426490));
        pointList.add(new Point(37.753400, -122.425970));
        pointList.add(new Point(37.753430, -122.425390));
        // Same point as the line above. Repeats like this recur throughout the list and are added
        // as-is, so the count of 843 includes them.
        pointList.add(new Point(37.753430, -122.425390));
        pointList.add(new Point(37.753430, -122.425250));
        pointList.add(new Point(37.755050, -122.425400));
        pointList.add(new Point(37.755840, -122.425490));
        pointList.add(new Point(37.756630, -122.425570));
        pointList.add(new Point(37.757440, -122.425640));
        pointList.add(new Point(37.758230, -122.425710));
        pointList.add(new Point(37.759030, -122.425780));
        pointList.add(new Point(37.759830, -122.425900));
        pointList.add(new Point(37.760640, -122.425980));
        pointList.add(new Point(37.761430, -122.426080));
        pointList.add(new Point(37.762200, -122.426140));
        pointList.add(new Point(37.762640, -122.426180));
        pointList.add(new Point(37.763030, -122.426220));
        pointList.add(new Point(37.763540, -122.426270));
        pointList.add(new Point(37.763990, -122.426290));
        pointList.add(new Point(37.764090, -122.426310));
        pointList.add(new Point(37.764650, -122.426370));
        pointList.add(new Point(37.765340, -122.426410));
        pointList.add(new Point(37.765770, -122.426450));
        pointList.add(new Point(37.766270, -122.426500));
        pointList.add(new Point(37.767040, -122.426580));
        pointList.add(new Point(37.767870, -122.426650));
        pointList.add(new Point(37.767870, -122.426650));
        pointList.add(new Point(37.767940, -122.425590));
        pointList.add(new Point(37.767950, -122.425400));
        pointList.add(new Point(37.768000, -122.424500));
        pointList.add(new Point(37.768020, -122.424380));
        pointList.add(new Point(37.768150, -122.422220));
        pointList.add(new Point(37.768200, -122.421410));
        pointList.add(new Point(37.768210, -122.421230));
        pointList.add(new Point(37.768230, -122.420810));
        pointList.add(new Point(37.768280, -122.420010));
        pointList.add(new Point(37.768340, -122.419280));
        pointList.add(new Point(37.768380, -122.418590));
        pointList.add(new Point(37.768420, -122.417820));
        pointList.add(new Point(37.768480, -122.416710));
        pointList.add(new Point(37.768540, -122.415650));
        pointList.add(new Point(37.768600, -122.414700));
        pointList.add(new Point(37.768610, -122.414550));
        pointList.add(new Point(37.768650, -122.413920));
        pointList.add(new Point(37.768690, -122.413450));
        pointList.add(new Point(37.768690, -122.413450));
        pointList.add(new Point(37.768810, -122.413460));
        pointList.add(new Point(37.768900, -122.413470));
        pointList.add(new Point(37.769000, -122.413470));
        pointList.add(new Point(37.769100, -122.413470));
        pointList.add(new Point(37.769170, -122.413460));
        pointList.add(new Point(37.769170, -122.413460));
        pointList.add(new Point(37.769330, -122.413430));
        pointList.add(new Point(37.769400, -122.413420));
        pointList.add(new Point(37.769470, -122.413400));
        pointList.add(new Point(37.769440, -122.412210));
        pointList.add(new Point(37.769420, -122.411870));
        pointList.add(new Point(37.769380, -122.411470));
        pointList.add(new Point(37.769330, -122.411020));
        pointList.add(new Point(37.769320, -122.410910));
        pointList.add(new Point(37.769320, -122.410910));
        pointList.add(new Point(37.769300, -122.410710));
        pointList.add(new Point(37.769300, -122.410670));
        pointList.add(new Point(37.769260, -122.410430));
        pointList.add(new Point(37.769180, -122.409730));
        pointList.add(new Point(37.769150, -122.409460));
        pointList.add(new Point(37.769140, -122.409160));
        pointList.add(new Point(37.769140, -122.409060));
        pointList.add(new Point(37.769140, -122.408980));
        pointList.add(new Point(37.769140, -122.408970));
        pointList.add(new Point(37.769140, -122.408810));
        pointList.add(new Point(37.769170, -122.408290));
        pointList.add(new Point(37.769190, -122.407960));
        pointList.add(new Point(37.769210, -122.407820));
        pointList.add(new Point(37.769250, -122.407660));
        pointList.add(new Point(37.769270, -122.407580));
        pointList.add(new Point(37.769280, -122.407460));
        pointList.add(new Point(37.769280, -122.407440));
        pointList.add(new Point(37.769290, -122.407350));
        pointList.add(new Point(37.769290, -122.407280));
        pointList.add(new Point(37.769290, -122.407260));
        pointList.add(new Point(37.769300, -122.407220));
        pointList.add(new Point(37.769320, -122.406800));
        pointList.add(new Point(37.769360, -122.406520));
        pointList.add(new Point(37.769440, -122.406230));
        pointList.add(new Point(37.769710, -122.405760));
        pointList.add(new Point(37.769730, -122.405000));
        pointList.add(new Point(37.769760, -122.404410));
        pointList.add(new Point(37.769770, -122.404330));
        pointList.add(new Point(37.769790, -122.404260));
        pointList.add(new Point(37.769810, -122.404190));
        pointList.add(new Point(37.769860, -122.404090));
        // Starts a dense run of points mostly one hundred-thousandth of a degree apart, each kept
        // as its own entry.
        pointList.add(new Point(37.769860, -122.404090));
        pointList.add(new Point(37.769850, -122.404080));
        pointList.add(new Point(37.769840, -122.404070));
        pointList.add(new Point(37.769830, -122.404060));
        pointList.add(new Point(37.769820, -122.404050));
        pointList.add(new Point(37.769810, -122.404040));
        pointList.add(new Point(37.769800, -122.404030));
        pointList.add(new Point(37.769790, -122.404010));
        pointList.add(new Point(37.769790, -122.404000));
        pointList.add(new Point(37.769780, -122.403990));
        pointList.add(new Point(37.769780, -122.403980));
        pointList.add(new Point(37.769780, -122.403960));
        pointList.add(new Point(37.769770, -122.403950));
        pointList.add(new Point(37.769770, -122.403940));
        pointList.add(new Point(37.769770, -122.403920));
        pointList.add(new Point(37.769770, -122.403910));
        pointList.add(new Point(37.769770, -122.403900));
        pointList.add(new Point(37.769770, -122.403890));
        pointList.add(new Point(37.769770, -122.403870));
        pointList.add(new Point(37.769770, -122.403860));
        pointList.add(new Point(37.769780, -122.403850));
        pointList.add(new Point(37.769780, -122.403840));
        pointList.add(new Point(37.769790, -122.403830));
        pointList.add(new Point(37.769790, -122.403810));
        pointList.add(new Point(37.769800, -122.403800));
        pointList.add(new Point(37.769800, -122.403790));
        pointList.add(new Point(37.769810, -122.403780));
        pointList.add(new Point(37.769820, -122.403770));
        pointList.add(new Point(37.769830, -122.403760));
        pointList.add(new Point(37.769840, -122.403750));
        pointList.add(new Point(37.769850, -122.403740));
        pointList.add(new Point(37.769860, -122.403740));
        pointList.add(new Point(37.769870, -122.403730));
        pointList.add(new Point(37.769880, -122.403730));
        pointList.add(new Point(37.769890, -122.403720));
        pointList.add(new Point(37.769900, -122.403720));
        pointList.add(new Point(37.769910, -122.403720));
        pointList.add(new Point(37.769920, -122.403720));
        pointList.add(new Point(37.769930, -122.403720));
        pointList.add(new Point(37.769940, -122.403720));
        pointList.add(new Point(37.769950, -122.403720));
        pointList.add(new Point(37.769970, -122.403730));
        pointList.add(new Point(37.769980, -122.403730));
        pointList.add(new Point(37.769990, -122.403740));
        pointList.add(new Point(37.770000, -122.403750));
        pointList.add(new Point(37.770010, -122.403760));
        pointList.add(new Point(37.770020, -122.403770));
        pointList.add(new Point(37.770030, -122.403780));
        pointList.add(new Point(37.770030, -122.403790));
        pointList.add(new Point(37.770040, -122.403790));
        pointList.add(new Point(37.770050, -122.403810));
        pointList.add(new Point(37.770050, -122.403820));
        pointList.add(new Point(37.770060, -122.403830));
        pointList.add(new Point(37.770060, -122.403840));
        pointList.add(new Point(37.770060, -122.403850));
        pointList.add(new Point(37.770070, -122.403860));
        pointList.add(new Point(37.770300, -122.403570));
        pointList.add(new Point(37.770960, -122.402740));
        pointList.add(new Point(37.771460, -122.402100));
        pointList.add(new Point(37.771650, -122.401870));
        pointList.add(new Point(37.771810, -122.401670));
        pointList.add(new Point(37.772130, -122.401310));
        pointList.add(new Point(37.772320, -122.401080));
        pointList.add(new Point(37.772460, -122.400900));
        pointList.add(new Point(37.772910, -122.400340));
        pointList.add(new Point(37.773080, -122.400120));
        pointList.add(new Point(37.773370, -122.399760));
        pointList.add(new Point(37.773430, -122.399690));
        pointList.add(new Point(37.773520, -122.399590));
        pointList.add(new Point(37.773640, -122.399440));
        pointList.add(new Point(37.774880, -122.397850));
        pointList.add(new Point(37.775360, -122.397230));
        pointList.add(new Point(37.775360, -122.397230));
        pointList.add(new Point(37.775980, -122.398010));
        pointList.add(new Point(37.776550, -122.398730));
        pointList.add(new Point(37.776630, -122.398820));
        pointList.add(new Point(37.777190, -122.399530));
        pointList.add(new Point(37.777290, -122.399660));
        pointList.add(new Point(37.777390, -122.399780));
        pointList.add(new Point(37.777460, -122.399870));
        pointList.add(new Point(37.777550, -122.399980));
        pointList.add(new Point(37.777820, -122.400310));
        pointList.add(new Point(37.777820, -122.400310));
        pointList.add(new Point(37.779600, -122.398110));
        pointList.add(new Point(37.779620, -122.398060));
        pointList.add(new Point(37.779640, -122.398020));
        pointList.add(new Point(37.779660, -122.397980));
        pointList.add(new Point(37.779850, -122.397740));
        pointList.add(new Point(37.780410, -122.397060));
        pointList.add(new Point(37.780550, -122.396870));
        pointList.add(new Point(37.780910, -122.396420));
        // Least negative longitude in the list, -122.395870, and so the eastern limit of the span.
        pointList.add(new Point(37.781340, -122.395870));
        pointList.add(new Point(37.781340, -122.395870));
        pointList.add(new Point(37.781770, -122.396410));
        pointList.add(new Point(37.781880, -122.396550));
        pointList.add(new Point(37.781900, -122.396570));
        pointList.add(new Point(37.781930, -122.396620));
        pointList.add(new Point(37.781950, -122.396640));
        pointList.add(new Point(37.781960, -122.396640));
        pointList.add(new Point(37.782070, -122.396790));
        pointList.add(new Point(37.782130, -122.396860));
        pointList.add(new Point(37.782560, -122.397420));
        pointList.add(new Point(37.782990, -122.397990));
        pointList.add(new Point(37.783490, -122.398600));
        pointList.add(new Point(37.783800, -122.398990));
        pointList.add(new Point(37.783870, -122.399070));
        pointList.add(new Point(37.784060, -122.399290));
        pointList.add(new Point(37.784210, -122.399500));
        pointList.add(new Point(37.784400, -122.399710));
        pointList.add(new Point(37.784600, -122.399980));
        pointList.add(new Point(37.785020, -122.400510));
        pointList.add(new Point(37.785130, -122.400640));
        pointList.add(new Point(37.785220, -122.400740));
        pointList.add(new Point(37.785360, -122.400920));
        pointList.add(new Point(37.785470, -122.401040));
        pointList.add(new Point(37.785590, -122.401190));
        pointList.add(new Point(37.785840, -122.401510));
        pointList.add(new Point(37.786230, -122.402000));
        pointList.add(new Point(37.786290, -122.402060));
        pointList.add(new Point(37.786570, -122.402430));
        pointList.add(new Point(37.786700, -122.402600));
        pointList.add(new Point(37.787030, -122.403030));
        pointList.add(new Point(37.787250, -122.403320));
        pointList.add(new Point(37.787300, -122.403350));
        pointList.add(new Point(37.787330, -122.403380));
        pointList.add(new Point(37.787360, -122.403400));
        pointList.add(new Point(37.787380, -122.403400));
        pointList.add(new Point(37.787390, -122.403410));
        pointList.add(new Point(37.787410, -122.403410));
        pointList.add(new Point(37.787600, -122.403450));
        pointList.add(new Point(37.787670, -122.403460));
        pointList.add(new Point(37.787670, -122.403460));
        pointList.add(new Point(37.787700, -122.403470));
        pointList.add(new Point(37.787970, -122.403520));
        pointList.add(new Point(37.788470, -122.403630));
        pointList.add(new Point(37.788920, -122.403710));
        pointList.add(new Point(37.789410, -122.403820));
        pointList.add(new Point(37.789830, -122.403890));
        pointList.add(new Point(37.790270, -122.403980));
        pointList.add(new Point(37.790760, -122.404070));
        pointList.add(new Point(37.791360, -122.404190));
        pointList.add(new Point(37.791700, -122.404260));
        pointList.add(new Point(37.792220, -122.404350));
        pointList.add(new Point(37.792640, -122.404430));
        pointList.add(new Point(37.792680, -122.404440));
        pointList.add(new Point(37.792690, -122.404440));
        pointList.add(new Point(37.793600, -122.404650));
        pointList.add(new Point(37.794030, -122.404720));
        pointList.add(new Point(37.794460, -122.404810));
        pointList.add(new Point(37.794870, -122.404890));
        pointList.add(new Point(37.795330, -122.404990));
        pointList.add(new Point(37.795600, -122.405040));
        pointList.add(new Point(37.795910, -122.405100));
        pointList.add(new Point(37.796230, -122.405160));
        pointList.add(new Point(37.796460, -122.405220));
        pointList.add(new Point(37.796940, -122.405320));
        pointList.add(new Point(37.796940, -122.405320));
        pointList.add(new Point(37.797090, -122.405590));
        pointList.add(new Point(37.797580, -122.406310));
        pointList.add(new Point(37.797720, -122.406510));
        pointList.add(new Point(37.797820, -122.406650));
        pointList.add(new Point(37.797880, -122.406730));
        pointList.add(new Point(37.798180, -122.407150));
        pointList.add(new Point(37.798540, -122.407680));
        pointList.add(new Point(37.798710, -122.407920));
        pointList.add(new Point(37.799150, -122.408550));
        pointList.add(new Point(37.799370, -122.408840));
        pointList.add(new Point(37.799430, -122.408860));
        pointList.add(new Point(37.799450, -122.408880));
        pointList.add(new Point(37.799480, -122.408910));
        pointList.add(new Point(37.799520, -122.408950));
        pointList.add(new Point(37.799570, -122.409030));
        pointList.add(new Point(37.799700, -122.409230));
        pointList.add(new Point(37.800350, -122.410170));
        pointList.add(new Point(37.800500, -122.410390));
        pointList.add(new Point(37.800680, -122.410660));
        pointList.add(new Point(37.800770, -122.410800));
        pointList.add(new Point(37.800910, -122.410990));
        pointList.add(new Point(37.800910, -122.410990));
        pointList.add(new Point(37.801180, -122.411050));
        pointList.add(new Point(37.802100, -122.411240));
        pointList.add(new Point(37.803050, -122.411410));
        pointList.add(new Point(37.803480, -122.411500));
        pointList.add(new Point(37.803980, -122.411600));
        pointList.add(new Point(37.804690, -122.411750));
        pointList.add(new Point(37.804930, -122.411790));
        pointList.add(new Point(37.805390, -122.411910));
        pointList.add(new Point(37.805390, -122.411910));
        pointList.add(new Point(37.805180, -122.413540));
        pointList.add(new Point(37.805180, -122.413540));
        // Highest latitude in the list, 37.805640, and so the northern limit of the span.
        pointList.add(new Point(37.805640, -122.413620));
        pointList.add(new Point(37.805640, -122.413620));
        pointList.add(new Point(37.805490, -122.414820));
        pointList.add(new Point(37.805430, -122.415270));
        pointList.add(new Point(37.805280, -122.416470));
        pointList.add(new Point(37.805230, -122.416900));
        pointList.add(new Point(37.805200, -122.417160));
        pointList.add(new Point(37.805180, -122.417280));
        pointList.add(new Point(37.805150, -122.417590));
        pointList.add(new Point(37.805110, -122.417880));
        pointList.add(new Point(37.805020, -122.418570));
        pointList.add(new Point(37.804960, -122.419070));
        pointList.add(new Point(37.804820, -122.420200));
        pointList.add(new Point(37.804730, -122.420770));
        pointList.add(new Point(37.804600, -122.421710));
        pointList.add(new Point(37.804580, -122.421850));
        pointList.add(new Point(37.804490, -122.422550));
        pointList.add(new Point(37.804370, -122.423490));
        pointList.add(new Point(37.804260, -122.424330));
        pointList.add(new Point(37.804210, -122.424770));
        pointList.add(new Point(37.804170, -122.425060));
        pointList.add(new Point(37.804150, -122.425200));
        pointList.add(new Point(37.804120, -122.425450));
        pointList.add(new Point(37.804100, -122.425660));
        pointList.add(new Point(37.804070, -122.425890));
        pointList.add(new Point(37.804000, -122.426420));
        pointList.add(new Point(37.803960, -122.426790));
        pointList.add(new Point(37.803940, -122.426900));
        pointList.add(new Point(37.803890, -122.427300));
        pointList.add(new Point(37.803750, -122.428420));
        pointList.add(new Point(37.803560, -122.429850));
        pointList.add(new Point(37.803540, -122.430050));
        pointList.add(new Point(37.803490, -122.430420));
        pointList.add(new Point(37.803420, -122.430850));
        pointList.add(new Point(37.803370, -122.431180));
        pointList.add(new Point(37.803330, -122.431420));
        pointList.add(new Point(37.803290, -122.431700));
        pointList.add(new Point(37.803250, -122.432010));
        pointList.add(new Point(37.803070, -122.433360));
        pointList.add(new Point(37.802860, -122.435010));
        pointList.add(new Point(37.802730, -122.435940));
        pointList.add(new Point(37.802700, -122.436250));
        pointList.add(new Point(37.802700, -122.436250));
        pointList.add(new Point(37.802690, -122.436320));
        pointList.add(new Point(37.802690, -122.436370));
        pointList.add(new Point(37.802680, -122.436420));
        pointList.add(new Point(37.802680, -122.436480));
        pointList.add(new Point(37.802680, -122.436520));
        pointList.add(new Point(37.802680, -122.436560));
        pointList.add(new Point(37.802690, -122.436590));
        pointList.add(new Point(37.802710, -122.436660));
        pointList.add(new Point(37.802780, -122.436840));
        pointList.add(new Point(37.802830, -122.436920));
        pointList.add(new Point(37.802980, -122.437200));
        pointList.add(new Point(37.803120, -122.437450));
        pointList.add(new Point(37.803120, -122.437450));
        pointList.add(new Point(37.802620, -122.437920));
        pointList.add(new Point(37.802560, -122.437980));
        pointList.add(new Point(37.802500, -122.438050));
        pointList.add(new Point(37.802480, -122.438080));
        pointList.add(new Point(37.802430, -122.438130));
        pointList.add(new Point(37.802350, -122.438240));
        pointList.add(new Point(37.802210, -122.438440));
        pointList.add(new Point(37.802080, -122.438640));
        pointList.add(new Point(37.801960, -122.438830));
        pointList.add(new Point(37.801830, -122.439080));
        pointList.add(new Point(37.801750, -122.439250));
        pointList.add(new Point(37.801670, -122.439420));
        pointList.add(new Point(37.801620, -122.439520));
        pointList.add(new Point(37.801550, -122.439690));
        pointList.add(new Point(37.801340, -122.440350));
        pointList.add(new Point(37.801300, -122.440500));
        pointList.add(new Point(37.801260, -122.440650));
        pointList.add(new Point(37.801240, -122.440750));
        pointList.add(new Point(37.801210, -122.440880));
        pointList.add(new Point(37.801190, -122.440950));
        pointList.add(new Point(37.801180, -122.441020));
        pointList.add(new Point(37.801160, -122.441130));
        pointList.add(new Point(37.801120, -122.441370));
        pointList.add(new Point(37.801120, -122.441370));
        pointList.add(new Point(37.800910, -122.443030));
        pointList.add(new Point(37.800700, -122.444700));
        pointList.add(new Point(37.800510, -122.446360));
        pointList.add(new Point(37.800420, -122.447080));
        pointList.add(new Point(37.800420, -122.447080));
        pointList.add(new Point(37.800820, -122.447680));
        pointList.add(new Point(37.800990, -122.447920));
        pointList.add(new Point(37.801030, -122.447980));
        pointList.add(new Point(37.801360, -122.448480));
        pointList.add(new Point(37.801740, -122.449010));
        pointList.add(new Point(37.801890, -122.449220));
        pointList.add(new Point(37.802000, -122.449350));
        pointList.add(new Point(37.802200, -122.449580));
        pointList.add(new Point(37.802350, -122.449750));
        pointList.add(new Point(37.802730, -122.450120));
        pointList.add(new Point(37.802840, -122.450250));
        pointList.add(new Point(37.802910, -122.450330));
        pointList.add(new Point(37.802970, -122.450410));
        pointList.add(new Point(37.803020, -122.450490));
        pointList.add(new Point(37.803060, -122.450550));
        pointList.add(new Point(37.803110, -122.450640));
        pointList.add(new Point(37.803150, -122.450720));
        pointList.add(new Point(37.803180, -122.450800));
        pointList.add(new Point(37.803220, -122.450890));
        pointList.add(new Point(37.803250, -122.450980));
        pointList.add(new Point(37.803290, -122.451090));
        pointList.add(new Point(37.803320, -122.451200));
        pointList.add(new Point(37.803360, -122.451320));
        pointList.add(new Point(37.803380, -122.451410));
        pointList.add(new Point(37.803400, -122.451500));
        pointList.add(new Point(37.803410, -122.451590));
        pointList.add(new Point(37.803430, -122.451670));
        pointList.add(new Point(37.803440, -122.451750));
        pointList.add(new Point(37.803450, -122.451820));
        pointList.add(new Point(37.803460, -122.451900));
        pointList.add(new Point(37.803470, -122.451990));
        pointList.add(new Point(37.803470, -122.452070));
        pointList.add(new Point(37.803480, -122.452160));
        pointList.add(new Point(37.803480, -122.452270));
        pointList.add(new Point(37.803490, -122.452400));
        pointList.add(new Point(37.803490, -122.452540));
        pointList.add(new Point(37.803490, -122.452690));
        pointList.add(new Point(37.803480, -122.452860));
        pointList.add(new Point(37.803470, -122.453030));
        pointList.add(new Point(37.803450, -122.453240));
        pointList.add(new Point(37.803430, -122.453460));
        pointList.add(new Point(37.803400, -122.453690));
        pointList.add(new Point(37.803370, -122.453920));
        pointList.add(new Point(37.803350, -122.454130));
        pointList.add(new Point(37.803220, -122.455030));
        pointList.add(new Point(37.803100, -122.455860));
        pointList.add(new Point(37.803040, -122.456190));
        pointList.add(new Point(37.803000, -122.456450));
        pointList.add(new Point(37.802950, -122.456690));
        pointList.add(new Point(37.802900, -122.456930));
        pointList.add(new Point(37.802860, -122.457110));
        pointList.add(new Point(37.802810, -122.457280));
        pointList.add(new Point(37.802770, -122.457480));
        pointList.add(new Point(37.802690, -122.457780));
        pointList.add(new Point(37.802560, -122.458210));
        pointList.add(new Point(37.802470, -122.458530));
        pointList.add(new Point(37.802370, -122.458820));
        pointList.add(new Point(37.802280, -122.459130));
        pointList.add(new Point(37.802180, -122.459440));
        pointList.add(new Point(37.802100, -122.459700));
        pointList.add(new Point(37.802030, -122.459940));
        pointList.add(new Point(37.801970, -122.460160));
        pointList.add(new Point(37.801920, -122.460330));
        pointList.add(new Point(37.801880, -122.460490));
        pointList.add(new Point(37.801840, -122.460700));
        pointList.add(new Point(37.801810, -122.460890));
        pointList.add(new Point(37.801790, -122.461100));
        pointList.add(new Point(37.801760, -122.461360));
        pointList.add(new Point(37.801750, -122.461520));
        pointList.add(new Point(37.801740, -122.461600));
        pointList.add(new Point(37.801740, -122.461680));
        pointList.add(new Point(37.801730, -122.461760));
        pointList.add(new Point(37.801730, -122.461850));
        pointList.add(new Point(37.801720, -122.461940));
        pointList.add(new Point(37.801720, -122.462050));
        pointList.add(new Point(37.801730, -122.462190));
        pointList.add(new Point(37.801730, -122.462340));
        pointList.add(new Point(37.801740, -122.462500));
        pointList.add(new Point(37.801750, -122.462640));
        pointList.add(new Point(37.801770, -122.462810));
        pointList.add(new Point(37.801790, -122.462950));
        pointList.add(new Point(37.801810, -122.463110));
        pointList.add(new Point(37.801840, -122.463270));
        pointList.add(new Point(37.801890, -122.463530));
        pointList.add(new Point(37.802010, -122.464100));
        pointList.add(new Point(37.802110, -122.464620));
        pointList.add(new Point(37.802320, -122.465570));
        pointList.add(new Point(37.802450, -122.466190));
        pointList.add(new Point(37.802570, -122.466760));
        pointList.add(new Point(37.802640, -122.467090));
        pointList.add(new Point(37.802710, -122.467400));
        pointList.add(new Point(37.802800, -122.467820));
        pointList.add(new Point(37.802880, -122.468170));
        pointList.add(new Point(37.802950, -122.468480));
        pointList.add(new Point(37.802950, -122.468480));
        pointList.add(new Point(37.803100, -122.468730));
        pointList.add(new Point(37.803200, -122.468970));
        pointList.add(new Point(37.803310, -122.469270));
        pointList.add(new Point(37.803390, -122.469480));
        pointList.add(new Point(37.803440, -122.469580));
        pointList.add(new Point(37.803480, -122.469640));
        pointList.add(new Point(37.803540, -122.469720));
        pointList.add(new Point(37.803580, -122.469770));
        pointList.add(new Point(37.803600, -122.469790));
        pointList.add(new Point(37.803660, -122.469850));
        pointList.add(new Point(37.803720, -122.469920));
        pointList.add(new Point(37.803750, -122.469960));
        pointList.add(new Point(37.803780, -122.470000));
        pointList.add(new Point(37.803800, -122.470030));
        pointList.add(new Point(37.803820, -122.470070));
        pointList.add(new Point(37.803830, -122.470110));
        pointList.add(new Point(37.803850, -122.470150));
        pointList.add(new Point(37.803860, -122.470190));
        pointList.add(new Point(37.803870, -122.470230));
        pointList.add(new Point(37.803870, -122.470270));
        pointList.add(new Point(37.803880, -122.470320));
        pointList.add(new Point(37.803870, -122.470370));
        pointList.add(new Point(37.803870, -122.470410));
        pointList.add(new Point(37.803860, -122.470450));
        pointList.add(new Point(37.803860, -122.470490));
        pointList.add(new Point(37.803850, -122.470530));
        pointList.add(new Point(37.803840, -122.470570));
        pointList.add(new Point(37.803820, -122.470610));
        pointList.add(new Point(37.803800, -122.470640));
        pointList.add(new Point(37.803780, -122.470680));
        pointList.add(new Point(37.803740, -122.470730));
        pointList.add(new Point(37.803710, -122.470760));
        pointList.add(new Point(37.803660, -122.470800));
        pointList.add(new Point(37.803620, -122.470820));
        pointList.add(new Point(37.803580, -122.470840));
        pointList.add(new Point(37.803550, -122.470850));
        pointList.add(new Point(37.803520, -122.470860));
        pointList.add(new Point(37.803480, -122.470860));
        pointList.add(new Point(37.803440, -122.470860));
        pointList.add(new Point(37.803410, -122.470860));
        pointList.add(new Point(37.803370, -122.470850));
        pointList.add(new Point(37.803340, -122.470840));
        pointList.add(new Point(37.803300, -122.470820));
        pointList.add(new Point(37.803270, -122.470800));
        pointList.add(new Point(37.803240, -122.470780));
        pointList.add(new Point(37.803200, -122.470750));
        pointList.add(new Point(37.803170, -122.470710));
        pointList.add(new Point(37.803130, -122.470670));
        pointList.add(new Point(37.803100, -122.470620));
        pointList.add(new Point(37.803070, -122.470560));
        pointList.add(new Point(37.803030, -122.470490));
        pointList.add(new Point(37.802970, -122.470370));
        pointList.add(new Point(37.802920, -122.470260));
        pointList.add(new Point(37.802870, -122.470180));
        pointList.add(new Point(37.802820, -122.470100));
        pointList.add(new Point(37.802760, -122.470030));
        pointList.add(new Point(37.802700, -122.469950));
        pointList.add(new Point(37.802630, -122.469880));
        pointList.add(new Point(37.802560, -122.469820));
        pointList.add(new Point(37.802500, -122.469770));
        pointList.add(new Point(37.802450, -122.469740));
        pointList.add(new Point(37.802390, -122.469690));
        pointList.add(new Point(37.802310, -122.469640));
        pointList.add(new Point(37.802240, -122.469600));
        pointList.add(new Point(37.802170, -122.469570));
        pointList.add(new Point(37.802040, -122.469510));
        pointList.add(new Point(37.802040, -122.469510));
        pointList.add(new Point(37.801800, -122.469510));
        pointList.add(new Point(37.801550, -122.469500));
        pointList.add(new Point(37.801360, -122.469500));
        pointList.add(new Point(37.800980, -122.469490));
        pointList.add(new Point(37.800700, -122.469500));
        pointList.add(new Point(37.800080, -122.469530));
        pointList.add(new Point(37.799410, -122.469530));
        pointList.add(new Point(37.797980, -122.469530));
        pointList.add(new Point(37.797340, -122.469580));
        pointList.add(new Point(37.796180, -122.469640));
        pointList.add(new Point(37.792570, -122.469640));
        pointList.add(new Point(37.792370, -122.469640));
        pointList.add(new Point(37.792190, -122.469650));
        pointList.add(new Point(37.792050, -122.469660));
        pointList.add(new Point(37.791990, -122.469670));
        pointList.add(new Point(37.791900, -122.469680));
        pointList.add(new Point(37.791780, -122.469700));
        pointList.add(new Point(37.791670, -122.469740));
        pointList.add(new Point(37.791430, -122.469820));
        pointList.add(new Point(37.791250, -122.469890));
        pointList.add(new Point(37.791030, -122.469980));
        pointList.add(new Point(37.790900, -122.470050));
        pointList.add(new Point(37.790790, -122.470120));
        pointList.add(new Point(37.790700, -122.470180));
        pointList.add(new Point(37.790640, -122.470210));
        pointList.add(new Point(37.790540, -122.470270));
        pointList.add(new Point(37.790410, -122.470360));
        pointList.add(new Point(37.790000, -122.470660));
        pointList.add(new Point(37.789790, -122.470810));
        pointList.add(new Point(37.789360, -122.471150));
        pointList.add(new Point(37.789170, -122.471300));
        pointList.add(new Point(37.788760, -122.471600));
        pointList.add(new Point(37.788470, -122.471810));
        pointList.add(new Point(37.788370, -122.471890));
        pointList.add(new Point(37.788270, -122.471950));
        pointList.add(new Point(37.788100, -122.472050));
        pointList.add(new Point(37.787930, -122.472150));
        pointList.add(new Point(37.787840, -122.472200));
        pointList.add(new Point(37.787650, -122.472290));
        pointList.add(new Point(37.787550, -122.472340));
        pointList.add(new Point(37.787410, -122.472400));
        pointList.add(new Point(37.787160, -122.472500));
        pointList.add(new Point(37.787050, -122.472540));
        pointList.add(new Point(37.786970, -122.472570));
        pointList.add(new Point(37.786830, -122.472610));
        pointList.add(new Point(37.786680, -122.472640));
        pointList.add(new Point(37.786600, -122.472660));
        pointList.add(new Point(37.786320, -122.472710));
        pointList.add(new Point(37.786320, -122.472710));
        pointList.add(new Point(37.786300, -122.473270));
        pointList.add(new Point(37.786240, -122.474400));
        pointList.add(new Point(37.786180, -122.475520));
        pointList.add(new Point(37.786130, -122.476590));
        pointList.add(new Point(37.786090, -122.477650));
        pointList.add(new Point(37.786040, -122.478730));
        pointList.add(new Point(37.785990, -122.479790));
        pointList.add(new Point(37.785940, -122.480870));
        pointList.add(new Point(37.785890, -122.481950));
        pointList.add(new Point(37.785840, -122.483000));
        pointList.add(new Point(37.785800, -122.484060));
        pointList.add(new Point(37.785740, -122.485100));
        pointList.add(new Point(37.785690, -122.486220));
        pointList.add(new Point(37.785650, -122.487290));
        pointList.add(new Point(37.785620, -122.488200));
        pointList.add(new Point(37.785620, -122.488200));
        pointList.add(new Point(37.785570, -122.488210));
        pointList.add(new Point(37.785550, -122.488210));
        pointList.add(new Point(37.785540, -122.488220));
        pointList.add(new Point(37.785520, -122.488220));
        pointList.add(new Point(37.785500, -122.488230));
        pointList.add(new Point(37.785440, -122.488260));
        pointList.add(new Point(37.785410, -122.488280));
        pointList.add(new Point(37.785360, -122.488310));
        pointList.add(new Point(37.785330, -122.488320));
        pointList.add(new Point(37.785320, -122.488320));
        pointList.add(new Point(37.785310, -122.488330));
        pointList.add(new Point(37.785290, -122.488330));
        pointList.add(new Point(37.785280, -122.488330));
        pointList.add(new Point(37.785190, -122.488330));
        pointList.add(new Point(37.785190, -122.488330));
        pointList.add(new Point(37.785170, -122.488440));
        pointList.add(new Point(37.785150, -122.488620));
        pointList.add(new Point(37.785130, -122.488830));
        pointList.add(new Point(37.785120, -122.488970));
        pointList.add(new Point(37.785100, -122.489400));
        pointList.add(new Point(37.785100, -122.489630));
        pointList.add(new Point(37.785100, -122.489740));
        pointList.add(new Point(37.785100, -122.489880));
        pointList.add(new Point(37.785110, -122.490040));
        pointList.add(new Point(37.785120, -122.490190));
        pointList.add(new Point(37.785140, -122.490300));
        pointList.add(new Point(37.785140, -122.490300));
        pointList.add(new Point(37.785170, -122.490370));
        pointList.add(new Point(37.785180, -122.490500));
        pointList.add(new Point(37.785100, -122.490480));
        pointList.add(new Point(37.784760, -122.490450));
        pointList.add(new Point(37.784350, -122.490420));
        pointList.add(new Point(37.783650, -122.490380));
        pointList.add(new Point(37.781780, -122.490230));
        pointList.add(new Point(37.780940, -122.490160));
        pointList.add(new Point(37.780450, -122.490110));
        pointList.add(new Point(37.779910, -122.490060));
        pointList.add(new Point(37.779910, -122.490060));
        pointList.add(new Point(37.779860, -122.491140));
        pointList.add(new Point(37.779810, -122.492090));
        pointList.add(new Point(37.779800, -122.492240));
        pointList.add(new Point(37.779790, -122.492560));
        pointList.add(new Point(37.779790, -122.492980));
        pointList.add(new Point(37.779760, -122.493310));
        pointList.add(new Point(37.779730, -122.493750));
        pointList.add(new Point(37.779710, -122.494080));
        pointList.add(new Point(37.779690, -122.494390));
        pointList.add(new Point(37.779650, -122.495450));
        pointList.add(new Point(37.779620, -122.496080));
        pointList.add(new Point(37.779600, -122.496530));
        pointList.add(new Point(37.779540, -122.497600));
        pointList.add(new Point(37.779490, -122.498670));
        pointList.add(new Point(37.779470, -122.499370));
        pointList.add(new Point(37.779450, -122.499740));
        pointList.add(new Point(37.779450, -122.500280));
        pointList.add(new Point(37.779460, -122.500820));
        pointList.add(new Point(37.779540, -122.501900));
        pointList.add(new Point(37.779530, -122.502020));
        pointList.add(new Point(37.779540, -122.502140));
        pointList.add(new Point(37.779580, -122.502450));
        pointList.add(new Point(37.779620, -122.502970));
        pointList.add(new Point(37.779620, -122.502970));
        pointList.add(new Point(37.779710, -122.504040));
        pointList.add(new Point(37.779810, -122.505140));
        pointList.add(new Point(37.779890, -122.506230));
        pointList.add(new Point(37.779990, -122.507300));
        pointList.add(new Point(37.779970, -122.507550));
        pointList.add(new Point(37.779960, -122.507720));
        pointList.add(new Point(37.779950, -122.507840));
        pointList.add(new Point(37.779920, -122.508370));
        pointList.add(new Point(37.779890, -122.508960));
        pointList.add(new Point(37.779860, -122.509450));
        pointList.add(new Point(37.779840, -122.509750));
        pointList.add(new Point(37.779830, -122.509870));
        pointList.add(new Point(37.779820, -122.510120));
        pointList.add(new Point(37.779800, -122.510410));
        pointList.add(new Point(37.779780, -122.510520));
        pointList.add(new Point(37.779770, -122.510600));
        pointList.add(new Point(37.779760, -122.510690));
        pointList.add(new Point(37.779740, -122.510770));
        pointList.add(new Point(37.779710, -122.510850));
        pointList.add(new Point(37.779680, -122.510930));
        pointList.add(new Point(37.779650, -122.511000));
        pointList.add(new Point(37.779360, -122.511620));
        pointList.add(new Point(37.779310, -122.511700));
        pointList.add(new Point(37.779240, -122.511830));
        pointList.add(new Point(37.779190, -122.511920));
        pointList.add(new Point(37.779160, -122.512000));
        pointList.add(new Point(37.779130, -122.512070));
        pointList.add(new Point(37.779110, -122.512140));
        pointList.add(new Point(37.779100, -122.512190));
        pointList.add(new Point(37.779090, -122.512250));
        pointList.add(new Point(37.779090, -122.512280));
        pointList.add(new Point(37.779080, -122.512320));
        pointList.add(new Point(37.779080, -122.512360));
        pointList.add(new Point(37.779080, -122.512410));
        pointList.add(new Point(37.779080, -122.512450));
        pointList.add(new Point(37.779080, -122.512570));
        pointList.add(new Point(37.779090, -122.512690));
        pointList.add(new Point(37.779090, -122.512820));
        pointList.add(new Point(37.779090, -122.512930));
        pointList.add(new Point(37.779080, -122.513050));
        pointList.add(new Point(37.779060, -122.513150));
        pointList.add(new Point(37.779050, -122.513230));
        pointList.add(new Point(37.779040, -122.513290));
        pointList.add(new Point(37.779030, -122.513360));
        pointList.add(new Point(37.779010, -122.513410));
        pointList.add(new Point(37.778990, -122.513470));
        pointList.add(new Point(37.778960, -122.513530));
        pointList.add(new Point(37.778930, -122.513570));
        pointList.add(new Point(37.778890, -122.513610));
        pointList.add(new Point(37.778850, -122.513640));
        pointList.add(new Point(37.778810, -122.513660));
        pointList.add(new Point(37.778750, -122.513690));
        // Most negative longitude in the list, -122.513700, and so the western limit of the span.
        pointList.add(new Point(37.778680, -122.513700));
        pointList.add(new Point(37.778620, -122.513690));
        pointList.add(new Point(37.778550, -122.513660));
        pointList.add(new Point(37.778460, -122.513620));
        pointList.add(new Point(37.778180, -122.513470));
        pointList.add(new Point(37.778050, -122.513390));
        pointList.add(new Point(37.777990, -122.513350));
        pointList.add(new Point(37.777930, -122.513300));
        pointList.add(new Point(37.777880, -122.513250));
        pointList.add(new Point(37.777830, -122.513180));
        pointList.add(new Point(37.777790, -122.513100));
        pointList.add(new Point(37.777740, -122.513020));
        pointList.add(new Point(37.777700, -122.512970));
        pointList.add(new Point(37.777660, -122.512920));
        pointList.add(new Point(37.777610, -122.512860));
        pointList.add(new Point(37.777550, -122.512810));
        pointList.add(new Point(37.777400, -122.512680));
        pointList.add(new Point(37.777310, -122.512600));
        pointList.add(new Point(37.777240, -122.512530));
        pointList.add(new Point(37.777170, -122.512460));
        pointList.add(new Point(37.777040, -122.512310));
        pointList.add(new Point(37.777000, -122.512250));
        pointList.add(new Point(37.776950, -122.512190));
        pointList.add(new Point(37.776900, -122.512120));
        pointList.add(new Point(37.776850, -122.512040));
        pointList.add(new Point(37.776800, -122.511970));
        pointList.add(new Point(37.776750, -122.511920));
        pointList.add(new Point(37.776700, -122.511870));
        pointList.add(new Point(37.776650, -122.511810));
        pointList.add(new Point(37.776650, -122.511810));
        pointList.add(new Point(37.776590, -122.511800));
        pointList.add(new Point(37.776570, -122.511800));
        pointList.add(new Point(37.776460, -122.511700));
        pointList.add(new Point(37.776350, -122.511630));
        pointList.add(new Point(37.776230, -122.511570));
        pointList.add(new Point(37.776110, -122.511510));
        pointList.add(new Point(37.776000, -122.511470));
        pointList.add(new Point(37.775870, -122.511440));
        pointList.add(new Point(37.775740, -122.511420));
        pointList.add(new Point(37.775420, -122.511380));
        pointList.add(new Point(37.775070, -122.511340));
        pointList.add(new Point(37.774590, -122.511290));
        pointList.add(new Point(37.774370, -122.511260));
        pointList.add(new Point(37.774260, -122.511250));
        pointList.add(new Point(37.774090, -122.511250));
        pointList.add(new Point(37.773800, -122.511270));
        pointList.add(new Point(37.773580, -122.511290));
        pointList.add(new Point(37.773480, -122.511300));
        pointList.add(new Point(37.773340, -122.511310));
        pointList.add(new Point(37.773210, -122.511310));
        pointList.add(new Point(37.773010, -122.511310));
        pointList.add(new Point(37.772940, -122.511310));
        pointList.add(new Point(37.772930, -122.511310));
        pointList.add(new Point(37.772650, -122.511300));
        pointList.add(new Point(37.771840, -122.511170));
        pointList.add(new Point(37.771700, -122.511150));
        pointList.add(new Point(37.771330, -122.511090));
        pointList.add(new Point(37.771000, -122.511060));
        pointList.add(new Point(37.770820, -122.511040));
        pointList.add(new Point(37.770420, -122.510990));
        pointList.add(new Point(37.769850, -122.510910));
        pointList.add(new Point(37.769460, -122.510840));
        pointList.add(new Point(37.769160, -122.510800));
        pointList.add(new Point(37.769000, -122.510770));
        pointList.add(new Point(37.768740, -122.510710));
        pointList.add(new Point(37.768610, -122.510680));
        pointList.add(new Point(37.767970, -122.510540));
        pointList.add(new Point(37.767680, -122.510480));
        pointList.add(new Point(37.767510, -122.510440));
        pointList.add(new Point(37.766880, -122.510370));
        pointList.add(new Point(37.766270, -122.510330));
        pointList.add(new Point(37.766080, -122.510330));
        pointList.add(new Point(37.765650, -122.510350));
        pointList.add(new Point(37.765230, -122.510390));
        pointList.add(new Point(37.764950, -122.510420));
        pointList.add(new Point(37.764870, -122.510430));
        pointList.add(new Point(37.764750, -122.510440));
        pointList.add(new Point(37.764680, -122.510450));
        pointList.add(new Point(37.764510, -122.510450));
        pointList.add(new Point(37.764320, -122.510440));
        pointList.add(new Point(37.764170, -122.510430));
        pointList.add(new Point(37.764060, -122.510420));
        pointList.add(new Point(37.764060, -122.510420));
        pointList.add(new Point(37.763960, -122.510400));
        pointList.add(new Point(37.763960, -122.510240));
        pointList.add(new Point(37.763960, -122.510160));
        pointList.add(new Point(37.763970, -122.510070));
        pointList.add(new Point(37.763970, -122.509990));
        pointList.add(new Point(37.763980, -122.509820));
        pointList.add(new Point(37.763990, -122.509410));
        pointList.add(new Point(37.764040, -122.508340));
        pointList.add(new Point(37.764080, -122.507260));
        pointList.add(new Point(37.764130, -122.506180));
        pointList.add(new Point(37.764180, -122.505120));
        pointList.add(new Point(37.764230, -122.504050));
        pointList.add(new Point(37.764280, -122.502970));
        pointList.add(new Point(37.764330, -122.501890));
        pointList.add(new Point(37.764340, -122.501480));
        pointList.add(new Point(37.764360, -122.501100));
        pointList.add(new Point(37.764370, -122.500840));
        pointList.add(new Point(37.764420, -122.499760));
        pointList.add(new Point(37.764460, -122.498690));
        pointList.add(new Point(37.764510, -122.497630));
        pointList.add(new Point(37.764560, -122.496530));
        pointList.add(new Point(37.764570, -122.496320));
        pointList.add(new Point(37.764580, -122.496180));
        pointList.add(new Point(37.764580, -122.496080));
        pointList.add(new Point(37.764590, -122.495960));
        pointList.add(new Point(37.764590, -122.495930));
        pointList.add(new Point(37.764590, -122.495840));
        pointList.add(new Point(37.764610, -122.495600));
        pointList.add(new Point(37.764610, -122.495480));
        pointList.add(new Point(37.764660, -122.494400));
        pointList.add(new Point(37.764700, -122.493310));
        pointList.add(new Point(37.764760, -122.492240));
        pointList.add(new Point(37.764760, -122.492240));
        pointList.add(new Point(37.762910, -122.492110));
        pointList.add(new Point(37.762170, -122.492070));
        pointList.add(new Point(37.761800, -122.492040));
        pointList.add(new Point(37.761100, -122.491980));
        pointList.add(new Point(37.761040, -122.491980));
        pointList.add(new Point(37.760980, -122.491970));
        pointList.add(new Point(37.759170, -122.491870));
        pointList.add(new Point(37.757310, -122.491760));
        // Last entry, which getDstPoint returns for the dummy trip.
        pointList.add(new Point(37.755910, -122.491640));
        return pointList;
    }


}
