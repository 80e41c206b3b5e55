/*
 * Keeps in-memory lists of organizations, groups and duty schedules, each guarded by its own lock,
 * and hands out copies of them. From the schedules it derives a duty flag and the next duty switch
 * time. A refresh chains asynchronous FleetManager queries: the organization query's handler is
 * given a follow-up callback, and on success that callback issues the group query or the
 * schedule-override query. A sync timestamp is recorded only when that second step succeeds, and
 * the timestamp throttles later refreshes. A schedule override is applied locally first, then sent
 * by a task, and on the server's reply it is either broadcast and saved or rolled back.
 */
package app.fleet2;

import android.content.Context;
import android.content.Intent;
import android.util.LongSparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.AccountSettings;
import app.util.TaskExecutor;

import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWSchedule.ScheduleStateEnum;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityHuman;
import com.mivaren.context.IdentityPersonal;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Organization and identity service for fleet management operations.
 * 
 * <h3>Provides:</h3>
 * <ul>
 *   <li>Organization and group management</li>
 *   <li>Schedule synchronization and overrides</li>
 *   <li>User identity and personal info management</li>
 *   <li>Phone number management</li>
 * </ul>
 */
public final class OrganizationService implements LaunchAware {

    // ========== Nested Interfaces ==========

    public interface ListCallback {}

    /**
     * Empty marker type. Code that holds one, such as CountResultHandler, casts it to a concrete
     * listener before use.
     */
    public interface CountCallback {}

    public interface GroupCallback {}

    /**
     * Callback for simple success/fail operations without return data.
     */
    public interface SimpleResultCallback {
        void onSuccess();
        void onFailure(String error);
    }

    /**
     * Callback for personal info loading (single user).
     */
    public interface PersonalInfoListener {
        void onLoaded(BWPersonalInfo info);
        void onEmpty();
    }

    /**
     * Callback for personal info loading (batch/multiple users).
     */
    public interface PersonalInfoBatchCallback {
        void onPersonalInfo(LongSparseArray<BWPersonalInfo> result);
        void onFailure(String error);
    }

    /**
     * Callback for human identity operations.
     */
    public interface HumanIdentityCallback {
        void onIdentity(BWHumanIdentity identity);
        void onFailure(String error);
    }

    // ========== Member Variables ==========
    
    public ScoreReportRepository client;
    /**
     * Looked up for the organization when overriding a schedule, and used to persist the schedule
     * after a successful override.
     */
    public DatabaseService database;
    public AccountSettings settings;
    /**
     * Dereferenced without a null check in broadcastScheduleUpdate, so it must be set before any
     * duty update is broadcast.
     */
    public LocalBroadcastManager broadcaster;
    
    // Sync timestamps
    public long lastOrgSync = 0;
    /**
     * Like lastOrgSync, holds the epoch milliseconds of the last fully successful refresh. The
     * initial zero makes the first staleness check pass, since any current time minus zero exceeds
     * both thresholds.
     */
    public long lastScheduleSync = 0;
    
    // Duty state
    public final ArrayList<BWSchedule> schedules = new ArrayList<>();
    public final ArrayList<BWSchedule> pendingSchedules = new ArrayList<>();
    public final ArrayList<BWOrganization> organizations = new ArrayList<>();
    public final ArrayList<BWGroup> groups = new ArrayList<>();

    /**
     * The last duty flag stored by updateDutyState. The next call compares its result against this
     * value to decide whether anything changed.
     */
    public boolean onDuty = false;
    /**
     * The epoch millisecond time of the next duty change found by updateDutyState. It is zero when
     * no switch was found or the user is forced on duty.
     */
    public long nextSwitchTime = 0;


    // ========== Public Static Methods ==========

