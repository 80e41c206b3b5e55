/*
 * Wraps an organization custom-field record held in CkBase's jsonObj. Most readers look inside the
 * nested "identityOrgFieldConfig" object and return a default (0, an empty string, _unknown_, or
 * an empty wrapper) instead of throwing when a key is missing. newInstance reads
 * "customFieldTypeId" through FieldType and builds the matching typed subclass from the same
 * input. The nested Configuration and Value wrappers hand the "configuration" and "value"
 * sub-objects to the subclasses' DefaultValue and CurrentValue.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

/** organization field */
public class OrgField extends CkBase
{

  private static final String TAG = "OrgField";

  public static class Configuration extends CkBase
  {
    public Configuration()
    {
    }

    public Configuration(String sdCfg)
    {
      super(sdCfg);
    }

    public Configuration(JSONObject jsonObj)
    {
      super(jsonObj);
    }

    public boolean IsRequired()
    {
      return jsonObj.optBoolean("isRequired", false);
    }
  }

  public static class Value extends CkBase
  {
    public Value()
    {
    }

    public Value(String sdCfg)
    {
      super(sdCfg);
    }

    public Value(JSONObject jsonObj)
    {
      super(jsonObj);
    }

  }

  public enum FieldType
  {
    _boolean_, _date_, _text_enum_, _number_, _text_, _unknown_
  }

  public OrgField(String sdField)
  {
    super(sdField);
  }

  public OrgField(JSONObject jsonObj)
  {
    super(jsonObj);
  }

  /**
   * getJSONObject throws when "identityOrgFieldConfig" is absent; the catch turns that into an
   * empty id, which FieldType maps to _unknown_.
   */
  private String FieldTypeId()
  {
    String fieldType = "";
    try
    {
      fieldType = CkBase.optString(
          jsonObj.getJSONObject("identityOrgFieldConfig"), "customFieldTypeId",
          "");
    }
    catch (JSONException e)
    {
    }
    return fieldType;
  }

  /**
   * Catches every Exception, so a missing config or "configuration" object yields an empty
   * Configuration, not a failure.
   */
  public Configuration Configuration()
  {
    try
    {
      return new Configuration(jsonObj.getJSONObject("identityOrgFieldConfig")
          .getJSONObject("configuration"));
    }
    catch (Exception e)
    {
      return new Configuration();
    }
  }

  public FieldType FieldType()
  {
    String fieldTypeId = FieldTypeId();
    // Type ids are matched case-sensitively, so "boolean" falls through to _unknown_.
    switch (fieldTypeId)
    {
    case "Boolean":
      return FieldType._boolean_;
    case "Date":
      return FieldType._date_;
    case "Enum":
      return FieldType._text_enum_;
    case "Number":
      return FieldType._number_;
    case "Text":
      return FieldType._text_;
    default:
      return FieldType._unknown_;
    }
  }

  public int Id()
  {
    int id = 0;
    try
    {
      // A result of 0 means either a missing config object or a missing id.
      id = jsonObj.getJSONObject("identityOrgFieldConfig").optInt("id", 0);
    }
    catch (JSONException e)
    {
    }
    return id;
  }

  public int OrgId()
  {
    int id = 0;
    try
    {
      id = jsonObj.getJSONObject("identityOrgFieldConfig")
          .getJSONObject("org").optInt("id", 0);
    }
    catch (JSONException e)
    {
    }
    return id;
  }

  public String OrgName()
  {
    String name = "";
    try
    {
      name = CkBase.optString(jsonObj.getJSONObject("identityOrgFieldConfig")
          .getJSONObject("org"), "name", "");
    }
    catch (JSONException e)
    {
    }
    return name;
  }

  /**
   * The text is parsed into a plain OrgField only to read its type, then parsed again by the
   * chosen subclass. For _unknown_, that probe object is returned as is.
   */
  public static OrgField newInstance(String cfg)
  {
    OrgField fld = new OrgField(cfg);
    switch (fld.FieldType())
    {
    case _boolean_:
      return new OrgFieldBoolean(cfg);
    case _date_:
      return new OrgFieldDate(cfg);
    case _number_:
      return new OrgFieldNumber(cfg);
    case _text_:
      return new OrgFieldText(cfg);
    case _text_enum_:
      return new OrgFieldStringEnum(cfg);
    case _unknown_:
    default:
      return fld;
    }
  }

  /**
   * Same dispatch as the String overload, applied to an already parsed object.
   */
  public static OrgField newInstance(JSONObject obj)
  {
    OrgField fld = new OrgField(obj);
    switch (fld.FieldType())
    {
    case _boolean_:
      return new OrgFieldBoolean(obj);
    case _date_:
      return new OrgFieldDate(obj);
    case _number_:
      return new OrgFieldNumber(obj);
    case _text_:
      return new OrgFieldText(obj);
    case _text_enum_:
      return new OrgFieldStringEnum(obj);
    case _unknown_:
    default:
      return fld;
    }
  }

  public String Title()
  {
    String title = "";
    try
    {
      title = CkBase.optString(jsonObj.getJSONObject("identityOrgFieldConfig"),
          "title", "");
    }
    catch (JSONException e)
    {
    }
    return title;
  }

  /**
   * A missing or non-object "value" gives an empty Value, so the subclasses' CurrentValue find no
   * "data" key.
   */
  public Value Value()
  {
    try
    {
      return new Value(jsonObj.getJSONObject("value"));
    }
    catch (Exception e)
    {

    }
    return new Value();
  }
}
