package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A work assignment.
 */
@SuppressWarnings({"unused", "WeakerAccess", "RedundantSuppression"})
public class Job extends CkBase {

	// Each constant maps to a server sort field in SortById. A constant added without a case there
	// makes SortById return an empty string.
	public enum SortBy {
		assignee,           //  assignee first name then last name
		dueOrEndTime,       //  due date or end date
		dueOrStartTime,     //  due date or start date
		entity,             //  entity label then vin
        createdAt,			//  Created At
		id,                 //  ID
		priority,           //  Job priority: Low, Medium, High
		progress,           //  Job Progress: Backlog, Ready, InProgress, Done
		order,              //  Job order
		title               //  title
    }

    // Converted to its server value by SortOrderId.
    public enum SortOrder { ascending, descending }

	private static final String TAG = "Job";

    /**
     * Hierarchy of job
     */
    public enum Hierarchy { main, sub }

    /**
     * Enum describing who updated the job
     */
    public enum Update { system, user }

    /**
     * Job states and their identities.
     */
    public enum State {
        /**
         * These round-trip through State(String) and StateId. Only risk uses an id that differs
         * from its name: "at_risk".
         */
        successful,
		rejected,
		cancelled,
		rejected_cancelled,
		failed,
		risk,
		none,
    }

    /**
     * Job progress and its identities.
     */
    public enum Progress {
        /**
         * Server ids are "Backlog", "Ready", "InProgress" and "Done". Only progressing has an id
         * that does not match its constant name.
         */
        backlog,
        ready,
        progressing,
        done,
    }

    /**
     * Job priority.
     */
    public enum Priority {
        low,
        medium,
        high,
    }

    /**
     * Job types and their identities.
     */
    public enum Type {
        /**
         * Type() reads these from jobTypeId. checklist, tasklist and infoRequest come from
         * "checkList", "taskList" and "informationRequest". Any unrecognised id falls back to job.
         */
        job,
        checklist,
        tasklist,
        infoRequest,
        activity,
        survey,
        notification,
        file,
        link,
        journey,
        stop,
        origin,
        destination,
        delivery,
        collection,
        transfer,
        collection_transfer,
        approval,
        alert,
    };

    public Job( @NonNull String jsonString ){ super( jsonString ); }

    public Job( @NonNull JSONObject json ){ super(json); }

    // Empty when the key is absent, which Priority(String) reads as low.
    @NonNull
    private String JobPriorityId(){
        return CkBase.optString( jsonObj,"jobPriorityId", "");
    }

    // Empty when the key is absent, which Progress(String) reads as backlog.
    @NonNull
    private String JobProgressId(){
        return CkBase.optString( jsonObj,"jobProgressId", "");
    }

    // Empty when the key is absent, which State(String) reads as none.
    @NonNull
    private String JobStateId(){
        return CkBase.optString( jsonObj,"jobStateId", "");
    }

    // region Build
    // ********************************************************************************
    @NonNull
    public static Priority Priority( @NonNull String id){
        // Matching is case-sensitive, so "high" or an empty id falls to the default and reads as
        // low. A missing priority therefore cannot be told apart from an explicit "Low".
        switch (id){
            case "High":    return Priority.high;
            case "Medium":  return Priority.medium;
            case "Low":     return Priority.low;
            default:        return Priority.low;
        }
    }

    // Inverse of Priority(String) for every constant. The return after the switch is reached only
    // if a constant is added without a case here.
    @NonNull
    public static String PriorityId(@NonNull Priority priority ){
        switch (priority){
            case low:       return "Low";
            case medium:    return "Medium";
            case high:      return "High";
        }
        return "Low";
    }

    @NonNull
    public static Progress Progress( @NonNull String id){
        // Case-sensitive. Unknown or missing ids, including "inProgress", read as backlog.
        switch (id){
            case "Backlog":     return Progress.backlog;
            case "Ready":       return Progress.ready;
            case "InProgress":  return Progress.progressing;
            case "Done":        return Progress.done;
            default:            return Progress.backlog;
        }
    }

