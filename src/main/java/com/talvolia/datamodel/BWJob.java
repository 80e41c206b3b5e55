/*
 * Wraps one Job record in a mutable view model for the UI. It copies the record's scalar fields
 * and converts identities, groups, tags, addresses, attachments and links into the BW* wrapper
 * types. Tasks are flattened into a depth-first list in which each section is followed directly by
 * all of its descendants; the collapse toggle, the per-section task counts and the points and
 * edited rollup all depend on that order. Permission checks combine the current account's consumer
 * id from AccountSettings with group membership flags, which the constructor computes once against
 * the allowed groups. Static helpers map the Job enums to and from localized strings, and instance
 * helpers format dates, colors and trigger-event details for display.
 */
package com.talvolia.datamodel;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.hach.fleet.R;
import com.mivaren.context.Address;
import com.mivaren.context.Attachment;
import com.mivaren.context.IdentityHuman;
import com.mivaren.context.Job;
import com.mivaren.context.JobLink;
import com.mivaren.context.JobTask;
import com.mivaren.context.JobTask.JobTaskType;
import com.mivaren.context.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.util.AccountSettings;
import app.util.DateRangeFormatter;
import app.util.SpannableUtils;

/**
 * An object to hold job data
 */
public class BWJob
{
    /** logging tag */
    private static final String TAG = "BWJob";

    /**
     * Private ctor - use other version
     */
    private BWJob()
    {
    }

    /**
     * Ctor
     *
     * @param jobStatistics the job to wrap
     * @param jobsAllowedGroups groups used to resolve assignee and customer group membership
     */
    public BWJob(Job jobStatistics, List<BWGroup> jobsAllowedGroups)
    {
        // The page starts at -1 and keeps that value until setPage assigns the page the job was
        // loaded on.
        mPage = -1;

        mAssignees = new ArrayList<>();
        for (IdentityHuman assignee : jobStatistics.Assignees()) {
            mAssignees.add(new BWHumanIdentity(assignee));
        }

        // mIsAssigneeGroup becomes true only if the assignee group's id equals the id of some
        // group in jobsAllowedGroups, and the loop stops at the first match. With an empty allowed
        // list the flag stays false, so the permission checks then rely on the individual assignee
        // list alone.
        mAssigneeGroup = new BWGroup(jobStatistics.AssigneeGroup());
        mIsAssigneeGroup = false;

        for(BWGroup group : jobsAllowedGroups){
            if(mAssigneeGroup.getId() == group.getId()){
                mIsAssigneeGroup = true;
                break;
            }
        }

        mCreatedTimeStamp = jobStatistics.CreatedDate();
        mCreatorIdentity = new BWHumanIdentity(jobStatistics.CreatorIdentity());
        mCustomerIdentity = new BWHumanIdentity(jobStatistics.CustomerIdentity());
        // The customer group gets the same membership test. isCustomer later treats a match here
        // as making the current user a customer of the job, whatever the customer identity holds.
        mCustomerGroup = new BWGroup(jobStatistics.CustomerGroup());
        mIsCustomerGroup = false;

        for(BWGroup group : jobsAllowedGroups){
            if(mCustomerGroup.getId() == group.getId()){
                mIsCustomerGroup = true;
                break;
            }
        }

        mDescription = jobStatistics.Description();
        mSummary = jobStatistics.Summary();
        mDispatcherIdentity = new BWHumanIdentity(jobStatistics.DispatcherIdentity());
        mDueTimeStamp = jobStatistics.DueDate();
        // Each of the five time zones (due, end, start and the two estimates) falls back to
        // TimeZone.getDefault() when the record has none. The date formatters below therefore
        // never get a null zone from this constructor.
        mDueTimeZone = jobStatistics.DueTimeZone() != null ? jobStatistics.DueTimeZone() : TimeZone.getDefault();
        mEndTimeStamp = jobStatistics.EndDate();
        mEndTimeZone = jobStatistics.EndTimeZone() != null ? jobStatistics.EndTimeZone() : TimeZone.getDefault();
        // The vehicle identity wrappers also receive the org id. The entity group is left null
        // when the record has none, and hasEntityGroup tests exactly that null.
        mEntityIdentity = new BWVehicleIdentity(jobStatistics.EntityIdentity(), jobStatistics.OrgId());
        mEntityGroup = jobStatistics.EntityGroup() != null ? new BWGroup(jobStatistics.EntityGroup()) : null;
        mId = jobStatistics.Id();
        mAllowDriversToAssignJobsToOthers = jobStatistics.AllowDriversToAssignJobsToOthers();
        mHasCustomer = jobStatistics.HasCustomer();
        mHasEntity = jobStatistics.HasEntity();
        mHasPoints = jobStatistics.HasPoints();
        mPoints = jobStatistics.Points();
        mIsOffsite = jobStatistics.IsOffsite();
        mIsSchedulable = jobStatistics.IsSchedulable();
        mIsLockedForAssigneeOnDone = jobStatistics.IsLockedForAssigneeOnDone();
        mIsReadableByCustomer = jobStatistics.IsReadableByCustomer();
        mIsSystemAutoUpdate = jobStatistics.IsSystemAutoUpdate();
        mIsVehicleRequired = jobStatistics.IsVehicleRequired();
        mIsAssigneeRequired = jobStatistics.IsAssigneeRequired();
        mIsCustomerRequired = jobStatistics.IsCustomerRequired();
        mIsTriggerIdentityRequired = jobStatistics.IsTriggerIdentityRequired();
        mIsTriggerVehicleRequired = jobStatistics.IsTriggerVehicleRequired();
        mIsFileRequired = jobStatistics.IsFileRequired();
        mIsWritableByCustomer = jobStatistics.IsWritableByCustomer();
        mProgress = jobStatistics.Progress();
        mPriority = jobStatistics.Priority();
        mState = jobStatistics.State();
        mJobTemplateId = jobStatistics.JobTemplateId();
        // Each trigger event is wrapped only when present and otherwise stays null. The
        // hasXxxEvent methods and the trigger getters below branch on these nulls.
        mTelematicsEvent = jobStatistics.JobTelematicsEvent() == null ? null : new BWTelematicsEvent(jobStatistics.JobTelematicsEvent());
        mTripEvent = jobStatistics.JobTripEvent() == null ? null : new BWTripEvent(jobStatistics.JobTripEvent());
        mFuelTransactionEvent = jobStatistics.JobFuelTransactionEvent() == null ? null : new BWFuelTransactionEvent(jobStatistics.JobFuelTransactionEvent(), jobStatistics.OrgId());
        mJobTriggerEventIdentity = jobStatistics.JobTriggerEventIdentity() == null ? null : new BWHumanIdentity(jobStatistics.JobTriggerEventIdentity());
        // Whether a trigger identity applies to the job is stored apart from the identity object
        // itself. hasTriggerEventIdentitySet and isTriggerIdentityMissing combine the two.
        mHasJobTriggerEventIdentity = jobStatistics.HasTriggerEventIdentity();
        mJobTriggerEventIdentityVehicle = jobStatistics.JobTriggerEventIdentityVehicle() != null ? new BWVehicleIdentity(jobStatistics.JobTriggerEventIdentityVehicle(), jobStatistics.OrgId()) : null;
        mHasJobTriggerEventIdentityVehicle = jobStatistics.HasTriggerEventIdentityVehicle();
        mOrder = jobStatistics.Order();
        mOrgId = jobStatistics.OrgId();
        mStartTimeStamp = jobStatistics.StartDate();
        mStartTimeZone = jobStatistics.StartTimeZone() != null ? jobStatistics.StartTimeZone() : TimeZone.getDefault();
        mTimeEstimateMinutes = jobStatistics.TimeEstimateMinutes();
        mTitle = jobStatistics.Title();
        mShortTitle = jobStatistics.ShortTitle();
        mType = jobStatistics.Type();
        mUpdatedDate = jobStatistics.UpdatedDate();
        mUrl = jobStatistics.getUrl();
        mJobFontColor = jobStatistics.JobFontColor();
        mJobBackgroundColor = jobStatistics.JobBackgroundColor();
        mHasTimeEstimate = jobStatistics.HasTimeEstimate();
        mStartTimeStampEstimate = jobStatistics.StartTimeEstimate();
        mStartTimeZoneEstimate = jobStatistics.StartTimeZoneEstimate() != null ? jobStatistics.StartTimeZoneEstimate() : TimeZone.getDefault();
        mEndTimeStampEstimate = jobStatistics.EndTimeEstimate();
        mEndTimeZoneEstimate = jobStatistics.EndTimeZoneEstimate() != null ? jobStatistics.EndTimeZoneEstimate() : TimeZone.getDefault();
        mHasJourneyCreator = jobStatistics.HasJourneyCreator();

        mGeoFenceCollectionId = jobStatistics.GeoFenceCollectionID();
        mGeoFenceId = jobStatistics.GeoFenceID();

        mTags = new ArrayList<>();
        for (Tag tag : jobStatistics.Tags()) {
            mTags.add(new BWTag(tag));
        }

        mTasks = new ArrayList<>();
        // addTasksForSection must run before updateInfoForSections, because the rollup reads
        // mTasks. Starting at depth 0 under nested-in id 0 builds the root level. Passing false
        // lets each section's own collapsed flag from the record decide its initial state.
        addTasksForSection(0, 0, jobStatistics.JobTasks(), false);
        updateInfoForSections();

        mAddresses = new ArrayList<>();
        for (Address address : jobStatistics.Addresses()) {
            mAddresses.add(new BWAddress(address));
        }

        mAttachments = new ArrayList<>();
        for (Attachment attachment : jobStatistics.Attachments()) {
            mAttachments.add(new BWAttachment(attachment));
        }

        mLinks = new ArrayList<>();
        for (JobLink jobLink : jobStatistics.Links()) {
            // Each link receives the job's id and the allowed groups. At the end of the
            // constructor the list is sorted in place by BWJobLink's natural order, so getLinks
            // and getLinksOfType return links in that order.
            mLinks.add(new BWJobLink(mId, jobLink, jobsAllowedGroups));
        }

        // Comments start empty and are filled later through setComments or addComment.
        mComments = new ArrayList<>();
        Collections.sort(mLinks);
    }

