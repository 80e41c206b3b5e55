package app.ui;

import android.database.Cursor;

import app.util.DateTimePicker;

import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.fragments.CreateCustomerFragment;
import com.hach.fleet.R;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared callback whose three captured values are interpreted by each method.
 */
public final class MultiCallback implements DateTimePicker.IntListener, DateTimePicker.BooleanListener, DateTimePicker.StringListener, y3.a_2.a_3, x3.l_2.a_2, ub.f_2 {

    /**
     * The runtime types of these three fields depend on which method is called. Each method casts
     * all three, so a caller that passes other types fails with ClassCastException.
     */
    public final Object version;

    public final Object owner;

    public final Object event;

    /** Capture the enclosing parameters. */
    public MultiCallback(final Object version, final Object owner, final Object event) {
        this.version = version;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void onBooleanChanged(final boolean value) {
        // Stores the new value and shows a yes or no string under the given key.
        CreateCustomerFragment fragment = (CreateCustomerFragment) version;
        BWOrgFieldBoolean field = (BWOrgFieldBoolean) owner;
        String key = (String) event;
        field.setCurrentValue(value);
        fragment.setInfoItemValue(fragment.getString(value ? R.string.yes : R.string.no), key);
    }

    @Override
    public final Object apply(final Object result) {
        x3.l_2 store = (x3.l_2) version;
        Map groups = (Map) owner;
        t3.a_2.a_3 builder = (t3.a_2.a_3) event;
        Cursor parCursor = (Cursor) result;
        n3.b_2 encoding = x3.l_2.h;

        // Column 0 is the group key, column 1 a reason number, and column 2 a long stored with the
        // reason.
        while (parCursor.moveToNext()) {
            String str = parCursor.getString(0);
            int i = parCursor.getInt(1);
            // A number with no match is logged and kept as REASON_UNKNOWN, so no row is ever
            // dropped.
            t3.c_2.a_2 reason = t3.c_2.a_2.REASON_UNKNOWN;
            if (i != reason.getNumber()) {
                t3.c_2.a_2 candidate = t3.c_2.a_2.MESSAGE_TOO_OLD;
                if (i != candidate.getNumber()) {
                    candidate = t3.c_2.a_2.CACHE_FULL;
                    if (i != candidate.getNumber()) {
                        candidate = t3.c_2.a_2.PAYLOAD_TOO_BIG;
                        if (i != candidate.getNumber()) {
                            candidate = t3.c_2.a_2.MAX_RETRIES_REACHED;
                            if (i != candidate.getNumber()) {
                                candidate = t3.c_2.a_2.INVALID_PAYLOD;
                                if (i != candidate.getNumber()) {
                                    candidate = t3.c_2.a_2.SERVER_ERROR;
                                    if (i != candidate.getNumber()) {
                                        u3.a_2.a("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", i);
                                    } else {
                                        reason = candidate;
                                    }
                                } else {
                                    reason = candidate;
                                }
                            } else {
                                reason = candidate;
                            }
                        } else {
                            reason = candidate;
                        }
                    } else {
                        reason = candidate;
                    }
                } else {
                    reason = candidate;
                }
            }
            long j = parCursor.getLong(2);
            // The first row for a key creates its list, and rows keep cursor order within a key.
            if (!groups.containsKey(str)) {
                groups.put(str, new ArrayList<>());
            }
            ((List) groups.get(str)).add(new t3.c_2(j, reason));
        }
        // Each group gets an unmodifiable view of its list, not a copy. Groups come in the map's
        // iteration order.
        for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
            int groupConstant = t3.d.c;
            new ArrayList<>();
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            t3.d eventGroup = new t3.d(key, Collections.unmodifiableList(value));
            builder.b.add(eventGroup);
        }
        long now = store.d.a();
        builder.a = (t3.f_2) store.m(new x3.k_2(0, now));
        // Size in bytes is page count times page size, e.g. 250 pages of 4096 bytes give
        // 1,024,000.
        long pageCount = store.g().compileStatement("PRAGMA page_count").simpleQueryForLong();
        long byteSize = store.g().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
        long maxBytes = x3.e_2.a.b;
        t3.e_2 storage = new t3.e_2(byteSize, maxBytes);
        builder.c = new t3.b_2(storage);
        builder.d = store.g.get();
        // The list passed on is an unmodifiable view of the builder's list.
        return new t3.a_2(builder.a, Collections.unmodifiableList(builder.b), builder.c, builder.d);
    }

    /**
     * Stores the number and shows it as a decimal string under the given key.
     */
    @Override
    public final void onIntChanged(final int value) {
        CreateCustomerFragment fragment = (CreateCustomerFragment) version;
        BWOrgFieldNumber field = (BWOrgFieldNumber) owner;
        String key = (String) event;
        field.setCurrentValue(value);
        fragment.setInfoItemValue(String.valueOf(value), key);
    }

    /**
     * Stores the chosen string and shows it unchanged under the given key.
     */
    @Override
    public final void onStringChanged(final String value) {
        CreateCustomerFragment fragment = (CreateCustomerFragment) version;
        BWOrgFieldTextEnum field = (BWOrgFieldTextEnum) owner;
        String key = (String) event;
        field.setCurrentValue(value);
        fragment.setInfoItemValue(value, key);
    }

    /**
     * Only element nodes go to the check with the root, and those it accepts are added. Depth is
     * not used.
     */
    @Override
    public final void d(final org.jsoup.nodes.l_2 node, final int depth) {
        final ub.d far = (ub.d) version;
        final org.jsoup.nodes.h_2 root = (org.jsoup.nodes.h_2) owner;
        final AbstractCollection events = (ub.c_2) event;
        // search elements only
        if (node instanceof org.jsoup.nodes.h_2) {
            final org.jsoup.nodes.h_2 current = (org.jsoup.nodes.h_2) node;
            if (far.a(root, current)) {
                events.add(current);
            }
        }
    }

    @Override
    public final Object execute() {
        v3.a_2 scheduler = (v3.a_2) version;
        q3.m_2 context = (q3.m_2) owner;
        q3.h_2 eventData = (q3.h_2) event;
        scheduler.d.j0(context, eventData);
        scheduler.a.a(context, 1);
        return null;
    }

    /**
     * Empty, because collecting happens in d only.
     */
    @Override
    public final void f(final org.jsoup.nodes.l_2 node, final int depth) {
    }
}
