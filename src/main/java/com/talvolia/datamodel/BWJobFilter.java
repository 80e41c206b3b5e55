/*
 * Holds a job list filter made of a text query, a sort field and direction, and sets of chosen
 * update kinds, hierarchies, priorities, progress states and templates. It is stored as JSON with
 * Gson, using lower-case-underscore field names, under one key in KeyValueStore: loadFilter reads
 * it or falls back to defaults, saveFilter writes it, and reset deletes the key and restores
 * defaults through init. getFilterStrings turns each active criterion into a localized label keyed
 * by a FilterField ordinal, and description joins those labels into one pipe-separated line.
 * isAutoUpdate and isSub reduce a two-member set to a Boolean, where null means no restriction.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.util.SparseArray;


import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.hach.fleet.R;
import com.mivaren.context.Job;

import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import app.util.SpannableUtils;

public class BWJobFilter {

    /**
     * The ordinals are the keys of the SparseArray from getFilterStrings, so reordering the
     * constants changes those keys; the constants are also the argument of removeFilterField.
     */
    public enum FilterField {
        query,
        sortOrder,
        sortBy,
        update,
        hierarchies,
        priorities,
        progresses,
        templates
    }

    /**
     * An empty string means no text criterion. getFilterStrings calls isEmpty on it, so it must
     * not be null.
     */
    private String query;
    private Job.SortOrder sortOrder;
    private Job.SortBy sortBy;
    /**
     * An empty set adds no label for that criterion; init clears this set and the three sets below
     * it.
     */
    private Set<Job.Update> updates = new HashSet<>();
    private Set<Job.Hierarchy> hierarchies = new HashSet<>();
    private Set<Job.Priority> priorities = new HashSet<>();
    private Set<Job.Progress> progresses = new HashSet<>();
    /**
     * A TreeSet orders its elements by natural ordering, so BWJobTemplate must be comparable; that
     * order also sets the order of the template titles and ids.
     */
    private SortedSet<BWJobTemplate> templates = new TreeSet<>();

    /**
     * The list of known templates given to setCachedTemplates; setCachedTemplates uses it to prune
     * the selected templates.
     */
    private SortedSet<BWJobTemplate> cachedTemplates = new TreeSet<>();

    /**
     * Gson calls this no-arg constructor when it deserializes, so init sets defaults first and any
     * field missing from the stored JSON keeps its default.
     */
    private BWJobFilter() {
        init();
    }

    /**
     * Builds the labels in a fixed order, main before sub, whatever order the HashSet iterates in.
     * It returns an empty string when neither is selected, and getFilterStrings then leaves that
     * key out.
     */
    private String getHierarchyString(Context context) {
        StringBuilder builder = new StringBuilder();
        if (hierarchies.contains(Job.Hierarchy.main)) {
            builder.append(BWJob.getHierarchyString(context, Job.Hierarchy.main));
        }

        if (hierarchies.contains(Job.Hierarchy.sub)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getHierarchyString(context, Job.Hierarchy.sub));
        }
        return builder.toString();
    }

    /**
     * Same pattern as the hierarchy label, in the fixed order low, medium, high, with a comma only
     * between labels that are present.
     */
    private String getPriorityString(Context context) {
        StringBuilder builder = new StringBuilder();
        if (priorities.contains(Job.Priority.low)) {
            builder.append(BWJob.getPriorityString(context, Job.Priority.low));
        }

        if (priorities.contains(Job.Priority.medium)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getPriorityString(context, Job.Priority.medium));
        }

        if (priorities.contains(Job.Priority.high)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getPriorityString(context, Job.Priority.high));
        }
        return builder.toString();
    }

    /**
     * The order is backlog, ready, progressing, done. With init's defaults the result has three
     * labels, because done is not selected.
     */
    private String getProgressString(Context context) {
        StringBuilder builder = new StringBuilder();
        if (progresses.contains(Job.Progress.backlog)) {
            builder.append(BWJob.getProgressString(context, Job.Progress.backlog));
        }

        if (progresses.contains(Job.Progress.ready)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getProgressString(context, Job.Progress.ready));
        }

        if (progresses.contains(Job.Progress.progressing)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getProgressString(context, Job.Progress.progressing));
        }

        if (progresses.contains(Job.Progress.done)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getProgressString(context, Job.Progress.done));
        }

        return builder.toString();
    }

    /**
     * The result is never empty, so getFilterStrings always puts a sortBy entry. Any sortOrder
     * other than descending, null included, is labelled ascending.
     */
    private String getSortString(Context context) {
        return BWJob.getSortByString(context, sortBy) + ", " +
                context.getString(sortOrder == Job.SortOrder.descending ? R.string.Descending : R.string.Ascending);
    }

    /**
     * Joins template titles in the TreeSet's sorted order, so two filters with the same templates
     * give the same string.
     */
    private String getTemplateString() {
        StringBuilder builder = new StringBuilder();
        for (BWJobTemplate template : templates) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(template.getTitle());
        }
        return builder.toString();
    }

    /**
     * Lists system before user; an empty set gives an empty string.
     */
    private String getUpdateString(Context context) {
        StringBuilder builder = new StringBuilder();
        if (updates.contains(Job.Update.system)) {
            builder.append(BWJob.getUpdateString(context, Job.Update.system));
        }

        if (updates.contains(Job.Update.user)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(BWJob.getUpdateString(context, Job.Update.user));
        }
        return builder.toString();
    }

    /**
     * A missing or empty stored string gives a fresh default filter. Otherwise it is parsed with
     * the same naming policy saveFilter uses; the two policies must match or the stored fields
     * won't map back.
     */
    public static BWJobFilter loadFilter(Context context) {
        String strFilter = ((KeyValueStore) KeyValueStore.getInstance(context)).getString("keyJobFilter_V1");
        return SpannableUtils.isNullOrEmpty(strFilter) || context == null ?
                new BWJobFilter() :
                new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(strFilter, BWJobFilter.class);
    }

    /**
     * Gson serializes every non-transient field, cachedTemplates included. Nothing is written when
     * serialization gives an empty string or the context is null.
     */
    public static void saveFilter(Context context, BWJobFilter filter) {
        String strFilter = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(filter);
        if (!SpannableUtils.isNullOrEmpty(strFilter) && context != null) {
            ((KeyValueStore) KeyValueStore.getInstance(context)).putString("keyJobFilter_V1", strFilter);
        }
    }

    /**
     * Starts and ends with "| " and keeps an empty segment for each inactive criterion, so segment
     * positions are fixed. For example, a query "abc" gives `| "abc" | ` followed by the sort
     * label. Sort order has no segment of its own because the sort label already contains it.
     */
    public String description(Context context) {
        StringBuilder builder = new StringBuilder("| ");
        SparseArray<String> filterStrings = getFilterStrings(context);

        builder.append(filterStrings.get(FilterField.query.ordinal(), "")).append(" | ")
                .append(filterStrings.get(FilterField.sortBy.ordinal(), "")).append(" | ")
                .append(filterStrings.get(FilterField.update.ordinal(), "")).append(" | ")
                .append(filterStrings.get(FilterField.hierarchies.ordinal(), "")).append(" | ")
                .append(filterStrings.get(FilterField.priorities.ordinal(), "")).append(" | ")
                .append(filterStrings.get(FilterField.progresses.ordinal(), "")).append(" | ");

        builder.append(filterStrings.get(FilterField.templates.ordinal(), "")).append(" | ");
        return builder.toString();
    }

    /**
     * Returns the live set, not a copy.
     */
    public SortedSet<BWJobTemplate> getCachedTemplates() {
        return cachedTemplates;
    }

    /**
     * A key is absent when its criterion is inactive, and a null context gives an empty array.
     * sortOrder never gets a key of its own because its label is folded into the sortBy entry.
     */
    public SparseArray<String> getFilterStrings(Context context) {
        SparseArray<String> array = new SparseArray<>();

        if (context == null) {
            return array;
        }

        // The query is shown wrapped in double quotes.
        if (!query.isEmpty()) {
            array.put(FilterField.query.ordinal(), "\"" + query + "\"");
        }

        String sortString = getSortString(context);
        if (!sortString.isEmpty()) {
            array.put(FilterField.sortBy.ordinal(), sortString);
        }

        String updateString = getUpdateString(context);
        if (!updateString.isEmpty()) {
            array.put(FilterField.update.ordinal(), updateString);
        }

        String hierarchyString = getHierarchyString(context);
        if (!hierarchyString.isEmpty()) {
            array.put(FilterField.hierarchies.ordinal(), hierarchyString);
        }

        String priorityString = getPriorityString(context);
        if (!priorityString.isEmpty()) {
            array.put(FilterField.priorities.ordinal(), priorityString);
        }

        String progressString = getProgressString(context);
        if (!progressString.isEmpty()) {
            array.put(FilterField.progresses.ordinal(), progressString);
        }

        String strTemplates = getTemplateString();
        if (!strTemplates.isEmpty()) {
            array.put(FilterField.templates.ordinal(), strTemplates);
        }

        return array;
    }

    /**
     * This getter and the collection getters below return the live sets, so changes made through
     * them change this filter directly.
     */
    public Set<Job.Hierarchy> getHierarchies() {
        return hierarchies;
    }

    public Set<Job.Priority> getPriorities() {
        return priorities;
    }

    public Set<Job.Progress> getProgresses() {
        return progresses;
    }

    public String getQuery() {
        return query;
    }

    public Job.SortBy getSortBy() {
        return sortBy;
    }

    public Job.SortOrder getSortOrder() {
        return sortOrder;
    }

    public SortedSet<BWJobTemplate> getTemplates() {
        return templates;
    }

    public Set<Job.Update> getUpdates() {
        return updates;
    }

    /**
     * Restores every field to its default; the constructor and reset both use it. Progress
     * defaults to every state except done, so finished jobs are hidden at first.
     */
    public void init() {
        query = "";
        sortOrder = Job.SortOrder.descending;
        sortBy = Job.SortBy.createdAt;
        updates.clear();
        hierarchies.clear();
        progresses.clear();
        priorities.clear();
        templates.clear();
        cachedTemplates.clear();
        progresses.add(Job.Progress.backlog);
        progresses.add(Job.Progress.ready);
        progresses.add(Job.Progress.progressing);
    }

    /**
     * Returns null when both or neither kind is selected, which means no restriction. For example,
     * {system} gives true, {user} gives false, and {} or {system, user} gives null.
     */
    public Boolean isAutoUpdate() {
        boolean autoUpdate = updates.contains(Job.Update.system);
        boolean manualUpdate = updates.contains(Job.Update.user);
        return (autoUpdate == manualUpdate) ? null : autoUpdate;
    }

    /**
     * Always null, whatever the hierarchies set holds.
     */
    public Boolean isParent() {
        return null;
    }

    /**
     * For example, {sub} gives true, {main} gives false, and an empty set or both gives null.
     */
    public Boolean isSub() {
        boolean sub = hierarchies.contains(Job.Hierarchy.sub);
        boolean main = hierarchies.contains(Job.Hierarchy.main);
        return (main == sub) ? null : sub;
    }

    /**
     * Each field goes back to its init value, except progresses, which is cleared and not refilled
     * with the three default states. cachedTemplates is never touched here.
     */
    public void removeFilterField(FilterField who) {
        switch (who) {
            case query:
                query = "";
                break;
            case sortOrder:
                sortOrder = Job.SortOrder.descending;
                break;
            case sortBy:
                sortBy = Job.SortBy.createdAt;
                break;
            case update:
                updates.clear();
                break;
            case hierarchies:
                hierarchies.clear();
                break;
            case priorities:
                priorities.clear();
                break;
            case progresses:
                progresses.clear();
                break;
            case templates:
                templates.clear();
                break;
        }
    }

    /**
     * A null context changes nothing, neither the store nor the fields. Otherwise the stored JSON
     * is removed before the fields are reset.
     */
    public void reset(Context context) {
        if (context == null) {
            return;
        }

        ((KeyValueStore) KeyValueStore.getInstance(context)).remove("keyJobFilter_V1");
        init();
    }

    /**
     * Replaces the cache with a new sorted set. A non-empty list also drops any selected template
     * that is not equal to an entry in it; an empty list leaves the selection as it is.
     */
    public void setCachedTemplates(List<BWJobTemplate> items) {
        cachedTemplates = new TreeSet<>();
        cachedTemplates.addAll(items);

        if (items.size() > 0) {
            templates.retainAll(items);
        }
    }

    /**
     * The value is trimmed before it is stored, so "  abc " becomes "abc". A null argument throws
     * NullPointerException.
     */
    public void setQuery(String query) {
        this.query = query.trim();
    }

    public void setSortBy(Job.SortBy sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortOrder(Job.SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Widens each template's id to long, in the templates' sorted order; no templates gives an
     * empty list.
     */
    public List<Long> templateIds() {
        List<Long> ids = new ArrayList<>();
        for (BWJobTemplate item : templates) {
            ids.add((long) item.getId());
        }
        return ids;
    }

    /**
     * Copies every collection into a new set, so the copy's selections can change without touching
     * the source. The elements themselves are shared between the two.
     */
    public BWJobFilter(BWJobFilter job) {
        query = job.query;
        sortOrder = job.sortOrder;
        sortBy = job.sortBy;
        updates = new HashSet<>(job.updates);
        hierarchies = new HashSet<>(job.hierarchies);
        progresses = new HashSet<>(job.progresses);
        priorities = new HashSet<>(job.priorities);
        templates = new TreeSet<>(job.templates);
        cachedTemplates = new TreeSet<>(job.cachedTemplates);
    }
}
