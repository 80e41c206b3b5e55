/*
 * Reads a date organization field as millisecond timestamps, together with its time zone and
 * whether a time of day is included.
 */
package com.mivaren.context;

import java.util.TimeZone;

import org.json.JSONObject;

/** date OrgField */
public class OrgFieldDate extends OrgField
{

  public OrgFieldDate(String sdOrgField)
  {
    super(sdOrgField);
  }

  public Long CurrentValue()
  {
    // A timestamp of 0 is reported as null, meaning the field is unset.
    long time = Value().getTimeStamp("data", "");
    return time != 0 ? time : null;
  }

  public long DefaultValue()
  {
    return Configuration().getTimeStamp("defaultValue", "");
  }

  public boolean IsTimeIncluded()
  {
    // The flag defaults to true when the key is absent.
    return Configuration().jsonObj.optBoolean("isTimeIncluded", true);
  }

  public TimeZone TimeZone()
  {
    return Value().GetTimeZoneIfExist("timeZone");
  }

  public OrgFieldDate(JSONObject jsonObj)
  {
    super(jsonObj);
  }
}
