/*
 * Holds the client's feature flags, parsed from and written back to JSON with Gson, in three
 * lists: identity configs, client configs and per-org configs. A flag is on when a Config with its
 * exact id is present, and the value matters only to valueForModule and getDefaultVehicleClass.
 * Enable checks return true if the id is found at top level or in any org (or in one given org for
 * the orgId overloads), and disable checks return true only when it is found nowhere.
 * valueForModule searches identity, then client, then org lists, and the first match wins.
 */
package com.talvolia.datamodel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.SpannableUtils;

public class BWClientConfig implements Serializable {
    /**
     * One org's config list; the ForOrg, ForAnyOrg and ForAllOrg checks read its clientConfigs
     * field directly.
     */
    public static class OrgConfig {
        @SerializedName("clientConfigs")
        List<Config> clientConfigs;

        @SerializedName("orgId")
        int orgId;

        public List<Config> getClientConfigs() {
            return clientConfigs;
        }

        public int getOrgId() {
            return orgId;
        }
    }

    /**
     * A single flag entry; the checks test whether its id is present, and each id must be non-null
     * because equals is called on it.
     */
    public static class Config {
        @SerializedName("id")
        String id;

        @SerializedName("value")
        String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The string values, not the constant names, are compared with Config ids, and several differ,
     * e.g. DISABLE_COACH matches HIDE_COACH_BUTTON and ENABLE_MESSAGING matches
     * ENABLE_MESSAGING_TW.
     */
    static final String DEFAULT_VEHICLE_CLASS = "DEFAULT_VEHICLE_CLASS";

    static final String DISABLE_ACCOUNT_CHANGES = "DISABLE_ACCOUNT_CHANGES";

    static final String DISABLE_ANNOUNCEMENTS = "DISABLE_ANNOUNCEMENTS_TW";

    static final String DISABLE_COACH = "HIDE_COACH_BUTTON";
    static final String DISABLE_JOIN_FLEET = "DISABLE_JOIN_FLEET";
    static final String DISABLE_LEAVE_FLEET = "DISABLE_LEAVE_FLEET";
    static final String DISABLE_LOGOUT = "DISABLE_LOGOUT";
    static final String DISABLE_OFFDUTY_TRACKING = "DISABLE_OFFDUTY_TRACKING";
    static final String DISABLE_PROFILE_CHANGES = "DISABLE_PROFILE_CHANGES";
    static final String DISABLE_RATE_APP_BUTTON = "HIDE_RATE_APP_BUTTON";
    static final String DISABLE_SCORE = "DISABLE_SCORE";
    static final String DISABLE_SEND_FEEDBACK_BUTTON = "HIDE_SEND_FEEDBACK_BUTTON";
    static final String DISABLE_SHARE_APP_BUTTON = "HIDE_SHARE_APP_BUTTON";
    static final String DISABLE_TRIPS = "DISABLE_TRIPS";
    static final String DISABLE_VEHICLE_CLASS_CHANGES = "DISABLE_VEHICLE_CLASS_CHANGES";

    static final String ENABLE_MESSAGING = "ENABLE_MESSAGING_TW";
    static final String ENABLE_PANIC_BUTTON = "ENABLE_PANIC_BUTTON";
    static final String ENABLE_PASSENGER_BUTTON = "SHOW_PASSENGER_BUTTON";
    static final String ENABLE_STATUS = "ENABLE_STATUS";
    static final String ENABLE_STATUS_MILEAGE = "SHOW_STATUS_MILEAGE";
    static final String ENABLE_STATUS_PANIC = "SHOW_STATUS_PANIC";
    static final String ENABLE_TRIP_DETAIL_VIEW = "ENABLE_TRIP_DETAIL_VIEW";
    static final String ENABLE_JOBIFY = "ENABLE_JOBIFY";
    static final String ENABLE_JOBIFY_FEED = "ENABLE_JOBIFY_FEED";
    static final String ENABLE_JOURNEYS = "SHOW_JOURNEYS";
    static final String ENABLE_SCHEDULING = "SHOW_SCHEDULING";
    static final String ENABLE_TRIP_EVENTS = "SHOW_TRIP_EVENTS";
    static final String ENABLE_TRIP_RECORDING_SETTINGS = "SHOW_TRIP_RECORDING_SETTINGS";
    static final String ENABLE_TRIP_SCORE = "SHOW_TRIP_SCORE";
    static final String ENABLE_VIN_SCAN = "ENABLE_VIN_SCAN";
    static final String SHOW_ECO_SCORE_AS_PRIMARY = "SHOW_ECO_SCORE_AS_PRIMARY";
    static final String USE_ECOGHG_AS_ECO_SCORE = "USE_ECOGHG_AS_ECO_SCORE";


