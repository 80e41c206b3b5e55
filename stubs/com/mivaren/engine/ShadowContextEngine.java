// Replacement for the native engine (libengine, the `native` methods of
// com.mivaren.context.ContextEngine), which can't be had: a Robolectric shadow keeping real state
// (jobs, identities, orgs and groups, schedules, vehicles, manual trips from the location samples
// fed through NativeLocationListener, scores computed from the trips, geofences, chat) in an
// EngineStore persisted under the app's files dir. Results reach the callers' listeners as the
// SDK's model objects, on the engine's own thread. Calls are refused (LockActivation false, so
// EngineManager answers code 4) until the AuthenticationManager has handed over a token other than
// UNACTIVATED. Automatic drive detection is not rebuilt. Registered in robolectric.properties.
package com.mivaren.engine;

import android.util.Log;

import androidx.core.util.Pair;

import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.context.Activity;
import com.mivaren.context.ActivityEvent;
import com.mivaren.context.ActivityListener;
import com.mivaren.context.Attachment;
import com.mivaren.context.ChatContact;
import com.mivaren.context.ChatToken;
import com.mivaren.context.ClientConfig;
import com.mivaren.context.Comment;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.ContextEngine;
import com.mivaren.context.Data;
import com.mivaren.context.Diag;
import com.mivaren.context.Drive;
import com.mivaren.context.DriveScore;
import com.mivaren.context.DrivingScoreReport;
import com.mivaren.context.EngineEventListener;
import com.mivaren.context.GeoFence;
import com.mivaren.context.GeoFenceCollection;
import com.mivaren.context.Group;
import com.mivaren.context.IdentityField;
import com.mivaren.context.IdentityFieldConfig;
import com.mivaren.context.IdentityHuman;
import com.mivaren.context.IdentityPersonal;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.IvmsScoreGroup;
import com.mivaren.context.IvmsScorePersonal;
import com.mivaren.context.Job;
import com.mivaren.context.JobLog;
import com.mivaren.context.JobTemplate;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;
import com.mivaren.context.LogLstnr;
import com.mivaren.context.LogoutListener;
import com.mivaren.context.OrgField;
import com.mivaren.context.Organization;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.QueryHandlerCount;
import com.mivaren.context.Region;
import com.mivaren.context.Route;
import com.mivaren.context.Schedule;
import com.mivaren.context.ScheduleOverride;
import com.mivaren.context.SdkUpdateStatus;
import com.mivaren.context.TelematicsAlarmListener;
import com.mivaren.context.TelematicsEvent;
import com.mivaren.context.TelematicsEventListener;
import com.mivaren.context.TripStateAggregate;
import com.mivaren.context.Vehicle;
import com.mivaren.context.VehicleClass;
import com.mivaren.context.VehicleMake;
import com.mivaren.http.Client;
import com.mivaren.location.NativeLocationManager;
import com.mivaren.pal.Pal;
import com.mivaren.util.TZ;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static com.mivaren.engine.EngineStore.Fail;
import static com.mivaren.engine.EngineStore.NOT_FOUND;
import static com.mivaren.engine.EngineStore.BAD_REQUEST;
import static com.mivaren.engine.EngineStore.copy;
import static com.mivaren.engine.EngineStore.items;
import static com.mivaren.engine.EngineStore.json;
import static com.mivaren.engine.EngineStore.put;

@Implements(ContextEngine.class)
public class ShadowContextEngine {
    private static final String TAG = "ShadowContextEngine";
    /** The token DefaultAuthenticationManager hands over while the api key is not activated. */
    static final String UNACTIVATED = "UNACTIVATED";
    private static final int LOCATION_ERROR = 6;
    private static final int FINE = 2;

    private static final List<LogLstnr> diagListeners = new CopyOnWriteArrayList<>();
    private static final Map<Long, ShadowContextEngine> byHandle = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();
    private static volatile ShadowContextEngine running;

    private final ReentrantReadWriteLock activation = new ReentrantReadWriteLock();
    private ExecutorService exec;
    private EngineStore store;
    private Pal pal;
    private AuthenticationManager authMgr;
    private volatile boolean built;
    private volatile String token = "";
    private volatile int identityId;
    private volatile String user = "";

    private final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private final List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private final List<EngineEventListener> engineListeners = new CopyOnWriteArrayList<>();
    private final List<TelematicsEventListener> telematicsListeners = new CopyOnWriteArrayList<>();
    private final List<TelematicsAlarmListener> alarmListeners = new CopyOnWriteArrayList<>();
    private Object locationListener;
    private long locationHandle;

    private interface Op { void run(); }
    private interface Fn<T> { T get(); }

    static ShadowContextEngine forHandle(long handle) { return byHandle.get(handle); }

    /**
     * The backend's side, for runs and tests: adds to the running engine's data an item that the
     * workspace's admins would have made (a job template, vehicle class or make, client config,
     * org field config, another user's record ...), under the kind that the queries read.
     */
    public static void addBackendItem(String kind, JSONObject item) {
        ShadowContextEngine engine = running;
        if (engine == null || !engine.built) throw new IllegalStateException("No engine runs");
        synchronized (engine.store) {
            engine.store.list(kind).put(item);
            engine.store.save();
        }
    }

    // ---------------------------------------------------------------- lifecycle and activation

