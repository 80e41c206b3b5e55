/*
 * Gson maps a workspace JSON object onto these fields by the name in each SerializedName
 * annotation, and the getters expose the nested configuration objects. toString collects app name,
 * API key, app id, cloud area, score type, default vehicle class, user id and account flags into
 * one line. To do that it reads through theme, appConfig, clientConfig, authentication and
 * userAccount, so each of these must be present before toString is called. Instances sort by the
 * theme's app name.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.context.CloudArea;

import java.io.Serializable;

/**
 * Workspace data structure, mapped with Gson.
 *
 */
public class BWWorkspace implements Comparable<BWWorkspace>, Serializable
{
    @SerializedName("identityHuman")
    UserAccount userAccount;

    @SerializedName("theme")
    Theme theme;

    @SerializedName("app")
    BWAppConfig appConfig;

    @SerializedName("authorization")
    Authentication authentication;

    @SerializedName("clientConfig")
    BWClientConfig clientConfig;

    @SerializedName("currentWorkspace")
    Boolean isCurrentWorkspace = false;


    public BWAppConfig getAppConfig() {
        return appConfig;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public BWClientConfig getClientConfig() {
        return clientConfig;
    }

    public Theme getTheme() {
        return theme;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public Boolean isCurrentWorkspace() {
        return isCurrentWorkspace;
    }

    public void setCurrentWorkspace(Boolean currentWorkspace) {
        isCurrentWorkspace = currentWorkspace;
    }

    @Override
    public String toString() {
        String appName = getTheme().getAppName();
        String apiKey = getAppConfig().getApiKey();
        int appId = getAppConfig().getId();
        // The cloud area is not stored anywhere. It is worked out from the personal data host each
        // time toString runs.
        CloudArea area = AuthenticationHelpers.areaFromPersonalHost(getAppConfig().getPersonalDataHost());
        String areaString = area.toString();
        ScoreType scoreTypeEnum = ScoreType.SCORE_MIVAREN;
        // Only the exact id "BW-IVMS" selects SCORE_LAFARGE; any other value, including null,
        // keeps SCORE_MIVAREN.
        if ("BW-IVMS".equals(getAppConfig().getScoringSystemTypeId()))
            scoreTypeEnum = ScoreType.SCORE_LAFARGE;
        String defualtVehicleClass = getClientConfig().getDefaultVehicleClass();
        int userId = getAuthentication().getId();
        boolean isCustomer = getUserAccount().isCustomer();
        boolean isSDKMonitoring = getUserAccount().isSdkMonitoring();
        return "name: " + appName + ", apiKey: " + apiKey + ", appId: " + appId + ", area: " + areaString + ", score: " + scoreTypeEnum +
                ", defualtVehicleClass: " + defualtVehicleClass + ", userId: " + userId + ", isCustomer: " + isCustomer + ", isSDKMonitoring: " + isSDKMonitoring;
    }

    @Override
    public int compareTo(BWWorkspace bwWorkspace) {
        // String.compareTo is case-sensitive, so "alpha" sorts after "Zeta". Both workspaces need
        // a theme with a non-null app name.
        return this.theme.getAppName().compareTo(bwWorkspace.theme.getAppName());
    }
}
