/*
 * Reads a number organization field: the current value comes from "data" in the value object and
 * the default from the configuration.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** number OrgField */
public class OrgFieldNumber extends OrgField
{

  public OrgFieldNumber(String sdOrgField)
  {
    super(sdOrgField);
  }

  public Double CurrentValue()
  {
    try
    {
      // Returns null when "data" is missing or not numeric; the default instead falls back to 0.0.
      return Value().jsonObj.getDouble("data");
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public Double DefaultValue()
  {
    return Configuration().jsonObj.optDouble("defaultValue", 0.0);
  }

  public OrgFieldNumber(JSONObject json)
  {
    super(json);
  }
}