    /**
     * Copies every field of other by plain assignment, so the lists (assignees, tags, tasks,
     * addresses, attachments, links, comments) and the wrapper objects are shared between the two
     * instances. Adding an attachment, toggling a section or adding a comment through one instance
     * is visible through the other. The time zones still fall back to the default zone if other
     * holds null.
     */
    public BWJob(BWJob other)
    {
        mPage = other.mPage;

        mAssignees = other.mAssignees;
        mAssigneeGroup = other.mAssigneeGroup;
        mIsAssigneeGroup = other.mIsAssigneeGroup;

        mCreatedTimeStamp = other.mCreatedTimeStamp;
        mCreatorIdentity = other.mCreatorIdentity;
        mCustomerIdentity = other.mCustomerIdentity;
        mCustomerGroup = other.mCustomerGroup;
        mIsCustomerGroup = other.mIsCustomerGroup;

        mDescription = other.mDescription;
        mSummary = other.mSummary;
        mDispatcherIdentity = other.mDispatcherIdentity;
        mDueTimeStamp = other.mDueTimeStamp;
        mDueTimeZone = other.mDueTimeZone != null ? other.mDueTimeZone : TimeZone.getDefault();
        mEndTimeStamp = other.mEndTimeStamp;
        mEndTimeZone = other.mEndTimeZone != null ? other.mEndTimeZone : TimeZone.getDefault();
        mEntityIdentity = other.mEntityIdentity;
        mEntityGroup = other.mEntityGroup;
        mId = other.mId;
        mAllowDriversToAssignJobsToOthers = other.mAllowDriversToAssignJobsToOthers;
        mHasCustomer = other.mHasCustomer;
        mHasEntity = other.mHasEntity;
        mHasPoints = other.mHasPoints;
        mPoints = other.mPoints;
        mIsOffsite = other.mIsOffsite;
        mIsSchedulable = other.mIsSchedulable;
        mIsLockedForAssigneeOnDone = other.mIsLockedForAssigneeOnDone;
        mIsReadableByCustomer = other.mIsReadableByCustomer;
        mIsSystemAutoUpdate = other.mIsSystemAutoUpdate;
        mIsVehicleRequired = other.mIsVehicleRequired;
        mIsAssigneeRequired = other.mIsAssigneeRequired;
        mIsCustomerRequired = other.mIsCustomerRequired;
        mIsTriggerIdentityRequired = other.mIsTriggerIdentityRequired;
        mIsTriggerVehicleRequired = other.mIsTriggerVehicleRequired;
        mIsFileRequired = other.mIsFileRequired;
        mIsWritableByCustomer = other.mIsWritableByCustomer;
        mProgress = other.mProgress;
        mPriority = other.mPriority;
        mState = other.mState;
        mJobTemplateId = other.mJobTemplateId;
        mTelematicsEvent = other.mTelematicsEvent;
        mTripEvent = other.mTripEvent;
        mFuelTransactionEvent = other.mFuelTransactionEvent;
        mJobTriggerEventIdentity = other.mJobTriggerEventIdentity;
        mHasJobTriggerEventIdentity = other.mHasJobTriggerEventIdentity;
        mJobTriggerEventIdentityVehicle = other.mJobTriggerEventIdentityVehicle;
        mHasJobTriggerEventIdentityVehicle = other.mHasJobTriggerEventIdentityVehicle;
        mOrder = other.mOrder;
        mOrgId = other.mOrgId;
        mStartTimeStamp = other.mStartTimeStamp;
        mStartTimeZone = other.mStartTimeZone != null ? other.mStartTimeZone : TimeZone.getDefault();
        mTimeEstimateMinutes = other.mTimeEstimateMinutes;
        mTitle = other.mTitle;
        mShortTitle = other.mShortTitle;
        mType = other.mType;
        mUpdatedDate = other.mUpdatedDate;
        mUrl = other.mUrl;
        mJobFontColor = other.mJobFontColor;
        mJobBackgroundColor = other.mJobBackgroundColor;
        mHasTimeEstimate = other.mHasTimeEstimate;
        mStartTimeStampEstimate = other.mStartTimeStampEstimate;
        mStartTimeZoneEstimate = other.mStartTimeZoneEstimate != null ? other.mStartTimeZoneEstimate : TimeZone.getDefault();
        mEndTimeStampEstimate = other.mEndTimeStampEstimate;
        mEndTimeZoneEstimate = other.mEndTimeZoneEstimate != null ? other.mEndTimeZoneEstimate : TimeZone.getDefault();
        mHasJourneyCreator = other.mHasJourneyCreator;

        mGeoFenceCollectionId = other.mGeoFenceCollectionId;
        mGeoFenceId = other.mGeoFenceId;

        mTags = other.mTags;

        // ToDo: Should a deep copy be made here?
        mTasks = other.mTasks;

        mAddresses = other.mAddresses;

        mAttachments = other.mAttachments;

        mLinks = other.mLinks;

        mComments = other.mComments;
    }

    /**
     * Returns the progress labels in the order backlog, ready, in progress, done. These are the
     * same strings getProgressFromString compares against, so any entry picked from this list maps
     * back to its Job.Progress value.
     */
    public static ArrayList<String> getAllProgressString(@NonNull final Context context){
        ArrayList<String> progressList = new ArrayList<>();

        progressList.add(context.getString(R.string.backlog));
        progressList.add(context.getString(R.string.ready));
        progressList.add(context.getString(R.string.in_progress));
        progressList.add(context.getString(R.string.done));

        return progressList;
    }

