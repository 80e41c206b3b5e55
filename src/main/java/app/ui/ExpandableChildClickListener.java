/*
 * Handles a tap on a child row of the job filter list by changing the fragment's filter and
 * redrawing the affected group. The group id picks a FilterType by ordinal, and the child item's
 * id picks an enum constant by ordinal, so the adapter must number groups and items in enum order.
 * Update, hierarchy, priority, progress and template groups toggle membership in a set, while the
 * sort-by and sort-order groups are single choice. After each change, the selected flag of every
 * row in that group is rebuilt from the filter, and then the adapter is notified.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.context.Job;

public final class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener
{
    /**
     * Fragment whose adapter supplies the rows and groups, and whose filter holds the selections
     * this listener edits.
     */
    public final JobFilterFragment filterFragment;

    //region Constructors (1)

    public ExpandableChildClickListener(JobFilterFragment filterFragment)
    {
        this.filterFragment = filterFragment;
    }

    //endregion Constructors

    //region Public Methods (1)

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // The child object is cast to FilterItem; its id and label drive the lookups below.
        JobFilterFragment.FilterItem item = (JobFilterFragment.FilterItem) filterFragment.adapter.getChild(groupPosition, childPosition);
        // Group id 0 maps to the first FilterType constant, 1 to the second, and so on; an id
        // outside that range throws before the switch is reached.
        JobFilterFragment.FilterType type = JobFilterFragment.FilterType.values()[(int) filterFragment.adapter.getGroupId(groupPosition)];

        switch (type)
        {
            case update:
            {
                // Stays false if the item id has no matching constant, so an unknown row leaves
                // both the filter and the display untouched.
                boolean changed = false;
                try
                {
                    // An id past the last Job.Update constant throws
                    // ArrayIndexOutOfBoundsException, which the catch below swallows.
                    Job.Update update = Job.Update.values()[item.id];
                    // Toggle: tapping a selected update removes it and tapping an unselected one
                    // adds it; for example, with id 2 and Update.values()[2] already in the set,
                    // it is removed.
                    if (filterFragment.filter.getUpdates().contains(update))
                        filterFragment.filter.getUpdates().remove(update);
                    else
                        filterFragment.filter.getUpdates().add(update);
                    changed = true;
                }
                catch (Exception ignored)
                {
                }

                if (changed)
                {
                    // Every row in the update group is recomputed rather than only the tapped one,
                    // so the flags match the filter's set after each change.
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.update).items)
                    {
                        boolean found = false;
                        for (Job.Update selected : filterFragment.filter.getUpdates())
                        {
                            // Rows are matched to constants by ordinal, the same numbering used to
                            // look the constant up.
                            if (selected.ordinal() == filterItem.id)
                            {
                                found = true;
                                break;
                            }
                        }
                        filterItem.selected = found;
                    }
                    // Redraws the list so the new check states show.
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }

            // Same toggle and resync as the update group, using Job.Hierarchy ordinals and the
            // filter's hierarchy set.
            case hierarchy:
            {
                boolean changed = false;
                try
                {
                    Job.Hierarchy hierarchy = Job.Hierarchy.values()[item.id];
                    if (filterFragment.filter.getHierarchies().contains(hierarchy))
                        filterFragment.filter.getHierarchies().remove(hierarchy);
                    else
                        filterFragment.filter.getHierarchies().add(hierarchy);
                    changed = true;
                }
                catch (Exception ignored)
                {
                }

                if (changed)
                {
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.hierarchy).items)
                    {
                        boolean found = false;
                        for (Job.Hierarchy selected : filterFragment.filter.getHierarchies())
                        {
                            if (selected.ordinal() == filterItem.id)
                            {
                                found = true;
                                break;
                            }
                        }
                        filterItem.selected = found;
                    }
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }

            // Same toggle and resync, over Job.Priority ordinals and the filter's priority set.
            case priority:
            {
                boolean changed = false;
                try
                {
                    Job.Priority priority = Job.Priority.values()[item.id];
                    if (filterFragment.filter.getPriorities().contains(priority))
                        filterFragment.filter.getPriorities().remove(priority);
                    else
                        filterFragment.filter.getPriorities().add(priority);
                    changed = true;
                }
                catch (Exception ignored)
                {
                }

                if (changed)
                {
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.priority).items)
                    {
                        boolean found = false;
                        for (Job.Priority selected : filterFragment.filter.getPriorities())
                        {
                            if (selected.ordinal() == filterItem.id)
                            {
                                found = true;
                                break;
                            }
                        }
                        filterItem.selected = found;
                    }
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }

            // Same toggle and resync, over Job.Progress ordinals and the filter's progress set.
            case progress:
            {
                boolean changed = false;
                try
                {
                    Job.Progress progress = Job.Progress.values()[item.id];
                    if (filterFragment.filter.getProgresses().contains(progress))
                        filterFragment.filter.getProgresses().remove(progress);
                    else
                        filterFragment.filter.getProgresses().add(progress);
                    changed = true;
                }
                catch (Exception ignored)
                {
                }

                if (changed)
                {
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.progress).items)
                    {
                        boolean found = false;
                        for (Job.Progress selected : filterFragment.filter.getProgresses())
                        {
                            if (selected.ordinal() == filterItem.id)
                            {
                                found = true;
                                break;
                            }
                        }
                        filterItem.selected = found;
                    }
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }

            // Templates are not enum constants: the item id is compared with template ids, and
            // selection is later shown by matching titles against row labels.
            case template:
            {
                boolean changed = false;

                // Remove the template if it is selected, otherwise add it from the cached ones
                for (BWJobTemplate template : filterFragment.filter.getTemplates())
                {
                    // Found among the selected templates, so the tap deselects it; the break
                    // leaves the loop right after the removal, before iteration continues over the
                    // changed list.
                    if (template.getId() == item.id)
                    {
                        filterFragment.filter.getTemplates().remove(template);
                        changed = true;
                        break;
                    }
                }

                // Not yet selected, so the template object is taken from the cached list; an id
                // that is missing from the cache changes nothing.
                if (!changed)
                {
                    for (BWJobTemplate template : filterFragment.filter.getCachedTemplates())
                    {
                        if (template.getId() == item.id)
                        {
                            filterFragment.filter.getTemplates().add(template);
                            changed = true;
                            break;
                        }
                    }
                }

                if (changed)
                {
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.template).items)
                    {
                        boolean found = false;
                        for (BWJobTemplate selected : filterFragment.filter.getTemplates())
                        {
                            // A row counts as selected when the title of any selected template
                            // equals its label.
                            if (selected.getTitle().equals(filterItem.label))
                            {
                                found = true;
                                break;
                            }
                        }
                        filterItem.selected = found;
                    }
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }

            // Single choice: the tapped constant replaces the current sort field instead of
            // toggling.
            case sortBy:
            {
                boolean changed = false;
                try
                {
                    // An id past the last Job.SortBy constant throws and is swallowed, which keeps
                    // the previous sort field.
                    filterFragment.filter.setSortBy(Job.SortBy.values()[item.id]);
                    changed = true;
                }
                catch (Exception ignored)
                {
                }

                if (changed)
                {
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.sortBy).items)
                    {
                        // Only rows whose id equals the new sort field's ordinal stay checked; for
                        // item id 1, the row with id 1 is checked and the rest are cleared.
                        filterItem.selected = filterItem.id == filterFragment.filter.getSortBy().ordinal();
                    }
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }

            // Same single-choice pattern as sort-by, over Job.SortOrder and the filter's sort
            // order.
            case sortOrder:
            {
                boolean changed = false;
                try
                {
                    filterFragment.filter.setSortOrder(Job.SortOrder.values()[item.id]);
                    changed = true;
                }
                catch (Exception ignored)
                {
                }

                if (changed)
                {
                    for (JobFilterFragment.FilterItem filterItem : filterFragment.adapter.findGroup(JobFilterFragment.FilterType.sortOrder).items)
                    {
                        filterItem.selected = filterItem.id == filterFragment.filter.getSortOrder().ordinal();
                    }
                    filterFragment.adapter.notifyDataSetChanged();
                }
                break;
            }
        }

        // Returning true marks every child click as handled, including ones that changed nothing.
        return true;
    }

    //endregion Public Methods
}
