/*
 * A serializable holder pairing a human identity with its personal info, an enabled flag and a
 * display name; a static helper gathers the private keys from a list of these.
 */
package app.ui;

import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWPersonalInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.SpannableUtils;

public final class UserCredentials implements Serializable {

    public BWHumanIdentity identity;

    public BWPersonalInfo personalInfo;

    public boolean enabled;

    public String displayName;

    /**
     * Collect the private keys of the identities
     * @param credentials the list of user credentials
     * @return the private keys, keyed by identity id
     */
    public static HashMap collectPrivateKeys(ArrayList<UserCredentials> credentials) {

        HashMap keys = new HashMap<>();
        for( UserCredentials credential : credentials ) {
            // The id is cast to long and boxed as a Long key, so lookups need Long keys; for a
            // duplicate id the later credential's keys replace the earlier ones, and a null
            // identity throws.
            keys.put((long) credential.identity.getId(), credential.identity.getPrivateKeys());
        }
        return( keys );
    }

    public UserCredentials(BWHumanIdentity identity, boolean enabled)
    {
        this.identity = identity;
        this.enabled = enabled;
    }

    public String getDisplayName()
    {
        return SpannableUtils.firstNonEmpty(displayName, "");
    }

    public UserCredentials() {

    }

}
