/*
 * Projection arrays for organizationTable and ttTrip, kept in the same column order as their
 * CREATE statements in DatabaseHelper.
 */
package app.storage;

import android.provider.BaseColumns;

public final class TripOrgColumns implements BaseColumns {

    public static final String[] organizationColumns = {
            _ID,
            "id",
            "name",
            "contactName",
            "contactPhone",
            "contactEmail"
    };

    /**
     * TripCursorMapper.readTrip reads this array by position: index 1 is the trip id, 14 and 17
     * hold JSON text, and 20 to 25 are the six scores. Adding a column anywhere but the end shifts
     * every later index.
     */
    public static final String[] tripColumns = {
            _ID,
            "id",
            "tripCategoryId",
            "distanceMeters",
            "startAddress",
            "endAddress",
            "startTime",
            "endTime",
            "startTimeZone",
            "endTimeZone",
            "southWestLat",
            "southWestLng",
            "northEastLat",
            "northEastLng",
            "mapPoints",
            "driveId",
            "isDummy",
            "orgIds",
            "tag",
            "synced",
            "scoreSafety",
            "scoreHandling",
            "scoreFocus",
            "scoreEco",
            "scoreEcoGHG",
            "scoreSpeed"
    };
}
