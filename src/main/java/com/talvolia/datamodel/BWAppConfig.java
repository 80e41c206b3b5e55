/*
 * Read-only holder for a workspace's app settings as Gson fills them. The fields are
 * package-private with no setters, so after parsing only code in this package can change them.
 */
package com.talvolia.datamodel;

import java.io.Serializable;

/**
 * A workspace's app ("app"), mapped with Gson: the api key the engine uses, the host of the
 * personal data and the scoring system.
 */
public class BWAppConfig implements Serializable {

    int id;
    String apiKey;
    String personalDataHost;
    String scoringSystemTypeId;

    public int getId() {
        return id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPersonalDataHost() {
        return personalDataHost;
    }

    public String getScoringSystemTypeId() {
        return scoringSystemTypeId;
    }
}
