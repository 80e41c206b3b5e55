/*
 * Reconciles OrganizationService's cached organization list with a fresh server list. While
 * holding that list's lock, it deletes from the database each stored organization whose id matches
 * no server entry. It then clears the cache, saves and re-adds every server entry, and sorts the
 * list with BWOrganization.COMPARATOR_ORG. The OrgQueryHandler's callback hears onSuccess after
 * the lock is released.
 */
package app.fleet2;

import com.talvolia.datamodel.BWOrganization;
import com.mivaren.context.Diag;
import com.mivaren.context.Organization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.util.TaskExecutor;

public final class OrgSyncTask implements TaskExecutor.Task {
   public final ArrayList organizations;
   public final app.fleet2.OrgQueryHandler orgQueryHandler;

   public OrgSyncTask(final app.fleet2.OrgQueryHandler handler,
         final ArrayList organizations) {
      this.orgQueryHandler = handler;
      this.organizations = organizations;
   }

   public final void execute() {
      // Other code that locks the same list cannot see it between the clear and the sort.
      synchronized (this.orgQueryHandler.service.organizations) {
         Iterator storedIterator = this.orgQueryHandler.service.organizations.iterator();

         while (storedIterator.hasNext()) {
            BWOrganization stored = (BWOrganization) storedIterator.next();
            Iterator remoteIterator = this.organizations.iterator();

            boolean found;
            // Each stored organization triggers a linear scan of the server list. found becomes
            // true on the first entry with the same Id() and false when the list runs out.
            // Example: stored ids 1 and 2 against server ids 2 and 3 deletes 1 and keeps 2.
            while (true) {
               if (remoteIterator.hasNext()) {
                  if (((Organization) remoteIterator.next()).Id()
                        != stored.getId()) {
                     continue;
                  }

                  found = true;
                  break;
               }

               found = false;
               break;
            }

            // Organizations no longer reported by the server are removed locally
            if (!found) {
               Diag.i("OrganizationService",
                     "Delete Organization: " + stored.getId());
               OrganizationDeleter deleter = new OrganizationDeleter(stored);
               DatabaseService.writeTransaction(deleter);
            }
         }

         // Every server entry is saved and re-added, not only new ones. In the example above the
         // cache ends holding the entries for 2 and 3, in comparator order.
         this.orgQueryHandler.service.organizations.clear();
         Iterator iterator = this.organizations.iterator();

         while (iterator.hasNext()) {
            final Organization organization = (Organization) iterator.next();
            BWOrganization organization1 = new BWOrganization(
                  organization);
            DatabaseService.writeTransaction(new OrganizationSaveTask(organization1));
            this.orgQueryHandler.service.organizations.add(organization1);
         }

         Collections.sort(this.orgQueryHandler.service.organizations,
               BWOrganization.COMPARATOR_ORG);
      }

      // This is reported outside the lock, and a null callback is skipped.
      final OrganizationService.SimpleResultCallback listener = this.orgQueryHandler.callback;
      if (listener != null) {
         listener.onSuccess();
      }

   }
}
