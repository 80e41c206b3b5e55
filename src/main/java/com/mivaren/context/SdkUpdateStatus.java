/*
 * Wraps an SDK update-status record held as JSON. It exposes the current and minimal SDK versions,
 * whether an update is available or mandatory, and the timestamp at which the update becomes
 * mandatory. Each reader returns an empty string, false or 0 when its key is missing. IsEqual
 * compares statuses field by field, and toString prints the stored JSON text.
 */
package com.mivaren.context;

/** info about sdk update status */
public class SdkUpdateStatus extends CkBase
{

  public SdkUpdateStatus(String sdkUpdateStatus)
  {
    super(sdkUpdateStatus);
  }

  public String CurrentSdkVersion()
  {
    return jsonObj.optString("currentSdkVersion", "");
  }

  /**
   * Compares the five values read from the JSON, not the raw text, so key order and extra keys do
   * not matter. A null argument throws.
   */
  public boolean IsEqual(SdkUpdateStatus ckSdkUpdateStatus)
  {
    return UpdateAvailable() == ckSdkUpdateStatus.UpdateAvailable()
        && UpdateMandatory() == ckSdkUpdateStatus.UpdateMandatory()
        && CurrentSdkVersion().equals(ckSdkUpdateStatus.CurrentSdkVersion())
        && MinimalSdkVersion().equals(ckSdkUpdateStatus.MinimalSdkVersion())
        && UpdateMandatoryTimeStamp() == ckSdkUpdateStatus
        .UpdateMandatoryTimeStamp();
  }

  public String MinimalSdkVersion()
  {
    return jsonObj.optString("minimalSdkVersion", "");
  }

  public boolean UpdateAvailable()
  {
    return jsonObj.optBoolean("updateAvailable", false);
  }

  public boolean UpdateMandatory()
  {
    return jsonObj.optBoolean("updateMandatory", false);
  }

  /**
   * Returns 0 when no timestamp is stored.
   */
  public long UpdateMandatoryTimeStamp()
  {
    return jsonObj.optLong("updateMandatoryTimeStamp", 0);
  }

  @Override
  public String toString()
  {
    return "SdkUpdateStatus{ " + ToJsonStr() + " }";
  }
}
