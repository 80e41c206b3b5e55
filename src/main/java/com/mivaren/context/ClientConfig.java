/*
 * Wraps a parsed configuration object and exposes two nested arrays as typed lists: clientConfigs
 * as ClientConfigEntry items and orgs as ClientConfigOrgEntry items. A missing or non-array key
 * ends in the empty catch and yields an empty list.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientConfig extends CkBase
{
    public List<ClientConfigEntry> clientConfigEntries()
    {
        ArrayList<ClientConfigEntry> list = new ArrayList<>();

        try
        {
            JSONArray jsonArray = this.jsonObj.getJSONArray("clientConfigs");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Elements that are not objects are skipped. Each kept element is written out as
                // text and parsed again, so every entry holds its own object and edits to it leave
                // this one unchanged.
                JSONObject entry = jsonArray.optJSONObject(i);
                if (entry != null)
                    list.add(new ClientConfigEntry(entry.toString()));
            }
        } catch (Exception e) {}

        return list;
    }

    public List<ClientConfigOrgEntry> clientConfigOrgEntries()
    {
        ArrayList<ClientConfigOrgEntry> list = new ArrayList<>();

        try
        {
            JSONArray jsonArray = this.jsonObj.getJSONArray("orgs");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject entry = jsonArray.optJSONObject(i);
                if (entry != null)
                    list.add(new ClientConfigOrgEntry(entry.toString()));
            }
        } catch (Exception e) {}

        return list;
    }

    public String serialize() { return ToJsonStr(); }

    @Override
    public String toString() { return "ClientConfig{ " + ToJsonStr() + " }"; }

    public ClientConfig(String json) { super(json); }
}