    // Inverse of Progress(String). The return after the switch is reached only for a constant
    // added without a case.
    @NonNull
    public static String ProgressId(@NonNull Progress progress ){
        switch  ( progress ){
            case backlog:       return "Backlog";
            case ready:         return "Ready";
            case progressing:   return "InProgress";
            case done:          return "Done";
        }
        return "Backlog";
    }

    // Returns the server field name. For assignee and entity this names a two-key sort, for
    // example first name then last name. The empty string is returned only for a constant without
    // a case.
    @NonNull
    public static String SortById( @NonNull SortBy sortBy ){
        switch ( sortBy ){
            case assignee:      return "assigneeIdentityFirstNameThenLastName";
            case dueOrEndTime:  return "dueDateOrEndTime";
            case dueOrStartTime:return "dueDateOrStartTime";
			case entity:        return "entityIdentityLabelThenVIN";
            case createdAt:          return "createdAt";
			case id:            return "id";
			case priority:      return "jobPriority";
			case progress:      return "jobProgress";
            case order:         return "order";
			case title:         return "title";
		}
        return "";
    }

    // The empty string is returned only for a constant added without a case.
    @NonNull
    public static String SortOrderId( @NonNull SortOrder order ){
        switch( order )
        {
            case ascending:     return "ascending";
            case descending:    return "descending";
        }
        return "";
    }

    @NonNull
    public static State State( @NonNull String id){
        // Case-sensitive. "at_risk" is the only id that differs from its constant. Unknown ids
        // read as none, the same as an explicit "none".
        switch (id){
			case "successful":          return State.successful;
			case "rejected":            return State.rejected;
			case "cancelled":           return State.cancelled;
			case "rejected_cancelled":  return State.rejected_cancelled;
			case "failed":              return State.failed;
			case "at_risk":             return State.risk;
			case "none":                return State.none;
            default:                    return State.none;
        }
    }

    // Inverse of State(String), so risk is written back as "at_risk".
    @NonNull
    public static String StateId(@NonNull State state){
        switch (state){
            case successful:            return "successful";
			case rejected:              return "rejected";
            case cancelled:             return "cancelled";
			case rejected_cancelled:    return "rejected_cancelled";
			case failed:                return "failed";
			case risk:                  return "at_risk";
            case none:                  return "none";
        }
        return "none";
    }
    // ********************************************************************************
    // endregion

    // region Getters
    // ********************************************************************************
    /**
     * Address attached to the Job.
     * @see Address
     */
    @NonNull
    public ArrayList<Address> Addresses(){
        // Each array element wraps its address under an "address" key. A missing "addresses" key
        // gives an empty list. A malformed element ends the loop, keeping only the addresses
        // parsed before it.
        ArrayList<Address> list = new ArrayList<Address>();
        try{
            JSONArray array = this.jsonObj.getJSONArray( "addresses" );
            for( int i=0, n=array.length(); i<n; i++ ){
                JSONObject j = array.getJSONObject( i );
                JSONObject json = j.getJSONObject("address");
                Address obj = new Address( json );
                list.add( obj );
            }
        } catch (JSONException e){
        }
        return list;
    }

    /**
     * Bool indicating driver ability to dispatch job.
     */
    public boolean AllowDriversToAssignJobsToOthers(){
        // An absent key reads as false. This holds for every flag in this class except IsSuccess.
        return this.jsonObj.optBoolean("allowDriversToAssignJobsToOthers", false );
    };

    /**
     * Group to assign Job once created.
     */
    @NonNull
    public Group AssigneeGroup(){
        // Never null. A missing or non-object "assigneeGroup" yields a Group built from an empty
        // object, whereas EntityGroup returns null in the same case.
        try{
            JSONObject json = this.jsonObj.getJSONObject( "assigneeGroup" );
            Group obj = new Group( json );
            return obj;
        } catch (JSONException e){
        }
        return new Group("{}");
    };

