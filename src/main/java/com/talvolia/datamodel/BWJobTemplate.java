/*
 * Builds an in-memory tree of job templates from a template record, recursing through its children
 * in the constructor so the whole subtree is copied at once. Identity rests on the numeric id
 * alone: equals and hashCode both use it, so templates with the same id collapse in hash sets even
 * if their titles differ. Ordering compares titles instead, so sorting and equality use different
 * keys.
 */
package com.talvolia.datamodel;

import com.mivaren.context.JobTemplate;

import java.util.Objects;

import java.util.ArrayList;

public class BWJobTemplate implements Comparable<BWJobTemplate> {

    private BWHumanIdentity assigneeIdentity;
    private ArrayList<BWJobTemplate> children = new ArrayList<>();
    private long id;
    private String title;
    private int timeEstimateMinutes;
    private boolean isSchedulable;

    public BWJobTemplate(JobTemplate jobTemplate) {
        assigneeIdentity = new BWHumanIdentity(jobTemplate.AssigneeIdentity());

        this.id = jobTemplate.Id();
        this.title = jobTemplate.Title();

        this.timeEstimateMinutes = jobTemplate.TimeEstimateMinutes();
        this.isSchedulable = jobTemplate.IsSchedulable();

        // Each child record becomes its own BWJobTemplate, which copies its own children in turn,
        // so the depth follows the record.
        for (JobTemplate child : jobTemplate.Children()) {
            children.add(new BWJobTemplate(child));
        }

    }

    @Override
    public boolean equals(Object o) { // two templates with the same id are "the same"
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BWJobTemplate that = (BWJobTemplate) o;
        return id == that.id;
    }

    public BWHumanIdentity getAssigneeIdentity() {
        return assigneeIdentity;
    }

    public ArrayList<BWJobTemplate> getChildren() {
        return children;
    }

    public long getId() {
        return id;
    }

    public int getTimeEstimateMinutes() {
        return timeEstimateMinutes;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isSchedulable() {
        return isSchedulable;
    }

    private BWJobTemplate() {
    }

    @Override
    public int compareTo(BWJobTemplate otherJT) {
        // Sorts by title with String.compareTo, which is case-sensitive.
        return this.getTitle().compareTo(otherJT.getTitle());
    }



}
