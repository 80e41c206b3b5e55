package com.talvolia.datamodel;

import com.mivaren.context.Point;

import java.util.ArrayList;

/**
 * A trip's or event's map points in order, stored as JSON.
 */
public class PointList extends ArrayList<Point> {
}