    /**
     * Initialized to empty lists so a default instance reports no modules; Gson runs the
     * no-argument constructor, so keys missing from the JSON keep these empty lists.
     */
    @SerializedName("clientConfigs")
    private List<Config> clientConfigs = new ArrayList<>();

    @SerializedName("identityConfigs")
    private List<Config> identityConfigs = new ArrayList<>();

    @SerializedName("orgs")
    private List<OrgConfig> orgConfigs = new ArrayList<>();

    public BWClientConfig() {
    }

    /**
     * Gson builds the object from the JSON text; malformed input throws JsonSyntaxException.
     */
    public static BWClientConfig newClientConfig(String aJsonStr) {
        return new Gson().fromJson(aJsonStr, BWClientConfig.class);
    }

    /**
     * Disable-style flag: editing is allowed only when the id is absent from the identity and
     * client lists and from every org list, so one org out of three carrying it turns editing off
     * for all of them.
     */
    public boolean allowAccountEditing() {
        return !hasModule(DISABLE_ACCOUNT_CHANGES) &&
                !hasModuleForAnyOrg(DISABLE_ACCOUNT_CHANGES);
    }

    public boolean allowOffDutyTracking() {
        return !hasModule(DISABLE_OFFDUTY_TRACKING) &&
                !hasModuleForAnyOrg(DISABLE_OFFDUTY_TRACKING);
    }

    public boolean allowProfileEditing() {
        return !hasModule(DISABLE_PROFILE_CHANGES) &&
                !hasModuleForAnyOrg(DISABLE_PROFILE_CHANGES);
    }

    public boolean allowVehicleClassEditing() {
        return !hasModule(DISABLE_VEHICLE_CLASS_CHANGES) &&
                !hasModuleForAnyOrg(DISABLE_VEHICLE_CLASS_CHANGES);
    }

    public List<Config> getClientConfigs() {
        return clientConfigs;
    }

    /**
     * Any non-empty value found by valueForModule wins, including one from an org list; a missing,
     * null or empty value falls back to CLASS0.
     */
    public String getDefaultVehicleClass() {
        String className = valueForModule(DEFAULT_VEHICLE_CLASS);
        if (!SpannableUtils.isNullOrEmpty(className)) {
            return className;
        }
        return "CLASS0";
    }

    public List<Config> getIdentityConfigs() {
        return identityConfigs;
    }

    public List<OrgConfig> getOrgConfigs() {
        return orgConfigs;
    }