    /**
     * People identified as assignee of Job.
     */
    @NonNull
    public ArrayList<IdentityHuman> Assignees(){
        // Each element wraps the person under "identity". A malformed element ends the loop with a
        // partial list.
        ArrayList<IdentityHuman> list = new ArrayList<IdentityHuman>();
        try{
            JSONArray array = this.jsonObj.getJSONArray( "jobAssignees" );
            for( int i=0, n=array.length(); i<n; i++ ){
                JSONObject j = array.getJSONObject( i );
                JSONObject json = j.getJSONObject( "identity" );
                IdentityHuman obj = new IdentityHuman( json );
                list.add( obj );
            }
        } catch (JSONException e){
        }
        return list;
    };

    /**
     * Attachments associated with job.
     */
    @NonNull
    public ArrayList<Attachment>   Attachments(){
        // Each element wraps the attachment under "file". A missing "files" key gives an empty
        // list, and a malformed element ends the loop with a partial list.
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        try{
            JSONArray array = this.jsonObj.getJSONArray( "files" );
            for( int i=0, n=array.length(); i<n; i++ ){
                JSONObject j = array.getJSONObject( i );
                JSONObject json = j.getJSONObject( "file" );
                Attachment obj = new Attachment( json );
                list.add( obj );
            }
        } catch (JSONException e){
        }
        return list;
    };

    /**
     * Date and time job was created.
     */
    public long CreatedDate(){
		return this.getTimeStamp("createdAt", "createdAtTimeZone" );
    }

    /**
     * Identity of user that created Job.
     */
    @NonNull
    public IdentityHuman          CreatorIdentity(){
        // Never null. Absence yields an IdentityHuman built from an empty object.
        try{
            JSONObject json = this.jsonObj.getJSONObject( "creatorIdentity" );
            IdentityHuman obj = new IdentityHuman( json );
            return obj;
        } catch ( JSONException e ){
        }
        return new IdentityHuman("{}");
    }

    /**
     * Customer group calling reported job into existence.
     */
    @NonNull
    public Group CustomerGroup(){
        // Never null. Absence yields a Group built from an empty object.
        try {
            JSONObject json = this.jsonObj.getJSONObject("customerGroup");
            return new Group(json);

        } catch (JSONException e){
        }
        return new Group("{}");
    };

    /**
     * Customer identity calling reported job into existence.
     */
    @NonNull
    public IdentityHuman CustomerIdentity(){
        // Never null. Absence yields an IdentityHuman built from an empty object.
        try {
            JSONObject json = this.jsonObj.getJSONObject("customerIdentity");
            return new IdentityHuman(json);
        } catch (JSONException e) {
        }
        return new IdentityHuman("{}");
    };

    /**
     * String describing job.
     */
    @NonNull
    public String Description(){
        return CkBase.optString( this.jsonObj, "description", "" );
    };

    /**
     * Identity who's dispatching this job.
     */
    @NonNull
    public IdentityHuman DispatcherIdentity(){
        // Never null. Absence yields an IdentityHuman built from an empty object.
        try{
            JSONObject json = this.jsonObj.getJSONObject( "dispatcherIdentity" );
            IdentityHuman obj = new IdentityHuman( json );
            return obj;
        } catch (JSONException e){
        }
        return new IdentityHuman("{}");
    };

    /**
     * Date and time when the completion of Job is expected.
     */
	public long DueDate(){
		return this.getTimeStamp( "dueDate", "dueDateTimeZone" );
	};

    /**
     * TimeZone in which the DueDate takes place.
     */
    public TimeZone DueTimeZone(){
        return GetTimeZoneIfExist( "dueDateTimeZone" );
    };

    /**
     * Date and time of Job end.
     */
	public long EndDate(){
		return this.getTimeStamp( "endTime", "endTimeZone" );
	};

    /**
     * Estimated date and time job will end.
     */
	public long EndTimeEstimate(){
		return this.getTimeStamp( "endTimeEstimate", "endTimeZoneEstimate" );
	};

    /**
     * TimeZone in which the EndDate takes place.
     */
    public TimeZone EndTimeZone(){
        return GetTimeZoneIfExist( "endTimeZone" );
    };

