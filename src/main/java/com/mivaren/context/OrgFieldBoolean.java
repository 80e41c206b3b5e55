/*
 * Reads a boolean organization field: the current value comes from "data" in the value object and
 * the default from "defaultValue" in the configuration.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** boolean OrgField */
public class OrgFieldBoolean extends OrgField
{

  public OrgFieldBoolean(String sdOrgField)
  {
    super(sdOrgField);
  }

  public Boolean CurrentValue()
  {
    try
    {
      // Returns null when "data" is missing or not boolean, so callers can tell an unset field
      // from false.
      return Value().jsonObj.getBoolean("data");
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public Boolean DefaultValue()
  {
    return Configuration().jsonObj.optBoolean("defaultValue", false);
  }

  public OrgFieldBoolean(JSONObject json)
  {
    super(json);
  }
}
