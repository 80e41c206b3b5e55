/*
 * Java entry point to a native engine loaded from the library named engine. The static Build
 * creates an instance, starts native construction and hands the instance to the caller through
 * BuildCb, and the caller then drives the engine through native methods with no Java bodies.
 * Methods that take a CompletionListener, QueryHandler, PaginatedQueryHandler or QueryHandlerCount
 * return void, so any outcome comes back only through that object, while a few getters and setters
 * take or return plain values directly. Stop reaches DestroyNtvEng, and listeners come in
 * Register/Unregister pairs.
 */
package com.mivaren.context;

import androidx.core.util.Pair;

import com.mivaren.auth.AuthenticationManager;
import com.mivaren.pal.Pal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContextEngine
{
    private static final String LOG_AREA = "JavaContextEngine";

    private long comMivarenSharedPtrWpr = 0;

    /**
     * Result of Build: OnSuccess receives the engine that was built, and OnFail receives the error
     * code and message unchanged from the native listener.
     */
    public interface BuildCb {
        void OnSuccess(final ContextEngine ce);
        void OnFail(int errId, String msg);
    }

    static { System.loadLibrary("engine"); }

    /**
     * Within this class only Build calls the private constructor, so this is how callers get an
     * engine. Build returns nothing: the instance reaches the caller only when the wrapping
     * listener's OnSuccess passes the same ce on to cb, and a failure gives cb no engine. The
     * first use of the class runs System.loadLibrary("engine"). If that library is missing,
     * UnsatisfiedLinkError propagates, and later uses of the class fail with NoClassDefFoundError.
     */
    public static void Build(ClassLoader cl, Pal pal, Data data, AuthenticationManager authMgr,
                             Engine.MonitoringMode monitoringMode, final BuildCb cb) {
        final ContextEngine ce = new ContextEngine();
        ce.Build(cl, pal, data, authMgr, monitoringMode, new CompletionListener() {
            @Override
            public void OnFail(int errId, String msg) { cb.OnFail(errId, msg); }

            @Override
            public void OnSuccess() { cb.OnSuccess(ce); }
        });
    }

    public native void AddVehicle(String vehicle, final CompletionListener l);
    public native boolean LockActivation();
    public native void UnlockActivation();
    /**
     * Each upload delay is an overloaded pair: the no-argument form returns an int, and the form
     * taking an int named seconds returns nothing. TripUpdateUploadDelay and WifiUploadDelay have
     * the same shape.
     */
    public native int InitialTripUploadDelay();
    public native void InitialTripUploadDelay(int seconds);
    public native int TripUpdateUploadDelay();
    public native void TripUpdateUploadDelay(int seconds);
    public native int WifiUploadDelay();
    public native void WifiUploadDelay(int seconds);
    /**
     * No Java field backs this pair, so the flag they read and set can live only on the native
     * side.
     */
    public native boolean IsMonitoringDrives();
    public native void MonitorDrives(boolean b);
    public native void TagTrip(String tripId, String tagId, final CompletionListener l);
    public native void SetCurrVehicle(String vehicle, final CompletionListener l);
    /**
     * StartManualTrip and StartSingleManualTrip return a String directly, with no listener, and
     * StopManualTrip takes a String named tripId. QueryActiveManualTrips returns its Drive list
     * directly instead of through a handler.
     */
    public native String StartManualTrip();
    public native String StartSingleManualTrip();
    public native void StopManualTrip(String tripId);
    public native ArrayList<Drive> QueryActiveManualTrips();
    public native void StopAllManualTrips();

    public native void PutTileStatus(String tileId, boolean on);

    /**
     * These are static, so they can be called on the class without a ContextEngine instance.
     * Unregister is given the listener object itself, so a caller keeps the reference it
     * registered.
     */
    public static native void RegisterDiagListener(LogLstnr l);
    public static native void UnregisterDiagListener(LogLstnr l);
    public static native void NtvLog(char f, String ctx, String msg);

    /**
     * The only public route to DestroyNtvEng; the Java object itself is not changed or released by
     * it.
     */
    public void Stop() { DestroyNtvEng(); }

    // Scheduler

    public native void GetOverrides(Map<Integer, String> overrides);

    /**
     * Like GetOverrides above, this returns void and takes a caller-supplied Map<Integer, String>,
     * so any result can reach the caller only through changes to that map.
     */
    public native void QueryScheduleStates(Map<Integer, String> rtnSrcScheduleState);
    /**
     * An override is set by schedule id and condition text and cleared by the id alone;
     * QueryOverrides reads overrides back as ScheduleOverride objects.
     */
    public native void OverrideSchedule(int scheduleId, String condition, final CompletionListener listener);
    public native void ClearScheduleOverride(int scheduleId, final CompletionListener listener);
    public native void QueryOverrides(final QueryHandler<ArrayList<ScheduleOverride>> handler);
    public native void QuerySchedules(final QueryHandler<ArrayList<Schedule>> listener);
    public native void QueryExpectedSchedules(final QueryHandler<ArrayList<Schedule>> listener);
    /**
     * Takes a single trip id yet still answers with an ArrayList of Drive, the same handler type
     * QueryTrips uses for a time range.
     */
    public native void QueryTrip(String tripId, final QueryHandler<ArrayList<Drive>> handler);
    /**
     * groupBy is a plain int code with no constants defined in this class; QueryLocations takes
     * the same timestamp pair and groupBy.
     */
    public native void QueryTrips(long fromTstamp, long toTstamp, int groupBy,
                                  final QueryHandler<ArrayList<Drive>> listener);
    public native void QueryLocations(long fromTstamp, long toTstamp, int groupBy,
                                      final QueryHandler<ArrayList<Location>> listener);

    public native void PutTrip(String vehicleId, final CompletionListener listener);
    public native void PutTripVehiclePersonal(String tripId, String vehicleId, final CompletionListener listener);
    public native void DelTripVehiclePersonal(String tripId, String vehicleId, final CompletionListener listener);

    public native void QueryScores(final QueryHandler<ArrayList<DrivingScoreReport>> listener);
    public native void GetTripScore(String driveId, final QueryHandler<ArrayList<DriveScore>> listener);

    /**
     * Answers with ClientConfig objects. ClientConfig has only a String constructor, so
     * CkBase.GetObjectArray, which needs a JSONObject constructor, cannot build it.
     */
    public native void QueryClientConfigs(final QueryHandler<ArrayList<ClientConfig>> listener);

    /**
     * Put calls here take the whole record as a String, while the deletes take only an id string.
     */
    public native void PutDevice(String device, final CompletionListener listener);
    public native void DelVehicle(String vehicle_id, final CompletionListener listener);

    public native void PutSchedule(String schedule, final CompletionListener listener);
    public native void DelSchedule(String schedule_id, final CompletionListener listener);

    public native void DeleteAccount(final CompletionListener listener);

    public native void PutMyJobTitle(int orgId, String jobTitle, final CompletionListener listener);

    // My Identity == My Human Identity Routes
    public native void GetMyIdentity(ArrayList<Integer> orgIds, Boolean active, final QueryHandler<ArrayList<IdentityHuman>> listener);
    /**
     * ids and orgIds are Long lists here, while GetMyIdentity takes Integer org ids. The Boolean
     * filters are boxed and can be passed as null, unlike the int page and pageSize.
     */
    public native void SearchHumanIdentity(ArrayList<Long> ids, ArrayList<Long> orgIds, String filter,
                                           Boolean active, Boolean invitable, int page, int pageSize,
                                           final PaginatedQueryHandler<ArrayList<IdentityHuman>> listener);
    public native void RegisterVehicleIdentity(String vehicle, int orgId,
                                               String color, String licensePlate,
                                               final QueryHandler<ArrayList<IdentityVehicle>> listener);
    /**
     * The created identities come back through a QueryHandler of IdentityHuman rather than a bare
     * CompletionListener; sendInvites is a primitive boolean and so always has a value.
     */
    public native void CreateIdentityHuman(String firstName, String lastName, String middleName, String email,
                                           ArrayList<Integer> orgIds, boolean sendInvites,
                                           final QueryHandler<ArrayList<IdentityHuman>> listener);
    public native void UpdateMyIdentity(String firstName, String lastName, String middleName, String email, String phone,
                                        String jobTitle, final CompletionListener listener);
    public native void SearchVehicleIdentity(String filter, ArrayList<Integer> orgIds, int page, int pageSize,
                                             final PaginatedQueryHandler<ArrayList<IdentityVehicle>> listener);
    /**
     * A phone is deleted by one mobile string but set by separate country code, number and type
     * strings in SetMyIdentityPhone.
     */
    public native void DeleteMyIdentityPhone(String mobile, final CompletionListener listener);
    public native void DeleteMyIdentityAddress(int id, final CompletionListener listener);
    public native void SetMyIdentityPhone(String phoneCountryCode, String phoneNumber,
                                          String phoneType, boolean notify, final CompletionListener listener);
    /**
     * Coordinates are passed as text, not doubles, and the only result is the handler's Integer.
     * UpdateMyIdentityAddress takes an int id and a settings string, but no country id or region
     * name.
     */
    public native void CreateMyIdentityAddress(int countryId, String street1, String street2, String city,
                                               String regionCode, String regionName,
                                               String postalCode, String longitude, String latitude,
                                               final QueryHandler<Integer> listener);
    public native void UpdateMyIdentityAddress(int id, String street1, String street2, String city,
                                               String regionCode, String postalCode,
                                               String longitude, String latitude, String settings, final CompletionListener listener);
    /**
     * Org-field setters come as one overload per value type: bool, double, text, and a date given
     * as a long timestamp plus a separate time zone string. The SetIdentityOrgField versions below
     * add an orgId.
     */
    public native void SetMyIdentityOrgFieldBool(int id, boolean value, final CompletionListener listener);
    public native void SetMyIdentityOrgFieldNumber(int id, double value, final CompletionListener listener);
    public native void SetMyIdentityOrgFieldText(int id, String value, final CompletionListener listener);
    public native void SetMyIdentityOrgFieldDate(int id, long tstamp, String timeZone, final CompletionListener listener);

    // My Identity == My Human Identity Configs
    public native void GetIdentityFieldConfigs(final QueryHandler<ArrayList<IdentityFieldConfig>> listener);
    public native void GetIdentityFields(final QueryHandler<ArrayList<IdentityField>> listener);
    /**
     * Takes a List of IdentityField, the same element type GetIdentityFields answers with.
     */
    public native void PutIdentityFields(List<IdentityField> identityFields, final CompletionListener listener);
    public native void GetIdentityOrgFieldConfigs(ArrayList<Integer> orgIds, Boolean enable, Boolean active,
                                                  Boolean editable, Boolean personal, int pageNum, int pageSize,
                                                  final PaginatedQueryHandler<ArrayList<OrgField>> listener);

    // Single, unified Identity Id
    public native void SetIdentityOrgFieldBool(int id, int orgId, boolean value, final CompletionListener listener);
    public native void SetIdentityOrgFieldNumber(int id, int orgId, double value, final CompletionListener listener);
    public native void SetIdentityOrgFieldText(int id, int orgId, String value, final CompletionListener listener);
    public native void SetIdentityOrgFieldDate(int id, int orgId, long tstamp, String timeZone, final CompletionListener listener);
    public native void GetPersonalInfo(Map<Long,List<String>> fields, final QueryHandler<ArrayList<IdentityPersonal>> listener);
    public native void GetIdentityComments(int id, int orgId, int pageNum, int pageSize,
                                           final PaginatedQueryHandler<ArrayList<Comment>> listener);

    // Organization routes
    public native void GetOrganizations(final QueryHandler<ArrayList<Organization>> listener);
    public native void GetGroups(final QueryHandler<ArrayList<Group>> listener);
    public native void JoinGroup(String code, final CompletionListener listener);
    public native void LeaveGroup(int groupId, final CompletionListener listener);
    public native void LeaveOrg(int orgId, final CompletionListener listener);

    public native void QueryIvmsScoresPersonal(int lookBackDays, int ignoreMinutes,
                                               final PaginatedQueryHandler<ArrayList<IvmsScorePersonal>> listener);
    public native void QueryIvmsScoresGroup(String type, final QueryHandler<ArrayList<IvmsScoreGroup>> listener);

    public native void QueryVehicles(final QueryHandler<ArrayList<Vehicle>> listener);
    public native void GetRegionList(final QueryHandler<ArrayList<Region>> listener);
    public native void UpdateJobState(int jobId, String jobState, final CompletionListener listener);
    /**
     * Each job time update takes a long timestamp and a separate time zone string. Start, end,
     * their estimates and the due date each have their own method of this shape.
     */
    public native void UpdateJobEndTime(int jobId, long timestamp, String timezone,
                                        final CompletionListener listener);

    public native void UpdateJobEndTimeEstimate(int jobId, long timestamp, String timezone,
                                                final CompletionListener listener);
    public native void UpdateJobStartTime(int jobId, long timestamp, String timezone,
                                          final CompletionListener listener);
    public native void UpdateJobStartTimeEstimate(int jobId, long timestamp, String timezone,
                                                  final CompletionListener listener);

    public native void UpdateJobDueDate(int jobId, long timestamp, String timezone,
                                        final CompletionListener listener);
    /**
     * Takes start and end timestamps but, unlike the time updates, no time zone; the new job's
     * Integer comes back through the handler.
     */
    public native void CreateJob(int jobType, long jobStartTimestamp, long jobEndTimestamp, String title,
                                 final QueryHandler<Integer> listener);
    public native void UpdateJobAssignees(int jobId, List<Integer> assignees, final CompletionListener listener);
    /**
     * Task updates are overloaded by value type: text as String, number as a boxed Double that can
     * be null, date as a long plus time zone, and bool as a primitive boolean. Each one names the
     * job, the task number and the task name.
     */
    public native void UpdateJobTaskText(int jobId, int taskNumber, String taskName, String taskValue,
                                         final CompletionListener listener);
    public native void UpdateJobTaskNumber(int jobId, int taskNumber, String taskName, Double taskValue,
                                           final CompletionListener listener);
    public native void UpdateJobTaskDate(int jobId, int taskNumber, String taskName, long taskValue, String timezone,
                                         final CompletionListener listener);
    public native void UpdateJobTaskBool(int jobId, int taskNumber, String taskName, boolean taskValue,
                                         final CompletionListener listener);
    public native void UpdateJobProgress(int jobId, String progress, final CompletionListener listener);
    public native void UpdateJobIsView(int jobId, boolean isViewed, final CompletionListener listener);
    public native void UpdateJobVehicle(int jobId, int vehicleId, final CompletionListener listener);
    /**
     * customerId is a boxed Long and can be null, while vehicleId in UpdateJobVehicle is a
     * primitive int.
     */
    public native void UpdateJobCustomer(int jobId, Long customerId, final CompletionListener listener);

    /**
     * Every filter is a boxed type or a list and can be null; only pageNum and pageSize are
     * primitive ints.
     */
    public native void GetJobs(List<Long> ids, String filter, Boolean jobRequest,
                               Boolean activeTrip, Boolean resolved, List<Long> orgIds,
                               List<String> types, List<String> states, String sort,
                               Boolean ascending, int pageNum, int pageSize,
                               final PaginatedQueryHandler<ArrayList<Job>> listener);

    public native void PostJobComment(int jobId, String comment, final CompletionListener listener);
    public native void GetJobComments(int jobId, int pageNum, int pageSize,
                                      final PaginatedQueryHandler<ArrayList<Comment>> listener);

    /**
     * GetJobLogs and GetJobTemplates filter by Integer id lists, while GetJobs takes Long lists,
     * so callers need the matching boxed type.
     */
    public native void GetJobLogs(ArrayList<Integer> jobIds, ArrayList<Integer> orgIds, int pageNum, int pageSize,
                                  final PaginatedQueryHandler<ArrayList<JobLog>> listener);

    public native void GetJobTemplates(ArrayList<Integer> vehicleIds, ArrayList<Integer> orgIds, Boolean enabled,
                                       int pageNum, int pageSize, final PaginatedQueryHandler<ArrayList<JobTemplate>> listener);

    public native void SetJobLink(int jobId, int linkId, String linkType, int orgId,
                                  final CompletionListener listener);

    public native void DeleteFileJob(int jobId, int fileId, final CompletionListener listener);
    /**
     * Both file setters take field, file name, token and file id, and answer with Attachment
     * objects. The deletes differ: the job one takes a job id and a file id, the identity one a
     * file id and an org id.
     */
    public native void SetFileJob(String field, String fileName, String fileToken, int fileId,
                                  final QueryHandler<ArrayList<Attachment>> listener);
    public native void GetJobsUndoneCount(final QueryHandlerCount listener);

    public native void DeleteJob(int jobId, final CompletionListener listener);

    public native void DeleteFileIdentity(int fileId, int orgId, final CompletionListener listener);
    public native void SetFileIdentity(String field, String fileName, String fileToken, int fileId,
                                       final QueryHandler<ArrayList<Attachment>> listener);

    public native void SendAlert(String alertType, String alertMessage, final CompletionListener listener);

    public native void QueryVehicleClasses(final QueryHandler<ArrayList<VehicleClass>> listener);

    public native void PostVehicleType(String vehicleClass, final CompletionListener listener);

    public native void GetVehicleMakeList(String vehicleKey, final QueryHandler<ArrayList<VehicleMake>> listener);

    public native void GetDirections(ArrayList<Pair<Double, Double>> points,
                                     final QueryHandler<ArrayList<Route>> listener);

    public native void GetGeoFence(String drive_id,final QueryHandler<ArrayList<GeoFence>> listener);

    public native void GetGeoFences(List<String> ids, List<String> names, List<String> owners,
                                    int pageNum, int pageSize,
                                    final PaginatedQueryHandler<ArrayList<GeoFence>> listener);

    public native void GetGeoFenceCollections(int pageNum, int pageSize,
                                              final PaginatedQueryHandler<ArrayList<GeoFenceCollection>> listener);

    public native void SetGeoFenceCollection(String name, String val, final QueryHandler<ArrayList<GeoFenceCollection>> listener);

    /**
     * id is a boxed Integer and can be passed as null.
     */
    public native void SetGeoFences(Integer id, ArrayList<GeoFence> geoFenceData,final QueryHandler<ArrayList<GeoFence>> listener);

    // Trip Review Routes
    public native void GetTripWeeklyDistance(final QueryHandler<Double> listener);
    public native void GetTripTotalDistance(final QueryHandler<Double> listener);
    public native void GetTripTelematicsEvents(String type, final QueryHandler<ArrayList<TelematicsEvent>> listener);
    public native void GetTelematicsEvent(long id, final QueryHandler<ArrayList<TelematicsEvent>> listener);

    // Private members
    private void Build(ClassLoader cl,
                       Pal pal,
                       Data data,
                       AuthenticationManager authMgr,
                       Engine.MonitoringMode monitoringMode,
                       final CompletionListener listener) {
        Diag.d(LOG_AREA, "Building CE");
        // Passes the enum's ordinal, its position in declaration order, not its name, so
        // reordering MonitoringMode's constants changes the int the native side receives.
        CreateNtvEng(cl, pal, data, authMgr, monitoringMode.ordinal(), listener);
        // Written once CreateNtvEng returns, whatever the listener reports.
        Diag.d(LOG_AREA, "CE built");
    }
    /**
     * Receives the ClassLoader, Pal, Data and AuthenticationManager given to Build, plus the
     * listener that carries the built engine on to BuildCb.
     */
    private native void CreateNtvEng(ClassLoader cl,
                                     Pal pal,
                                     Data data,
                                     AuthenticationManager authMgr,
                                     int monitoringMode,
                                     final CompletionListener listener);
    private native void DestroyNtvEng();

    private ContextEngine() { }

    /**
     * LoggedIn takes no listener and returns nothing, while LoggedOut reports through a
     * LogoutListener.
     */
    public native void LoggedIn();
    public native void LoggedOut(final LogoutListener listener);

    /**
     * Each Register has an Unregister taking the same listener type and the listener object
     * itself. RegisterActivityListener also takes an int sid, which its Unregister does not.
     */
    public native void RegisterTelematicsEventListener(TelematicsEventListener listener);
    public native void UnregisterTelematicsEventListener(TelematicsEventListener listener);
    public native void RegisterTelematicsAlarmListener(TelematicsAlarmListener listener);
    public native void UnregisterTelematicsAlarmListener(TelematicsAlarmListener listener);
    public native void RegisterEngineEvent(EngineEventListener gooDog);
    public native void UnregisterEngineEvent(EngineEventListener gooDog);
    public native boolean IsSynchronized();
    
    public native void RegisterActivityListener(int sid, ActivityListener gooDog);
    public native void UnregisterActivityListener(ActivityListener gooDog);
    public native int CurrentActivityType();
    public native void RegisterLomaListener(LocationListener gooDog);
    public native void UnregisterLomaListener(LocationListener gooDog);

    // Utils
    public native void GetChatContacts(final QueryHandler<ArrayList<ChatContact>> h);
    public native void PostIdentityComment(int orgId, int anchorType, String comment,
                                           final CompletionListener h);
    /**
     * Answers with ChatToken objects. ChatContact and ChatToken both declare a JSONObject
     * constructor, so each fits CkBase.GetObjectArray.
     */
    public native void GetChatToken(final QueryHandler<ArrayList<ChatToken>> listener);
    public native void GetTripStateAggregate(long duration, long interval,
                                             final QueryHandler<ArrayList<TripStateAggregate>> handler);
    public native String GetActivityLabel();
    public native int GetActivityRate();
    public native void SetActivityLabel(String label);
    public native void SetActivityRate(int rate);
    public native void SimulateCrash();

    public native void CheckSdkUpdateStatus(final QueryHandler<ArrayList<SdkUpdateStatus>> handler);
}
