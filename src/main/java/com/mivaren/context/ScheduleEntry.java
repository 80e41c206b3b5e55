/*
 * Holds one weekly time slot as JSON: a day code, start and end times stored as text, and an
 * active flag. DayOfWeek maps each enum value to and from its short day code. The constructors
 * write codes with toString, and DayOfWeekId reads them back, falling back to Sunday. equals
 * compares the day, the start, the end and the active flag.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

/** A schedule entry */
public class ScheduleEntry extends CkBase
{

  private static final String TAG = "ScheduleEntry";

  public enum DayOfWeek
  {
    /**
     * Single-letter codes are used only for days whose first letter belongs to no other day;
     * toString returns the code, and the JSON stores that code.
     */
    SUNDAY("SU"), MONDAY("M"), TUESDAY("TU"), WEDNESDAY("W"), THURSDAY("TH"),
    FRIDAY("F"), SATURDAY("SA");
    private final String text;

    DayOfWeek(String s)
    {
      text = s;
    }

    /**
     * Matching is exact and case-sensitive, so any other string, such as "su", falls back to
     * SUNDAY. A null s throws at s.equals.
     */
    public static DayOfWeek FromString(String s)
    {
      if (s.equals("SU"))
      {
        return DayOfWeek.SUNDAY;
      }

      if (s.equals("M"))
      {
        return DayOfWeek.MONDAY;
      }

      if (s.equals("TU"))
      {
        return DayOfWeek.TUESDAY;
      }

      if (s.equals("W"))
      {
        return DayOfWeek.WEDNESDAY;
      }

      if (s.equals("TH"))
      {
        return DayOfWeek.THURSDAY;
      }

      if (s.equals("F"))
      {
        return DayOfWeek.FRIDAY;
      }

      if (s.equals("SA"))
      {
        return DayOfWeek.SATURDAY;
      }

      return DayOfWeek.SUNDAY;
    }

    @Override
    public String toString()
    {
      return text;
    }
  }

  /**
   * Parses the day code with FromString, so an unrecognized code is stored as "SU".
   */
  public ScheduleEntry(String dow, Time start, Time end, boolean isActive)
  {
    this(DayOfWeek.FromString(dow), start, end, isActive);
  }

  public boolean Active()
  {
    return jsonObj.optBoolean("isActive", false);
  }

  /**
   * Uses the same mapping as FromString, but a missing key reads as an empty string and so as
   * SUNDAY.
   */
  public DayOfWeek DayOfWeekId()
  {
    String day = jsonObj.optString("dayOfWeekId", "");
    switch (day)
    {
    case "M":
      return DayOfWeek.MONDAY;
    case "TU":
      return DayOfWeek.TUESDAY;
    case "W":
      return DayOfWeek.WEDNESDAY;
    case "TH":
      return DayOfWeek.THURSDAY;
    case "F":
      return DayOfWeek.FRIDAY;
    case "SA":
      return DayOfWeek.SATURDAY;
    default:
      return DayOfWeek.SUNDAY;
    }
  }

  /**
   * A missing key reads as "00:00". A new Time is built on each call, so compare results with
   * equals, not ==.
   */
  public Time End()
  {
    return new Time(jsonObj.optString("end", "00:00"));
  }

  public Time Start()
  {
    return new Time(jsonObj.optString("start", "00:00"));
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

    ScheduleEntry that = (ScheduleEntry) o;

    return !(DayOfWeekId() != that.DayOfWeekId()
        || !Start().equals(that.Start())
        || !End().equals(that.End())
        || Active() != that.Active());
  }

  /**
   * Leaves out the active flag, so two entries that differ only in that flag print the same.
   */
  @Override
  public String toString()
  {
    return "ScheduleEntry{ \n" + " DayOfWeek: " + DayOfWeekId().toString()
        + "\n" + " Start: " + Start().toString() + "\n End:   "
        + End().toString() + "\n}";
  }

  /**
   * Writes each value from its argument's toString. A null start or end throws
   * NullPointerException before the put, and that exception is not caught. A JSON error is logged
   * and leaves the entry partly filled.
   */
  public ScheduleEntry(DayOfWeek dayOfWeek, Time start, Time end,
      boolean isActive)
  {
    super();

    try
    {
      jsonObj.put("dayOfWeekId", dayOfWeek.toString());
      jsonObj.put("start", start.toString());
      jsonObj.put("end", end.toString());
      jsonObj.put("isActive", isActive);
    }
    catch (JSONException e)
    {
      Diag.w(TAG, "Failed to create ScheduleEntry", e);
    }
  }

  private ScheduleEntry(String sdCfg)
  {
    super(sdCfg);
  }

  public ScheduleEntry(JSONObject jsonObj)
  {
    super(jsonObj);
  }
}
