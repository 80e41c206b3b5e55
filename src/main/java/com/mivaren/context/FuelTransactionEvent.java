package com.mivaren.context;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class FuelTransactionEvent extends CkBase {

  public FuelTransactionEvent(String json) {
    super(json);
  }

  public FuelTransactionEvent(JSONObject obj) {
    super(obj);
  }

  /**@return The assigned {@link IdentityHuman} of this fuel transaction*/
  public IdentityHuman AssignedIdentity() {
    // Returns null when the key is missing or not an object, because getJSONObject throws in both
    // cases.
    try {
      return new IdentityHuman(jsonObj.getJSONObject("assignedIdentityHuman"));
    } catch (JSONException e) { }

    return null;
  } // end public AssignedIdentity

  public Currency CostCurrency(){
    try {
      // Read from the "currency" key.
      return new Currency(jsonObj.getJSONObject("currency"));
    } catch (JSONException e) { }

    return null;
  }

  /**
   * @return The total cost of the transaction
   */
  public double CostTotal() {
    // A missing cost reads as 0.0, the same as a zero cost.
    return jsonObj.optDouble("costTotal", 0.0);
  } // end public CostTotal

  /**
   * FuelLevelChangeLiters in liters.
   *
   * @return The difference in fuel level for the transaction
   */
  public double FuelLevelChangeLiters() {
    return jsonObj.optDouble("fuelLevelChangeLiters", 0.0);
  } // end public FuelLevelChangeLiters

  /**
   *@return The fuel unit reported for the transaction
   */
  public String FuelUnit() {
    return jsonObj.optString("fuelUnit");
  } // end public FuelUnit

  public IdentityHuman IdentityHuman() {
    try {
      return new IdentityHuman(jsonObj.getJSONObject("identityHuman"));
    } catch (JSONException e) { }

    return null;
  } // end public IdentityHuman

  public IdentityVehicle IdentityVehicle() {
    try {
      return new IdentityVehicle(jsonObj.getJSONObject("identityVehicle"));
    } catch (JSONException e) { }

    return null;
  } // end public IdentityVehicle

  public double Lat() {
    // Missing coordinates read as 0.0, so an absent position looks like (0.0, 0.0).
    return jsonObj.optDouble("lat",0.0);
  } // end public Lat

  public double Lng() {
    return jsonObj.optDouble("lng",0.0);
  } // end public Lng

  public  String ReportedFuelingStationAddress() {
    return jsonObj.optString("reportedFuelingStationAddress");
  } // end public ReportedFuelingStationAddress

  public  String ReportedFuelingStationName() {
    return jsonObj.optString("reportedFuelingStationName");
  } //end public ReportedFuelingStationName

  /**
   * Timestamp of the transaction in the local time zone.
   */
  public long TimeOfTransactionLocal() {
    // Both timestamps use the same "timeZone" key that TimeZone() reads.
    return getTimeStamp("timeOfTransactionLocal", "timeZone");
  }

  /**
   * Timestamp in UTC time zone
   */
  public long TimeOfTransactionUTC() {
    return getTimeStamp("timeOfTransactionUTC", "timeZone");
  }

  public TimeZone TimeZone(){
    return GetTimeZoneIfExist("timeZone");
  }

} // end public class FuelTransactionEvent
