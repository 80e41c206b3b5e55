/*
 * One stop in a journey plan: the current location, an empty entry, or a search result. Each
 * instance gets a fresh random UUID, so two objects with the same address text still differ. The
 * type, text and coordinates are filled in later through setters.
 */
package com.talvolia.datamodel;

import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

/**
 * One address of a journey being planned: the device's current location, an entry still to be
 * filled, or a place found by the address search.
 */
public class JourneyAddress {

    /**
     * The adapters switch on the ordinals: 0 is the current location, 2 a found place.
     */
    public enum Type {
        __currentLocation__,
        __none__,
        __address__
    }

    /**
     * Random per object and never reassigned, so it identifies this instance, not the place. A
     * second JourneyAddress for the same place gets a different id.
     */
    private final String id = UUID.randomUUID().toString();
    private Type type;
    private String extraId;
    private CharSequence primaryText;
    private CharSequence secondaryText;
    /**
     * Starts non-null, so getFullText returns null only after setFullText(null).
     */
    private String fullText = "";
    private String addressLine1;
    private int distanceMeters;
    private LatLng coordinates;

    /**
     * A new entry with no argument defaults to __none__, the entry still to be filled.
     */
    public JourneyAddress() {
        this(Type.__none__);
    }

    public JourneyAddress(Type type) {
        this.type = type;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    /**
     * The search result's place id, used to fetch its coordinates.
     */
    public String getExtraId() {
        return extraId;
    }

    public String getFullText() {
        return fullText;
    }

    public String getId() {
        return id;
    }

    public CharSequence getPrimaryText() {
        return primaryText;
    }

    public CharSequence getSecondaryText() {
        return secondaryText;
    }

    public Type getType() {
        return type;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setCoordinates(LatLng coordinates) {
        this.coordinates = coordinates;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
