package app.journey2;

import c1.p_2;

import java.util.ArrayList;

/**
 * insertAll takes one list for both kinds; the delete and get methods are split into points and
 * segments.
 */
public abstract class JourneyPointDao {
    public abstract void deletePoints(String journeyId);

    public abstract void deleteSegments(String journeyId);

    public abstract ArrayList getPoints(String journeyId);

    public abstract ArrayList getSegments(String journeyId);

    public abstract void insertAll(ArrayList items);

    public abstract p_2 observePoints(String journeyId);

    public abstract p_2 observeSegments(String journeyId);
}