    /**
     * TimeZone in which the EndDateEstimate takes place.
     */
    public TimeZone EndTimeZoneEstimate(){
        return GetTimeZoneIfExist( "endTimeZoneEstimate" );
    };

    /**
     * Entity (fleet) group associated with Job.
     */
    @Nullable
    public Group EntityGroup(){
        // Unlike AssigneeGroup and CustomerGroup, absence is reported as null, so callers must
        // check for it.
        try {
            JSONObject json = this.jsonObj.getJSONObject("entityGroup");
            return new Group(json);
        } catch (JSONException e) {
        }
        return null;
    };

    /**
     * Entity (fleet) identity which job is to be performed.
     * This is usually the vehicle to which the job is to be attached.
     */
	@NonNull
    public IdentityVehicle EntityIdentity() {
        // Never null. Absence yields an IdentityVehicle built from an empty object.
        try {
			JSONObject json = this.jsonObj.getJSONObject("entityIdentity");
            return new IdentityVehicle( json );
        } catch (JSONException e) {
        }
		return new IdentityVehicle("{}");
    }

    /**
     * Geofence identity.
     */
    @Nullable
    public String GeoFenceID() {
        // Null when "geoFence" is absent, is not an object, or has no "id".
        try {
            JSONObject json = this.jsonObj.getJSONObject("geoFence" );
            return json.getString( "id" );
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Geofence Collection identity.
     */
    @Nullable
    public String GeoFenceCollectionID() {
        // Null when "geoFenceCollection" is absent, is not an object, or has no "id".
        try {
            JSONObject json = this.jsonObj.getJSONObject("geoFenceCollection" );
            return json.getString( "id" );
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Boolean indicating if a corresponding Customer on open job record(s) exist for given target identity.
     */
    public boolean HasCustomer() {
        return this.jsonObj.optBoolean("hasCustomer", false );
    }

    /**
     * Boolean indicating if a corresponding Entity on open job record(s) exist for given target identity.
     */
    public boolean HasEntity() {
        return this.jsonObj.optBoolean("hasEntity", false );
    }

    /**
     * Boolean indicating if there are any journey creator job records for the given target identity.
     */
    public boolean HasJourneyCreator() {
        return this.jsonObj.optBoolean("hasJourneyCreator", false );
    }

    /**
     * Boolean indicating if parent Job record contains either of the following:
     * 1) One or more locations in the geofence collection of type address, location or geofence
     * 2) A geofence
     * 3) A journey
     */
    public boolean HasPoints() {
        return this.jsonObj.optBoolean("hasPoints", false );
    }

    /**
     * Boolean indicating if time estimates were uploaded with this Job.
     */
    public boolean HasTimeEstimate() {
        return this.jsonObj.optBoolean("hasTimeEstimate", false );
    }

    /**
     * Flag indicating if triggerEvent.minTimeInZone field was set on a geofence or location containing parent Job record.
     */
    public boolean HasTriggerEventIdentity() {
        return this.jsonObj.optBoolean("hasTriggerEventIdentity", false );
    }

    /**
     * Flag indicating if triggerEvent.minTimeInZone field was set on a geofence or location containing parent Job record.
     */
    public boolean HasTriggerEventIdentityVehicle() {
        return this.jsonObj.optBoolean("hasTriggerEventIdentityVehicle", false );
    }

    /**
     * Int for Job.id.
     */
    public int Id(){
        // optInt yields 0 when "id" is absent or not numeric, so 0 also means "no id".
        return this.jsonObj.optInt("id");
    }

    /**
     * Flag indicating if asigned group or people are required on Job record.
     */
    public boolean IsAssigneeRequired() {
        return this.jsonObj.optBoolean("isAssigneeRequired", false );
    }

    /**
     * Flag indicating if job requires a corresponding customer on Job record.
     */
    public boolean IsCustomerRequired() {
        return this.jsonObj.optBoolean("isCustomerRequired", false );
    }

	/**
	 * Flag indicating if job requires a file to be uploaded.
	 */
	public boolean IsFileRequired(){
		return this.jsonObj.optBoolean("isFileRequired", false );
	};

   /**
    * Read only value to indicate once a driver has set a job to done, they can not return it to any of the other states.
    */
    public boolean IsLockedForAssigneeOnDone() {
        return this.jsonObj.optBoolean("isLockedForAssigneeOnDone", false );
    }

    /**
     * Indicates if this job is to be performed at an off-site location. Otherwise indicate the reported location is precisely where this job is to be performed.
     */
    public boolean IsOffsite(){
        return this.jsonObj.optBoolean("isOffsite", false );
    }

    /**
     * To indicate if customer is authorized to read a job directly or not.
     */
    public boolean IsReadableByCustomer() {
        return this.jsonObj.optBoolean("isReadableByCustomer", false );
    }

    /**
     * To indicate if a job can be successfully schedules, if start, end dates or both are set.
     */
    public boolean IsSchedulable(){
        return this.jsonObj.optBoolean("isSchedulable", false );
    }

    /**
     * Flag to indicate whether the resolution of the job was successful or not.
     */
    public boolean IsSuccess(){
		// Defaults to true, unlike every other flag here. A job with no "isSuccessful" key counts
		// as successful.
		return this.jsonObj.optBoolean("isSuccessful", true );
    }


    /**
     * Flag to indicate whether an automatic job update by system is required.
     */
    public boolean IsSystemAutoUpdate(){
        return this.jsonObj.optBoolean("isSystemAutoUpdate", false );
    }

    /**
     * Flag indicating if corresponding people entity on parent Job record is required if the geofence or location record optionally sets minTimeInZone.
     */
    public boolean IsTriggerIdentityRequired() {
        return this.jsonObj.optBoolean("isTriggerIdentityRequired", false );
    }

    /**
     * Flag indicating if corresponding vehicle entity on parent Job record is required if the geofence or location record optionally sets minTimeInZone.
     */
    public boolean IsTriggerVehicleRequired() {
        // Reads "isTriggerIdentityVehicleRequired", a key that contains "Identity" although the
        // method name does not.
        return this.jsonObj.optBoolean("isTriggerIdentityVehicleRequired", false );
    }

    /**
     * Flag indicating if job requires a corresponding vehicle on Job record.
     */
    public boolean IsVehicleRequired() {
        return this.jsonObj.optBoolean("isVehicleRequired", false );
    }

    /**
     * To indicate if customer is authorized to update a job directly or not.
     */
    public boolean IsWritableByCustomer()
    {
        return this.jsonObj.optBoolean("isWritableByCustomer", false );
    }

    /**
     * Hex color of Job Type for display.
     */
    public String JobBackgroundColor(){
        return CkBase.optString( this.jsonObj, "jobBackgroundColor", "" );
    }

    /**
     * Fuel Transaction Event that caused job to be created.
     */
    @Nullable
    public FuelTransactionEvent JobFuelTransactionEvent(){
        TriggerEvent event = this.JobTriggerEvent();
        // The subtype is built from the same "jobTriggerEvent" object only when its Typename is
        // fuelTransaction. Returns null when there is no trigger event or its type differs.
        if ( event == null || event.Typename() != TriggerEvent.Typename.fuelTransaction ) return null;
        else {
            try {
                JSONObject json = this.jsonObj.getJSONObject("jobTriggerEvent");
                FuelTransactionEvent obj = new FuelTransactionEvent(json);
                return obj;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * Hex color of Job font for display.
     */
    public String JobFontColor(){
        return CkBase.optString( this.jsonObj, "jobFontColor", "" );
    }

    /**
     * Type of job being completed.
     */
    public String jobTypeId(){
        // A missing "jobTypeId" reads as "job", which Type() maps to Type.job.
        return CkBase.optString( this.jsonObj,"jobTypeId", "job");
    }

    /**
     * Tasks of the Job.
     */
    public List<JobTask> JobTasks(){
        // Elements are passed whole to JobTask.newInstance. A missing "tasks" key gives an empty
        // list, and a malformed element ends the loop with a partial list. This method never
        // returns null.
        ArrayList<JobTask> list = new ArrayList<JobTask>();
        try{
            JSONArray array = this.jsonObj.getJSONArray("tasks");
            for( int i=0, n=array.length(); i<n; i++ ){
                JSONObject j = array.getJSONObject( i );
                JobTask obj = JobTask.newInstance( j );
                list.add( obj );
            }
        } catch (JSONException e){
        }
        return list;
    }

    /**
     * Telematics Event that caused job to be created.
     */
    @Nullable
    public TelematicsEvent JobTelematicsEvent(){
        TriggerEvent event = this.JobTriggerEvent();
        // Returns null unless the trigger event exists and its Typename is telematicsEvent.
        if ( event == null || event.Typename() != TriggerEvent.Typename.telematicsEvent ) return null;
        else {
            try {
                JSONObject json = this.jsonObj.getJSONObject("jobTriggerEvent");
                TelematicsEvent obj = new TelematicsEvent(json);
                return obj;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * Int for JobTemplate.id associated with this job.
     */
    public int JobTemplateId(){
        return this.jsonObj.optInt( "jobTemplateId" );
    }

    /**
     * Event that caused job to be created.
     */
    @Nullable
    public TriggerEvent JobTriggerEvent(){
        try{
            JSONObject json = this.jsonObj.getJSONObject( "jobTriggerEvent" );
            TriggerEvent event = new TriggerEvent( json );
            return event;
        } catch (JSONException e){
        }
        return null;
    }

    /**
     * Identity who's associated with the event that caused job to be created.
     */
    @Nullable
    public IdentityHuman JobTriggerEventIdentity(){
        try{
            JSONObject json = this.jsonObj.getJSONObject( "jobTriggerEventIdentity" );
            IdentityHuman obj = new IdentityHuman( json );
            return obj;
        } catch (JSONException e){
        }
        return null;
    }

    /**
     * Vehicle identity associated with the event that caused job to be created.
     */
    @Nullable
    public IdentityVehicle JobTriggerEventIdentityVehicle(){
        try{
            JSONObject json = this.jsonObj.getJSONObject( "jobTriggerEventIdentityVehicle" );
            IdentityVehicle event = new IdentityVehicle( json );
            return event;
        } catch (JSONException e){
        }
        return null;
    }

    /**
     * Trip Event that caused job to be created.
     */
    @Nullable
    public TripEvent JobTripEvent() {
        TriggerEvent event = this.JobTriggerEvent();
        // Returns null unless the trigger event exists and its Typename is trip.
        if ( event == null || event.Typename() != TriggerEvent.Typename.trip ) return null;
        else {
            try {
                JSONObject json = this.jsonObj.getJSONObject( "jobTriggerEvent" );
                TripEvent obj = new TripEvent( json );
                return obj;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * Array of Job Links.
     */
    @NonNull
    public ArrayList<JobLink> Links(){
        ArrayList<JobLink> list = new ArrayList<JobLink>();
        try{
            // Unlike addresses, files and tags, link elements are not wrapped, so each element is
            // the link object itself.
            JSONArray array = this.jsonObj.getJSONArray( "jobLinks" );
            for( int i=0, n=array.length(); i<n; i++ ){
                JSONObject json = array.getJSONObject( i );
                JobLink link = new JobLink( json );
                list.add( link );
            }
        } catch (JSONException e){
        }
        return list;
    }

    /**
     * Int representing order of the Job.
     */
    public int Order(){
        // Reads as 0 when absent.
        return this.jsonObj.optInt("order" );
    }

    /**
     * Organization that owns the Job & related objects.
     */
    public int  OrgId(){
        try{
            // Catches any Exception, so a missing or non-object "org" gives 0. A present org
            // without a numeric id also gives 0 through optInt.
            JSONObject org = this.jsonObj.getJSONObject( "org" );
            return org.optInt( "id" );
        } catch( Exception e ){}
        return 0;
    }

	/**
	 * Number of POI points associated with the job - either in geofence collection, geofence or journey.
	 * Only available AFTER scheduling the job.
	 */
	public int Points(){
    	// Reads as 0 when the key is absent.
    	return this.jsonObj.optInt("points" );
	};

    /**
     * Abbrievated title.
     */
    @NonNull
    public String ShortTitle(){
		return CkBase.optString( this.jsonObj, "shortTitle", "" );
    };

    /**
     * Date and time when job was started.
     */
	public long StartDate(){
		return this.getTimeStamp( "startTime", "startTimeZone" );
	};

    /**
     * Estimated date and time job will start.
     */
	public long StartTimeEstimate(){
		return this.getTimeStamp( "startTimeEstimate", "startTimeZoneEstimate" );
	};

    /**
     * TimeZone in which the StartDate takes place.
     */
    public TimeZone StartTimeZone() {
        return GetTimeZoneIfExist( "startTimeZone" );
    }

    /**
     * TimeZone in which the StartDateEstimate takes place.
     */
    public TimeZone StartTimeZoneEstimate(){
        return GetTimeZoneIfExist( "startTimeZoneEstimate" );
    }

    /**
     * Job state.  Typically will be successful or rejected.
     */
    @NonNull
    public State State(){
       // A missing or unknown state id reads as none.
       return this.State( this.JobStateId() );
    }

    /**
     * Summary of work and expected results from job.
     */
    @NonNull
    public String Summary(){
		return CkBase.optString( this.jsonObj, "summary", "" );
    }

    /**
     * Tags associated with Job.
     */
    @NonNull
    public ArrayList<Tag> Tags(){
        ArrayList<Tag> list = new ArrayList<Tag>();
        try{
            JSONArray array = this.jsonObj.getJSONArray( "tags" );
            for( int i=0, n=array.length(); i<n; i++ ){
                // Each element wraps the tag under "tag". A malformed element ends the loop with a
                // partial list.
                JSONObject j = array.getJSONObject( i );
                JSONObject json = j.getJSONObject("tag");
                Tag obj = new Tag( json );
                list.add( obj );
            }
        } catch (JSONException e){
        }
        return list;
    };

    /**
     * Estimated time (in minutes) to complete job.
     */
    public int TimeEstimateMinutes(){
        // Reads as 0 when absent, which cannot be told apart from a zero-minute estimate.
        return this.jsonObj.optInt("timeEstimateMinutes" );
    }

    /**
     * Job title.
     */
    @NonNull
    public String Title(){
		return CkBase.optString( this.jsonObj, "title", "" );
    };

    /**
     * Date and time when job was updated.
     */
	public long UpdatedDate(){
		return this.getTimeStamp( "updatedAt", "updatedAtTimeZone" );
	};

	@NonNull
	public String getUrl(){
		return CkBase.optString( this.jsonObj,"url", "");
	}

	// endregion

    /**
     * Job type.
     */
    @NonNull
    public Type Type(){
       // The default label shares the "job" case, so any unrecognised id falls through to
       // Type.job. Ids are case-sensitive: "checklist" would not match "checkList".
       switch ( this.jobTypeId() ){
           default:
           case "job":                  return Type.job;
           case "alert":                return Type.alert;
           case "checkList":            return Type.checklist;
           case "taskList":             return Type.tasklist;
           case "informationRequest":   return Type.infoRequest;
           case "activity":             return Type.activity;
           case "survey":               return Type.survey;
           case "notification":         return Type.notification;
           case "file":                 return Type.file;
           case "link":                 return Type.link;
           case "journey":              return Type.journey;
           case "stop":                 return Type.stop;
           case "origin":               return Type.origin;
           case "destination":          return Type.destination;
           case "delivery":             return Type.delivery;
           case "collection":           return Type.collection;
           case "transfer":             return Type.transfer;
           case "collection_transfer":  return Type.collection_transfer;
           case "approval":             return Type.approval;
       }
    }

    @NonNull public Priority Priority(){
    	// A missing priority reads as low.
    	return Job.Priority(this.JobPriorityId());
    }
    @NonNull public Progress Progress(){
    	// A missing progress reads as backlog.
    	return Job.Progress(this.JobProgressId());
    }
}
