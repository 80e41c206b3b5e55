/*
 * Wraps one contact phone record held as JSON: its number, its label, whether it is primary, and a
 * type id. PhoneType maps the stored "identityPhoneType" id to the enum, and the static
 * PhoneTypeId maps an enum back to its id. Every reader returns a default instead of throwing when
 * its key is missing.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** contact's phone */
public class Phone extends CkBase
{

  public enum PhoneType
  {
    home, work, mobile, main, homeFax, workFax, pager, other
  }

  private static final String TAG = "Phone";

  public Phone(String sdPhone)
  {
    super(sdPhone);
  }

  public Phone(JSONObject jsonObj)
  {
    super(jsonObj);
  }

  private String PhoneTypeId()
  {
    return CkBase.optString(jsonObj, "identityPhoneType", "");
  }

  public boolean IsPrimary()
  {
    return jsonObj.optBoolean("isPrimary", false);
  }

  public String Label()
  {
    return CkBase.optString(jsonObj, "label", "");
  }

  public String Phone()
  {
    return CkBase.optString(jsonObj, "phone", "");
  }

  /**
   * Unknown or missing ids fall back to main, so a lowercase "mobile" reads as main. For the eight
   * recognized ids, PhoneTypeId(PhoneType()) gives the stored id back.
   */
  public PhoneType PhoneType()
  {
    String typeId = PhoneTypeId();
    switch (typeId)
    {
    case "Mobile":
      return PhoneType.mobile;
    case "HomeFax":
      return PhoneType.homeFax;
    case "WorkFax":
      return PhoneType.workFax;
    case "Home":
      return PhoneType.home;
    case "Main":
      return PhoneType.main;
    case "Work":
      return PhoneType.work;
    case "Other":
      return PhoneType.other;
    case "Pager":
      return PhoneType.pager;
    default:
      return PhoneType.main;
    }
  }

  /**
   * main and any unlisted value give "Main"; a null phoneType throws NullPointerException at the
   * switch.
   */
  public static String PhoneTypeId(PhoneType phoneType)
  {
    switch (phoneType)
    {
    case home:
      return "Home";
    case homeFax:
      return "HomeFax";
    case work:
      return "Work";
    case mobile:
      return "Mobile";
    case workFax:
      return "WorkFax";
    case pager:
      return "Pager";
    case other:
      return "Other";
    case main:
    default:
      return "Main";
    }
  }
}
