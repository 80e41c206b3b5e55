/*
 * Reads one address from its JSON object, with empty strings, 0 ids and 0.0 coordinates for absent
 * keys, and maps the address type between its JSON id and AddressType in both directions.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A postal address of an identity or a job. */
public class Address extends CkBase {
    public enum AddressType { _home_, _work_, _delivery_, _pickup_, _other_ }

    public Address(String json) { super(json); }
    public Address(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String Label() { return optString(jsonObj, "label", ""); }
    public String CountryId() { return optString(jsonObj, "countryId", ""); }
    public String State() { return optString(jsonObj, "state", ""); }
    public String City() { return optString(jsonObj, "city", ""); }
    public String Line1() { return optString(jsonObj, "line1", ""); }
    public String Line2() { return optString(jsonObj, "line2", ""); }
    public String PostalCode() { return optString(jsonObj, "postalCode", ""); }
    /**
     * Lat and Lng both default to 0, so a missing coordinate reads the same as one at 0.0.
     */
    public double Lat() { return jsonObj.optDouble("lat", 0); }
    public double Lng() { return jsonObj.optDouble("lng", 0); }
    public int OrgId() { return jsonObj.optInt("orgId"); }
    public String OrgName() { return optString(jsonObj, "orgName", ""); }

    /** An unknown or missing type id gives _other_. */
    public AddressType AddressType() {
        // Matching is exact and case-sensitive: "home" or an absent key both give _other_.
        switch (optString(jsonObj, "addressType", "")) {
            case "Home": return AddressType._home_;
            case "Work": return AddressType._work_;
            case "Delivery": return AddressType._delivery_;
            case "Pickup": return AddressType._pickup_;
            default: return AddressType._other_;
        }
    }

    /** Inverse of AddressType(). */
    public static String AddressTypeId(AddressType type) {
        // Round trip: _pickup_ gives "Pickup", which AddressType() reads back as _pickup_; _other_
        // gives "Other", which it reads back through its default branch. A null type throws
        // NullPointerException at the switch.
        switch (type) {
            case _home_: return "Home";
            case _work_: return "Work";
            case _delivery_: return "Delivery";
            case _pickup_: return "Pickup";
            default: return "Other";
        }
    }
}
