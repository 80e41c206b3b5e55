/*
 * Holds one job task read from a JobTask, with its title, description, required flags, type,
 * parent id and a nesting depth that the caller supplies. newInstance builds the subclass that
 * matches the task type. getPoints, isEdited and isValid switch on that type and cast this to the
 * matching subclass to reach its implementation, with defaults of 0, false and true for other
 * types. collapsedState is the only field that can change after construction; it is protected so
 * subclasses can set it.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.JobTask;
import com.mivaren.context.JobTaskBoolean;
import com.mivaren.context.JobTaskDate;
import com.mivaren.context.JobTaskNumber;
import com.mivaren.context.JobTaskSection;
import com.mivaren.context.JobTaskStringEnum;
import com.mivaren.context.JobTaskText;

public class BWJobTask {

    /**
     * The constructor only ever sets expanded or collapsed, so collapsedByHierarchy comes only
     * from setCollapsedState. isCollapsed treats both collapsed values the same.
     */
    public enum CollapsedState {
        expanded,
        collapsed,
        collapsedByHierarchy
    }

    private final String description;
    private final int id;
    private final boolean required;
    private final boolean requiredOnDone;
    protected CollapsedState collapsedState;
    private final JobTask.JobTaskType jobTaskType;
    private final int jobTemplateTaskId;
    private final String title;
    private final int nestedInId;
    /**
     * The caller supplies the depth; it is not read from the JobTask, so the caller decides how
     * nesting is counted.
     */
    private final int depth;

    public BWJobTask(JobTask task, int depth) {
        description = task.Description();
        id = task.Id();
        required = task.IsRequired();
        requiredOnDone = task.IsRequiredOnDone();
        collapsedState = task.IsCollapsed() ? CollapsedState.collapsed : CollapsedState.expanded;
        jobTaskType = task.JobTaskType();
        jobTemplateTaskId = task.JobTemplateTaskId();
        title = task.Title();
        nestedInId = task.NestedInId();
        this.depth = depth;
    }

    /**
     * Each cast assumes the raw task's runtime class matches its reported type, otherwise
     * ClassCastException is thrown. Unlisted types become a plain BWJobTask.
     */
    public static BWJobTask newInstance(JobTask task, int depth) {
        switch(task.JobTaskType()) {
            case _boolean_:
                return new BWJobTaskBoolean( (JobTaskBoolean) task, depth);
            case _date_:
                return new BWJobTaskDate( (JobTaskDate) task, depth);
            case _text_enum_:
                return new BWJobTaskTextEnum( (JobTaskStringEnum) task, depth);
            case _number_:
                return new BWJobTaskNumber( (JobTaskNumber) task, depth);
            case _text_:
                return new BWJobTaskText( (JobTaskText) task, depth);
            case _section_:
                return new BWJobTaskSection( (JobTaskSection) task, depth);
            default:
                return new BWJobTask(task, depth);

        }
    }

    public CollapsedState getCollapsedState() {
        return collapsedState;
    }

    public int getDepth() {
        return depth;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Only sections produce text; every other type gives an empty string. For a section with 3
     * tasks, no edits and showPoints set, the result is the plural tasks label, then ", " and the
     * not-edited label, then ", " followed by the points label, ": " and the points value.
     */
    public String getInfoString(Context context, boolean showPoints) {
        StringBuilder stringBuilder = new StringBuilder();

        if (jobTaskType == JobTask.JobTaskType._section_) {
            int taskCount = ((BWJobTaskSection)this).getTasksCount();
            stringBuilder.append(context.getResources().getQuantityString(R.plurals.Tasks_plural, taskCount, taskCount));

            if (!isEdited()) {
                stringBuilder.append(", ");
                stringBuilder.append(context.getString(R.string.Not_Edited));
            }

            if (showPoints) {
                stringBuilder.append(", ");
                stringBuilder.append(context.getString(R.string.Points));
                stringBuilder.append(": ");
                stringBuilder.append(getPoints());
            }
        }

        return stringBuilder.toString();
    }

    public JobTask.JobTaskType getJobTaskType() {
        return jobTaskType;
    }

    public int getJobTemplateTaskId() {
        return jobTemplateTaskId;
    }

    public int getNestedInId() {
        return nestedInId;
    }

    /**
     * Casts this to the subclass for its type to reach that subclass's points. A type outside the
     * listed ones earns 0 points.
     */
    public int getPoints() {
        switch(getJobTaskType()) {
            case _boolean_:
                //noinspection RedundantCast
                return ((BWJobTaskBoolean)this).getPoints();
            case _date_:
                return ((BWJobTaskDate)this).getPoints();
            case _text_enum_:
                //noinspection RedundantCast
                return ((BWJobTaskTextEnum)this).getPoints();
            case _number_:
                //noinspection RedundantCast
                return ((BWJobTaskNumber)this).getPoints();
            case _text_:
                return ((BWJobTaskText)this).getPoints();
            case _section_:
                //noinspection UnnecessaryLocalVariable
                int points = ((BWJobTaskSection)this).getPoints();
                return points;
            default:
                return 0;

        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Adds an asterisk to tasks that must be filled in before the job is done; sections never get
     * one. For example, title "Oil" with requiredOnDone set gives "Oil*".
     */
    public String getTitleString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(title);

        if (jobTaskType != JobTask.JobTaskType._section_ && requiredOnDone) {
            stringBuilder.append("*");
        }
        return stringBuilder.toString();
    }

    public boolean isCollapsed() {
        return collapsedState != CollapsedState.expanded;
    }

    public boolean isEdited() {
        switch(getJobTaskType()) {
            case _boolean_:
                //noinspection RedundantCast
                return ((BWJobTaskBoolean)this).isEdited();
            case _date_:
                return ((BWJobTaskDate)this).isEdited();
            case _text_enum_:
                //noinspection RedundantCast
                return ((BWJobTaskTextEnum)this).isEdited();
            case _number_:
                //noinspection RedundantCast
                return ((BWJobTaskNumber)this).isEdited();
            case _text_:
                return ((BWJobTaskText)this).isEdited();
            case _section_:
                //noinspection UnnecessaryLocalVariable
                boolean isEdited = ((BWJobTaskSection)this).isEdited();
                return isEdited;
            default:
                return false;

        }
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isRequiredOnDone() {
        return requiredOnDone;
    }

    /**
     * Sections and unlisted types always count as valid here, so only value-bearing tasks can
     * block completion.
     */
    public boolean isValid() {
        switch(getJobTaskType()) {
            case _boolean_:
                //noinspection RedundantCast
                return ((BWJobTaskBoolean)this).isValid();
            case _date_:
                return ((BWJobTaskDate)this).isValid();
            case _text_enum_:
                //noinspection RedundantCast
                return ((BWJobTaskTextEnum)this).isValid();
            case _number_:
                //noinspection RedundantCast
                return ((BWJobTaskNumber)this).isValid();
            case _text_:
                return ((BWJobTaskText)this).isValid();
            default:
                return true;

        }
    }

    public void setCollapsedState(CollapsedState collapsedState) {
        this.collapsedState = collapsedState;
    }
}
