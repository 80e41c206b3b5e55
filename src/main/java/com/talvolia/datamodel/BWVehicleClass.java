/*
 * Describes a vehicle class for a region: an id string, labels and a weight range. The id maps to
 * a Type enum and back, and that mapping fixes the sort order. compareTo ranks by Type ordinal, so
 * ANY and unknown ids come first, then CLASSM, then CLASS0 to CLASS8. getWeightString formats the
 * weight range for display.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.VehicleClass;

import app.fleet2.UnitFormatter;

public class BWVehicleClass implements Comparable<BWVehicleClass> {

    /**
     * These are the ids getType recognizes; any other id, including CLASS_ANY, maps to Type.any.
     */
    public final static String CLASS_ANY = "ANY";
    public final static String CLASS_M = "CLASSM";
    public final static String CLASS_0 = "CLASS0";
    public final static String CLASS_1 = "CLASS1";
    public final static String CLASS_2 = "CLASS2";
    public final static String CLASS_3 = "CLASS3";
    public final static String CLASS_4 = "CLASS4";
    public final static String CLASS_5 = "CLASS5";
    public final static String CLASS_6 = "CLASS6";
    public final static String CLASS_7 = "CLASS7";
    public final static String CLASS_8 = "CLASS8";

    private int maxWeight;
    private int minWeight;
    private String id;
    private String label;
    private String regionId;
    private String regionLabel;

    public BWVehicleClass(String id, String regionId, int minWeight, int maxWeight, String regionLabel, String label) {
        this.id = id;
        this.regionId = regionId;
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
        this.regionLabel = regionLabel;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public int getMinWeight() {
        return minWeight;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionLabel() {
        return regionLabel;
    }

    /**
     * A switch on a string compares with equals, and an unrecognized id falls through to any.
     */
    public Type getType() {
        switch (id) {
            case CLASS_M:
                return Type.cycle;
            case CLASS_0:
                return Type.class0;
            case CLASS_1:
                return Type.class1;
            case CLASS_2:
                return Type.class2;
            case CLASS_3:
                return Type.class3;
            case CLASS_4:
                return Type.class4;
            case CLASS_5:
                return Type.class5;
            case CLASS_6:
                return Type.class6;
            case CLASS_7:
                return Type.class7;
            case CLASS_8:
                return Type.class8;
            default:
                return Type.any;
        }
    }

    /**
     * Both ends are formatted by UnitFormatter with the Hundred rounding scale and joined as "min
     * - max".
     */
    public String getWeightString(Context context) {
        return String.format("%s - %s",
                UnitFormatter.formatWeight(context, getMinWeight(), UnitFormatter.RoundingScale.Hundred),
                UnitFormatter.formatWeight(context, getMaxWeight(), UnitFormatter.RoundingScale.Hundred));
    }

    /**
     * Inverse of getType for the known ids. Type.any gives CLASS_ANY, so an unknown id comes back
     * as ANY after a round trip.
     */
    public static String getId(Type type) {
        switch (type) {
            case cycle:
                return CLASS_M;
            case class0:
                return CLASS_0;
            case class1:
                return CLASS_1;
            case class2:
                return CLASS_2;
            case class3:
                return CLASS_3;
            case class4:
                return CLASS_4;
            case class5:
                return CLASS_5;
            case class6:
                return CLASS_6;
            case class7:
                return CLASS_7;
            case class8:
                return CLASS_8;
            default:
                return CLASS_ANY;
        }
    }

    /**
     * Orders by Type ordinal only, so two classes with the same id in different regions, or two
     * unknown ids, compare as 0.
     */
    @Override
    public int compareTo(BWVehicleClass another) {
        return Integer.compare(getType().ordinal(), another.getType().ordinal());
    }

    /**
     * Declaration order sets the compareTo ordering, so reordering these constants changes sort
     * results.
     */
    public enum Type {
        any,
        cycle,
        class0,
        class1,
        class2,
        class3,
        class4,
        class5,
        class6,
        class7,
        class8
    }

    /**
     * Weights are narrowed to int with a cast.
     */
    public BWVehicleClass(VehicleClass entry) {
        this.id = entry.Id();
        this.regionId = entry.regionId();
        this.minWeight = (int) entry.MinWeight();
        this.maxWeight = (int) entry.MaxWeight();
        this.regionLabel = entry.RegionLabel();
        this.label = entry.Label();
    }
}
