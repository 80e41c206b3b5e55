/*
 * Holds a named, organization-owned schedule as JSON: its orgId, label, active flag, creation
 * time, time zone, a random id, and a "scheduleEntries" array. Entries() builds a fresh
 * ScheduleEntry list from that array on every call, and Entries(list) replaces the whole array.
 * equals compares the label, active flag, time zone and entries, matching the entries without
 * regard to order. It does not compare orgId, id or the creation time.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class Schedule extends CkBase
{

  private static final String TAG = "Schedule";

  private Schedule(String sdCfg)
  {
    super(sdCfg);
  }

  /**
   * Stores the current time in milliseconds and a fresh random UUID, so two schedules built from
   * the same arguments still differ in those keys, which equals ignores. A JSON error is logged
   * and leaves the object partly filled.
   */
  public Schedule(int orgId, String label, boolean active, TimeZone tz)
  {
    super();

    try
    {
      jsonObj.put("orgId", orgId);
      jsonObj.put("label", label);
      jsonObj.put("isActive", active);
      jsonObj.put("time", System.currentTimeMillis());
      SetTimezone("timeZone", tz);
      SetUuid("id", UUID.randomUUID());
    }
    catch (JSONException e)
    {
      Diag.w(TAG, "Exception in ctor", e);
    }
  }

  /**
   * Matches the two lists as multisets: for each own entry, the first equal entry in a clone of
   * the argument is removed, and a miss returns false at once. Because matches are removed,
   * duplicates count, so [A, A] against [A, B] fails on the second A. The clone leaves the
   * caller's list unchanged, and myEntries is a fresh list from Entries(), so removing from it
   * does not touch the JSON.
   */
  private boolean EntriesEqual(ArrayList<ScheduleEntry> entries)
  {
    boolean equal;

    ArrayList<ScheduleEntry> myEntries = Entries();
    if (entries.size() == myEntries.size())
    {
      ArrayList<ScheduleEntry> dupMyEntries = (ArrayList<ScheduleEntry>) entries
          .clone();
      Iterator<ScheduleEntry> it1 = myEntries.iterator();
      while (it1.hasNext())
      {
        ScheduleEntry scheduleEntry = it1.next();
        Iterator<ScheduleEntry> it2 = dupMyEntries.iterator();
        equal = false;
        while (it2.hasNext())
        {
          if (scheduleEntry.equals(it2.next()))
          {
            equal = true;
            it2.remove();
            break;
          }
        }
        if (equal)
        {
          it1.remove();
        }
        else
        {
          return false;
        }
      }

      if (dupMyEntries.size() == 0 && myEntries.size() == 0)
      {
        return true;
      }
    }

    return false;
  }

  public boolean Active()
  {
    return jsonObj.optBoolean("isActive", false);
  }

  public ArrayList<ScheduleEntry> Entries()
  {
    ArrayList<ScheduleEntry> result = new ArrayList<>();
    try
    {
      // A missing array is logged and gives an empty list. An element that is not an object aborts
      // the loop, so the result holds only the entries read before it.
      JSONArray json = jsonObj.getJSONArray("scheduleEntries");
      int entCnt = json.length();
      for (int i = 0; i < entCnt; i++)
      {
        result.add(new ScheduleEntry(json.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      Diag.w(TAG, "Exception getting schedule entries", e);
    }
    return result;
  }

  public String Label()
  {
    return jsonObj.optString("label", "");
  }

  public int OrgId()
  {
    return jsonObj.optInt("orgId", 0);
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

    Schedule schedule = (Schedule) o;

    // The label, active flag and time zone are checked first, and the entry match runs only when
    // all three agree.
    return !(!Label().equals(schedule.Label())
        || Active() != schedule.Active()
        || !TimeZone().equals(schedule.TimeZone())) && EntriesEqual(schedule.Entries());
  }

  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder(" Schedule{ \n");
    s.append(" OrgId: ");
    s.append(OrgId());
    s.append("\n Label: ");
    s.append(Label());
    s.append("\n Active: ");
    s.append(Active());
    s.append("\n TimeZone ");
    s.append(TimeZone().toString());
    s.append("\n Entries [\n");
    for (ScheduleEntry entry : Entries())
    {
      s.append("         ");
      s.append(entry.toString());
      s.append('\n');
    }
    s.append(" ]\n}");

    return s.toString();
  }

  public TimeZone TimeZone()
  {
    return GetTimezone("timeZone", 0L);
  }

  /**
   * Replaces the whole array with each entry's ToJson form. An empty list stores an empty array,
   * which Entries() reads back as an empty list.
   */
  public void Entries(ArrayList<ScheduleEntry> entries)
  {
    JSONArray array = new JSONArray();
    for (ScheduleEntry entry : entries)
    {
      array.put(entry.ToJson());
    }
    try
    {
      jsonObj.put("scheduleEntries", array);
    }
    catch (JSONException e)
    {
      Diag.w(TAG, "Exception setting schedule entries", e);
    }
  }
}
