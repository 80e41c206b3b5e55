/*
 * Wraps one configuration entry as JSON and reads its id as text, empty when missing.
 */
package com.mivaren.context;

public class ClientConfigEntry extends CkBase
{
    public String getId() { return jsonObj.optString("id", ""); }

    @Override
    public String toString() { return "ClientConfigEntry{ " + ToJsonStr() + " }"; }

    public ClientConfigEntry(String json) { super(json); }
}
