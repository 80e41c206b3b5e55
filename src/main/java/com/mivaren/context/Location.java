/*
 * Holds one immutable position sample: coordinates, altitude, bearing, speed, accuracy, an
 * activity state code, a timestamp, a time zone and an address. A sample is built either from raw
 * values or from JSON text. The JSON constructor turns the "activityType" name into a code with
 * StrActivityType, and StateStr turns a code back into that name. Ordering uses the timestamp
 * alone. Equality and hashing use every field except the address.
 */
package com.mivaren.context;

import com.mivaren.util.TZ;

import java.util.Locale;
import java.util.SimpleTimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** location */
public final class Location implements Comparable<Location>
{

  public final double lat;
  public final double lng;
  public final double alt;
  public final double bea;
  public final double spd;
  public final double acc;
  /**
   * Activity code from 0 to 5 as named by StateStr; the JSON constructor fills it through
   * StrActivityType.
   */
  public final int state;
  /**
   * Milliseconds read from the "timeMS" key; compareTo orders by this value only.
   */
  public final long ts;
  /**
   * equals and hashCode call methods on this value, so a Location built with a null tz throws
   * there.
   */
  public final SimpleTimeZone tz;
  public final String address;

  public Location(double lat, double lng, double alt, double beaV, double spdV,
      double acc, int stateV, long timeV, SimpleTimeZone tzV, String addrV)
  {
    this.lat = lat;
    this.lng = lng;
    this.alt = alt;
    bea = beaV;
    spd = spdV;
    this.acc = acc;
    state = stateV;
    ts = timeV;
    tz = tzV;
    address = addrV;
  }

  /**
   * Codes outside 0 to 5 give an empty string rather than a name. Each name here is matched back
   * by StrActivityType, so code 2 becomes "WALKING" and then 2 again.
   */
  public String StateStr()
  {
    switch (state)
    {
    case 0:
      return "OTHER";
    case 1:
      return "TRANSPORTATION";
    case 2:
      return "WALKING";
    case 3:
      return "STILL";
    case 4:
      return "HI_SPEED";
    case 5:
      return "TELEMATICS";
    default:
      return "";
    }
  }

  /**
   * Matching ignores case because it upper-cases with the US locale, so "walking" gives 2. "OTHER"
   * and any unrecognized name both give 0. A null argument throws from toUpperCase.
   */
  public int StrActivityType(String str)
  {
    switch (str.toUpperCase(Locale.US))
    {
    case "TRANSPORTATION":
      return 1;
    case "WALKING":
      return 2;
    case "STILL":
      return 3;
    case "HI_SPEED":
      return 4;
    case "TELEMATICS":
      return 5;
    default:
      break;
    }
    return 0;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    Location location = (Location) o;

    // Double.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, unlike ==, which
    // keeps equals in step with the doubleToLongBits values used by hashCode.
    if (Double.compare(location.lat, lat) != 0)
    {
      return false;
    }
    if (Double.compare(location.lng, lng) != 0)
    {
      return false;
    }
    if (Double.compare(location.alt, alt) != 0)
    {
      return false;
    }
    if (Double.compare(location.bea, bea) != 0)
    {
      return false;
    }
    if (Double.compare(location.spd, spd) != 0)
    {
      return false;
    }
    if (Double.compare(location.acc, acc) != 0)
    {
      return false;
    }
    if (location.state != state)
    {
      return false;
    }
    if (ts != location.ts)
    {
      return false;
    }
    return tz.equals(location.tz);
  }

  @Override
  public int hashCode()
  {
    int result;
    long temp;
    // Each double's 64 bits are folded into 32 by XOR of the high and low halves. For example, ts
    // = 0x0000000100000002 folds to 0x00000003. address is left out, as equals ignores it.
    temp = Double.doubleToLongBits(lat);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lng);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(alt);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(bea);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(spd);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(acc);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (int) (ts ^ (ts >>> 32));
    result = 31 * result + tz.hashCode();
    return result;
  }

  @Override
  public String toString()
  {
    return "Location{" +
        "lat=" + lat +
        ", lng=" + lng +
        ", alt=" + alt +
        ", bea=" + bea +
        ", spd=" + spd +
        ", acc=" + acc +
        ", state=" + state +
        ", ts=" + ts +
        ", tz=\'" + tz + "\'" +
        ", address='" + address + '\'' +
        '}';
  }

  /**
   * Two Locations with the same ts compare as 0 even when equals returns false for them.
   */
  @Override
  public int compareTo(Location t)
  {
    if (t == null)
    {
      return 0;
    }
    if (ts < t.ts)
    {
      return -1;
    }
    if (ts > t.ts)
    {
      return 1;
    }
    return 0;
  }

  /**
   * The six numeric keys, "activityType", "timeMS" and "address" are required; if one is missing,
   * the getDouble, getString or getLong call throws JSONException. "timeZone" is read with
   * optString, so its absence does not throw, and that string is passed with ts to TZ.ParseTz.
   */
  public Location(String jsonStr) throws JSONException
  {
    JSONObject json = new JSONObject(jsonStr);
    lat = json.getDouble("lat");
    lng = json.getDouble("lng");
    alt = json.getDouble("alt");
    bea = json.getDouble("bea");
    spd = json.getDouble("spd");
    acc = json.getDouble("acc");
    state = StrActivityType(json.getString("activityType"));
    ts = json.getLong("timeMS");
    tz = TZ.ParseTz(json.optString("timeZone"), ts);
    address = json.getString("address");
  }
}
