package com.mivaren.context;

import org.json.JSONObject;

public class File extends CkBase {

  public File() {}
  public File(String json) { super(json); }
  public File(JSONObject obj) { super(obj); }
  /**
   * MIME type of the file's contents
   */
  public String ContentType() { return optString(jsonObj, "contentType", ""); }

  /**
   * Internal identifier of the file
   */
  public Long Id() { return jsonObj.optLong("id"); }

  /**
   * Human readable title of the file if available
   */
  public String Title() { return optString(jsonObj, "title", ""); }

  /**
   * Where the file's contents are stored
   */
  public String Url() { return optString(jsonObj, "url", ""); }


} // end public class File