    @Implementation
    protected void CreateNtvEng(ClassLoader cl, Pal pal, Data data, AuthenticationManager authMgr,
                                int monitoringMode, final CompletionListener listener) {
        this.pal = pal;
        this.authMgr = authMgr;
        exec = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ContextEngine");
            t.setDaemon(true);
            return t;
        });
        exec.execute(() -> {
            activation.writeLock().lock();
            try {
                String name = authMgr.User() == null ? "default" : authMgr.User().replaceAll("[^A-Za-z0-9._-]", "_");
                store = new EngineStore(new File(new File(pal.resPath, "engine"), name + ".json"));
                put(store.obj("settings"), "monitoringMode", monitoringMode);
            } catch (RuntimeException e) {
                listener.OnFail(1, "Engine state: " + e.getMessage());
                return;
            } finally {
                activation.writeLock().unlock();
            }
            authMgr.RetrieveToken(new AuthenticationClient() {
                private boolean answered;

                @Override
                public void OnUpdateToken(int id, String u, String accessToken) {
                    activation.writeLock().lock();
                    identityId = id;
                    user = u == null ? "" : u;
                    token = accessToken == null ? "" : accessToken;
                    built = true;
                    running = ShadowContextEngine.this;
                    activation.writeLock().unlock();
                    Diag.d(TAG, "Token for identity " + id + (isActivated() ? "" : " (not activated)"));
                    if (!answered) {
                        answered = true;
                        exec.execute(listener::OnSuccess);
                    }
                }
            });
        });
    }

    @Implementation
    protected void DestroyNtvEng() {
        activation.writeLock().lock();
        built = false;
        activation.writeLock().unlock();
        if (store != null) synchronized (store) { stopLocation(); }
        if (exec != null) exec.shutdown();
    }

    private boolean isActivated() { return !token.isEmpty() && !UNACTIVATED.equals(token); }

    /** Holds the engine for one call; true only while it is built and its token is activated. */
    @Implementation
    protected boolean LockActivation() {
        activation.readLock().lock();
        return built && isActivated();
    }

    @Implementation
    protected void UnlockActivation() { activation.readLock().unlock(); }

    @Implementation
    protected void LoggedIn() { synced(); }

    @Implementation
    protected void LoggedOut(final LogoutListener listener) {
        exec.execute(() -> {
            synchronized (store) { stopLocation(); }
            activation.writeLock().lock();
            token = "";
            activation.writeLock().unlock();
            listener.onLoggedOut();
        });
    }

    @Implementation
    protected void DeleteAccount(final CompletionListener listener) {
        exec.execute(() -> {
            synchronized (store) {
                stopLocation();
                store.clear();
            }
            listener.OnSuccess();
        });
    }

    @Implementation
    protected boolean IsSynchronized() { return built; }

    @Implementation
    protected static void RegisterDiagListener(LogLstnr l) { diagListeners.add(l); }

    @Implementation
    protected static void UnregisterDiagListener(LogLstnr l) { diagListeners.remove(l); }

    @Implementation
    protected static void NtvLog(char f, String ctx, String msg) {
        int priority = f == 'e' ? Log.ERROR : f == 'w' ? Log.WARN : f == 'i' ? Log.INFO : f == 'v' ? Log.VERBOSE : Log.DEBUG;
        Log.println(priority, ctx, msg);
        for (LogLstnr l : diagListeners) l.OnLog(f, ctx, msg);
    }

    @Implementation
    protected void SimulateCrash() {
        new Thread(() -> { throw new IllegalStateException("Simulated engine crash"); }, "ContextEngineCrash").start();
    }

    // ---------------------------------------------------------------- settings

    private int setting(String key, int def) { synchronized (store) { return store.obj("settings").optInt(key, def); } }

    private void setting(String key, Object value) {
        synchronized (store) {
            put(store.obj("settings"), key, value);
            store.save();
        }
    }

    @Implementation protected int InitialTripUploadDelay() { return setting("initialTripUploadDelay", 0); }
    @Implementation protected void InitialTripUploadDelay(int seconds) { setting("initialTripUploadDelay", seconds); }
    @Implementation protected int TripUpdateUploadDelay() { return setting("tripUpdateUploadDelay", 0); }
    @Implementation protected void TripUpdateUploadDelay(int seconds) { setting("tripUpdateUploadDelay", seconds); }
    @Implementation protected int WifiUploadDelay() { return setting("wifiUploadDelay", 0); }
    @Implementation protected void WifiUploadDelay(int seconds) { setting("wifiUploadDelay", seconds); }
    @Implementation protected boolean IsMonitoringDrives() { return setting("monitorDrives", 0) == 1; }
    @Implementation protected void MonitorDrives(boolean b) { setting("monitorDrives", b ? 1 : 0); }
    @Implementation protected int GetActivityRate() { return setting("activityRate", 0); }
    @Implementation protected void SetActivityRate(int rate) { setting("activityRate", rate); }

    @Implementation
    protected String GetActivityLabel() { synchronized (store) { return store.obj("settings").optString("activityLabel", ""); } }

    @Implementation
    protected void SetActivityLabel(String label) { setting("activityLabel", label); }

    @Implementation
    protected void PutTileStatus(String tileId, boolean on) {
        synchronized (store) {
            put(store.obj("tiles"), tileId, on);
            store.save();
        }
    }

    @Implementation
    protected void PutDevice(String device, final CompletionListener l) {
        complete(l, () -> put(store.obj("settings"), "pushToken", device));
    }

    @Implementation
    protected void SendAlert(String alertType, String alertMessage, final CompletionListener l) {
        complete(l, () -> store.list("alerts").put(json("id", store.nextId("alerts"), "type", alertType,
                "message", alertMessage, "time", now(), "identityId", identityId)));
    }

    @Implementation
    protected void CheckSdkUpdateStatus(final QueryHandler<ArrayList<SdkUpdateStatus>> h) {
        query(h, () -> {
            ArrayList<SdkUpdateStatus> out = new ArrayList<>();
            out.add(new SdkUpdateStatus(json("currentSdkVersion", pal.sdkVersion, "minimalSdkVersion", pal.sdkVersion,
                    "updateAvailable", false, "updateMandatory", false).toString()));
            return out;
        });
    }

    @Implementation
    protected void QueryClientConfigs(final QueryHandler<ArrayList<ClientConfig>> h) {
        query(h, () -> models(ClientConfig.class, store.all("clientConfigs")));
    }

    @Implementation
    protected void GetRegionList(final QueryHandler<ArrayList<Region>> h) {
        query(h, () -> models(Region.class, store.all("regions")));
    }

    // ---------------------------------------------------------------- listeners

    @Implementation
    protected void RegisterEngineEvent(EngineEventListener l) {
        engineListeners.add(l);
        synced();
    }

    @Implementation protected void UnregisterEngineEvent(EngineEventListener l) { engineListeners.remove(l); }

    @Implementation
    protected void RegisterActivityListener(int sid, ActivityListener l) {
        activityListeners.add(l);
        exec.execute(l::RegisterSucceeded);
    }

    @Implementation protected void UnregisterActivityListener(ActivityListener l) { activityListeners.remove(l); }

    @Implementation
    protected void RegisterLomaListener(LocationListener l) {
        locationListeners.add(l);
        exec.execute(l::RegisterSucceeded);
    }

    @Implementation protected void UnregisterLomaListener(LocationListener l) { locationListeners.remove(l); }

    @Implementation
    protected void RegisterTelematicsEventListener(TelematicsEventListener l) {
        telematicsListeners.add(l);
        exec.execute(l::RegisterSucceeded);
    }

    @Implementation protected void UnregisterTelematicsEventListener(TelematicsEventListener l) { telematicsListeners.remove(l); }

    @Implementation
    protected void RegisterTelematicsAlarmListener(TelematicsAlarmListener l) {
        alarmListeners.add(l);
        exec.execute(l::RegisterSucceeded);
    }

    @Implementation protected void UnregisterTelematicsAlarmListener(TelematicsAlarmListener l) { alarmListeners.remove(l); }

    @Implementation
    protected int CurrentActivityType() {
        synchronized (store) { return activeTrips().isEmpty() ? Activity.OTHER : Activity.TRANSPORTATION; }
    }

    // ---------------------------------------------------------------- plumbing

    private static long now() { return System.currentTimeMillis(); }

    private static String tz() { return TZ.ToSvrFmt(TimeZone.getDefault()); }

    private void synced() {
        exec.execute(() -> {
            for (EngineEventListener l : engineListeners) l.OnEvent(1);
        });
    }

    private void complete(final CompletionListener l, final Op op) {
        exec.execute(() -> {
            try {
                synchronized (store) {
                    op.run();
                    store.save();
                }
            } catch (Fail f) {
                l.OnFail(f.code, f.getMessage());
                return;
            }
            l.OnSuccess();
            synced();
        });
    }

    private <T> void query(final QueryHandler<T> h, final Fn<T> fn) {
        exec.execute(() -> {
            T result;
            try {
                synchronized (store) {
                    result = fn.get();
                    store.save();
                }
            } catch (Fail f) {
                h.OnFail(f.code, f.getMessage());
                return;
            }
            h.Result(result);
        });
    }

    /** Pages are numbered from 1; a page size under 1 returns every match. */
    private <T> void page(final PaginatedQueryHandler<ArrayList<T>> h, final int page, final int size,
                          final Class<T> c, final Fn<List<JSONObject>> fn) {
        exec.execute(() -> {
            ArrayList<T> out;
            int total;
            try {
                synchronized (store) {
                    List<JSONObject> all = fn.get();
                    total = all.size();
                    int from = size < 1 ? 0 : Math.min(total, Math.max(0, page - 1) * size);
                    int to = size < 1 ? total : Math.min(total, from + size);
                    out = models(c, all.subList(from, to));
                }
            } catch (Fail f) {
                h.OnFail(f.code, f.getMessage());
                return;
            }
            h.Result(page, size, total, out);
        });
    }

    /** Builds a model the way the native side did: through its JSONObject or String constructor. */
    static <T> T model(Class<T> c, JSONObject o) {
        try {
            try {
                Constructor<T> k = c.getDeclaredConstructor(String.class);
                k.setAccessible(true);
                return k.newInstance(o.toString());
            } catch (NoSuchMethodException e) {
                Constructor<T> k = c.getDeclaredConstructor(JSONObject.class);
                k.setAccessible(true);
                return k.newInstance(copy(o));
            }
        } catch (ReflectiveOperationException e) {
            throw new Fail(500, "Cannot build " + c.getSimpleName() + ": " + e);
        }
    }

    static <T> ArrayList<T> models(Class<T> c, List<JSONObject> list) {
        ArrayList<T> out = new ArrayList<>();
        for (JSONObject o : list) out.add(model(c, o));
        return out;
    }

    private static <T> ArrayList<T> one(Class<T> c, JSONObject o) {
        ArrayList<T> out = new ArrayList<>();
        out.add(model(c, o));
        return out;
    }

    private static boolean in(List<? extends Number> ids, long id) {
        if (ids == null || ids.isEmpty()) return true;
        for (Number n : ids) if (n != null && n.longValue() == id) return true;
        return false;
    }

    private static boolean like(JSONObject o, String filter, String... keys) {
        if (filter == null || filter.isEmpty()) return true;
        String f = filter.toLowerCase(Locale.US);
        for (String k : keys) if (o.optString(k, "").toLowerCase(Locale.US).contains(f)) return true;
        return false;
    }

    // ---------------------------------------------------------------- identities

    private JSONObject me() {
        JSONObject me = store.root.optJSONObject("me");
        if (me == null || me.optInt("id") != identityId) {
            me = json("id", identityId, "username", user, "email", user, "firstName", "", "lastName", "",
                    "jobTitle", "", "createdAt", now(), "phones", new JSONArray(), "addresses", new JSONArray(),
                    "orgProfiles", new JSONArray(), "orgFields", new JSONArray(), "attachments", new JSONArray(),
                    "privateKeys", new JSONArray());
            put(store.root, "me", me);
        }
        return me;
    }

    private JSONObject identity(long id) {
        if (id == identityId) return me();
        return store.get("identities", id);
    }

    private List<JSONObject> humans() {
        List<JSONObject> all = new ArrayList<>();
        all.add(me());
        all.addAll(store.all("identities"));
        return all;
    }

    private static JSONObject brief(JSONObject identity) {
        return json("id", identity.optInt("id"), "firstName", identity.optString("firstName"),
                "lastName", identity.optString("lastName"), "username", identity.optString("username"));
    }

    private List<Long> orgIdsOf(JSONObject identity) {
        List<Long> ids = new ArrayList<>();
        for (JSONObject p : items(identity.optJSONArray("orgProfiles"))) ids.add(p.optLong("orgId"));
        return ids;
    }

    private boolean inOrgs(JSONObject identity, List<? extends Number> orgIds) {
        if (orgIds == null || orgIds.isEmpty()) return true;
        for (Long id : orgIdsOf(identity)) if (in(orgIds, id)) return true;
        return false;
    }

    @Implementation
    protected void GetMyIdentity(ArrayList<Integer> orgIds, Boolean active, final QueryHandler<ArrayList<IdentityHuman>> h) {
        query(h, () -> one(IdentityHuman.class, me()));
    }

    @Implementation
    protected void UpdateMyIdentity(String firstName, String lastName, String languageId, String jobTitle,
                                    String username, String password, final CompletionListener l) {
        Op update = () -> {
            JSONObject me = me();
            // A null argument leaves that value as it is.
            if (firstName != null) put(me, "firstName", firstName);
            if (lastName != null) put(me, "lastName", lastName);
            if (languageId != null) put(me, "languageId", languageId);
            if (jobTitle != null) put(me, "jobTitle", jobTitle);
            if (username != null) put(me, "username", user = username);
        };
        if (username == null && password == null) {
            complete(l, update);
            return;
        }
        // The account's username and password are the sign-in server's, the other side of this backend.
        JSONObject account = json("username", user);
        if (username != null) put(account, "newUsername", username);
        if (password != null) put(account, "newPassword", password);
        Client.DefaultHttpClient().Post(authMgr.Host() + "/v1/identity-update", Client.NO_PARAMS,
                java.util.Collections.singletonMap("Content-Type", "application/json"), account.toString().getBytes(StandardCharsets.UTF_8),
                (code, error, body, headers) -> {
                    if (code == 200) complete(l, update);
                    else l.OnFail(code, error);
                });
    }

    @Implementation
    protected void PutMyJobTitle(int orgId, String jobTitle, final CompletionListener l) {
        complete(l, () -> {
            JSONObject p = EngineStore.find(me().optJSONArray("orgProfiles"), "orgId", orgId);
            if (p == null) throw new Fail(NOT_FOUND, "Not a member of org " + orgId);
            put(p, "jobTitle", jobTitle);
        });
    }

    @Implementation
    protected void CreateIdentityHuman(String firstName, String lastName, String middleName, String email,
                                       ArrayList<Integer> orgIds, boolean isCustomer,
                                       final QueryHandler<ArrayList<IdentityHuman>> h) {
        query(h, () -> {
            JSONArray profiles = new JSONArray();
            for (Integer orgId : orgIds) {
                JSONObject org = store.find("orgs", "id", orgId);
                profiles.put(json("orgId", orgId, "orgName", org == null ? "" : org.optString("name"), "jobTitle", ""));
            }
            JSONObject o = json("id", 1000000 + store.nextId("identities"), "firstName", firstName, "lastName", lastName,
                    "middleName", middleName, "email", email, "username", email, "isCustomer", isCustomer, "createdAt", now(),
                    "orgProfiles", profiles, "phones", new JSONArray(), "addresses", new JSONArray(),
                    "orgFields", new JSONArray(), "attachments", new JSONArray(), "privateKeys", new JSONArray());
            store.list("identities").put(o);
            return one(IdentityHuman.class, o);
        });
    }

    @Implementation
    protected void SearchHumanIdentity(ArrayList<Long> ids, ArrayList<Long> orgIds, String filter, Boolean isCustomer,
                                       Boolean invitable, int page, int pageSize,
                                       final PaginatedQueryHandler<ArrayList<IdentityHuman>> h) {
        page(h, page, pageSize, IdentityHuman.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : humans()) {
                if (in(ids, o.optLong("id")) && inOrgs(o, orgIds) && like(o, filter, "firstName", "lastName", "username", "email")
                        && (isCustomer == null || o.optBoolean("isCustomer") == isCustomer)) out.add(o);
            }
            return out;
        });
    }

    @Implementation
    protected void GetPersonalInfo(Map<Long, List<String>> fields, final QueryHandler<ArrayList<IdentityPersonal>> h) {
        query(h, () -> {
            ArrayList<IdentityPersonal> out = new ArrayList<>();
            for (Long id : fields.keySet()) {
                JSONObject o = identity(id);
                out.add(model(IdentityPersonal.class, json("id", o.optInt("id"), "firstName", o.optString("firstName"),
                        "lastName", o.optString("lastName"), "title", o.optString("jobTitle"), "username", o.optString("username"))));
            }
            return out;
        });
    }

    @Implementation
    protected void SetMyIdentityPhone(String phone, String phoneTypeId, String label, boolean isMain, final CompletionListener l) {
        complete(l, () -> {
            JSONArray phones = me().optJSONArray("phones");
            if (isMain) for (JSONObject p : items(phones)) put(p, "isPrimary", false);
            EngineStore.upsert(phones, "phone", json("phone", phone, "identityPhoneType", phoneTypeId, "label", label, "isPrimary", isMain));
        });
    }

    @Implementation
    protected void DeleteMyIdentityPhone(String mobile, final CompletionListener l) {
        complete(l, () -> {
            if (!EngineStore.remove(me().optJSONArray("phones"), "phone", mobile)) throw new Fail(NOT_FOUND, "Phone not found");
        });
    }

    private JSONObject address(int id, int orgId, String type, String countryId, String state, String city,
                               String line1, String line2, String postalCode, String label) {
        JSONObject org = store.find("orgs", "id", orgId);
        return json("id", id, "orgId", orgId, "orgName", org == null ? "" : org.optString("name"), "addressType", type,
                "countryId", countryId, "state", state, "city", city, "line1", line1, "line2", line2,
                "postalCode", postalCode, "label", label);
    }

    @Implementation
    protected void CreateMyIdentityAddress(int orgId, String addressTypeId, String countryId, String state, String city,
                                           String line1, String line2, String postalCode, String label,
                                           final QueryHandler<Integer> h) {
        query(h, () -> {
            int id = store.nextId("addresses");
            me().optJSONArray("addresses").put(address(id, orgId, addressTypeId, countryId, state, city, line1, line2, postalCode, label));
            return id;
        });
    }

    @Implementation
    protected void UpdateMyIdentityAddress(int id, String addressTypeId, String countryId, String state, String city,
                                           String line1, String line2, String postalCode, String label,
                                           final CompletionListener l) {
        complete(l, () -> {
            JSONArray addresses = me().optJSONArray("addresses");
            JSONObject old = EngineStore.find(addresses, "id", id);
            if (old == null) throw new Fail(NOT_FOUND, "Address " + id + " not found");
            EngineStore.upsert(addresses, "id", address(id, old.optInt("orgId"), addressTypeId, countryId, state, city, line1, line2, postalCode, label));
        });
    }

    @Implementation
    protected void DeleteMyIdentityAddress(int id, final CompletionListener l) {
        complete(l, () -> {
            if (!EngineStore.remove(me().optJSONArray("addresses"), "id", id)) throw new Fail(NOT_FOUND, "Address " + id + " not found");
        });
    }

    /** Sets the value of an org field of an identity; the field's config comes from "orgFieldConfigs". */
    private void orgField(JSONObject identity, int fieldId, int orgId, Object value, String timeZone) {
        JSONArray fields = identity.optJSONArray("orgFields");
        if (fields == null) put(identity, "orgFields", fields = new JSONArray());
        JSONObject field = null;
        for (JSONObject f : items(fields)) {
            JSONObject cfg = f.optJSONObject("identityOrgFieldConfig");
            if (cfg != null && cfg.optInt("id") == fieldId) field = f;
        }
        if (field == null) {
            JSONObject cfg = store.find("orgFieldConfigs", "id", fieldId);
            if (cfg == null) throw new Fail(NOT_FOUND, "Org field " + fieldId + " not found");
            field = json("identityOrgFieldConfig", copy(cfg), "org", json("id", orgId != 0 ? orgId : cfg.optJSONObject("org") == null ? 0 : cfg.optJSONObject("org").optInt("id")));
            fields.put(field);
        }
        put(field, "value", timeZone == null ? json("data", value) : json("data", value, "timeZone", timeZone));
    }

    @Implementation protected void SetMyIdentityOrgFieldBool(int id, boolean value, final CompletionListener l) { complete(l, () -> orgField(me(), id, 0, value, null)); }
    @Implementation protected void SetMyIdentityOrgFieldNumber(int id, double value, final CompletionListener l) { complete(l, () -> orgField(me(), id, 0, value, null)); }
    @Implementation protected void SetMyIdentityOrgFieldText(int id, String value, final CompletionListener l) { complete(l, () -> orgField(me(), id, 0, value, null)); }
    @Implementation protected void SetMyIdentityOrgFieldDate(int id, long tstamp, String timeZone, final CompletionListener l) { complete(l, () -> orgField(me(), id, 0, tstamp, timeZone)); }
    @Implementation protected void SetIdentityOrgFieldBool(int identityId, int fieldId, boolean value, final CompletionListener l) { complete(l, () -> orgField(identity(identityId), fieldId, 0, value, null)); }
    @Implementation protected void SetIdentityOrgFieldNumber(int identityId, int fieldId, double value, final CompletionListener l) { complete(l, () -> orgField(identity(identityId), fieldId, 0, value, null)); }
    @Implementation protected void SetIdentityOrgFieldText(int identityId, int fieldId, String value, final CompletionListener l) { complete(l, () -> orgField(identity(identityId), fieldId, 0, value, null)); }
    @Implementation protected void SetIdentityOrgFieldDate(int identityId, int fieldId, long tstamp, String timeZone, final CompletionListener l) { complete(l, () -> orgField(identity(identityId), fieldId, 0, tstamp, timeZone)); }

    @Implementation
    protected void GetIdentityFieldConfigs(final QueryHandler<ArrayList<IdentityFieldConfig>> h) {
        query(h, () -> models(IdentityFieldConfig.class, store.all("identityFieldConfigs")));
    }

    @Implementation
    protected void GetIdentityFields(final QueryHandler<ArrayList<IdentityField>> h) {
        query(h, () -> models(IdentityField.class, store.all("identityFields")));
    }

    @Implementation
    protected void PutIdentityFields(List<IdentityField> identityFields, final CompletionListener l) {
        complete(l, () -> {
            JSONArray a = new JSONArray();
            for (IdentityField f : identityFields) a.put(copy(f.ToJson()));
            put(store.root, "identityFields", a);
        });
    }

    @Implementation
    protected void GetIdentityOrgFieldConfigs(ArrayList<Integer> orgIds, Boolean external, Boolean human, Boolean vehicle,
                                              Boolean internal, int pageNum, int pageSize,
                                              final PaginatedQueryHandler<ArrayList<OrgField>> h) {
        page(h, pageNum, pageSize, OrgField.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject cfg : store.all("orgFieldConfigs")) {
                JSONObject org = cfg.optJSONObject("org");
                if (in(orgIds, org == null ? 0 : org.optLong("id"))) out.add(json("identityOrgFieldConfig", cfg, "org", org));
            }
            return out;
        });
    }

    private JSONObject comment(String body, JSONObject subject) {
        return json("id", store.nextId("comments"), "body", body, "time", now(), "timeZone", tz(),
                "creatorIdentityId", identityId, "creatorIdentity", brief(me()),
                "subjectIdentityId", subject == null ? 0 : subject.optInt("id"));
    }

    @Implementation
    protected void PostIdentityComment(int identityId, int orgId, String body, final CompletionListener l) {
        complete(l, () -> {
            JSONObject c = comment(body, identity(identityId));
            put(c, "orgId", orgId);
            store.list("identityComments").put(c);
        });
    }

    @Implementation
    protected void GetIdentityComments(int identityId, int orgId, int pageNum, int pageSize,
                                       final PaginatedQueryHandler<ArrayList<Comment>> h) {
        page(h, pageNum, pageSize, Comment.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : store.all("identityComments")) {
                if (c.optInt("subjectIdentityId") == identityId && (orgId == 0 || c.optInt("orgId") == orgId)) out.add(c);
            }
            return out;
        });
    }

    private static JSONObject attachment(int id, String path, String mimeType, String fileName) {
        return json("id", id, "url", new File(path).toURI().toString(), "contentType", mimeType, "title", fileName);
    }

    @Implementation
    protected void SetFileIdentity(String path, String mimeType, String fileName, int identityId,
                                   final QueryHandler<ArrayList<Attachment>> h) {
        query(h, () -> {
            JSONObject identity = identity(identityId);
            JSONObject a = attachment(store.nextId("files"), path, mimeType, fileName);
            JSONArray list = identity.optJSONArray("attachments");
            if (list == null) put(identity, "attachments", list = new JSONArray());
            list.put(a);
            return one(Attachment.class, a);
        });
    }

    @Implementation
    protected void DeleteFileIdentity(int fileId, int identityId, final CompletionListener l) {
        complete(l, () -> {
            JSONArray list = identity(identityId).optJSONArray("attachments");
            if (list == null || !EngineStore.remove(list, "id", fileId)) throw new Fail(NOT_FOUND, "File " + fileId + " not found");
        });
    }

    @Implementation
    protected void RegisterVehicleIdentity(String externalId, int orgId, String vin, String label,
                                           final QueryHandler<ArrayList<IdentityVehicle>> h) {
        query(h, () -> {
            JSONObject v = json("id", store.nextId("vehicleIdentities"), "typename", "IdentityVehicle", "externalId", externalId,
                    "vin", vin, "label", label, "org", json("id", orgId), "attachments", new JSONArray());
            store.list("vehicleIdentities").put(v);
            return one(IdentityVehicle.class, v);
        });
    }

    @Implementation
    protected void SearchVehicleIdentity(String filter, ArrayList<Integer> orgIds, int page, int pageSize,
                                         final PaginatedQueryHandler<ArrayList<IdentityVehicle>> h) {
        page(h, page, pageSize, IdentityVehicle.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : store.all("vehicleIdentities")) {
                JSONObject org = v.optJSONObject("org");
                if (like(v, filter, "externalId", "vin", "label") && in(orgIds, org == null ? 0 : org.optLong("id"))) out.add(v);
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- organizations and groups

    /** Joins the group with the code; groups with their codes and orgs are made by the admins ("knownGroups", "knownOrgs"). */
    @Implementation
    protected void JoinGroup(String code, final CompletionListener l) {
        complete(l, () -> {
            if (code == null || code.trim().isEmpty()) throw new Fail(BAD_REQUEST, "Group code is empty");
            JSONObject group = store.find("knownGroups", "code", code);
            if (group == null) throw new Fail(NOT_FOUND, "No group has the code " + code);
            JSONObject org = store.find("knownOrgs", "id", group.optInt("orgId"));
            EngineStore.upsert(store.list("groups"), "id", copy(group));
            EngineStore.upsert(store.list("orgs"), "id", copy(org));
            JSONArray profiles = me().optJSONArray("orgProfiles");
            if (EngineStore.find(profiles, "orgId", org.optInt("id")) == null) {
                profiles.put(json("orgId", org.optInt("id"), "orgName", org.optString("name"), "externalId", "", "jobTitle", me().optString("jobTitle")));
            }
        });
    }

    private void leaveOrg(int orgId) {
        store.removeOrFail("orgs", orgId);
        for (JSONObject g : store.all("groups")) if (g.optInt("orgId") == orgId) EngineStore.remove(store.list("groups"), "id", g.optInt("id"));
        EngineStore.remove(me().optJSONArray("orgProfiles"), "orgId", orgId);
        store.obj("overrides").remove(String.valueOf(orgId));
    }

    @Implementation
    protected void LeaveGroup(int groupId, final CompletionListener l) {
        complete(l, () -> {
            int orgId = store.get("groups", groupId).optInt("orgId");
            store.removeOrFail("groups", groupId);
            if (store.find("groups", "orgId", orgId) == null && store.find("orgs", "id", orgId) != null) leaveOrg(orgId);
        });
    }

    @Implementation
    protected void LeaveOrg(int orgId, final CompletionListener l) { complete(l, () -> leaveOrg(orgId)); }

    @Implementation
    protected void GetOrganizations(final QueryHandler<ArrayList<Organization>> h) {
        query(h, () -> models(Organization.class, store.all("orgs")));
    }

    @Implementation
    protected void GetGroups(final QueryHandler<ArrayList<Group>> h) {
        query(h, () -> models(Group.class, store.all("groups")));
    }

    @Implementation
    protected void GetChatToken(final QueryHandler<ArrayList<ChatToken>> h) {
        query(h, () -> {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String header = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
            String payload = b64.encodeToString(json("exp", now() / 1000 + 3600, "grants",
                    json("identity", String.valueOf(identityId))).toString().getBytes(StandardCharsets.UTF_8));
            return one(ChatToken.class, json("sessionToken", header + "." + payload + "."));
        });
    }

    /** Everyone known who shares an organization with me. */
    @Implementation
    protected void GetChatContacts(final QueryHandler<ArrayList<ChatContact>> h) {
        query(h, () -> {
            List<Long> mine = orgIdsOf(me());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : store.all("identities")) {
                if (!mine.isEmpty() && inOrgs(o, mine)) {
                    out.add(json("chatId", o.optInt("id"), "firstName", o.optString("firstName"), "lastName", o.optString("lastName")));
                }
            }
            return models(ChatContact.class, out);
        });
    }

    // ---------------------------------------------------------------- schedules

    @Implementation
    protected void PutSchedule(String schedule, final CompletionListener l) {
        complete(l, () -> {
            JSONObject s = EngineStore.parse(schedule);
            if (s.optString("id", "").isEmpty()) put(s, "id", UUID.randomUUID().toString());
            EngineStore.upsert(store.list("schedules"), "id", s);
        });
    }

    @Implementation
    protected void DelSchedule(String scheduleId, final CompletionListener l) { complete(l, () -> store.removeOrFail("schedules", scheduleId)); }

    @Implementation
    protected void QuerySchedules(final QueryHandler<ArrayList<Schedule>> h) { query(h, () -> models(Schedule.class, store.all("schedules"))); }

    @Implementation
    protected void QueryExpectedSchedules(final QueryHandler<ArrayList<Schedule>> h) {
        query(h, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : store.all("schedules")) if (s.optBoolean("isActive")) out.add(s);
            return models(Schedule.class, out);
        });
    }

    @Implementation
    protected void OverrideSchedule(int orgId, String condition, final CompletionListener l) {
        complete(l, () -> put(store.obj("overrides"), String.valueOf(orgId), condition));
    }

    @Implementation
    protected void ClearScheduleOverride(int orgId, final CompletionListener l) {
        complete(l, () -> {
            if (store.obj("overrides").remove(String.valueOf(orgId)) == null) throw new Fail(NOT_FOUND, "No override for org " + orgId);
        });
    }

    @Implementation
    protected void QueryOverrides(final QueryHandler<ArrayList<ScheduleOverride>> h) {
        query(h, () -> {
            List<JSONObject> out = new ArrayList<>();
            JSONObject o = store.obj("overrides");
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.add(json("orgId", Integer.parseInt(k), "type", o.optString(k)));
            }
            return models(ScheduleOverride.class, out);
        });
    }

    @Implementation
    protected void GetOverrides(Map<Integer, String> overrides) {
        synchronized (store) {
            JSONObject o = store.obj("overrides");
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                overrides.put(Integer.parseInt(k), o.optString(k));
            }
        }
    }

    private static final String[] DAYS = {"M", "TU", "W", "TH", "F", "SA", "SU"};

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
    }

    /** Per org: its override if one is set, else "on" while an active schedule entry covers now, else "off". */
    @Implementation
    protected void QueryScheduleStates(Map<Integer, String> states) {
        synchronized (store) {
            for (JSONObject s : store.all("schedules")) {
                int orgId = s.optInt("orgId");
                if (!states.containsKey(orgId)) states.put(orgId, "off");
                if (!s.optBoolean("isActive")) continue;
                LocalDateTime t = LocalDateTime.ofInstant(Instant.now(),
                        TZ.ParseTz(s.optString("timeZone"), now()).toZoneId());
                String day = DAYS[t.getDayOfWeek().getValue() - 1];
                int m = t.getHour() * 60 + t.getMinute();
                for (JSONObject e : items(s.optJSONArray("scheduleEntries"))) {
                    if (e.optBoolean("isActive") && day.equals(e.optString("dayOfWeekId"))
                            && minutes(e.optString("start", "00:00")) <= m && m < minutes(e.optString("end", "00:00"))) {
                        states.put(orgId, "on");
                    }
                }
            }
            GetOverrides(states);
        }
    }

    // ---------------------------------------------------------------- vehicles

    @Implementation
    protected void AddVehicle(String vehicle, final CompletionListener l) {
        complete(l, () -> EngineStore.upsert(store.list("vehicles"), "id", EngineStore.parse(vehicle)));
    }

    @Implementation
    protected void DelVehicle(String vehicleId, final CompletionListener l) { complete(l, () -> store.removeOrFail("vehicles", vehicleId)); }

    @Implementation
    protected void QueryVehicles(final QueryHandler<ArrayList<Vehicle>> h) { query(h, () -> models(Vehicle.class, store.all("vehicles"))); }

    /** New manual trips are driven in the current vehicle. */
    @Implementation
    protected void SetCurrVehicle(String vehicle, final CompletionListener l) {
        complete(l, () -> put(store.root, "currVehicle", EngineStore.parse(vehicle)));
    }

    @Implementation
    protected void QueryVehicleClasses(final QueryHandler<ArrayList<VehicleClass>> h) {
        query(h, () -> models(VehicleClass.class, store.all("vehicleClasses")));
    }

    @Implementation
    protected void PostVehicleType(String vehicleType, final CompletionListener l) {
        complete(l, () -> store.list("vehicleTypes").put(EngineStore.parse(vehicleType)));
    }

    @Implementation
    protected void GetVehicleMakeList(String languageId, final QueryHandler<ArrayList<VehicleMake>> h) {
        query(h, () -> models(VehicleMake.class, store.all("vehicleMakes")));
    }

    // ---------------------------------------------------------------- jobs

    private JSONObject job(int jobId) { return store.get("jobs", jobId); }

    private static JSONObject briefJob(JSONObject job) { return json("id", job.optInt("id"), "title", job.optString("title")); }

    private void log(JSONObject job, String action, Object before, Object after) {
        put(job, "updatedAt", now());
        put(job, "updatedAtTimeZone", tz());
        // The entry's job carries its people too: the feed decides from them who may open it.
        JSONObject logJob = briefJob(job);
        put(logJob, "jobAssignees", job.opt("jobAssignees"));
        put(logJob, "customerIdentity", job.opt("customerIdentity"));
        store.list("jobLogs").put(json("id", store.nextId("jobLogs"), "actionType", action, "job", copy(logJob),
                "org", job.optJSONObject("org") == null ? JSONObject.NULL : job.optJSONObject("org"),
                "createdAt", now(), "createdAtTimeZone", tz(), "signedInIdentity", brief(me()),
                "valueBefore", json("data", before), "valueAfter", json("data", after)));
    }

    private void updateJob(int jobId, CompletionListener l, java.util.function.Consumer<JSONObject> change) {
        complete(l, () -> change.accept(job(jobId)));
    }

    /** Creates a job for one assignee from a template (its title and tasks, when the template is known) with a due date. */
    @Implementation
    protected void CreateJob(int assigneeId, long templateId, long dueTimestamp, String timeZone, final QueryHandler<Integer> h) {
        query(h, () -> {
            JSONObject assignee = brief(identity(assigneeId));
            JSONObject tpl = store.find("jobTemplates", "id", templateId);
            JSONArray tasks = new JSONArray();
            if (tpl != null) {
                for (JSONObject t : items(tpl.optJSONArray("tasks"))) {
                    JSONObject task = copy(t);
                    put(task, "jobTemplateTaskId", t.optInt("id"));
                    put(task, "id", store.nextId("tasks"));
                    put(task, "value", new JSONObject());
                    tasks.put(task);
                }
            }
            List<JSONObject> orgs = store.all("orgs");
            int id = store.nextId("jobs");
            JSONObject job = json("id", id, "title", tpl == null ? "" : tpl.optString("title"), "jobTemplateId", templateId,
                    "jobTypeId", tpl == null ? "job" : tpl.optString("jobTypeId", "job"),
                    "jobProgressId", "Backlog", "jobPriorityId", "Low", "jobStateId", "",
                    "createdAt", now(), "createdAtTimeZone", tz(), "creatorIdentity", brief(me()),
                    "org", orgs.isEmpty() ? JSONObject.NULL : json("id", orgs.get(0).optInt("id"), "name", orgs.get(0).optString("name")),
                    "jobAssignees", new JSONArray().put(json("identity", assignee)), "tasks", tasks,
                    "files", new JSONArray(), "jobLinks", new JSONArray(), "tags", new JSONArray(), "isViewed", false);
            // The template's other settings (hasCustomer, hasEntity, allowDriversToAssignJobsToOthers, colours ...) go onto the job.
            for (java.util.Iterator<String> k = tpl == null ? java.util.Collections.emptyIterator() : tpl.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!job.has(key) && !key.equals("jobTemplateChild")) put(job, key, tpl.opt(key));
            }
            if (dueTimestamp != 0) {
                put(job, "dueDate", dueTimestamp);
                put(job, "dueDateTimeZone", timeZone);
            }
            store.list("jobs").put(job);
            log(job, "created", null, id);
            return id;
        });
    }

    private static Object sortValue(JSONObject job, String sort) {
        switch (sort == null ? "" : sort) {
            case "dueDateOrEndTime": return job.has("dueDate") ? job.optLong("dueDate") : job.optLong("endTime");
            case "dueDateOrStartTime": return job.has("dueDate") ? job.optLong("dueDate") : job.optLong("startTime");
            case "assigneeIdentityFirstNameThenLastName": {
                JSONObject a = items(job.optJSONArray("jobAssignees")).isEmpty() ? new JSONObject()
                        : items(job.optJSONArray("jobAssignees")).get(0).optJSONObject("identity");
                return a.optString("firstName") + " " + a.optString("lastName");
            }
            case "": return job.optLong("id");
            default: {
                Object v = job.opt(sort);
                if (v == null) v = job.opt(sort + "Id");
                return v instanceof Number ? (Object) ((Number) v).doubleValue() : String.valueOf(v == null ? "" : v);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Implementation
    protected void GetJobs(List<Long> ids, String filter, Boolean isSub, Boolean isParent, Boolean autoUpdate,
                           List<Long> templateIds, List<String> progressIds, List<String> priorityIds, String sort,
                           Boolean ascending, int pageNum, int pageSize, final PaginatedQueryHandler<ArrayList<Job>> h) {
        page(h, pageNum, pageSize, Job.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject j : store.all("jobs")) {
                boolean text = filter == null || filter.isEmpty() || filter.equals(j.optString("id")) || like(j, filter, "title", "summary");
                if (in(ids, j.optLong("id")) && text && in(templateIds, j.optLong("jobTemplateId"))
                        && (progressIds == null || progressIds.isEmpty() || progressIds.contains(j.optString("jobProgressId")))
                        && (priorityIds == null || priorityIds.isEmpty() || priorityIds.contains(j.optString("jobPriorityId")))
                        && (autoUpdate == null || j.optBoolean("isSystemAutoUpdate") == autoUpdate)) out.add(j);
            }
            Comparator<JSONObject> c = (a, b) -> {
                Comparable x = (Comparable) sortValue(a, sort), y = (Comparable) sortValue(b, sort);
                return x.getClass() == y.getClass() ? x.compareTo(y) : x.toString().compareTo(y.toString());
            };
            out.sort(ascending == null || ascending ? c : c.reversed());
            return out;
        });
    }

    @Implementation
    protected void GetJobsUndoneCount(final QueryHandlerCount h) {
        exec.execute(() -> {
            int n = 0;
            synchronized (store) {
                for (JSONObject j : store.all("jobs")) if (!"Done".equals(j.optString("jobProgressId"))) n++;
            }
            h.Result(n);
        });
    }

    @Implementation
    protected void DeleteJob(int jobId, final CompletionListener l) { complete(l, () -> store.removeOrFail("jobs", jobId)); }

    @Implementation
    protected void UpdateJobState(int jobId, String state, final CompletionListener l) {
        updateJob(jobId, l, j -> put(j, "jobStateId", state));
    }

    @Implementation
    protected void UpdateJobProgress(int jobId, String progress, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            log(j, "changedProgress", j.optString("jobProgressId"), progress);
            put(j, "jobProgressId", progress);
        });
    }

    @Implementation
    protected void UpdateJobIsView(int jobId, boolean isViewed, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            if (isViewed && !j.optBoolean("isViewed")) log(j, "viewed", false, true);
            put(j, "isViewed", isViewed);
        });
    }

    private void jobTime(int jobId, String field, String zoneField, String what, long ts, String zone, CompletionListener l) {
        updateJob(jobId, l, j -> {
            log(j, (j.has(field) ? "changed" : "added") + what, j.has(field) ? j.optLong(field) : null, ts);
            put(j, field, ts);
            put(j, zoneField, zone);
        });
    }

    @Implementation protected void UpdateJobStartTime(int jobId, long ts, String zone, final CompletionListener l) { jobTime(jobId, "startTime", "startTimeZone", "StartTime", ts, zone, l); }
    @Implementation protected void UpdateJobEndTime(int jobId, long ts, String zone, final CompletionListener l) { jobTime(jobId, "endTime", "endTimeZone", "EndTime", ts, zone, l); }
    @Implementation protected void UpdateJobStartTimeEstimate(int jobId, long ts, String zone, final CompletionListener l) { jobTime(jobId, "startTimeEstimate", "startTimeZoneEstimate", "StartTimeEstimate", ts, zone, l); }
    @Implementation protected void UpdateJobEndTimeEstimate(int jobId, long ts, String zone, final CompletionListener l) { jobTime(jobId, "endTimeEstimate", "endTimeZoneEstimate", "EndTimeEstimate", ts, zone, l); }
    @Implementation protected void UpdateJobDueDate(int jobId, long ts, String zone, final CompletionListener l) { jobTime(jobId, "dueDate", "dueDateTimeZone", "DueDate", ts, zone, l); }

    @Implementation
    protected void UpdateJobAssignees(int jobId, List<Integer> assignees, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            JSONArray a = new JSONArray();
            for (Integer id : assignees) a.put(json("identity", brief(identity(id))));
            log(j, "changedAssignee", j.optJSONArray("jobAssignees"), a);
            put(j, "jobAssignees", a);
        });
    }

    @Implementation
    protected void UpdateJobVehicle(int jobId, int vehicleId, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            JSONObject v = copy(store.get("vehicleIdentities", vehicleId));
            log(j, j.has("entityIdentity") ? "changedVehicle" : "addedVehicle", j.opt("entityIdentity"), v);
            put(j, "entityIdentity", v);
        });
    }

    @Implementation
    protected void UpdateJobCustomer(int jobId, Long customerId, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            if (customerId == null) {
                j.remove("customerIdentity");
                return;
            }
            JSONObject c = brief(identity(customerId));
            log(j, j.has("customerIdentity") ? "changedCustomer" : "addedCustomer", j.opt("customerIdentity"), c);
            put(j, "customerIdentity", c);
        });
    }

    private void jobTask(int jobId, int templateTaskId, String title, String type, Object value, String zone, CompletionListener l) {
        updateJob(jobId, l, j -> {
            JSONArray tasks = j.optJSONArray("tasks");
            if (tasks == null) put(j, "tasks", tasks = new JSONArray());
            JSONObject task = EngineStore.find(tasks, "jobTemplateTaskId", templateTaskId);
            if (task == null) {
                task = json("id", store.nextId("tasks"), "jobTemplateTaskId", templateTaskId, "title", title,
                        "jobTaskTypeId", type, "value", new JSONObject());
                tasks.put(task);
            }
            JSONObject old = task.optJSONObject("value");
            boolean had = old != null && old.has("data") && !old.isNull("data");
            log(j, had ? "changedTaskValue" : "addedTaskValue", had ? old.opt("data") : null, value);
            put(task, "value", zone == null ? json("data", value) : json("data", value, "timeZone", zone));
        });
    }

    @Implementation protected void UpdateJobTaskText(int jobId, int task, String title, String value, final CompletionListener l) { jobTask(jobId, task, title, "Text", value, null, l); }
    @Implementation protected void UpdateJobTaskNumber(int jobId, int task, String title, Double value, final CompletionListener l) { jobTask(jobId, task, title, "Number", value, null, l); }
    @Implementation protected void UpdateJobTaskDate(int jobId, int task, String title, long value, String zone, final CompletionListener l) { jobTask(jobId, task, title, "Date", value, zone, l); }
    @Implementation protected void UpdateJobTaskBool(int jobId, int task, String title, boolean value, final CompletionListener l) { jobTask(jobId, task, title, "Boolean", value, null, l); }

    @Implementation
    protected void PostJobComment(int jobId, String body, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            JSONObject c = comment(body, null);
            put(c, "jobId", jobId);
            store.list("jobComments").put(c);
            log(j, "addedComment", null, body);
        });
    }

    @Implementation
    protected void GetJobComments(int jobId, int pageNum, int pageSize, final PaginatedQueryHandler<ArrayList<Comment>> h) {
        page(h, pageNum, pageSize, Comment.class, () -> {
            job(jobId);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : store.all("jobComments")) if (c.optInt("jobId") == jobId) out.add(c);
            return out;
        });
    }

    /** Logs of the given organizations (logs of jobs without one always match) and jobs, newest first. */
    @Implementation
    protected void GetJobLogs(ArrayList<Integer> orgIds, ArrayList<Integer> jobIds, int pageNum, int pageSize,
                              final PaginatedQueryHandler<ArrayList<JobLog>> h) {
        page(h, pageNum, pageSize, JobLog.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : store.all("jobLogs")) {
                JSONObject org = e.optJSONObject("org");
                if (in(jobIds, e.optJSONObject("job").optLong("id")) && (org == null || in(orgIds, org.optLong("id")))) out.add(0, e);
            }
            return out;
        });
    }

    @Implementation
    protected void GetJobTemplates(ArrayList<Integer> orgIds, ArrayList<Integer> ids, Boolean isChildOnly, int pageNum,
                                   int pageSize, final PaginatedQueryHandler<ArrayList<JobTemplate>> h) {
        page(h, pageNum, pageSize, JobTemplate.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : store.all("jobTemplates")) {
                JSONObject org = t.optJSONObject("org");
                if (in(ids, t.optLong("id")) && in(orgIds, org == null ? 0 : org.optLong("id"))) out.add(t);
            }
            return out;
        });
    }

    @Implementation
    protected void SetJobLink(int subjectId, int objectId, String linkType, int order, final CompletionListener l) {
        updateJob(subjectId, l, j -> {
            JSONObject link = json("jobLinkTypeId", linkType, "order", order, "subjectJob", briefJob(j), "objectJob", briefJob(job(objectId)));
            // The link belongs to both jobs: each reports it, with the same two ends.
            for (JSONObject end : new JSONObject[] {j, job(objectId)}) {
                JSONArray links = end.optJSONArray("jobLinks");
                if (links == null) put(end, "jobLinks", links = new JSONArray());
                for (int i = 0; i < links.length(); i++) {
                    JSONObject o = links.optJSONObject(i).optJSONObject("objectJob");
                    if (o != null && o.optInt("id") == objectId && links.optJSONObject(i).optJSONObject("subjectJob").optInt("id") == subjectId) {
                        links.remove(i);
                        break;
                    }
                }
                links.put(link);
            }
        });
    }

    @Implementation
    protected void SetFileJob(String path, String mimeType, String fileName, int jobId, final QueryHandler<ArrayList<Attachment>> h) {
        query(h, () -> {
            JSONObject j = job(jobId);
            JSONObject a = attachment(store.nextId("files"), path, mimeType, fileName);
            JSONArray files = j.optJSONArray("files");
            if (files == null) put(j, "files", files = new JSONArray());
            files.put(json("file", a));
            log(j, "addedFile", null, a);
            return one(Attachment.class, a);
        });
    }

    @Implementation
    protected void DeleteFileJob(int fileId, int jobId, final CompletionListener l) {
        updateJob(jobId, l, j -> {
            JSONArray files = j.optJSONArray("files");
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject f = files.optJSONObject(i).optJSONObject("file");
                if (f != null && f.optInt("id") == fileId) {
                    files.remove(i);
                    return;
                }
            }
            throw new Fail(NOT_FOUND, "File " + fileId + " not found");
        });
    }

    // ---------------------------------------------------------------- geofences and directions

    @Implementation
    protected void SetGeoFences(Integer jobId, ArrayList<GeoFence> fences, final QueryHandler<ArrayList<GeoFence>> h) {
        query(h, () -> {
            // The journeys screen passes -1 for a journey of no job.
            JSONObject j = jobId == null || jobId < 1 ? null : job(jobId);
            List<JSONObject> out = new ArrayList<>();
            for (GeoFence f : fences) {
                JSONObject o = copy(f.ToJson());
                if (o.optString("id", "").isEmpty()) put(o, "id", UUID.randomUUID().toString());
                if (j != null) put(o, "jobId", jobId);
                EngineStore.upsert(store.list("geoFences"), "id", o);
                out.add(o);
            }
            if (j != null && !out.isEmpty()) put(j, "geoFence", json("id", out.get(0).optString("id")));
            return models(GeoFence.class, out);
        });
    }

    @Implementation
    protected void GetGeoFence(String id, final QueryHandler<ArrayList<GeoFence>> h) {
        query(h, () -> one(GeoFence.class, store.get("geoFences", id)));
    }

    @Implementation
    protected void GetGeoFences(List<String> ids, List<String> types, List<String> nestedIn, int pageNum, int pageSize,
                                final PaginatedQueryHandler<ArrayList<GeoFence>> h) {
        page(h, pageNum, pageSize, GeoFence.class, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : store.all("geoFences")) {
                // ids are the collections' (FleetManager.GetGeoFences); a fence names its
                // collection and parent as {"id": ...}.
                JSONObject coll = f.optJSONObject("collection"), parent = f.optJSONObject("nestedIn");
                if ((ids == null || ids.isEmpty() || (coll != null && ids.contains(coll.optString("id"))))
                        && (types == null || types.isEmpty() || types.contains(f.optString("geoFenceType")))
                        && (nestedIn == null || nestedIn.isEmpty() || (parent != null && nestedIn.contains(parent.optString("id"))))) out.add(f);
            }
            return out;
        });
    }

    @Implementation
    protected void SetGeoFenceCollection(String id, String name, final QueryHandler<ArrayList<GeoFenceCollection>> h) {
        query(h, () -> {
            JSONObject c = json("id", id, "name", name);
            EngineStore.upsert(store.list("geoFenceCollections"), "id", c);
            return one(GeoFenceCollection.class, c);
        });
    }

    @Implementation
    protected void GetGeoFenceCollections(int pageNum, int pageSize, final PaginatedQueryHandler<ArrayList<GeoFenceCollection>> h) {
        page(h, pageNum, pageSize, GeoFenceCollection.class, () -> store.all("geoFenceCollections"));
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** One route through the points in order: straight legs, timed at 50 km/h. */
    @Implementation
    protected void GetDirections(ArrayList<Pair<Double, Double>> points, final QueryHandler<ArrayList<Route>> h) {
        query(h, () -> {
            if (points.size() < 2) throw new Fail(BAD_REQUEST, "Directions need two points");
            JSONArray path = new JSONArray(), legs = new JSONArray();
            double total = 0;
            for (int i = 0; i < points.size(); i++) {
                Pair<Double, Double> p = points.get(i);
                path.put(new JSONArray().put(p.first).put(p.second));
                if (i > 0) {
                    Pair<Double, Double> q = points.get(i - 1);
                    double d = meters(q.first, q.second, p.first, p.second);
                    total += d;
                    legs.put(json("distanceMeters", d, "durationMS", (long) (d / 13.89 * 1000)));
                }
            }
            return one(Route.class, json("distanceMeters", total, "durationMS", (long) (total / 13.89 * 1000), "mapPoints", path, "legs", legs));
        });
    }

    // ---------------------------------------------------------------- trips

    private List<JSONObject> activeTrips() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : store.all("trips")) if ("INPROGRESS".equals(t.optString("state"))) out.add(t);
        return out;
    }

    private static Drive drive(JSONObject trip) { return model(Drive.class, trip); }

    private void activityEvent(int type, JSONObject trip) {
        Drive d = drive(trip);
        exec.execute(() -> {
            for (ActivityListener l : activityListeners) l.OnEvent(new ActivityEvent(type, d));
        });
    }

    @Implementation
    protected String StartManualTrip() {
        synchronized (store) {
            JSONObject trip = json("id", UUID.randomUUID().toString(), "manual", true, "startTime", now(), "startTimeZone", tz(),
                    "endTime", 0, "endTimeZone", tz(), "state", "INPROGRESS", "analysisState", "PENDING",
                    "contextId", "DRIVER", "tripCategoryId", "", "mapPoints", new JSONArray(), "samples", new JSONArray(),
                    "distanceMeters", 0);
            JSONObject vehicle = store.root.optJSONObject("currVehicle");
            if (vehicle != null) put(trip, "vehiclePersonal", json("id", vehicle.optString("id"), "vehicleClassId", vehicle.optString("vehicleClassId")));
            store.list("trips").put(trip);
            store.save();
            startLocation();
            activityEvent(ActivityEvent.ACTIVITY_STARTED, trip);
            return trip.optString("id");
        }
    }

    @Implementation
    protected String StartSingleManualTrip() {
        synchronized (store) {
            for (JSONObject t : activeTrips()) if (t.optBoolean("manual")) return t.optString("id");
            return StartManualTrip();
        }
    }

    @Implementation
    protected void StopManualTrip(String tripId) {
        synchronized (store) {
            JSONObject trip = store.find("trips", "id", tripId);
            if (trip == null || !"INPROGRESS".equals(trip.optString("state"))) return;
            finish(trip);
            store.save();
            if (activeTrips().isEmpty()) stopLocation();
            activityEvent(ActivityEvent.ACTIVITY_STOPPED, trip);
        }
    }

    @Implementation
    protected void StopAllManualTrips() {
        synchronized (store) {
            for (JSONObject t : activeTrips()) if (t.optBoolean("manual")) StopManualTrip(t.optString("id"));
        }
    }

    @Implementation
    protected ArrayList<Drive> QueryActiveManualTrips() {
        synchronized (store) {
            ArrayList<Drive> out = new ArrayList<>();
            for (JSONObject t : activeTrips()) if (t.optBoolean("manual")) out.add(drive(t));
            return out;
        }
    }

    @Implementation
    protected void QueryTrip(String tripId, final QueryHandler<ArrayList<Drive>> h) {
        query(h, () -> one(Drive.class, store.get("trips", tripId)));
    }

    /** Trips that ended between the two times (those in progress count from their start). */
    @Implementation
    protected void QueryTrips(long fromTstamp, long toTstamp, int groupBy, final QueryHandler<ArrayList<Drive>> h) {
        query(h, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : store.all("trips")) {
                long at = t.optLong("endTime") != 0 ? t.optLong("endTime") : t.optLong("startTime");
                if (!"DELETED".equals(t.optString("state")) && at >= fromTstamp && at <= toTstamp) out.add(t);
            }
            return models(Drive.class, out);
        });
    }

    @Implementation
    protected void QueryLocations(long fromTstamp, long toTstamp, int limit, final QueryHandler<ArrayList<Location>> h) {
        query(h, () -> {
            ArrayList<Location> out = new ArrayList<>();
            for (JSONObject s : store.all("samples")) {
                if (s.optLong("timeMS") >= fromTstamp && s.optLong("timeMS") <= toTstamp && (limit <= 0 || out.size() < limit)) {
                    out.add(location(s));
                }
            }
            return out;
        });
    }

    private static Location location(JSONObject s) {
        try {
            return new Location(s.toString());
        } catch (org.json.JSONException e) {
            throw new Fail(500, "Bad sample " + s);
        }
    }

    @Implementation
    protected void TagTrip(String tripId, String tagId, final CompletionListener l) {
        complete(l, () -> put(store.get("trips", tripId), "contextId", tagId));
    }

    @Implementation
    protected void PutTrip(String drive, final CompletionListener l) {
        complete(l, () -> {
            JSONObject d = EngineStore.parse(drive);
            JSONObject old = store.find("trips", "id", d.optString("id"));
            if (old != null) {
                for (String k : new String[]{"manual", "samples", "score"}) if (old.has(k) && !d.has(k)) put(d, k, old.opt(k));
            }
            EngineStore.upsert(store.list("trips"), "id", d);
        });
    }

    @Implementation
    protected void PutTripVehiclePersonal(String vehicleId, String tripId, final CompletionListener l) {
        complete(l, () -> {
            JSONObject v = store.get("vehicles", vehicleId);
            put(store.get("trips", tripId), "vehiclePersonal", json("id", vehicleId, "vehicleClassId", v.optString("vehicleClassId")));
        });
    }

    @Implementation
    protected void DelTripVehiclePersonal(String vehicleId, String tripId, final CompletionListener l) {
        complete(l, () -> {
            JSONObject t = store.get("trips", tripId);
            JSONObject v = t.optJSONObject("vehiclePersonal");
            if (v == null || !vehicleId.equals(v.optString("id"))) throw new Fail(NOT_FOUND, "Trip " + tripId + " is not in vehicle " + vehicleId);
            t.remove("vehiclePersonal");
        });
    }

    /** A location sample from NativeLocationListener: kept, added to the trips in progress, passed to location listeners. */
    void onSample(int provider, long time, double lat, double lng, double alt, double heading, double speed, double acc) {
        if (provider == LOCATION_ERROR) return;
        JSONObject s = json("lat", lat, "lng", lng, "alt", alt, "bea", heading, "spd", speed, "acc", acc, "timeMS", time,
                "timeZone", tz(), "activityType", "TRANSPORTATION", "address", "");
        synchronized (store) {
            JSONArray samples = store.list("samples");
            samples.put(s);
            while (samples.length() > 20000) samples.remove(0);
            for (JSONObject t : activeTrips()) {
                t.optJSONArray("samples").put(s);
                t.optJSONArray("mapPoints").put(new JSONArray().put((Object) lat).put((Object) lng));
            }
            store.save();
        }
        Location loc = location(s);
        exec.execute(() -> {
            for (LocationListener l : locationListeners) l.OnLocationUpdated(loc);
        });
    }

    private void startLocation() {
        if (locationListener != null) return;
        try {
            Class<?> c = Class.forName("com.mivaren.location.NativeLocationListener");
            Constructor<?> k = c.getDeclaredConstructor(long.class);
            k.setAccessible(true);
            long handle = handles.incrementAndGet();
            Object l = k.newInstance(handle);
            Method m = NativeLocationManager.class.getDeclaredMethod("RegisterNativeListener", int.class, double.class, c);
            m.setAccessible(true);
            byHandle.put(handle, this);
            m.invoke(pal.locMgr, FINE, 0.0, l);
            locationListener = l;
            locationHandle = handle;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Diag.w(TAG, "Manual trips get no location samples: " + e);
        }
    }

    private void stopLocation() {
        if (locationListener == null) return;
        try {
            Method m = NativeLocationManager.class.getDeclaredMethod("UnRegisterNativeListener", locationListener.getClass());
            m.setAccessible(true);
            m.invoke(pal.locMgr, locationListener);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Diag.w(TAG, "Location listener not unregistered: " + e);
        }
        byHandle.remove(locationHandle);
        locationListener = null;
    }

    // ---------------------------------------------------------------- scores

    private static final double ACCEL = 3.0, BRAKE = -3.5, SPEEDING = 33.3, TURN = 30.0, TURN_SPEED = 5.0, SWERVE = 10.0, JERK = 2.0;
    /** Driving unbroken past DRIVE_LIMIT tires the driver; a stop of BREAK or longer breaks it (ms). */
    private static final long DRIVE_LIMIT = 7_200_000, BREAK = 900_000, HALF_HOUR = 1_800_000;

    private static String week(long t) {
        ZonedDateTime z = Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault());
        return String.format(Locale.US, "%d-W%02d", z.get(IsoFields.WEEK_BASED_YEAR), z.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    private static double indicator(int events) { return Math.max(0, 100 - 10 * events); }

    /** Ends a trip: distance, bounds, telematics events and the score computed from its samples. */
    private void finish(JSONObject trip) {
        List<JSONObject> s = items(trip.optJSONArray("samples"));
        double distance = 0, n = -90, e = -180, so = 90, w = 180;
        int accel = 0, brake = 0, turns = 0, speeding = 0, swerves = 0, jerks = 0;
        double veered = 0, lastA = Double.NaN;
        long runStart = -1, lastMoving = 0, longest = 0;
        boolean over = false;
        JSONArray events = new JSONArray();
        for (int i = 0; i < s.size(); i++) {
            JSONObject p = s.get(i);
            n = Math.max(n, p.optDouble("lat"));
            so = Math.min(so, p.optDouble("lat"));
            e = Math.max(e, p.optDouble("lng"));
            w = Math.min(w, p.optDouble("lng"));
            boolean fast = p.optDouble("spd") > SPEEDING;
            if (fast && !over) {
                speeding++;
                events.put(event("SPEED", trip, p, p.optDouble("spd")));
            }
            over = fast;
            long tm = p.optLong("timeMS");
            if (p.optDouble("spd") > 0) {
                if (runStart < 0 || tm - lastMoving >= BREAK) runStart = tm;
                lastMoving = tm;
                longest = Math.max(longest, tm - runStart);
            }
            if (i == 0) continue;
            JSONObject q = s.get(i - 1);
            distance += meters(q.optDouble("lat"), q.optDouble("lng"), p.optDouble("lat"), p.optDouble("lng"));
            double dt = (p.optLong("timeMS") - q.optLong("timeMS")) / 1000.0;
            if (dt <= 0 || p.optDouble("spd") < 0 || q.optDouble("spd") < 0) continue;
            double a = (p.optDouble("spd") - q.optDouble("spd")) / dt;
            if (a > ACCEL) { accel++; events.put(event("ACCEL", trip, p, a)); }
            if (a < BRAKE) { brake++; events.put(event("BRAKE", trip, p, -a)); }
            // A sudden change of acceleration (m/s³) is a jerk.
            if (!Double.isNaN(lastA) && Math.abs(a - lastA) / dt > JERK) jerks++;
            lastA = a;
            double turn = ((p.optDouble("bea") - q.optDouble("bea") + 540) % 360) - 180;
            if (p.optDouble("spd") > TURN_SPEED && Math.abs(turn) / dt > TURN) {
                turns++;
                events.put(event(turn < 0 ? "LEFT" : "RIGHT", trip, p, Math.abs(turn) / dt));
            }
            // Veering at speed one way right after the other is a swerve, a lapse of the driver's focus.
            boolean veer = p.optDouble("spd") > TURN_SPEED && Math.abs(turn) / dt > SWERVE;
            if (veer && turn * veered < 0) swerves++;
            veered = veer ? turn : 0;
        }
        long end = now();
        put(trip, "endTime", end);
        put(trip, "endTimeZone", tz());
        put(trip, "state", "COMPLETE");
        put(trip, "analysisState", "SUCCEEDED");
        put(trip, "distanceMeters", distance);
        if (!s.isEmpty()) {
            put(trip, "northEastLat", n);
            put(trip, "northEastLng", e);
            put(trip, "southWestLat", so);
            put(trip, "southWestLng", w);
        }
        double safety = (indicator(accel) + indicator(brake) + indicator(turns) + indicator(speeding)) / 4;
        // Handling (cool): how smoothly speed and heading change; focus (alert): no swerves.
        double handling = (indicator(accel) + indicator(brake) + indicator(turns)) / 3;
        // Fatigue: each started half hour of unbroken driving past the limit counts.
        double fatigue = indicator((int) Math.ceil(Math.max(0, longest - DRIVE_LIMIT) / (double) HALF_HOUR));
        // Eco GHG: harsh starts and speeding burn the most fuel, so emit the most.
        put(trip, "score", json("acceleration", indicator(accel), "deceleration", indicator(brake), "cornering", indicator(turns),
                "speeding", indicator(speeding), "safety", safety, "eco", Math.max(0, 100 - 5 * (accel + brake)),
                "ecoGHG", Math.max(0, 100 - 5 * (accel + speeding)), "cool", handling, "alert", indicator(swerves),
                "jerk", indicator(jerks), "swerve", indicator(swerves), "fatigue", fatigue,
                "tripCategoryId", trip.optString("tripCategoryId"), "week", week(end)));
        for (JSONObject ev : items(events)) {
            store.list("telematicsEvents").put(ev);
            TelematicsEvent te = new TelematicsEvent(copy(ev));
            exec.execute(() -> {
                for (TelematicsEventListener l : telematicsListeners) l.OnEvent(te);
            });
        }
    }

    private JSONObject event(String type, JSONObject trip, JSONObject at, double severity) {
        return json("id", store.nextId("telematicsEvents"), "type", type, "label", type, "tripId", trip.optString("id"),
                "lat", at.optDouble("lat"), "lng", at.optDouble("lng"), "spd", at.optDouble("spd"), "severity", severity,
                "time", at.optLong("timeMS"), "dur", 0);
    }

    private List<JSONObject> finishedTrips() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : store.all("trips")) if (t.has("score") && !"DELETED".equals(t.optString("state"))) out.add(t);
        return out;
    }

    @Implementation
    protected void GetTripScore(String driveId, final QueryHandler<ArrayList<DriveScore>> h) {
        query(h, () -> {
            JSONObject score = store.get("trips", driveId).optJSONObject("score");
            if (score == null) throw new Fail(NOT_FOUND, "Trip " + driveId + " has no score yet");
            return one(DriveScore.class, score);
        });
    }

    private static final String[] INDICATORS = {"acceleration", "deceleration", "cornering", "speeding", "safety", "eco", "ecoGHG",
            "cool", "alert", "jerk", "swerve", "fatigue"};

    /** Weekly scores, newest week first: distance-weighted means over the week's trips, plus the last trip's ("last..."). */
    private List<JSONObject> weeklyScores() {
        Map<String, List<JSONObject>> byWeek = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (JSONObject t : finishedTrips()) byWeek.computeIfAbsent(week(t.optLong("endTime")), k -> new ArrayList<>()).add(t);
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> wk : byWeek.entrySet()) {
            double dist = 0;
            for (JSONObject t : wk.getValue()) dist += t.optDouble("distanceMeters");
            JSONObject o = json("week", wk.getKey(), "tripDistanceMetersWeeklySum", dist);
            JSONObject last = wk.getValue().get(wk.getValue().size() - 1).optJSONObject("score");
            for (String ind : INDICATORS) {
                double sum = 0, weight = 0;
                for (JSONObject t : wk.getValue()) {
                    double wgt = dist > 0 ? t.optDouble("distanceMeters") : 1;
                    sum += wgt * t.optJSONObject("score").optDouble(ind);
                    weight += wgt;
                }
                put(o, ind, weight > 0 ? sum / weight : 0);
                put(o, "last" + Character.toUpperCase(ind.charAt(0)) + ind.substring(1), last.optDouble(ind));
            }
            out.add(o);
        }
        return out;
    }

    @Implementation
    protected void QueryScores(final QueryHandler<ArrayList<DrivingScoreReport>> h) {
        query(h, () -> one(DrivingScoreReport.class, json("driveScores", new JSONArray(weeklyScores()),
                "groups", new JSONArray(store.all("groups")), "ranks", new JSONArray(), "stats", new JSONArray())));
    }

    @Implementation
    protected void QueryIvmsScoresPersonal(int page, int pageSize, final PaginatedQueryHandler<ArrayList<IvmsScorePersonal>> h) {
        page(h, page, pageSize, IvmsScorePersonal.class, this::ivmsScores);
    }

    /** The weekly scores under the IVMS names: total (safety), braking, acceleration, timeOfSpeed (speeding), and fatigue. */
    private List<JSONObject> ivmsScores() {
        List<JSONObject> out = weeklyScores();
        for (JSONObject o : out) {
            put(o, "total", o.optDouble("safety"));
            put(o, "braking", o.optDouble("deceleration"));
            put(o, "timeOfSpeed", o.optDouble("speeding"));
            put(o, "totalDistanceMeters", o.optDouble("tripDistanceMetersWeeklySum"));
        }
        return out;
    }

    @Implementation
    protected void QueryIvmsScoresGroup(String week, final QueryHandler<ArrayList<IvmsScoreGroup>> h) {
        query(h, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : ivmsScores()) {
                if (o.optString("week").equals(week)) {
                    for (JSONObject g : store.all("groups")) {
                        JSONObject r = copy(o);
                        put(r, "groupId", g.optInt("id"));
                        put(r, "groupName", g.optString("name"));
                        put(r, "orgId", g.optInt("orgId"));
                        put(r, "teamName", g.optString("name"));
                        put(r, "groupSize", 1);
                        put(r, "rank", 1);
                        out.add(r);
                    }
                }
            }
            return models(IvmsScoreGroup.class, out);
        });
    }

    private double distanceSince(long from) {
        double d = 0;
        for (JSONObject t : finishedTrips()) if (t.optLong("endTime") >= from) d += t.optDouble("distanceMeters");
        return d;
    }

    @Implementation
    protected void GetTripWeeklyDistance(final QueryHandler<Double> h) {
        query(h, () -> distanceSince(ZonedDateTime.now().with(java.time.DayOfWeek.MONDAY).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }

    @Implementation
    protected void GetTripTotalDistance(final QueryHandler<Double> h) { query(h, () -> distanceSince(0)); }

    @Implementation
    protected void GetTripTelematicsEvents(String tripId, final QueryHandler<ArrayList<TelematicsEvent>> h) {
        query(h, () -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : store.all("telematicsEvents")) if (e.optString("tripId").equals(tripId)) out.add(e);
            return models(TelematicsEvent.class, out);
        });
    }

    @Implementation
    protected void GetTelematicsEvent(long id, final QueryHandler<ArrayList<TelematicsEvent>> h) {
        query(h, () -> one(TelematicsEvent.class, store.get("telematicsEvents", id)));
    }

    /** Buckets of interval ms over the last duration ms: trips ended and distance driven in each. */
    @Implementation
    protected void GetTripStateAggregate(long duration, long interval, final QueryHandler<ArrayList<TripStateAggregate>> h) {
        query(h, () -> {
            if (interval <= 0) throw new Fail(BAD_REQUEST, "Interval must be positive");
            long end = now(), start = end - duration;
            List<JSONObject> out = new ArrayList<>();
            for (long b = start; b < end; b += interval) {
                int trips = 0;
                double dist = 0;
                for (JSONObject t : finishedTrips()) {
                    if (t.optLong("endTime") >= b && t.optLong("endTime") < b + interval) {
                        trips++;
                        dist += t.optDouble("distanceMeters");
                    }
                }
                out.add(json("startTime", b, "endTime", Math.min(end, b + interval), "tripCount", trips, "distanceMeters", dist));
            }
            return models(TripStateAggregate.class, out);
        });
    }
}
