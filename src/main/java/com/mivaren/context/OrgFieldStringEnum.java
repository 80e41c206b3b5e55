/*
 * Reads a string-choice organization field: the current choice comes from "data", and the default
 * and the list of allowed choices come from the configuration object.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** string enum OrgField */
public class OrgFieldStringEnum extends OrgField
{

  public OrgFieldStringEnum(String sdOrgField)
  {
    super(sdOrgField);
  }

  public String CurrentValue()
  {
    try
    {
      return Value().jsonObj.getString("data");
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public String DefaultValue()
  {
    return CkBase.optString(Configuration().jsonObj, "defaultValue", "");
  }

  /**
   * Builds the list from the configuration's "values" array. If the array is missing, the
   * exception is swallowed and the list stays empty. Null entries become empty strings, and other
   * entries become their text form.
   */
  public List<String> Values()
  {
    ArrayList<String> values = new ArrayList<>();
    try
    {
      CkBase json = Configuration();
      JSONArray valuesJason = json.jsonObj.getJSONArray("values");
      int valuesCount = valuesJason.length();
      for (int i = 0; i < valuesCount; ++i)
      {
        values.add(valuesJason.optString(i, ""));
      }
    }
    catch (Exception e)
    {
    }
    return values;
  }

  public OrgFieldStringEnum(JSONObject json)
  {
    super(json);
  }
}
