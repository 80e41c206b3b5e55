/*
 * Reads a driver's group id, eco, eco-GHG and safety rank positions, and the number of drivers in
 * the group from JSON.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** the rank information for a driver within his/her group */
public class Rank extends CkBase
{

  private Rank(String sdRank)
  {
    super(sdRank);
  }

  public int GroupId()
  {
    // Each reader returns 0 when its key is absent, so 0 stands both for an unranked driver and
    // for missing data.
    return jsonObj.optInt("groupId", 0);
  }

  public int RankEcoGHGPosition()
  {
    return jsonObj.optInt("rankEcoGHG", 0);
  }

  public int RankEcoPosition()
  {
    return jsonObj.optInt("rankEco", 0);
  }

  public int RankSafetyPosition()
  {
    return jsonObj.optInt("rankSafety", 0);
  }

  public int TotalDrivers()
  {
    return jsonObj.optInt("totalDrivers", 0);
  }

  public Rank(JSONObject jsonObj)
  {
    super(jsonObj);
  }
}