    /**
     * Returns all seven state labels, and each maps back to its value through getStateFromString.
     * The none label reaches Job.State.none through that method's final else branch.
     */
    public static ArrayList<String> getAllStateString(@NonNull final Context context){
        ArrayList<String> stateList = new ArrayList<>();

        stateList.add(context.getString(R.string.job_state_successful));
        stateList.add(context.getString(R.string.job_state_rejected));
        stateList.add(context.getString(R.string.job_state_cancelled));
        stateList.add(context.getString(R.string.job_state_rejected_cancelled));
        stateList.add(context.getString(R.string.job_state_failed));
        stateList.add(context.getString(R.string.job_state_at_risk));
        stateList.add(context.getString(R.string.job_state_none));

        return stateList;
    }

    /**
     * Same as getAllStateString without the at-risk and none labels, which leaves the five outcome
     * states.
     */
    public static ArrayList<String> getAllStateStringButNoneAndRisk(@NonNull final Context context){
        ArrayList<String> stateList = new ArrayList<>();

        stateList.add(context.getString(R.string.job_state_successful));
        stateList.add(context.getString(R.string.job_state_rejected));
        stateList.add(context.getString(R.string.job_state_cancelled));
        stateList.add(context.getString(R.string.job_state_rejected_cancelled));
        stateList.add(context.getString(R.string.job_state_failed));

        return stateList;
    }
    
    /**
     * Any Hierarchy value other than main or sub gives an empty string rather than a label.
     */
    public static String getHierarchyString(@NonNull final Context context, @NonNull Job.Hierarchy hierarchy) {
        switch (hierarchy) {
            case main: return context.getString(R.string.Parent);
            case sub: return context.getString(R.string.Child);
            default: return "";
        }
    }

    /**
     * An unmatched priority gives an empty string, so callers may get "" rather than a label.
     */
    public static String getPriorityString(@NonNull final Context context, @NonNull Job.Priority priority) {
        switch (priority) {
            case low: return context.getString(R.string.low);
            case medium: return context.getString(R.string.medium);
            case high: return context.getString(R.string.high);
            default: return "";
        }
    }

    /**
     * Compares progress with the localized labels in turn. Anything that matches none of backlog,
     * ready or in progress, including null or a label from another locale, falls through to done.
     * For example, "xyz" returns Job.Progress.done. The in-progress label maps to
     * Job.Progress.progressing.
     */
    public static Job.Progress getProgressFromString(@NonNull final Context context, String progress){
        if(context.getString(R.string.backlog).equals(progress)){
            return Job.Progress.backlog;
        }else if(context.getString(R.string.ready).equals(progress)){
            return Job.Progress.ready;
        }else if(context.getString(R.string.in_progress).equals(progress)){
            return Job.Progress.progressing;
        }else {
            return Job.Progress.done;
        }
    }

    public static String getProgressString(@NonNull final Context context, @NonNull Job.Progress progress) {
        switch (progress) {
            case backlog: return context.getString(R.string.backlog);
            case ready: return context.getString(R.string.ready);
            case progressing: return context.getString(R.string.in_progress);
            case done: return context.getString(R.string.done);
            default: return "";
        }
    }

    /**
     * Each sort key maps to its own "sorted by" label, and any key not listed gives an empty
     * string.
     */
    public static String getSortByString(@NonNull final Context context, @NonNull Job.SortBy sortBy) {
        switch (sortBy) {
            case assignee: return context.getString(R.string.sortedByAssignee);
            case dueOrEndTime: return context.getString(R.string.sortedByDueOrEndTime);
            case dueOrStartTime: return context.getString(R.string.sortedByDueOrStartTime);
            case entity: return context.getString(R.string.sortedByEntity);
            case createdAt: return context.getString(R.string.sortedByCreatedAt);
            case id: return context.getString(R.string.sortedById);
            case priority: return context.getString(R.string.sortedByPriority);
            case progress: return context.getString(R.string.sortedByProgress);
            case order: return context.getString(R.string.sortedByOrder);
            case title: return context.getString(R.string.sortedByTitle);
            default: return "";
        }
    }

    /**
     * Works like getProgressFromString, but the fallback is Job.State.none. A null or unrecognized
     * string yields none, which hasStateTag then treats as having no state tag.
     */
    public static Job.State getStateFromString(@NonNull final Context context, String state){
        if(context.getString(R.string.job_state_successful).equals(state)){
            return Job.State.successful;
        }else if(context.getString(R.string.job_state_rejected).equals(state)){
            return Job.State.rejected;
        }else if(context.getString(R.string.job_state_cancelled).equals(state)){
            return Job.State.cancelled;
        }else if(context.getString(R.string.job_state_rejected_cancelled).equals(state)){
            return Job.State.rejected_cancelled;
        }else if(context.getString(R.string.job_state_failed).equals(state)){
            return Job.State.failed;
        }else if(context.getString(R.string.job_state_at_risk).equals(state)){
            return Job.State.risk;
        }else{
            return Job.State.none;
        }
    }

    /**
     * The other enum-to-string helpers return an empty string for an unmatched value, but this one
     * falls back to the none label.
     */
    public static String getStateString(@NonNull final Context context, @NonNull Job.State state) {
        switch (state) {
            case successful: return context.getString(R.string.job_state_successful);
            case rejected: return context.getString(R.string.job_state_rejected);
            case risk: return context.getString(R.string.job_state_at_risk);
            case cancelled: return context.getString(R.string.job_state_cancelled);
            case rejected_cancelled: return context.getString(R.string.job_state_rejected_cancelled);
            case failed: return context.getString(R.string.job_state_failed);
            case none: return context.getString(R.string.job_state_none);
            default: return context.getString(R.string.job_state_none);//should never happen
        }
    }

    /**
     * Only user and system updates have labels; anything else gives an empty string.
     */
    public static String getUpdateString(@NonNull final Context context, @NonNull Job.Update update) {
        switch (update) {
            case user: return context.getString(R.string.update_user);
            case system: return context.getString(R.string.update_auto);
            default: return "";
        }
    }

    /**
     * True in two cases. The first is a user who is an assignee, or whose assignee group matched,
     * on a job that isLockedForAssignee does not lock. The second is a user who is the customer
     * identity or in the customer group, on a job with customer writes enabled. Most canEdit
     * methods return this directly; canEditCustomer also requires hasCustomer, and canEditEntity
     * uses its own rule.
     */
    private boolean isWritable(Context context) {
        return (isAssigneeOrAssigneeGroup(context) && !isLockedForAssignee(context)) ||
                (isCustomer(context) && mIsWritableByCustomer);
    }