    /**
     * Checks only the identity and client lists, with an exact case-sensitive match, and returns
     * at the first hit; the org lists are covered by the ForOrg variants.
     */
    public boolean hasModule(String moduleId) {
        for (Config config : identityConfigs) {
            if (config.getId().equals(moduleId)) {
                return true;
            }
        }

        for (Config config : clientConfigs) {
            if (config.getId().equals(moduleId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only if every org lists the id, so org A having it and org B lacking it gives false;
     * with no orgs at all the loop never runs and the result is true.
     */
    public boolean hasModuleForAllOrg(String moduleId) {
        for (OrgConfig config : orgConfigs) {
            boolean hasModule = false;
            for (Config orgConfig : config.clientConfigs) {
                if (orgConfig.getId().equals(moduleId)) {
                    hasModule = true;
                }
            }
            if (!hasModule) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stops at the first org list containing the id; an empty org list yields false.
     */
    public boolean hasModuleForAnyOrg(String moduleId) {
        for (OrgConfig config : orgConfigs) {
            for (Config orgConfig : config.clientConfigs) {
                if (orgConfig.getId().equals(moduleId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The loop variable reuses the field's name, so inside the loop it refers to one entry; every
     * entry with a matching orgId is searched, and an unknown orgId gives false.
     */
    public boolean hasModuleForOrg(String moduleId, int orgId) {
        for (OrgConfig orgConfigs : orgConfigs) {
            if (orgConfigs.getOrgId() == orgId) {
                for (Config config : orgConfigs.clientConfigs) {
                    if (config.getId().equals(moduleId)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Enable-style flag: one match at top level or in any org is enough.
     */
    public boolean scoreEcoAsPrimary() {
        return hasModule(SHOW_ECO_SCORE_AS_PRIMARY) ||
                hasModuleForAnyOrg(SHOW_ECO_SCORE_AS_PRIMARY);
    }

    public boolean scoreEcoGHGAsEco() {
        return hasModule(USE_ECOGHG_AS_ECO_SCORE) ||
                hasModuleForAnyOrg(USE_ECOGHG_AS_ECO_SCORE);
    }

    public boolean showAnnouncements() {
        return !hasModule(DISABLE_ANNOUNCEMENTS) &&
                !hasModuleForAnyOrg(DISABLE_ANNOUNCEMENTS);
    }

    public boolean showChat() {
        return hasModule(ENABLE_MESSAGING) || hasModuleForAnyOrg(ENABLE_MESSAGING);
    }

    public boolean showCoach() {
        return !hasModule(DISABLE_COACH) &&
                !hasModuleForAnyOrg(DISABLE_COACH);
    }

    public boolean showContact() {
        return !hasModule(DISABLE_SEND_FEEDBACK_BUTTON) &&
                !hasModuleForAnyOrg(DISABLE_SEND_FEEDBACK_BUTTON);
    }

    public boolean showFeed() {
        return hasModule(ENABLE_JOBIFY_FEED) || hasModuleForAnyOrg(ENABLE_JOBIFY_FEED);
    }

    public boolean showJobs() {
        return hasModule(ENABLE_JOBIFY) || hasModuleForAnyOrg(ENABLE_JOBIFY);
    }

    public boolean showJoinFleet() {
        return !hasModule(DISABLE_JOIN_FLEET) &&
                !hasModuleForAnyOrg(DISABLE_JOIN_FLEET);
    }

    public boolean showJourneys() {
        return hasModule(ENABLE_JOURNEYS) || hasModuleForAnyOrg(ENABLE_JOURNEYS);
    }

    /**
     * Scoped to one org: a disable flag carried by another org does not hide the action here, but
     * a top-level one still does.
     */
    public boolean showLeaveFleet(int orgId) {
        return !hasModule(DISABLE_LEAVE_FLEET) &&
                !hasModuleForOrg(DISABLE_LEAVE_FLEET, orgId);
    }

    public boolean showLogout() {
        return !hasModule(DISABLE_LOGOUT) &&
                !hasModuleForAnyOrg(DISABLE_LOGOUT);
    }

    public boolean showPanicButton() {
        return hasModule(ENABLE_PANIC_BUTTON) || hasModuleForAnyOrg(ENABLE_PANIC_BUTTON);
    }

    /**
     * Same as the no-argument overload except that only the given org's list is consulted, so
     * another org's flag does not turn it on.
     */
    public boolean showPanicButton(int orgId) {
        return hasModule(ENABLE_PANIC_BUTTON) ||
                hasModuleForOrg(ENABLE_PANIC_BUTTON, orgId);
    }

    public boolean showPassengerButton() {
        return hasModule(ENABLE_PASSENGER_BUTTON) ||
                hasModuleForAnyOrg(ENABLE_PASSENGER_BUTTON);
    }

    public boolean showRateApp() {
        return !hasModule(DISABLE_RATE_APP_BUTTON) &&
                !hasModuleForAnyOrg(DISABLE_RATE_APP_BUTTON);

    }

    /**
     * Per-org form of showSchedules; the plural one accepts the flag from any org.
     */
    public boolean showSchedule(int orgId) {
        return hasModule(ENABLE_SCHEDULING) || hasModuleForOrg(ENABLE_SCHEDULING, orgId);
    }

    public boolean showSchedules() {
        return hasModule(ENABLE_SCHEDULING) || hasModuleForAnyOrg(ENABLE_SCHEDULING);
    }

    public boolean showScores() {
        return !hasModule(DISABLE_SCORE) &&
                !hasModuleForAnyOrg(DISABLE_SCORE);
    }

    public boolean showShareApp() {
        return !hasModule(DISABLE_SHARE_APP_BUTTON) &&
                !hasModuleForAnyOrg(DISABLE_SHARE_APP_BUTTON);
    }

    public boolean showStatus() {
        return hasModule(ENABLE_STATUS) || hasModuleForAnyOrg(ENABLE_STATUS);
    }

    public boolean showStatusMileage() {
        return hasModule(ENABLE_STATUS_MILEAGE) || hasModuleForAnyOrg(ENABLE_STATUS_MILEAGE);
    }

    public boolean showStatusPanic() {
        return hasModule(ENABLE_STATUS_PANIC) || hasModuleForAnyOrg(ENABLE_STATUS_PANIC);
    }

    public boolean showTripDetail() {
        return hasModule(ENABLE_TRIP_DETAIL_VIEW) || hasModuleForAnyOrg(ENABLE_TRIP_DETAIL_VIEW);
    }

    public boolean showTripEvents() {
        return hasModule(ENABLE_TRIP_EVENTS) || hasModuleForAnyOrg(ENABLE_TRIP_EVENTS);
    }

    public boolean showTripRecordingSettings() {
        return hasModule(ENABLE_TRIP_RECORDING_SETTINGS) ||
                hasModuleForAnyOrg(ENABLE_TRIP_RECORDING_SETTINGS);
    }

    public boolean showTripScore() {
        return hasModule(ENABLE_TRIP_SCORE) || hasModuleForAnyOrg(ENABLE_TRIP_SCORE);
    }

    public boolean showTrips() {
        return !hasModule(DISABLE_TRIPS) &&
                !hasModuleForAnyOrg(DISABLE_TRIPS);
    }

    public boolean showVinScan() {
        return hasModule(ENABLE_VIN_SCAN) || hasModuleForAnyOrg(ENABLE_VIN_SCAN);
    }

    /**
     * Like showPanicButton(int), the org check is limited to orgId while identity and client flags
     * still apply.
     */
    public boolean showVinScan(int orgId) {
        return hasModule(ENABLE_VIN_SCAN) || hasModuleForOrg(ENABLE_VIN_SCAN, orgId);
    }

    /**
     * Writes the three lists under their SerializedName keys; Gson leaves static constants out, so
     * the output can be read back with newClientConfig.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * Returns the value of the first Config with this id, searching identity, then client, then
     * each org in list order, so an identity entry overrides the same id elsewhere; null means no
     * match, though a matching entry may also hold a null value.
     */
    public String valueForModule(String moduleId) {
        for (Config config : identityConfigs) {
            if (config.getId().equals(moduleId)) {
                return config.value;
            }
        }

        for (Config config : clientConfigs) {
            if (config.getId().equals(moduleId)) {
                return config.value;
            }
        }

        for (OrgConfig orgConfig : orgConfigs) {
            for (Config config : orgConfig.clientConfigs) {
                if (config.getId().equals(moduleId)) {
                    return config.value;
                }
            }
        }

        return null;
    }
}
