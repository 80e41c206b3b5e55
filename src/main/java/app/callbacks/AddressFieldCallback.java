package app.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;

import app.fleet2.OrganizationService;
import app.util.DateTimePicker;

import transport.Priority;
import events.EventFactory;
import scheduling.EventSource;
import persistence.BasicEventRecord;
import persistence.EventRecord;
import persistence.EventStore;
import persistence.EventLimit;
import events.EventData;
import functions.RowCollector;
import synchronization.SyncGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;

/**
 * Shared callback whose target and arg types depend on the method called. onPrimaryChanged uses
 * AddPhoneActivity and Resources. apply and execute use EventStore or EventSource with
 * EventFactory. onTextChanged uses AddAddressActivity with OrganizationService or Context.
 * Mismatched arguments throw ClassCastException on the casts.
 */
public final class AddressFieldCallback implements DateTimePicker.TextListener, DateTimePicker.BooleanListener, SyncGuard.Loader, EventStore.EventStoreListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public AddressFieldCallback(int i, Object target, Object arg) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Stores the phone's primary flag and shows it as yes or no.
     */
    @Override
    public final void onPrimaryChanged(boolean isPrimary) {
        AddPhoneActivity activity = (AddPhoneActivity) target;
        Resources r = (Resources) arg;
        activity.editedPhone.setPrimary(isPrimary);
        int primary = R.string.no;
        if (isPrimary) {
            primary = R.string.yes;
        }
        activity.primaryItem.setText(r.getString(primary));
    }

    /**
     * Loads at most eventLimit.count() events, starting with the factory's own priority. The other
     * priorities then fill the remaining slots in Priority.values() order. For example, with a
     * limit of 10 and 7 found first, the next priority adds at most 3. Metadata is attached
     * afterwards.
     */
    @Override
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) target;
        EventFactory eventFactory = (EventFactory) arg;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventLimit eventLimit = eventStore.limit;
        ArrayList arrayList = eventStore.queryEvents(database, eventFactory, eventLimit.count());
        Priority priorities[] = Priority.values();

        for (Priority priority : priorities) {
            if (priority != eventFactory.getPriority()) {
                // Recomputed on every pass, and stops as soon as the limit is filled.
                int remaining = eventLimit.count() - arrayList.size();
                if (remaining <= 0) {
                    break;
                }
                arrayList.addAll(eventStore.queryEvents(database, eventFactory.withPriority(priority), remaining));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds a clause such as event_id IN (4,7,9), with commas only between ids. With no
        // events it is event_id IN (), which SQLite accepts and which matches no rows.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((EventRecord) arrayList.get(i)).getId());
            int last = arrayList.size() - 1;
            if (i < last) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        EventStore.withCursor(query, new RowCollector(10, hashMap));
        ListIterator<EventRecord> listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            EventRecord eventRecord = listIterator.next();
            // Events without metadata rows stay as they are. Others are replaced in place with a
            // rebuilt record that keeps the same id and factory, so list order is unchanged.
            if (hashMap.containsKey(eventRecord.getId())) {
                EventData.Builder builder = eventRecord.getEvent().toBuilder();
                for (EventStore.Metadata metadata : (Set<EventStore.Metadata>) hashMap.get(eventRecord.getId())) {
                    builder.addMetadata(metadata.name, metadata.value);
                }
                listIterator.set(new BasicEventRecord(eventRecord.getId(), eventRecord.getFactory(), builder.build()));
            }
        }
        return arrayList;
    }

    @Override
    public final void onTextChanged(String str) {
        switch (kind) {
            case 0:
                AddAddressActivity activity = (AddAddressActivity) target;
                OrganizationService organizationService = (OrganizationService) arg;
                activity.address.setOrgName(str);
                BWAddress address = activity.address;
                // Uses the id of the first organization whose name equals str exactly, or 0 when
                // no name matches.
                Iterator<BWOrganization> it = organizationService.getOrganizations().iterator();
                int i;
                while (true) {
                    if (!it.hasNext()) {
                        i = 0;
                        break;
                    }
                    BWOrganization organization = it.next();
                    if (organization.getName().equals(str)) {
                        i = organization.getId();
                        break;
                    }
                }
                address.setOrgId(i);
                activity.organizationItem.setText(str);
                break;
            default:
                AddAddressActivity addAddressActivity = (AddAddressActivity) target;
                Context context = (Context) arg;
                addAddressActivity.address.setTypeDisplayable(context, str);
                addAddressActivity.typeItem.setText(addAddressActivity.address.getTypeDisplayable(context));
                break;
        }
    }

    /**
     * Loads the stored events for the given factory from the source's store.
     */
    @Override
    public final Object execute() {
        EventSource eventSource = (EventSource) target;
        EventFactory eventFactory = (EventFactory) arg;
        return eventSource.store.load(eventFactory);
    }
}
