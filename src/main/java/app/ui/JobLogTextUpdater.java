/*
 * Builds the one-line text for a job log entry and writes it into the entry's title view, meant to
 * run on the UI thread after the user names have been resolved. The log's type ordinal picks a
 * string template and the order of its arguments. Typed details such as vehicle label, priority,
 * progress, times and task title come from casting the holder's item to its subclass. The text is
 * written only if the holder still shows the same log entry, so a recycled row is not overwritten
 * with stale text.
 */
package app.ui;

import android.content.Context;

import app.util.DateRangeFormatter;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLog;
import com.talvolia.datamodel.BWJobLogIdentityVehicle;
import com.talvolia.datamodel.BWJobLogPriority;
import com.talvolia.datamodel.BWJobLogProgress;
import com.talvolia.datamodel.BWJobLogTask;
import com.talvolia.datamodel.BWJobLogTime;
import com.hach.fleet.R;

public final class JobLogTextUpdater implements Runnable {
   /**
    * View holder whose item and title view are read when the runnable runs, not when it is built.
    */
   public final JobLogAdapter.JobLogViewHolder state;
   /**
    * The log entry this text was prepared for; its id is compared with the holder's current item.
    */
   public final BWJobLog log;
   /**
    * Name of the user who performed the action; it is the first argument of every template.
    */
   public final String name;
   /**
    * Name of the other party, such as the customer or assignee; only the customer and assignee
    * cases use it.
    */
   public final String otherName;
   /**
    * Used for priority and progress strings and for date formatting; the templates themselves come
    * from the holder's resources.
    */
   public final Context context;

   public JobLogTextUpdater(JobLogAdapter.JobLogViewHolder state, BWJobLog log, String name, String otherName, Context context) {
      this.state = state;
      this.log = log;
      this.name = name;
      this.otherName = otherName;
      this.context = context;
   }

   @Override
   public final void run() {
      // The holder may have been rebound while the names were being fetched; on an id mismatch
      // nothing is written.
      if(this.log.getId() == this.state.item.getId()) {
         String text = "";
         String userName = this.name;
         String other = this.otherName;
         Context ctx = this.context;
         JobLogAdapter.JobLogViewHolder holder = this.state;
         // Cases follow the ordinal, so adding or reordering constants in the log type enum shifts
         // which template each type gets.
         switch(holder.item.getType().ordinal()) {
            case 0:
               // Creation, scheduling and viewing use only the user name and the job title.
               text = holder.resources.getString(R.string.job_log_create, userName, holder.item.getJobTitle());
               break;
            case 1:
               text = holder.resources.getString(R.string.job_log_schedule, userName, holder.item.getJobTitle());
               break;
            case 2:
               text = holder.resources.getString(R.string.job_log_view, userName, holder.item.getJobTitle());
               break;
            case 3:
               // The argument order differs between cases: adding a customer puts the name before
               // the job title, while changing a customer (next case) puts it after.
               text = holder.resources.getString(R.string.job_log_add_customer, userName, other, holder.item.getJobTitle());
               break;
            case 4:
               text = holder.resources.getString(R.string.job_log_change_customer, userName, holder.item.getJobTitle(), other);
               break;
            case 5:
               text = holder.resources.getString(R.string.job_log_change_assignee, userName, holder.item.getJobTitle(), other);
               break;
            case 6:
               text = holder.resources.getString(R.string.job_log_add_assignee, userName, other, holder.item.getJobTitle());
               break;
            case 7:
               text = holder.resources.getString(R.string.job_log_remove_assignee, userName, other, holder.item.getJobTitle());
               break;
            case 8:
               // This case and the next cast the item to BWJobLogIdentityVehicle; a vehicle type
               // whose item has another class would throw ClassCastException.
               text = holder.resources.getString(R.string.job_log_add_vehicle, userName, ((BWJobLogIdentityVehicle)holder.item).getAfterLabel(), holder.item.getJobTitle());
               break;
            case 9:
               text = holder.resources.getString(R.string.job_log_change_vehicle, userName, holder.item.getJobTitle(), ((BWJobLogIdentityVehicle)holder.item).getAfterLabel());
               break;
            case 10:
               // The priority and progress values are turned into localized text through BWJob
               // helpers before they are formatted in.
               text = holder.resources.getString(R.string.job_log_change_priority, userName, BWJob.getPriorityString(ctx, ((BWJobLogPriority)holder.item).getAfterPriority()), holder.item.getJobTitle());
               break;
            case 11:
               text = holder.resources.getString(R.string.job_log_change_progress, userName, BWJob.getProgressString(ctx, ((BWJobLogProgress)holder.item).getAfterProgress()), holder.item.getJobTitle());
               break;
            case 12:
               text = holder.resources.getString(R.string.job_log_add_comment, userName, holder.item.getJobTitle());
               break;
            case 13:
               text = holder.resources.getString(R.string.job_log_add_file, userName, holder.item.getJobTitle());
               break;
            case 14:
               // Times are formatted with a null second argument and true as the flag; "add" cases
               // show only the new time, "change" cases show before and then after.
               text = holder.resources.getString(R.string.job_log_add_start_time, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 15:
               text = holder.resources.getString(R.string.job_log_change_start_time, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getBeforeTime(), null, true),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 16:
               text = holder.resources.getString(R.string.job_log_add_end_time, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 17:
               text = holder.resources.getString(R.string.job_log_change_end_time, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getBeforeTime(), null, true),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 18:
               text = holder.resources.getString(R.string.job_log_add_due_date, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 19:
               text = holder.resources.getString(R.string.job_log_change_due_date, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getBeforeTime(), null, true),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 20:
               // Task cases show only the new task's title, for both adding and changing a value.
               text = holder.resources.getString(R.string.job_log_add_task_value, userName, ((BWJobLogTask)holder.item).getAfterTask().getTitle(), holder.item.getJobTitle());
               break;
            case 21:
               text = holder.resources.getString(R.string.job_log_change_task_value, userName, ((BWJobLogTask)holder.item).getAfterTask().getTitle(), holder.item.getJobTitle());
               break;
            // Ordinal 22 has no case and falls to the default, like any ordinal above 26.
            case 23:
               text = holder.resources.getString(R.string.job_log_add_start_time_estimate, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 24:
               text = holder.resources.getString(R.string.job_log_change_start_time_estimate, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getBeforeTime(), null, true),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 25:
               text = holder.resources.getString(R.string.job_log_add_end_time_estimate, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            case 26:
               text = holder.resources.getString(R.string.job_log_change_end_time_estimate, userName, holder.item.getJobTitle(),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getBeforeTime(), null, true),
                     DateRangeFormatter.formatDateRangeWithFlags(ctx, ((BWJobLogTime)holder.item).getAfterTime(), null, true));
               break;
            // An unknown type clears the title rather than leaving the previous row's text.
            default:
               text = "";
               break;
         }

         holder.titleView.setText(text);
      }

   }
}
