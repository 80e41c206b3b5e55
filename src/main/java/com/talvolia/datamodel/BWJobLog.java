/*
 * Wraps one job log entry. It copies the fields of the owning job that access checks need (id,
 * title, assignee ids, customer id, customer read and write flags) along with the log's time, time
 * zone, signer and type. newInstance picks a subclass from the log type and casts the raw log to
 * the matching type; create, schedule, view and any other type become a plain BWJobLog. isReadable
 * compares the stored ids with the current account's consumer id to decide whether the entry can
 * be shown.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.IdentityHuman;
import com.mivaren.context.Job;
import com.mivaren.context.JobLog;
import com.mivaren.context.JobLogComment;
import com.mivaren.context.JobLogFile;
import com.mivaren.context.JobLogIdentityHuman;
import com.mivaren.context.JobLogIdentityVehicle;
import com.mivaren.context.JobLogPriority;
import com.mivaren.context.JobLogProgress;
import com.mivaren.context.JobLogTask;
import com.mivaren.context.JobLogTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.util.AccountSettings;
import app.util.DateRangeFormatter;

public class BWJobLog {

    private int id;
    private int jobId;
    private String jobTitle;
    private List<Long> jobAssigneeIds;
    private Long jobCustomerId;
    private boolean jobIsReadableByCustomer;
    private boolean jobIsWritableByCustomer;
    private long timeStamp;
    private TimeZone timeZone;
    private long signedIdentityId;
    private List<String> signedInPrivateKeys;
    private JobLog.Type type;


    /**
     * Assignee ids are widened to long so that List.contains in isReadable, which boxes the long
     * consumer id to a Long, finds equal values. job.CustomerIdentity() must not be null.
     */
    public BWJobLog(JobLog log) {
        id = log.Id();

        Job job = log.Job();
        jobId = job.Id();
        jobTitle = job.Title();
        jobAssigneeIds = new ArrayList<>();
        for(IdentityHuman identityHuman : job.Assignees()) {
            jobAssigneeIds.add((long) identityHuman.Id());
        }
        jobCustomerId = (long) job.CustomerIdentity().Id();
        jobIsReadableByCustomer = job.IsReadableByCustomer();
        jobIsWritableByCustomer = job.IsWritableByCustomer();

        timeStamp = log.Time();
        timeZone = log.TimeZone();
        signedIdentityId = log.SignedInIdentityId();
        signedInPrivateKeys = log.SignedInIdentityPrivateKeys();
        type = log.Type();
    }

    /**
     * Each cast relies on the raw log's runtime class matching its type; a mismatch throws
     * ClassCastException. Start-time and end-time estimate types share BWJobLogTime with the real
     * time and due-date types.
     */
    public static BWJobLog newInstance(JobLog log) {
        switch (log.Type()) {
            case _addAssignee_:
            case _addCustomer_:
            case _changeAssignee_:
            case _changeCustomer_:
            case _removeAssignee_:
                return new BWJobLogIdentityHuman(((JobLogIdentityHuman) log) );

            case _addVehicle_:
            case _changeVehicle_:
                return new BWJobLogIdentityVehicle((JobLogIdentityVehicle) log);

            case _create_:
            case _schedule_:
            case _view_:
                return new BWJobLog(log);

            case _changePriority_:
                return new BWJobLogPriority((JobLogPriority) log);

            case _changeProgress_:
                return new BWJobLogProgress((JobLogProgress) log);

            case _addComment_:
                return new BWJobLogComment((JobLogComment) log);

            case _addFile_:
                return new BWJobLogFile((JobLogFile) log);

            case _addStartTime_:
            case _changeStartTime_:
            case _addEndTime_:
            case _changeEndTime_:
            case _addDueDate_:
            case _changeDueDate_:
                return new BWJobLogTime((JobLogTime) log);

            case _addTaskValue_:
            case _changeTaskValue_:
                return new BWJobLogTask((JobLogTask) log);

            case _addStartTimeEstimate_:
            case _changeStartTimeEstimate_:
                return new BWJobLogTime((JobLogTime) log);

            case _addEndTimeEstimate_:
            case _changeEndTimeEstimate_:
                return new BWJobLogTime((JobLogTime) log);

            default:
                return new BWJobLog(log);
        }
    }

    public int getId() {
        return id;
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public long getSignedIdentityId() {
        return signedIdentityId;
    }

    public List<String> getSignedInPrivateKeys() {
        return signedInPrivateKeys;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Formats the timestamp in the log's own time zone, not the device's.
     */
    public String getTimeString(Context context) {
        return DateRangeFormatter.formatDateRangeWithFlags(context, timeStamp, timeZone, true);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public JobLog.Type getType() {
        return type;
    }

    /**
     * True when the account is an assignee, or is the job's customer while customer reading is
     * allowed. For example, consumer 7 with assignees [3, 7] gives true; assignees [3] with
     * customer 7 gives true only if jobIsReadableByCustomer is set.
     */
    public boolean isReadable(Context context) {
        long consumerId = AccountSettings.getInstance(context).getConsumerId();

        return jobAssigneeIds.contains(consumerId) ||
                (jobCustomerId == consumerId && jobIsReadableByCustomer);
    }
}
