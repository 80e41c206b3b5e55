package app.util;

import com.talvolia.datamodel.BWOrganization;

/**
 * Callback for getting organization info.
 */

public interface OrganizationListener {
    void onOrganization(BWOrganization organization);
}
