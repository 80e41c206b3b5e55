/*
 * The constructor keeps the account and both names, fixes d to an empty map, e to null and h to
 * d5.a_2.b, and leaves i null; the nested a_2 holds the four inputs as mutable fields.
 */
package i4;

import android.accounts.Account;
import android.view.View;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public final class d {
    public Integer i;
    @Nullable
    public final Account a;
    public final Set b;
    public final Map d;
    @Nullable
    public final View e;
    public final String f;
    public final String g;
    public final d5.a_2 h;
    public final Set c;

    public d(@Nullable final Account account, final q.d scopes, final String packageName, final String className) {
        d5.a_2 signInOptions = d5.a_2.b;
        this.a = account;
        // Null scopes become an empty set; otherwise b is a read-only view, so later changes to
        // the passed set still show through it.
        if (scopes == null) {
            this.b = Collections.emptySet();
        } else {
            this.b = Collections.unmodifiableSet(scopes);
        }
        this.d = Collections.emptyMap();
        this.e = null;
        this.f = packageName;
        this.g = className;
        this.h = signInOptions;

        // d is always empty, so the loop body never runs and c gets the same elements as b in its
        // own copy.
        Set hs = new HashSet<>(this.b);
        for (u_2 value : (Collection<u_2>) this.d.values()) {
            hs.addAll(null);
        }

        this.c = Collections.unmodifiableSet(hs);
    }

    public static final class a_2 {
        @Nullable
        public Account a;
        public q.d b;
        public String c;
        public String d;
    }
}