    /**
     * Recursive helper function to construct task list
     *
     * @param depth          Nesting depth of Section nodes
     * @param nestedInId     Current Section id, or 0 for the root node
     * @param tasks          Full list of tasks in job
     * @param ignoreCollapse If true, ignore the collapsed state of sections and collapse all
     * @return number of non-section tasks added below this section
     */
    private int addTasksForSection(int depth, int nestedInId, List<JobTask> tasks, boolean ignoreCollapse) {
        // The method scans the whole task list once per section. It appends matches in list order
        // and recurses right after each section, so mTasks comes out depth first: every section is
        // followed directly by all its descendants, each one level deeper than its parent.
        int taskCount = 0;

        for (JobTask task : tasks) {
            if (task.NestedInId() == nestedInId) {
                BWJobTask newTask = BWJobTask.newInstance(task, depth);
                mTasks.add(newTask);

                // Example: section S with IsCollapsed true holds task t. S becomes collapsed, and
                // its children are built with ignoreCollapse true, so t becomes
                // collapsedByHierarchy. Any section nested in S is also marked
                // collapsedByHierarchy, whatever its own flag says. Once ignoreCollapse is true it
                // stays true for the whole subtree.
                if (task.JobTaskType() == JobTaskType._section_) {
                    boolean childIgnoreCollapse;

                    if (!ignoreCollapse) {
                        childIgnoreCollapse = task.IsCollapsed();
                        newTask.setCollapsedState(childIgnoreCollapse ? BWJobTask.CollapsedState.collapsed : BWJobTask.CollapsedState.expanded);
                    } else {
                        childIgnoreCollapse = ignoreCollapse;
                        newTask.setCollapsedState(BWJobTask.CollapsedState.collapsedByHierarchy);
                    }

                    // The returned count covers the non-section tasks at every depth below the
                    // child section, so a parent's count includes its grandchildren. Sections
                    // themselves are never counted.
                    taskCount += addTasksForSection(depth + 1, task.Id(), tasks, childIgnoreCollapse);
                } else {
                    ++taskCount;
                    newTask.setCollapsedState(ignoreCollapse ? BWJobTask.CollapsedState.collapsedByHierarchy : BWJobTask.CollapsedState.expanded);
                }
            }
        }

        // set Section task count
        for (BWJobTask task : mTasks) {
            // After the children are appended, the section whose id equals nestedInId gets the
            // count. For example, a section holding two tasks plus a subsection with three tasks
            // gets 5. On the root call nestedInId is 0, so only a section whose id is 0 would be
            // updated.
            if (task.getId() == nestedInId && task.getJobTaskType() == JobTaskType._section_) {
                ((BWJobTaskSection) task).setTasksCount(taskCount);
            }
        }

        // The constructor discards the root call's return value, which is the total number of
        // non-section tasks.
        return taskCount;
    }

    /**
     * Taking the job oneself needs the assignee group to have matched an allowed group, since
     * individual assignment alone does not qualify. The job must also not be locked.
     */
    public boolean canAssignToMe(Context context) {
        return isAssigneeGroup() &&
                !isLockedForAssignee(context);
    }

    /**
     * Apart from the lock check, this depends on the job's flag and not on the user's role.
     * isLockedForAssignee only ever locks users who are assignees or members of the assignee
     * group.
     */
    public boolean canAssignToOthers(Context context) {
        return mAllowDriversToAssignJobsToOthers &&
                !isLockedForAssignee(context);
    }

    // canDelete() returns true when the user can delete the job.  We limit deletion to the creator of the job, who must also be an assignee or a member of the assigned group
    public boolean canDelete(Context context) {
        return isCreator(context) && isAssigneeOrAssigneeGroup(context) && !isLockedForAssignee(context);
    }

    public boolean canEditAttachments(Context context) {
        return isWritable(context);
    }

    public boolean canEditComments(Context context) {
        return isWritable(context);
    }

    /**
     * Besides the general write rule, the job must support a customer at all.
     */
    public boolean canEditCustomer(Context context) {
        return hasCustomer() && isWritable(context);
    }

    public boolean canEditDates(Context context) {
        return isWritable(context);
    }

    /**
     * Stricter than isWritable, because customers never qualify here. An assignee or group member
     * on an unlocked job that has an entity may change it if they created the job, or if the
     * entity id is 0, which is the same condition isVehicleMissing tests.
     */
    public boolean canEditEntity(Context context) {
        return hasEntity() &&
                isAssigneeOrAssigneeGroup(context) &&
                !isLockedForAssignee(context) &&
                (isCreator(context) || mEntityIdentity.getId() == 0);
    }

    public boolean canEditLinkedJobs(Context context) {
        return isWritable(context);
    }

    public boolean canEditProgress(Context context) {
        return isWritable(context);
    }

    public boolean canEditState(Context context) {
        return isWritable(context);
    }

    public boolean canEditTasks(Context context) {
        return isWritable(context);
    }

    /**
     * addAttachment()
     *
     * @param attachment BWAttachment object
     */
    public void addAttachment(BWAttachment attachment) {
        // The list is created lazily here, although both constructors already assign it.
        // removeAttachment has the matching null guard.
        if (mAttachments == null) {
            mAttachments = new ArrayList<>();
        }

        mAttachments.add(attachment);
    }

    /**
     * Appends to the list currently held in mComments. Any copy made by the copy constructor
     * shares that list, and setComments replaces it wholesale.
     */
    public void addComment(BWComment newComment) {
        mComments.add(newComment);
    }

    public List<BWAddress> getAddresses() {
        return mAddresses;
    }

    public BWGroup getAssigneeGroup() { return mAssigneeGroup; }

    /**
     * getAssignees()
     *
     * @return List of BWHumanIdentity objects for this Job
     */

    public List<BWHumanIdentity> getAssignees()
    {
        return mAssignees;
    }

    public List<BWAttachment> getAttachments()
    {
        return mAttachments;
    }

    public ArrayList<BWComment> getComments()
    {
        return mComments;
    }

    public long getCreatedTimeStamp()
    {
        return mCreatedTimeStamp;
    }

    public BWHumanIdentity getCreatorIdentity()
    {
        return mCreatorIdentity;
    }

    public BWGroup getCustomerGroup(){ return mCustomerGroup; }

