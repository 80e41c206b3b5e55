/*
 * Reads a text organization field: the current value comes from "data" in the value object and the
 * default from "defaultValue" in the configuration.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** text OrgField */
public class OrgFieldText extends OrgField
{

  public OrgFieldText(String sdOrgField)
  {
    super(sdOrgField);
  }

  public String CurrentValue()
  {
    try
    {
      // isNull is true both for a missing key and for a JSON null, so either case returns null
      // rather than the text "null".
      if (Value().jsonObj.isNull("data"))
      {
        throw new Exception();
      }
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

  public OrgFieldText(JSONObject json)
  {
    super(json);
  }
}
