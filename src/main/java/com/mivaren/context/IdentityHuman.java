/*
 * Reads a person's identity from its JSON object. The id and creation time are read directly.
 * Addresses, attachments, phones and org profiles become typed lists through GetObjectArray. Org
 * fields and private keys are built by walking their arrays here.
 */
package com.mivaren.context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A person's identity: addresses, phones, files, org fields and profiles. */
public class IdentityHuman extends CkBase {
    public IdentityHuman(String json) { super(json); }
    public IdentityHuman(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public long CreatedAt() { return getTimeStamp("createdAt", "timeZone"); }
    public ArrayList<Address> Addresses() { return GetObjectArray("addresses", Address.class); }
    public ArrayList<Attachment> Attachments() { return GetObjectArray("attachments", Attachment.class); }
    public ArrayList<Phone> Phones() { return GetObjectArray("phones", Phone.class); }
    public ArrayList<OrgProfile> OrgProfiles() { return GetObjectArray("orgProfiles", OrgProfile.class); }

    public ArrayList<OrgField> OrgFields() {
        ArrayList<OrgField> list = new ArrayList<>();
        JSONArray arr = jsonObj.optJSONArray("orgFields");
        if (arr != null) {
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject o = arr.optJSONObject(i);
                // Entries that are not JSON objects are skipped, and each kept one goes through
                // OrgField.newInstance rather than a constructor.
                if (o != null) list.add(OrgField.newInstance(o));
            }
        }
        return list;
    }

    public ArrayList<String> PrivateKeys() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray arr = jsonObj.optJSONArray("privateKeys");
        if (arr != null) {
            // Every entry yields one string, so the list has the array's length and the same
            // indexes.
            for (int i = 0; i < arr.length(); ++i) list.add(arr.optString(i));
        }
        return list;
    }
}