    public BWHumanIdentity getCustomerIdentity()
    {
        return mCustomerIdentity;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public BWHumanIdentity getDispatcherIdentity()
    {
        return mDispatcherIdentity;
    }

    public long getDueTimeStamp()
    {
        return mDueTimeStamp;
    }

    public TimeZone getDueTimeZone() {
        return mDueTimeZone;
    }

    /**
     * A due stamp of 0 counts as unset and is shown as the NA string. Otherwise the stamp is
     * formatted in the due time zone with the formatter's last flag set to true.
     */
    public String getDueDateString(Context context){
        if (mDueTimeStamp == 0) {
            return context.getString(R.string.NA);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(context, mDueTimeStamp, mDueTimeZone, true);
        }
    }

    /**
     * The public overloads pass shortVersion false, which sends true as the formatter's last flag.
     * The schedule-string methods call the private overloads with shortVersion true, which sends
     * false.
     */
    public String getEndDateEstimateString(Context context) {
        return getEndDateEstimateString(context, false);
    }

    private String getEndDateEstimateString(Context context, boolean shortVersion){
        if (mEndTimeStampEstimate == 0) {
            return context.getString(R.string.NA);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(context, mEndTimeStampEstimate, mEndTimeZoneEstimate, !shortVersion);
        }
    }

    public String getEndDateString(Context context) {
        return getEndDateString(context, false);
    }

    /**
     * Follows the same pattern as the estimate formatters: a stamp of 0 gives NA, otherwise it is
     * formatted in its paired time zone.
     */
    private String getEndDateString(Context context, boolean shortVersion){
        if (mEndTimeStamp == 0) {
            return context.getString(R.string.NA);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(context, mEndTimeStamp, mEndTimeZone, !shortVersion);
        }
    }

    public long getEndTimeStamp()
    {
        return mEndTimeStamp;
    }

    public long getEndTimeStampEstimate() {
        return mEndTimeStampEstimate;
    }

    public TimeZone getEndTimeZone() {
        return mEndTimeZone;
    }

    public TimeZone getEndTimeZoneEstimate() {
        return mEndTimeZoneEstimate;
    }

    /**
     * getEntityIdentity()
     *
     * @return BWVehicleIdentity object
     */
    public BWVehicleIdentity getEntityIdentity()
    {
        return mEntityIdentity;
    }

    public BWGroup getEntityGroup() { return mEntityGroup; }

    /**
     * The public constructor always assigns a wrapper, so the NA branch is reached only when the
     * field is null.
     */
    public String getEntityNameString(Context context){
        if (mEntityIdentity != null) {
            return mEntityIdentity.getLabelString(context);
        } else {
            return context.getString(R.string.NA);
        }
    }

    public BWFuelTransactionEvent getFuelTransactionEvent() {
        return mFuelTransactionEvent;
    }

    public String getGeoFenceCollectionId(){
        return mGeoFenceCollectionId;
    }

    public String getGeoFenceId(){
        return mGeoFenceId;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read (and
     * StringIndexOutOfBoundsException for an empty one); gray is used then.
     */
    public int getJobBackgroundColor(Context context) {
        try {
            return Color.parseColor(mJobBackgroundColor);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
            return ContextCompat.getColor(context, R.color.gray);
        }
    }

    /**
     * Parsed the same way as the background color, but an unreadable or empty string falls back to
     * the white color resource.
     */
    public int getJobFontColor(Context context) {
        try {
            return Color.parseColor(mJobFontColor);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
            return ContextCompat.getColor(context, R.color.white);
        }
    }

    /**
     * Formats mId into the job_id string resource as its argument.
     */
    public String getJobIdString(Context context) {
        return context.getString(R.string.job_id, mId);
    }

    public int getJobTemplateId(){
        return mJobTemplateId;
    }

    /**
     * Any Job.Type not listed here falls back to the generic job label, not to an empty string.
     */
    public String getJobTypeString(Context context) {
        switch (mType) {
            case checklist: return context.getString(R.string.checklist);
            case tasklist: return context.getString(R.string.tasklist);
            case infoRequest: return context.getString(R.string.infoRequest);
            case activity: return context.getString(R.string.activity);
            case survey: return context.getString(R.string.survey);
            case notification: return context.getString(R.string.notification);
            case file: return context.getString(R.string.file);
            case link: return context.getString(R.string.link);
            case journey: return context.getString(R.string.journey);
            case stop: return context.getString(R.string.stop);
            case origin: return context.getString(R.string.origin);
            case destination: return context.getString(R.string.destination);
            case delivery: return context.getString(R.string.delivery);
            case collection: return context.getString(R.string.collection);
            case transfer: return context.getString(R.string.transfer);
            case collection_transfer: return context.getString(R.string.collection_transfer);
            case approval: return context.getString(R.string.approval);
            case alert: return context.getString(R.string.alert);
            default: return context.getString(R.string.job);
        }
    }

    public List<BWJobLink> getLinks() {
        return mLinks;
    }

    /**
     * Returns a new list in the sorted order of mLinks. hasChildren and hasParents test whether
     * this result is empty for the child and parent types.
     */
    public List<BWJobLink> getLinksOfType(BWJobLink.Type type) {
        ArrayList<BWJobLink> links = new ArrayList<>();

        for (BWJobLink link : mLinks) {
            if (link.getType() == type) {
                links.add(link);
            }
        }

        return links;
    }

    /**
     * Steps one position forward in the declaration order of Job.Progress. At the last constant it
     * returns the current progress unchanged instead of wrapping round. With four constants,
     * ordinal 1 gives the constant at ordinal 2, and ordinal 3 gives itself.
     */
    public Job.Progress getNextProgress() {
        Job.Progress[] allProgress = Job.Progress.values();
        int index = mProgress.ordinal();

        if (index < allProgress.length - 1) {
            return allProgress[index + 1];
        }

        return mProgress;
    }

    public String getNextProgressString(Context context) {
        return getProgressString(context, getNextProgress());
    }

    public int getOrder() {
        return mOrder;
    }

    public int getOrgId() {
        return mOrgId;
    }

    public int getPage() {
        return mPage;
    }

    public int getPoints() {
        return mPoints;
    }

    /**
     * The mirror of getNextProgress: it steps one position back, and the first constant returns
     * itself.
     */
    public Job.Progress getPreviousProgress() {
        Job.Progress[] allProgress = Job.Progress.values();
        int index = mProgress.ordinal();

        if (index > 0) {
            return allProgress[index - 1];
        }

        return mProgress;
    }

    public String getPreviousProgressString(Context context) {
        return getProgressString(context, getPreviousProgress());
    }

    public Job.Priority getPriority() {
        return mPriority;
    }

    // return the progress of the job
    public Job.Progress getProgress() {
        return mProgress;
    }

    /**
     * If both estimate stamps equal the actual start and end stamps, the range is labeled planned.
     * Otherwise, if both estimates lie before the current time, it is labeled actual, and in every
     * other case estimate. Example: start 1000 and end 2000 with estimates 1000 and 2000 give
     * planned, even when all of them are in the past. Both ends use the short formatting, and an
     * unset estimate still shows as NA inside the range.
     */
    public String getScheduleDatesEstimateString(Context context) {
        long t = System.currentTimeMillis();
        String end = context.getString(R.string.job_info_estimate);

        if (mStartTimeStamp == mStartTimeStampEstimate && mEndTimeStamp == mEndTimeStampEstimate) {
            end = context.getString(R.string.job_info_planed);
        } else if (mStartTimeStampEstimate < t && mEndTimeStampEstimate < t) {
            end = context.getString(R.string.job_info_actual);
        }

        return getStartDateEstimateString(context, true) + " - " + getEndDateEstimateString(context, true) + " [" + end + "]";
    }

    /**
     * Returns plain NA only when both stamps are 0. When just one is set, the other side shows NA
     * within the range, as in "<start> - NA".
     */
    public String getScheduleDatesString(Context context) {
        if (mStartTimeStamp == 0 && mEndTimeStamp == 0) {
            return context.getString(R.string.NA);
        } else {
            return getStartDateString(context, true) + " - " + getEndDateString(context, true);
        }
    }

    /**
     * When no short title was provided, builds one from the first character of each of the first
     * five space-separated words of the title, and caches it in mShortTitle. Example: "Weekly fuel
     * check" gives "Wfc". "Oil  change" splits into "Oil", "", "change", and the empty piece is
     * skipped, giving "Oc". The case of each character is kept.
     */
    public String getShortTitle() {
        if (SpannableUtils.isNullOrEmpty(mShortTitle)) {
            mShortTitle = "";

            if (!SpannableUtils.isNullOrEmpty(mTitle)) {
                // split drops trailing empty strings, so a title made only of spaces splits into
                // an empty array, and the length checks handle that. A leading space produces an
                // empty first piece, which adds nothing.
                String splitTitle[] = mTitle.split(" ");

                if (splitTitle.length > 0) {
                    mShortTitle += splitTitle[0].isEmpty() ? "" : splitTitle[0].substring(0, 1);
                }

                if (splitTitle.length > 1) {
                    mShortTitle += splitTitle[1].isEmpty() ? "" : splitTitle[1].substring(0, 1);
                }

                if (splitTitle.length > 2) {
                    mShortTitle += splitTitle[2].isEmpty() ? "" : splitTitle[2].substring(0, 1);
                }

                if (splitTitle.length > 3) {
                    mShortTitle += splitTitle[3].isEmpty() ? "" : splitTitle[3].substring(0, 1);
                }

                if (splitTitle.length > 4) {
                    mShortTitle += splitTitle[4].isEmpty() ? "" : splitTitle[4].substring(0, 1);
                }
            }
        }

        return mShortTitle;
    }

    public String getStartDateEstimateString(Context context) {
        return getStartDateEstimateString(context, false);
    }

    private String getStartDateEstimateString(Context context, boolean shortVersion){
        if (mStartTimeStampEstimate == 0) {
            return context.getString(R.string.NA);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(context, mStartTimeStampEstimate, mStartTimeZoneEstimate, !shortVersion);
        }
    }

    public String getStartDateString(Context context) {
        return getStartDateString(context, false);
    }

    private String getStartDateString(Context context, boolean shortVersion){
        if (mStartTimeStamp == 0) {
            return context.getString(R.string.NA);
        } else {
            return DateRangeFormatter.formatDateRangeWithFlags(context, mStartTimeStamp, mStartTimeZone, !shortVersion);
        }
    }

    public long getStartTimeStamp()
    {
        return mStartTimeStamp;
    }

    public long getStartTimeStampEstimate() {
        return mStartTimeStampEstimate;
    }

    public TimeZone getStartTimeZone() {
        return mStartTimeZone;
    }

    public TimeZone getStartTimeZoneEstimate() {
        return mStartTimeZoneEstimate;
    }

    public String getSummary()
    {
        return mSummary;
    }

    public List<BWTag> getTags(){
        return mTags;
    }

    /**
     * When the state is none, the live mTags list itself is returned. Otherwise the result is a
     * new list: a synthetic state tag with id -1, the localized state label and a color chosen by
     * state, followed by the job's tags.
     */
    public List<BWTag> getTagsWithState(Context context){
        if (!hasStateTag()) {
            return mTags;
        }

        List<BWTag> tagsWithState = new ArrayList<>();
        int color;

        // successful uses one color once progress is done and another before that. rejected,
        // cancelled, rejected_cancelled and failed share one color, which is also the fallback for
        // any other value. risk has its own color.
        switch (mState) {
            case successful: color = mProgress == Job.Progress.done ? 0xFF00B300 : 0xFF313534; break;
            case rejected:
            case cancelled:
            case rejected_cancelled:
            case failed: color = 0xFFB41C14; break;
            case risk: color = 0xFFFFA500; break;
            default: color = 0xFFB41C14;
        }

        tagsWithState.add(new BWTag(-1, getStateString(context, mState), -1, color));
        tagsWithState.addAll(mTags);

        return tagsWithState;
    }

    public List<BWJobTask> getTasks() {
        return mTasks;
    }

    public BWTelematicsEvent getTelematicsEvent()
    {
        return mTelematicsEvent;
    }

    public int getTimeEstimateMinutes() {
        return mTimeEstimateMinutes;
    }

    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Checks the telematics event first, then the fuel transaction; a trip event alone yields
     * null. hasTriggerEventAt is stricter, because it also requires the telematics event to report
     * a time.
     */
    public String getTriggerEventAt(Context context) {
        if (mTelematicsEvent != null) {
            return mTelematicsEvent.getTelematicsEventTimeString(context);
        } else if (mFuelTransactionEvent != null) {
            return mFuelTransactionEvent.getTimeOfTransactionString(context);
        } else {
            return null;
        }
    }

    public BWHumanIdentity getTriggerEventIdentity() {
        return mJobTriggerEventIdentity;
    }

    /**
     * Checks the telematics event, then the fuel transaction, then the trip event. With none of
     * them it returns NA, not null as getTriggerEventAt does.
     */
    public String getTriggerEventType(Context context) {
        if (mTelematicsEvent != null) {
            return mTelematicsEvent.getTelematicsEventTypeString(context);
        } else if (mFuelTransactionEvent != null) {
            return context.getString(R.string.trigger_fuel_transaction);
        } else if (mTripEvent != null) {
            return context.getString(R.string.trigger_trip_score);
        } else {
            return context.getString(R.string.NA);
        }
    }

    public BWVehicleIdentity getTriggerEventVehicle() {
        return mJobTriggerEventIdentityVehicle;
    }

    public BWTripEvent getTripEvent() {
        return mTripEvent;
    }

    public Job.Type getType() {
        return mType;
    }

    public long getUpdatedDate() {
        return mUpdatedDate;
    }

    /**
     * For a link-type job with an empty url, the description is used as the target. On that branch
     * mDescription is dereferenced, so it must not be null. Every other case gives an empty
     * string.
     */
    public String getUrl() {
        if (mUrl != null && !mUrl.isEmpty()) {
            return mUrl;
        } else if (mType == Job.Type.link && !mDescription.isEmpty()) {
            return mDescription;
        } else {
            return "";
        }
    }

    // return true if the job has an assignee group assigned
    public boolean hasAssigneeGroup() {
        // A group id above 0 counts as assigned; an id of 0 or below counts as no group.
        return mAssigneeGroup.getId() > 0;
    }

    // return true if the job has an assignee set
    public boolean hasAssigneeSet() {
        return !mAssignees.isEmpty();
    }

    public boolean hasChildren() {
        return !getLinksOfType(BWJobLink.Type.child).isEmpty();
    }

    public boolean hasCustomer() {
        return mHasCustomer;
    }

    // return true if the job has a customer group assigned
    public boolean hasCustomerGroup() {
        return mCustomerGroup.getId() > 0;
    }

    // return true if the job has a customer set
    public boolean hasCustomerSet() {
        // Unlike isCustomer, this returns false on a null customer identity instead of
        // dereferencing it.
        return hasCustomer() && (mCustomerIdentity != null && mCustomerIdentity.getId() > 0);
    }

    /**
     * Which dates count depends on scheduling. A schedulable job needs a start or end stamp; any
     * other job needs a due stamp or a nonzero estimate in minutes. Example: a non-schedulable job
     * with due 0 and a 30-minute estimate returns true.
     */
    public boolean hasDate() {
        return (mIsSchedulable && (mStartTimeStamp != 0 || mEndTimeStamp != 0)) || (!mIsSchedulable && (mDueTimeStamp != 0 || mTimeEstimateMinutes != 0));
    }

    public boolean hasDateEstimate() {
        // All three must hold: estimates are enabled, at least one actual stamp is set, and at
        // least one estimate stamp is set.
        return hasTimeEstimate() && (mStartTimeStamp != 0 || mEndTimeStamp != 0) && (mStartTimeStampEstimate != 0 || mEndTimeStampEstimate != 0);
    }

    public boolean hasEntity() {
        return mHasEntity;
    }

    // return true if the job has an entity group assigned
    public boolean hasEntityGroup() {
        return mEntityGroup != null;
    }

    // return true if the job has an entity set
    public boolean hasEntitySet() {
        // Relies on mEntityIdentity being non-null; the constructors and setVehicle keep it so.
        return hasEntity() && mEntityIdentity.getId() > 0;
    }

    public boolean hasFuelTransactionEvent() {
        return mFuelTransactionEvent != null;
    }

    public boolean hasJourneyCreator() {
        return mHasJourneyCreator;
    }

    public boolean hasLinks() {
        return !mLinks.isEmpty();
    }

    public boolean hasParents() {
        return !getLinksOfType(BWJobLink.Type.parent).isEmpty();
    }

    public boolean hasPoints() {
        return mHasPoints;
    }

    public boolean hasStateTag() {
        return mState != Job.State.none;
    }

    public boolean hasTags() {
        return !mTags.isEmpty() || hasStateTag();
    }

    public boolean hasTelematicsEvent() {
        return mTelematicsEvent != null;
    }

    public boolean hasTelematicsEventAt() {
        return mTelematicsEvent != null && mTelematicsEvent.hasTelematicsEventAt();
    }

    public boolean hasTimeEstimate() {
        return mHasTimeEstimate;
    }

    public boolean hasTriggerEvent() {
        return mTelematicsEvent != null || mTripEvent != null || mFuelTransactionEvent != null;
    }

    public boolean hasTriggerEventAt() {
        return (mTelematicsEvent != null && mTelematicsEvent.hasTelematicsEventAt()) || mFuelTransactionEvent != null;
    }

    public boolean hasTriggerEventIdentity() {
        return mHasJobTriggerEventIdentity;
    }

    /**
     * Separates the job's flag that a trigger identity applies from whether one is actually
     * attached. isTriggerIdentityMissing combines this with the required flag.
     */
    public boolean hasTriggerEventIdentitySet() {
        return hasTriggerEventIdentity() && mJobTriggerEventIdentity != null;
    }

    public boolean hasTriggerEventVehicle() {
        return mHasJobTriggerEventIdentityVehicle;
    }

    public boolean hasTriggerEventVehicleSet() {
        return hasTriggerEventVehicle() && mJobTriggerEventIdentityVehicle != null;
    }

    public boolean hasTripEvent() {
        return mTripEvent != null;
    }

    public boolean isAllowDriversToAssignJobsToOthers() {
        return mAllowDriversToAssignJobsToOthers;
    }

    /**
     * Compares each assignee id with the account's consumer id. Unlike isAssigneeOrAssigneeGroup,
     * it ignores group membership.
     */
    public boolean isAssignee(Context context) {
        long consumerId = AccountSettings.getInstance(context).getConsumerId();

        for (BWHumanIdentity assignee : getAssignees()) {
            if (assignee.getId() == consumerId) {
                return true;
            }
        }

        return false;
    }

    public boolean isAssigneeGroup() {
        return mIsAssigneeGroup;
    }

    /**
     * Only the individual assignee list satisfies the requirement, so a job whose assignee group
     * matched but which has no assignees still counts as missing one.
     */
    public boolean isAssigneeMissing() {
        return mIsAssigneeRequired && !hasAssigneeSet();
    }

    /**
     * Checks for an individual match first, then falls back to the group flag. An empty assignee
     * list still gives true when the assignee group matched.
     */
    public boolean isAssigneeOrAssigneeGroup(Context context) {
        AccountSettings accountSettings = AccountSettings.getInstance(context);

        for (BWHumanIdentity assignee : mAssignees) {
            if (assignee.getId() == accountSettings.getConsumerId()) {
                return true;
            }
        }

        return mIsAssigneeGroup;
    }

    public boolean isAssigneeRequired() {
        return mIsAssigneeRequired;
    }

    public boolean isCreator(Context context) {
        long consumerId = AccountSettings.getInstance(context).getConsumerId();

        return mCreatorIdentity.getId() == consumerId;
    }

    /**
     * True when the user is the customer identity, or when the customer group matched an allowed
     * group, even if no customer identity is set. It dereferences mCustomerIdentity, which the
     * public constructor always creates.
     */
    public boolean isCustomer(Context context) {
        long consumerId = AccountSettings.getInstance(context).getConsumerId();

        return mCustomerIdentity.getId() == consumerId || mIsCustomerGroup;
    }

    public boolean isCustomerGroup() {
        return mIsCustomerGroup;
    }

    /**
     * hasCustomerSet also requires hasCustomer, so a job that requires a customer but has
     * mHasCustomer false always reports one as missing.
     */
    public boolean isCustomerMissing() {
        return mIsCustomerRequired && !hasCustomerSet();
    }

    public boolean isCustomerRequired() {
        return mIsCustomerRequired;
    }

    /**
     * Relies on mAttachments being non-null, which both constructors ensure.
     */
    public boolean isFileMissing() {
        return mIsFileRequired && mAttachments.isEmpty();
    }

    public boolean isFileRequired() {
        return mIsFileRequired;
    }

    // return true if job is locked for driver edit
    public boolean isLockedForAssignee(Context context) {
        // Locking applies only to a done job, only for assignees or group members, and only when
        // the lock-on-done flag is set; customers and other users are never locked here. Example:
        // a done job, a user in the group and the flag set give locked. canEditTasks is then false
        // unless the user is also a customer with customer writes enabled.
        return mProgress == Job.Progress.done && isAssigneeOrAssigneeGroup(context) && mIsLockedForAssigneeOnDone;
    }

    public boolean isLockedForAssigneeOnDone() {
        return mIsLockedForAssigneeOnDone;
    }

    public boolean isOffsite() {
        // The flag alone is not enough: an offsite job with an empty address list returns false.
        return mIsOffsite && !mAddresses.isEmpty();
    }

    /**
     * Unlike isWritable, there is no lock check, so a job locked on done stays readable for its
     * assignees.
     */
    public boolean isReadable(Context context) {
        return (isAssigneeOrAssigneeGroup(context) || (isCustomer(context) && mIsReadableByCustomer));
    }

    public boolean isReadableByCustomer() {
        return mIsReadableByCustomer;
    }

    public boolean isSchedulable() {
        return mIsSchedulable;
    }

    public boolean isSystemAutoUpdate() {
        return mIsSystemAutoUpdate;
    }

    public boolean isTriggerIdentityMissing() {
        return mIsTriggerIdentityRequired && !hasTriggerEventIdentitySet();
    }

    public boolean isTriggerIdentityRequired() {
        return mIsTriggerIdentityRequired;
    }

    /**
     * Mirrors isTriggerIdentityMissing for the vehicle: required, but with no vehicle object
     * attached or the applies-flag off.
     */
    public boolean isTriggerIdentityVehicleMissing() {
        return mIsTriggerVehicleRequired && !hasTriggerEventVehicleSet();
    }

    public boolean isTriggerVehicleRequired() {
        return mIsTriggerVehicleRequired;
    }

    /**
     * Uses the same id-0 test as canEditEntity, so a required vehicle whose identity id is 0
     * counts as missing.
     */
    public boolean isVehicleMissing() {
        return mIsVehicleRequired && mEntityIdentity.getId() == 0;
    }

    public boolean isVehicleRequired() {
        return mIsVehicleRequired;
    }

    public boolean isWritableByCustomer() {
        return mIsWritableByCustomer;
    }

    /**
     * removeAttachment()
     *
     * @param id of the Attachment to be removed
     */
    public void removeAttachment(int id) {
        // Searches from the end and removes only the first match it meets, which is the last
        // attachment with that id. An unknown id leaves the list unchanged.
        if (mAttachments == null) {
            return;
        }

        for (int i = mAttachments.size(); --i >= 0; ) {
            if (mAttachments.get(i).getId() == id) {
                mAttachments.remove(i);
                return;
            }
        }
    }

    /**
     * Replaces only the list reference. The group membership flags stay as the constructor
     * computed them, and the same holds for setCustomerIdentity and mIsCustomerGroup.
     */
    public void setAssignees(List<BWHumanIdentity> assignees) {
        mAssignees = assignees;
    }

    public void setComments(ArrayList<BWComment> comments) {
        mComments = comments;
    }

    public void setCustomerIdentity(BWHumanIdentity customerIdentity) {
        mCustomerIdentity = customerIdentity;
    }

    public void setDueTimeStamp(long dueTimeStamp) {
        mDueTimeStamp = dueTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        mEndTimeStamp = endTimeStamp;
    }

    public void setEndTimeStampEstimate(long endTimeStampEstimate) {
        mEndTimeStampEstimate = endTimeStampEstimate;
    }

    public void setGeoFenceCollectionId(String geoFenceCollectionId) {
        mGeoFenceCollectionId = geoFenceCollectionId;
    }

    public void setGeoFenceId(String geoFenceId) {
        mGeoFenceId = geoFenceId;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setPoints(int points) {
        mPoints = points;
    }

    /**
     * Moving progress to or from done changes isLockedForAssignee, and with it every canEdit
     * result. It also changes the color getTagsWithState picks for a successful job.
     */
    public void setProgress(Job.Progress progress) {
        mProgress = progress;
    }

    public void setStartTimeStamp(long startTimeStamp){
        mStartTimeStamp = startTimeStamp;
    }

    public void setStartTimeStampEstimate(long startTimeStampEstimate) {
        mStartTimeStampEstimate = startTimeStampEstimate;
    }

    /**
     * Setting none removes the synthetic state tag from getTagsWithState and makes hasTags depend
     * on mTags alone.
     */
    public void setState(Job.State state) {
        mState = state;
    }
    
    public void setVehicle(@NonNull final BWVehicleIdentity vehicleIdentity) {
        mEntityIdentity = vehicleIdentity;
    }

    public Job.State state(){
        return mState;
    }

    /**
     * Flips the collapsed state of the section with sectionId and passes the change to its
     * descendants. It walks mTasks in order: addTasksForSection placed each section's descendants
     * directly after it at greater depth, so every later task deeper than the section is a
     * descendant, and the first task at the same or a shallower depth ends the walk. An id that
     * belongs to a non-section task, or is absent, changes nothing.
     */
    public void toggleJobTaskSection(int sectionId) {
        int triggerDepth = -1;
        boolean collapsed = false;

        for (BWJobTask jobTask : getTasks()) {
            int depth = jobTask.getDepth();

            if (jobTask.getId() == sectionId) {
                if (jobTask.getJobTaskType() == JobTaskType._section_) {
                    triggerDepth = depth;
                    BWJobTaskSection jobTaskSection = (BWJobTaskSection) jobTask;
                    collapsed = !jobTaskSection.isCollapsed();
                    jobTaskSection.setCollapsedState(collapsed ? BWJobTask.CollapsedState.collapsed : BWJobTask.CollapsedState.expanded);
                } else {
                    break;
                }
            } else if (triggerDepth > -1) {
                // Collapsing marks every descendant collapsedByHierarchy. Expanding touches only
                // the direct children at triggerDepth + 1: child sections become collapsed and
                // plain tasks expanded, while deeper tasks keep their state. Example: S at depth 0
                // holds section C at depth 1, which holds task t at depth 2. Expanding S leaves C
                // collapsed and t hidden until C itself is toggled.
                if (depth > triggerDepth) {
                    if (collapsed) {
                        jobTask.setCollapsedState(BWJobTask.CollapsedState.collapsedByHierarchy);
                    } else if (depth == triggerDepth + 1) {
                        if (jobTask.getJobTaskType() == JobTaskType._section_) {
                            jobTask.setCollapsedState(BWJobTask.CollapsedState.collapsed);
                        } else {
                            jobTask.setCollapsedState(BWJobTask.CollapsedState.expanded);
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    // update info from all sub-tasks and return the total points
    public int updateInfoForSections() {
        // Rolls up from root id 0 and returns the total points of all non-section tasks. Section
        // points and edited flags are stored, not computed on read, so they reflect changes to
        // task points or edits only after another call.
        return updateInfoForSection(0).second;
    }

    // set section info and return whether any child task is edited, plus the summed points
    private Pair<Boolean, Integer> updateInfoForSection(int taskId) {
        // Works post-order: the children's totals are computed before the section's own values are
        // written. Example: section S holds task a (3 points, edited) and subsection T, which
        // holds task b (5 points, not edited). T gets 5 and not edited; S gets 8 and edited. A
        // section's own stored points are never added, only its children's totals.
        boolean containsEditedTask = false;
        int points = 0;
        Pair<Boolean, Integer> pointsAndEditedCount;

        List<BWJobTask> tasks = getTasks();

        for (BWJobTask jobTask : tasks) {
            if (jobTask.getNestedInId() == taskId) {
                if (jobTask.getJobTaskType() != JobTaskType._section_) {
                    containsEditedTask |= jobTask.isEdited();
                    points += jobTask.getPoints();
                } else {
                    pointsAndEditedCount = updateInfoForSection(jobTask.getId());

                    containsEditedTask |= pointsAndEditedCount.first;
                    points += pointsAndEditedCount.second;
                }
            }
        }

        int childPoints = points;
        boolean sectionIsEdited = containsEditedTask;

        for (BWJobTask jobTask : tasks) {
            // For root id 0, nothing is written unless a section with id 0 exists, but the pair is
            // still returned.
            if (jobTask.getId() == taskId && jobTask.getJobTaskType() == JobTaskType._section_) {
                BWJobTaskSection jobTaskSection = (BWJobTaskSection) jobTask;
                jobTaskSection.setEdited(sectionIsEdited);
                jobTaskSection.setPoints(childPoints);
                break;
            }
        }

        return new Pair<>(containsEditedTask, points);
    }

    // job data
    private int mPage;
    private List<BWHumanIdentity> mAssignees;
    private BWGroup mAssigneeGroup;
    /**
     * Computed once by the constructor from the allowed groups; no setter recomputes it.
     */
    private boolean mIsAssigneeGroup;
    private long mCreatedTimeStamp;
    private BWHumanIdentity mCreatorIdentity;
    private BWHumanIdentity mCustomerIdentity;
    private BWGroup mCustomerGroup;
    private boolean mIsCustomerGroup;
    private String mDescription;
    private String mSummary;
    private BWHumanIdentity mDispatcherIdentity;
    /**
     * The due, end, start and estimate stamps use 0 for unset, and the date-string methods render
     * 0 as NA.
     */
    private long mDueTimeStamp;
    private TimeZone mDueTimeZone;
    private long mEndTimeStamp;
    private TimeZone mEndTimeZone;
    /**
     * An id of 0 on this identity is treated as no vehicle by isVehicleMissing and canEditEntity.
     */
    private BWVehicleIdentity mEntityIdentity;
    private BWGroup mEntityGroup;
    private int mId;
    private boolean mAllowDriversToAssignJobsToOthers;
    private boolean mHasCustomer;
    private boolean mHasEntity;
    private boolean mHasPoints;
    private int mPoints = 0;
    private boolean mIsOffsite;
    private boolean mIsSchedulable;
    private boolean mIsLockedForAssigneeOnDone;
    private boolean mIsReadableByCustomer;
    private boolean mIsSystemAutoUpdate;
    private boolean mIsVehicleRequired;
    private boolean mIsAssigneeRequired;
    private boolean mIsCustomerRequired;
    private boolean mIsTriggerIdentityRequired;
    private boolean mIsTriggerVehicleRequired;
    private boolean mIsFileRequired;
    private boolean mIsWritableByCustomer;
    private Job.Progress mProgress;
    private Job.Priority mPriority;
    private Job.State mState;
    private int mJobTemplateId;
    private BWTelematicsEvent mTelematicsEvent;
    private BWTripEvent mTripEvent;
    private BWFuelTransactionEvent mFuelTransactionEvent;
    private BWHumanIdentity mJobTriggerEventIdentity;
    private boolean mHasJobTriggerEventIdentity;
    private BWVehicleIdentity mJobTriggerEventIdentityVehicle;
    private boolean mHasJobTriggerEventIdentityVehicle;
    private int mOrder;
    private int mOrgId;
    private long mStartTimeStamp;
    private TimeZone mStartTimeZone;
    private int mTimeEstimateMinutes;
    private String mTitle;
    /**
     * Cache that getShortTitle fills when the record supplied no short title.
     */
    private String mShortTitle;
    private Job.Type mType;
    private long mUpdatedDate;
    private String mUrl;
    /**
     * Color strings are parsed again on every call to getJobFontColor and getJobBackgroundColor,
     * with resource colors as the fallback.
     */
    private String mJobFontColor;
    private String mJobBackgroundColor;
    private boolean mHasTimeEstimate;
    private long mStartTimeStampEstimate;
    private TimeZone mStartTimeZoneEstimate;
    private long mEndTimeStampEstimate;
    private TimeZone mEndTimeZoneEstimate;
    private boolean mHasJourneyCreator;
    private String mGeoFenceCollectionId;
    private String mGeoFenceId;

    private List<BWTag> mTags;

    /**
     * Depth-first flattened task list; toggleJobTaskSection and the section rollup depend on this
     * order.
     */
    private List<BWJobTask> mTasks;

    private List<BWAddress> mAddresses;

    private List<BWAttachment> mAttachments;

    private List<BWJobLink> mLinks;

    /**
     * Declared as ArrayList because getComments and setComments use that concrete type.
     */
    private ArrayList<BWComment> mComments;
}
