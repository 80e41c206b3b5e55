/*
 * Abstract DAO for per-journey points and segments: each can be deleted, read in one call or
 * observed by journey id, and insertAll writes FenceStep rows.
 */
package app.journey2;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

public abstract class JourneyPointDao {
    public abstract void deletePoints(String journeyId);

    public abstract void deleteSegments(String journeyId);

    public abstract ArrayList getPoints(String journeyId);

    public abstract ArrayList getSegments(String journeyId);

    public abstract void insertAll(ArrayList<FenceStep> items);

    public abstract LiveData observePoints(String journeyId);

    public abstract LiveData observeSegments(String journeyId);
}
