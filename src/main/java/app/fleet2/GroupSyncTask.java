/*
 * Reconciles locally stored groups with the list a group query returned, and runs on the task
 * executor. It first deletes each stored group that has no fetched entry with the same id, or
 * whose fetched entry names an organization getOrganization does not find. It then clears and
 * refills the service's in-memory group list from the fetched entries, upserting each one whose
 * organization is found and skipping the rest. The optional listener is told of success at the
 * end, and no path here reports failure.
 */
package app.fleet2;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWOrganization;
import com.mivaren.context.Diag;
import com.mivaren.context.Group;

import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GroupSyncTask implements TaskExecutor.Task {
    public final GroupQueryHandler outer;
    public final ArrayList groups;

    public GroupSyncTask(GroupQueryHandler groupQueryHandler, ArrayList arrayList) {
        this.outer = groupQueryHandler;
        this.groups = arrayList;
    }

    @Override
    public final void execute() {
        OrganizationService organizationService = this.outer.organizationService;
        DatabaseService appDatabase = organizationService.database;
        // A null result from the read skips only the delete pass, and the rebuild below still
        // runs.
        List<BWGroup> groups2 = (List) DatabaseService.readTransaction(new GroupLoader(appDatabase));
        if (groups2 != null) {
            for (BWGroup bWGroup : groups2) {
                boolean z = false;
                Iterator it = this.groups.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Group group = (Group) it.next();
                        // Ids are compared as ints. For example, stored group 4 with a fetched
                        // group 4 in org 2 is kept only if org 2 is found.
                        if (group.Id() == bWGroup.getId()) {
                            int OrgId = group.OrgId();
                            if (DatabaseService.getOrganization(OrgId) != null) {
                                z = true;
                                break;
                            } else {
                                // the first group with a matching id decides; without its organization the group is deleted
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                if (!z) {
                    Diag.i("OrganizationService", "Delete Group: " + bWGroup.getId() + " for Org: " + bWGroup.getOrgId());
                    DatabaseService.writeTransaction(new DeleteGroupOp(bWGroup));
                }
            }
        }
        ArrayList<BWGroup> arrayList = organizationService.groups;
        // The list is cleared and refilled under its own lock, so code that locks it never sees a
        // half-built list. A fetched group whose organization is missing is logged and left out of
        // both the list and the database.
        synchronized (arrayList) {
            organizationService.groups.clear();
            Iterator it2 = this.groups.iterator();
            while (it2.hasNext()) {
                Group group2 = (Group) it2.next();
                int OrgId2 = group2.OrgId();
                BWOrganization bWOrganization = DatabaseService.getOrganization(OrgId2);
                if (bWOrganization == null) {
                    Diag.i("OrganizationService", "Can't add Group:" + group2.Id() + " for Org:" + OrgId2 + " org not found");
                } else {
                    Diag.i("OrganizationService", "Add Group " + group2.Id() + " for Org: " + OrgId2);
                    BWGroup bWGroup2 = new BWGroup(group2);
                    bWGroup2.setBwOrganisation(bWOrganization);
                    DatabaseService.writeTransaction(new GroupUpsert(bWGroup2));
                    organizationService.groups.add(bWGroup2);
                }
            }
        }
        OrganizationService.SimpleResultCallback listener = this.outer.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