    /**
     * Deletes a phone number from the server.
     *
     * @param phone    The phone to delete
     * @param callback Callback for result
     */
    public static void deletePhone(BWPhone phone, final SimpleResultCallback callback) {
        // A null phone or an empty number is treated as already deleted, and success is reported
        // without a server call. These early paths call the callback without a null check, so a
        // callback is required.
        if (phone == null) {
            callback.onSuccess();
            return;
        }

        String number = phone.getPhone();

        if (number == null || number.isEmpty()) {
            callback.onSuccess();
            return;
        }

        FleetManager.DeleteMyIdentityPhone(number, new CompletionListener() {
            @Override
            public void OnFail(int t, String b) {
                if (callback != null) {
                    callback.onFailure(b);
                }
            }

            @Override
            public void OnSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Loads personal information for a specific user.
     *
     * @param userId   The user's server ID
     * @param fields   List of fields to load
     * @param listener Callback for result
     */
    public static void loadPersonalInfo(long userId, List<String> fields, final PersonalInfoListener listener) {
        // The request maps this single user id to the list of fields wanted for that user.
        HashMap<Long, List<String>> request = new HashMap<>();
        request.put(userId, fields);

        FleetManager.GetPersonalInfo(request, new QueryHandler() {
            @Override
            public void OnFail(int reason, String error) {
                if (listener != null) {
                    listener.onEmpty();
                }
            }

            @Override
            public void Result(Object value) {
                ArrayList<IdentityPersonal> results = (ArrayList<IdentityPersonal>) value;
                
                if (listener != null) {
                    // Only the first result is used. A failed query and a null or empty result all
                    // end in onEmpty.
                    if (results != null && results.size() > 0) {
                        listener.onLoaded(new BWPersonalInfo(results.get(0)));
                    } else {
                        listener.onEmpty();
                    }
                }
            }
        });
    }

    // ========== Public Accessors ==========
    
    /**
     * Gets list of organizations.
     */
    public final ArrayList<BWOrganization> getOrganizations() {
        // Returns a copy taken under the list's lock, so callers can iterate or modify the copy
        // without holding the lock.
        synchronized (organizations) {
            return new ArrayList<>(organizations);
        }
    }
    
    /**
     * Gets list of groups.
     */
    public final ArrayList<BWGroup> getGroups() {
        synchronized (groups) {
            return new ArrayList<>(groups);
        }
    }
    


    /**
     * Gets list of schedules.
     */
    public final ArrayList<BWSchedule> getSchedules() {
        synchronized (schedules) {
            return new ArrayList<>(schedules);
        }
    }
    
    /**
     * Checks if user has organizations.
     */
    public final boolean hasOrganizations() {
        synchronized (organizations) {
            return !organizations.isEmpty();
        }
    }
    
    // ========== Identity Methods ==========
    
    /**
     * Loads current user's human identity from server.
     * 
     * @param context  Application context
     * @param callback Callback for result
     */
    public final void loadIdentity(Context context, HumanIdentityCallback callback) {
        // Collect organization IDs
        ArrayList<Integer> orgIds = new ArrayList<>();

        // Iterates a snapshot copy, so the organizations lock is not held while the ids are
        // gathered.
        for (BWOrganization org : getOrganizations()) {
            orgIds.add(org.getId());
        }

        // The account's customer flag is sent to the server as the driver flag.
        final boolean isDriver = AccountSettings.getInstance(context).isCustomer();


        FleetManager.GetMyIdentity(orgIds, isDriver, new HumanIdentityHandler(callback));
    }
    
    // ========== Schedule Methods ==========
    
    /**
     * Checks if a trip time overlaps with duty schedule.
     * Returns true when there are no schedules.
     */
    public final boolean isDutyTripAt(long startTime, long endTime) {
        synchronized (schedules) {
            // With no schedules, every trip counts as duty. This matches updateDutyState, which
            // treats an empty list as on duty.
            if (schedules.size() == 0) {
                return true;
            }

            Iterator<BWSchedule> it = schedules.iterator();

            // Returns true at the first schedule that reports the interval as on duty, and false
            // once the iterator is exhausted.
            while (true) {
                if (it.hasNext()) {
                    BWSchedule schedule = it.next();

                    if (schedule.isOnDutyTrip(startTime, endTime)) {
                        return true;
                    }

                    continue;
                }

                return false;
            }
        }
    }
    
    /**
     * Broadcasts schedule update if state changed.
     */
    public final void broadcastScheduleUpdate() {
        // The broadcast goes out only when updateDutyState reports a change to the duty flag or to
        // the next switch time.
        if (this.updateDutyState()) {
            Intent intent = new Intent("com.talvolia.broadcast.SCHEDULE_UPDATE");
            broadcaster.sendBroadcast(intent);
        }
    }
    
    // ========== Organization Refresh ==========
    
    /**
     * Refreshes organizations and groups from server if stale.
     */
    public final void refreshOrganizations(SimpleResultCallback callback) {
        long now = System.currentTimeMillis();

        // Skips the server when the last full refresh was under five minutes (300000 ms) ago. For
        // example, a sync at time t followed by a call at t+120000 succeeds at once. This path
        // calls the callback without a null check.
        if (now - lastOrgSync < 300000L) {
            callback.onSuccess();
            return;
        }

        // The organization query runs first. GroupsRefresh then queries groups, and only a
        // successful group step stamps lastOrgSync.
        GroupsRefresh refresh = new GroupsRefresh(this, callback);
        FleetManager.QueryOrgs(new OrgQueryHandler(this, refresh));
    }
    
    // ========== Schedule Refresh ==========
    
    /**
     * Refreshes schedules from server if stale.
     * 
     * @param callback Optional callback
     * @param daily    Use a one-day interval instead of five minutes
     */
    public final void refreshSchedules(SimpleResultCallback callback, boolean daily) {
        long now = System.currentTimeMillis();
        
        // The threshold is one day (86400000 ms) when daily is set, otherwise five minutes. For
        // example, with daily set, a sync six hours ago reports success without querying. The
        // callback is optional here.
        if (now - lastScheduleSync < (daily ? 86400000L : 300000L)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // This is the same two-step chain as refreshOrganizations, but the second step fetches
        // schedule overrides and stamps lastScheduleSync.
        ScheduleOverrideRefresh refresh = new ScheduleOverrideRefresh(this, callback);
        FleetManager.QueryOrgs(new OrgQueryHandler(this, refresh));
    }
    
    // ========== Override Methods ==========
    
    /**
     * Overrides schedule state for an organization.
     */
    public final void overrideSchedule(BWSchedule schedule, ScheduleStateEnum newState) {
        // Ignores null schedules, suggested schedules, and requests that would not change the
        // state.
        if (schedule == null || schedule.getSuggested() || newState == schedule.getState()) {
            return;
        }

        BWOrganization org = database.getOrganization(schedule.getOrgId());

        // Without a stored organization for the schedule, nothing is changed locally or sent.
        if (org == null) {
            return;
        }


        ScheduleStateEnum oldState = schedule.getState();
        // The new state is applied locally before the server call. OverrideResultListener restores
        // oldState if the call fails.
        schedule.setState(newState);

        synchronized (schedules) {
            // Replaces the first list entry for the same organization with this schedule instance.
            // At most one entry is swapped.
            for (int i = 0; i < schedules.size(); i++) {
                BWSchedule item = schedules.get(i);

                if (item.getOrgId() == schedule.getOrgId()) {
                    schedules.set(i, schedule);
                    break;
                }
            }
        }

        // Hands the server call to TaskExecutor, keeping the old state so it can be rolled back.
        TaskExecutor.execute2(new ScheduleOverrideTask(this, schedule, oldState, newState, org));
    }
    
    // ========== Duty State ==========
    
    /**
     * Updates local duty state based on schedules.
     * Returns true when the duty flag or the next switch time changed.
     */
    public final boolean updateDutyState() {
        // Despite its name, oldDuty ends up as the computed current duty flag. newDuty records
        // whether the last schedule that is on duty now is forced on duty.
        boolean oldDuty;
        boolean newDuty = false;
        long nextSwitch;

        synchronized (schedules) {
            if (schedules.isEmpty()) {
                // An empty schedule list counts as on duty.
                oldDuty = true;
            } else {
                oldDuty = false;
            }

            // Any schedule that is on duty now sets the flag. newDuty reflects only the last such
            // schedule in list order.
            for (BWSchedule schedule : schedules) {
                if (schedule.isOnDutyNow()) {
                    oldDuty = true;
                    ScheduleStateEnum state = schedule.getState();
                    newDuty = state == ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY;
                }
            }

            if (!newDuty) {
                // Searches for the earliest switch in the opposite direction: an off-duty time
                // when currently on duty, otherwise an on-duty time.
                boolean searchOnDuty = !oldDuty;
                nextSwitch = 0;

                for (BWSchedule schedule : schedules) {
                    long candidate = schedule.nextDutySwitchTo(searchOnDuty);

                    // A candidate of zero means the schedule has no such switch, and a candidate
                    // not earlier than the current best is skipped. For example, with searchOnDuty
                    // true, candidates 500, 0 and 300 leave nextSwitch at 300.
                    if (candidate == 0 || candidate >= nextSwitch && nextSwitch != 0) {
                        continue;
                    }

                    // For an off-duty switch, if some schedule still counts the millisecond after
                    // the candidate as duty, the candidate is not a real switch and is skipped.
                    // isDutyTripAt re-enters the schedules lock, which Java allows for the thread
                    // already holding it.
                    if (!searchOnDuty) {
                        long available = candidate + 1;

                        if (isDutyTripAt(available, available)) {
                            continue;
                        }
                    }

                    nextSwitch = candidate;
                }
            } else {
                // When forced on duty, no switch time is tracked, so zero is stored.
                nextSwitch = 0;
            }

            boolean changed;
            // Reports a change if either the flag or the switch time differs from the stored
            // values, then stores the new values in both cases.
            if (onDuty == oldDuty && nextSwitchTime == nextSwitch) {
                changed = false;
            } else {
                changed = true;
            }

            onDuty = oldDuty;
            nextSwitchTime = nextSwitch;
            return changed;
        }
    }


    // ========== Inner Classes ==========

    /**
     * Sends a schedule override change to the server, then either
     * broadcasts and saves the schedule on success or reverts it on failure.
     */
    public final class ScheduleOverrideTask implements TaskExecutor.Task {
        public final BWSchedule schedule;
        public final ScheduleStateEnum fromState, toState;
        public final BWOrganization organization;
        public final OrganizationService owner;

        public ScheduleOverrideTask(OrganizationService m, BWSchedule sched, ScheduleStateEnum from,
                             ScheduleStateEnum to, BWOrganization org) {
            this.owner = m;
            this.schedule = sched;
            this.fromState = from;
            this.toState = to;
            this.organization = org;
        }

        @Override
        public final void execute() {
            OverrideResultListener listener = new OverrideResultListener(this);

            // USE_WORK_HOURS clears the server override instead of sending a state. Every other
            // state is sent by its enum name.
            if (toState == ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS) {
                Diag.d("OrganizationService", "ClearScheduleOverride: " + organization.getName() + " / " + organization.getId());
                FleetManager.ClearScheduleOverride(organization.organization(), listener);
            } else {
                String stateName = toState.toString();
                Diag.d("OrganizationService", "OverrideSchedule: " + organization.getName() + " / " + organization.getId() + " -> " + stateName);
                FleetManager.OverrideSchedule(organization.organization(), stateName, listener);
            }
        }

        public final class OverrideResultListener implements CompletionListener {
            public final ScheduleOverrideTask task;

            public OverrideResultListener(ScheduleOverrideTask outer) {
                this.task = outer;
            }

            @Override
            public final void OnFail(int code, String reason) {
                // Rolls back by restoring the pre-override state and putting this schedule back
                // into the list entry for its organization.
                task.schedule.setState(task.fromState);

                synchronized (task.owner.schedules) {
                    for (int i = 0; i < task.owner.schedules.size(); i++) {
                        BWSchedule s = task.owner.schedules.get(i);

                        if (s.getOrgId() == task.schedule.getOrgId()) {
                            task.owner.schedules.set(i, task.schedule);
                            break;
                        }
                    }
                }

                Diag.d("OrganizationService", "Override KO");
            }

            @Override
            public final void OnSuccess() {
                Diag.d("OrganizationService", "Override OK");
                // Recomputes the duty state and broadcasts if it changed, then persists the
                // schedule through a database write transaction.
                task.owner.broadcastScheduleUpdate();

                SaveScheduleOp saveOp = new SaveScheduleOp(task.schedule, 1);
                task.owner.database.writeTransaction(saveOp);
            }
        }
    }

    
    /**
     * Queries groups once the organization query succeeded.
     */
    public final class GroupsRefresh implements SimpleResultCallback {
        public final OrganizationService owner;
        public final SimpleResultCallback callback;

        public GroupsRefresh(OrganizationService m, SimpleResultCallback cb) {
            this.owner = m;
            this.callback = cb;
        }

        @Override
        public final void onSuccess() {
            // Second step: queries groups with a callback that stamps lastOrgSync on success.
            GroupsRefreshCallback refresh = new GroupsRefreshCallback(this);
            FleetManager.QueryGroups(new GroupQueryHandler(owner, refresh));
        }

        @Override
        public final void onFailure(String error) {
            // A failed organization query goes straight to the caller and leaves lastOrgSync
            // unchanged, so the next refresh tries again.
            if (this.callback != null) {
                this.callback.onFailure(error);
            }
        }

        /**
         * Records the organization sync time and relays the result to the caller.
         */
        public final class GroupsRefreshCallback implements SimpleResultCallback {
            public final GroupsRefresh refresh;

            public GroupsRefreshCallback(GroupsRefresh m) {
                this.refresh = m;
            }

            @Override
            public final void onSuccess() {
                // Because the timestamp is set only here, a failed group query leaves the data
                // stale and the next call retries.
                refresh.owner.lastOrgSync = System.currentTimeMillis();

                if (refresh.callback != null) {
                    refresh.callback.onSuccess();
                }
            }

            @Override
            public final void onFailure(String error) {
                if (refresh.callback != null) {
                    refresh.callback.onFailure(error);
                }
            }
        }
    }
    
    /**
     * Fetches schedule overrides once the organization query succeeded.
     */
    public final class ScheduleOverrideRefresh implements SimpleResultCallback {
        public final SimpleResultCallback callback;
        public final OrganizationService owner;

        public ScheduleOverrideRefresh(OrganizationService m, SimpleResultCallback cb) {
            this.owner = m;
            this.callback = cb;
        }

        @Override
        public final void onSuccess() {
            OverrideRefreshCallback refresh = new OverrideRefreshCallback(this);
            FleetManager.GetScheduleOverrides(new ScheduleOverridesHandler(owner, refresh));
        }

        @Override
        public final void onFailure(String error) {
            if (this.callback != null) {
                this.callback.onFailure(error);
            }
        }

        /**
         * Stamps lastScheduleSync only after the override fetch succeeds, then relays the outcome
         * to the caller.
         */
        public final class OverrideRefreshCallback implements SimpleResultCallback {
            public final ScheduleOverrideRefresh refresh;

            public OverrideRefreshCallback(ScheduleOverrideRefresh m) {
                this.refresh = m;
            }

            @Override
            public final void onSuccess() {
                refresh.owner.lastScheduleSync = System.currentTimeMillis();

                if (refresh.callback != null) {
                    refresh.callback.onSuccess();
                }
            }

            @Override
            public final void onFailure(String error) {
                if (refresh.callback != null) {
                    refresh.callback.onFailure(error);
                }
            }
        }
    }

    
    /**
     * Handles human identity query results.
     */
    public static final class HumanIdentityHandler implements QueryHandler {
        public final HumanIdentityCallback callback;

        public HumanIdentityHandler(HumanIdentityCallback cb) {
            this.callback = cb;
        }

        @Override
        public final void OnFail(int reason, String error) {
            if (this.callback != null) {
                this.callback.onFailure(error);
            }
        }

        @Override
        public final void Result(Object value) {
            ArrayList<IdentityHuman> results = (ArrayList<IdentityHuman>) value;
            
            if (this.callback != null) {
                // Only the first identity is used. A null or empty result is reported as a failure
                // with an empty message.
                if (results != null && results.size() > 0) {
                    BWHumanIdentity identity = new BWHumanIdentity(results.get(0));
                    this.callback.onIdentity(identity);
                } else {
                    this.callback.onFailure("");
                }
            }
        }
    }
}
