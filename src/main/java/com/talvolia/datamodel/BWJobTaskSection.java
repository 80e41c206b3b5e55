/*
 * A section heading in a job's task list. Its points start from the SDK section, while its task
 * count and edited flag stay 0 and false until a caller sets them. getPoints and isEdited override
 * the task versions and return these stored values.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTaskSection;

/**
 * Section job task. Its task count, points and edited flag are set by BWJob from the tasks below
 * it.
 */
public class BWJobTaskSection extends BWJobTask {

    private int points;
    private boolean edited;
    private int tasksCount;

    public BWJobTaskSection(JobTaskSection jobTaskSection, int depth) {
        super(jobTaskSection, depth);

        // These are only the starting points; setPoints replaces them with whatever the caller
        // computes.
        this.points = jobTaskSection.Points();
    }

    @Override
    public int getPoints() {
        return points;
    }

    public int getTasksCount() {
        return tasksCount;
    }

    @Override
    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTasksCount(int tasksCount) {
        this.tasksCount = tasksCount;
    }
}
