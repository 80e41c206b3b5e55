/*
 * Accumulates launch options in one JSON object through chainable methods that each return this;
 * jsonString serializes whatever has been set so far. Profile setters share one lazily created
 * "profile" object and each overwrite their own key. The three group methods each append a new
 * entry to their own lazily created array. Every JSONException is swallowed, so a chain of calls
 * always continues.
 */
package com.mivaren.context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object of launch options.
 * <p>
 * Options:
 * <p>
 * - profile.externalId
 * <p>
 * - profile.title
 * <p>
 * - profile.firstName
 * <p>
 * - profile.lastName
 * <p>
 * - groupIds : JSONArray of objects with the fields orgId and ids (a JSONArray of numbers);
 * <p>
 * - groupExternalIds : JSONArray of objects with the fields orgId and ids (a JSONArray of strings);
 * <p>
 * - groupTokens : JSONArray of objects with the fields orgId and ids (a JSONArray of strings);
 */
public class LaunchOptions extends CkBase {
    public LaunchOptions() {}

    /**
     * Each call appends a new {orgId, ids} entry even when that orgId is already present, so two
     * calls with orgId 3 give two separate entries rather than one merged entry.
     */
    public LaunchOptions addGroupExternalIds(int orgId, String[] keys) {
        try {
            if(!jsonObj.has("groupExternalIds")) {
                jsonObj.put("groupExternalIds", new JSONArray());
            }

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("orgId", orgId);

            JSONArray keyIDsObj = new JSONArray();
            for (String privateKeyId:keys) {
                keyIDsObj.put(privateKeyId);
            }
            jsonObject2.put("ids", keyIDsObj);

            JSONArray ids = jsonObj.getJSONArray("groupExternalIds");
            ids.put(jsonObject2);
        } catch (JSONException e) {}
        return this;
    }

    /**
     * For example, addGroupIds(5, new Integer[]{1, 2}) on a fresh instance yields
     * {"groupIds":[{"orgId":5,"ids":[1,2]}]}. Elements are unboxed to int before they are stored.
     */
    public LaunchOptions addGroupIds(int orgId, Integer[] keys) {
        try {
            if(!jsonObj.has("groupIds")) {
                jsonObj.put("groupIds", new JSONArray());
            }

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("orgId", orgId);

            JSONArray keyIDsObj = new JSONArray();
            for (int privateKeyId:keys) {
                keyIDsObj.put(privateKeyId);
            }
            jsonObject2.put("ids", keyIDsObj);

            JSONArray ids = jsonObj.getJSONArray("groupIds");
            ids.put(jsonObject2);
        } catch (JSONException e) {}
        return this;
    }

    /**
     * Same shape as addGroupExternalIds, but stored under "groupTokens".
     */
    public LaunchOptions addGroupTokens(int orgId, String[] keys) {
        try {
            if(!jsonObj.has("groupTokens")) {
                jsonObj.put("groupTokens", new JSONArray());
            }

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("orgId", orgId);

            JSONArray keyIDsObj = new JSONArray();
            for (String invitationToken:keys) {
                keyIDsObj.put(invitationToken);
            }
            jsonObject2.put("ids", keyIDsObj);

            JSONArray ids = jsonObj.getJSONArray("groupTokens");
            ids.put(jsonObject2);
        } catch (JSONException e) {}
        return this;
    }

    /**
     * Serializes the current state, so later setter calls change what the next call returns.
     */
    public String jsonString() {
        return jsonObj.toString();
    }

    /**
     * Creates "profile" on first use, so the setters can be called in any order. A second call
     * replaces the previous externalId.
     */
    public LaunchOptions setExternalId(String externalId) {
        try {
            if(!jsonObj.has("profile")) {
                jsonObj.put("profile", new JSONObject());
            }

            jsonObj.getJSONObject("profile").put("externalId", externalId);
        } catch (JSONException e) {}
        return this;
    }

    public LaunchOptions setFirstName(String firstName) {
        try {
            if(!jsonObj.has("profile")) {
                jsonObj.put("profile", new JSONObject());
            }

            jsonObj.getJSONObject("profile").put("firstName", firstName);
        } catch (JSONException e) {}
        return this;
    }

    public LaunchOptions setLastName(String lastName) {
        try {
            if(!jsonObj.has("profile")) {
                jsonObj.put("profile", new JSONObject());
            }

            jsonObj.getJSONObject("profile").put("lastName", lastName);
        } catch (JSONException e) {}
        return this;
    }

    public LaunchOptions setTitle(String title) {
        try {
            if(!jsonObj.has("profile")) {
                jsonObj.put("profile", new JSONObject());
            }

            jsonObj.getJSONObject("profile").put("title", title);
        } catch (JSONException e) {}
        return this;
    }

}
