/*
 * Adapts an Android LocaleList to the LocaleListSource interface, passing language tags, indexed
 * access, size, emptiness, hashing and text straight to the wrapped list; unwrap hands back the
 * same list object.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListSource {
    public final LocaleList localeList;

    public LocaleListWrapper(Object obj) {
        // The argument is cast at construction, so anything other than a LocaleList fails here
        // with a ClassCastException rather than on first use.
        this.localeList = (LocaleList) obj;
    }

    @Override // app.compat.LocaleListSource
    public final String toLanguageTags() {
        return this.localeList.toLanguageTags();
    }

    @Override // app.compat.LocaleListSource
    public final Object unwrap() {
        return this.localeList;
    }

    @Override
    public final boolean equals(Object obj) {
        return a0.d.h(((LocaleListSource) obj).unwrap(), this.localeList);
    }

    @Override // app.compat.LocaleListSource
    public final Locale get(int i) {
        return this.localeList.get(i);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override // app.compat.LocaleListSource
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }

    @Override // app.compat.LocaleListSource
    public final int size() {
        return this.localeList.size();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
