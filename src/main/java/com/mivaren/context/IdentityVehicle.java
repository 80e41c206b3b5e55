/*
 * Reads a vehicle identity from its JSON object: make, model, colours, plate, fuel, transmission
 * and similar descriptive strings, the plate expiry as a timestamp, and its attachments as a list.
 * Every string getter returns empty when its key is absent, so an absent field and an empty one
 * read the same.
 */
package com.mivaren.context;

import org.json.JSONObject;

import java.util.ArrayList;

/** A vehicle's identity. */
public class IdentityVehicle extends CkBase {
    public IdentityVehicle(String json) { super(json); }
    public IdentityVehicle(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String Typename() { return optString(jsonObj, "typename", ""); }
    public String ExternalId() { return optString(jsonObj, "externalId", ""); }
    public String Vin() { return optString(jsonObj, "vin", ""); }
    public String Label() { return optString(jsonObj, "label", ""); }
    public String BodyType() { return optString(jsonObj, "bodyType", ""); }
    public String ExteriorColor() { return optString(jsonObj, "exteriorColor", ""); }
    /**
     * The OEM colour values sit under their own keys, separate from exteriorColor and
     * interiorColor.
     */
    public String ExteriorColorOEM() { return optString(jsonObj, "exteriorColorOEM", ""); }
    public String FuelTypeId() { return optString(jsonObj, "fuelTypeId", ""); }
    public String InteriorColor() { return optString(jsonObj, "interiorColor", ""); }
    public String InteriorColorOEM() { return optString(jsonObj, "interiorColorOEM", ""); }
    public String LicensePlate() { return optString(jsonObj, "licensePlate", ""); }
    /**
     * The expiry is read through CkBase.getTimeStamp with the object's timeZone key, as the other
     * timestamps in these classes are.
     */
    public long LicensePlateExpiration() { return getTimeStamp("licensePlateExpiration", "timeZone"); }
    public String LicensePlateIssuedBy() { return optString(jsonObj, "licensePlateIssuedBy", ""); }
    public String Make() { return optString(jsonObj, "make", ""); }
    public String Market() { return optString(jsonObj, "market", ""); }
    public String Model() { return optString(jsonObj, "model", ""); }
    public String Transmission() { return optString(jsonObj, "transmission", ""); }
    public String Trim() { return optString(jsonObj, "trim", ""); }
    public String VehicleType() { return optString(jsonObj, "vehicleType", ""); }
    /**
     * An absent year reads as 0.
     */
    public int Year() { return jsonObj.optInt("year"); }
    public ArrayList<Attachment> Attachments() { return GetObjectArray("attachments", Attachment.class); }
}
