/*
 * Wraps one organization's configuration JSON: an int orgId and its own clientConfigs array, read
 * into ClientConfigEntry items the same way ClientConfig reads its top-level list.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientConfigOrgEntry extends CkBase
{
    /**
     * optInt returns the fallback 0 both when orgId is missing and when its value cannot be read
     * as a number.
     */
    public int getOrgId() { return jsonObj.optInt("orgId", 0); }

    public List<ClientConfigEntry> clientConfigEntries()
    {
        ArrayList<ClientConfigEntry> list = new ArrayList<>();

        try
        {
            JSONArray jsonArray = this.jsonObj.getJSONArray("clientConfigs");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject entry = jsonArray.optJSONObject(i);
                if (entry != null)
                    list.add(new ClientConfigEntry(entry.toString()));
            }
        } catch (Exception e) {}

        return list;
    }

    @Override
    public String toString() { return "ClientConfigOrgEntry{ " + ToJsonStr() + " }"; }

    public ClientConfigOrgEntry(String json) { super(json); }
}
