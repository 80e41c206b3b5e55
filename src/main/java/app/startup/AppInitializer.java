/*
 * A process-wide registry that creates startup Initializer components in dependency order.
 * discoverAndInitialize keeps the metadata keys whose value matches the androidx_startup string
 * and that name Initializer classes, then runs doInitialize on each of them. doInitialize builds
 * dependencies first, depth first, and caches each result in mInitialized, so each class is
 * created at most once per instance. A shared in-progress set lets it detect cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import com.hach.fleet.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.TraceState;

public final class AppInitializer {

    /**
     * Maps each Initializer class to the object its create returned; a key being present also
     * marks that class as done.
     */
    public final HashMap mInitialized;

    public static volatile AppInitializer sInstance;
    public static final Object sLock = new Object();
    public final HashSet mDiscovered;

    public final Context mContext;

    public AppInitializer(Context context) {
        this.mContext = context.getApplicationContext();
        this.mDiscovered = new HashSet();
        this.mInitialized = new HashMap();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance. Only the first caller's context is used, reduced to its application context.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    // Collects the initializer classes registered in the metadata bundle, then initializes every discovered one.
    public final void discoverAndInitialize(Bundle bundle) {
        String string = this.mContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                for (String key : bundle.keySet()) {
                    // Entries with any other value are ignored. A matching key that is not an
                    // Initializer is skipped silently, while one that names no loadable class
                    // stops startup with StartupException.
                    if (string.equals(bundle.getString(key, null))) {
                        Class componentClass = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(componentClass)) {
                            this.mDiscovered.add(componentClass);
                        }
                    }
                }
                Iterator it = this.mDiscovered.iterator();
                while (it.hasNext()) {
                    doInitialize(initializing, (Class) it.next());
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object doInitialize(HashSet set, Class cls) {
        String message;
        boolean traceEnabled = TraceState.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class still in the set is being initialized further up the dependency chain.
            if (set.contains(cls)) {
                message = String.format("Cannot initialize %s. Cycle detected.", cls.getName());
                throw new IllegalStateException(message);
            }
            HashMap hashMap = this.mInitialized;
            Object result = null;
            if (!hashMap.containsKey(cls)) {
                // The class is marked before its dependencies are walked, so a path that leads
                // back to it hits the cycle check. Example: A needs B and B needs A gives the set
                // {A, B}, and the nested call for A then throws. Because that nested throw happens
                // inside the caller's try, it reaches the top wrapped in StartupException.
                set.add(cls);
                try {
                    Initializer initializer = (Initializer) cls.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!hashMap.containsKey(dependency)) {
                                doInitialize(set, dependency);
                            }
                        }
                    }
                    result = initializer.create(this.mContext);
                    // The class leaves the in-progress set only after create succeeds, and the
                    // result is cached before returning so later dependents reuse it.
                    set.remove(cls);
                    hashMap.put(cls, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = hashMap.get(cls);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
