/*
 * Shows the job list's filter and sort options as an expandable list, with one group per option
 * kind and one row per value, and a check mark on each selected row. setupView builds a working
 * BWJobFilter from the job list manager's filter and turns its current settings into groups of
 * FilterItem rows. It hands those groups to FilterAdapter, and row taps go to an
 * ExpandableChildClickListener given this fragment. The template group appears only when cached
 * templates exist, so the list holds six or seven groups.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWJobTemplate;
import com.hach.fleet.R;
import com.mivaren.context.Job;

import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

public class JobFilterFragment extends BaseFragment {

    /**
     * Ordinals serve as group ids in FilterAdapter.getGroupId, so reordering these constants
     * changes those ids.
     */
    public enum FilterType { sortOrder, sortBy, update, hierarchy, priority, progress, template }

    public ExpandableListView listView;
    public FilterAdapter adapter;
    /**
     * Working filter built in setupView; every row's initial check state is read from it.
     */
    public BWJobFilter filter;

    @Override
    public final void setupView(ServiceFactory services, View result) {
        JobListManager listManager = getJobListManager();
        // Templates are placed on the manager's filter before the working filter is built from it,
        // and the template group below reads them back through filter.getCachedTemplates.
        listManager.filter.setCachedTemplates(listManager.templates);
        filter = new BWJobFilter(listManager.filter);

        listView = result.findViewById(R.id.list_view_filter);
        Resources r = getResources();
        // Groups are added in a fixed order (sort by, sort order, update, hierarchy, priority,
        // progress, then templates), and the expandGroup calls below rely on that order by
        // position.
        ArrayList<FilterGroup> groups = new ArrayList<>();

        // Sort-by rows use each SortBy ordinal as their id and are checked only when equal to the
        // filter's single sortBy value, so at most one of them is checked.
        final FilterType TYPE1 = FilterType.sortBy;
        final String TITLE1 = r.getString(R.string.sortBy);
        ArrayList<FilterItem> items1 = new ArrayList<>();
        items1.add(new FilterItem(Job.SortBy.createdAt.ordinal(), getContext().getString(R.string.sortByCreatedAt), filter.getSortBy() == Job.SortBy.createdAt));
        items1.add(new FilterItem(Job.SortBy.dueOrStartTime.ordinal(), getContext().getString(R.string.sortByDueOrStartTime), filter.getSortBy() == Job.SortBy.dueOrStartTime));
        items1.add(new FilterItem(Job.SortBy.id.ordinal(), getContext().getString(R.string.sortById), filter.getSortBy() == Job.SortBy.id));
        items1.add(new FilterItem(Job.SortBy.priority.ordinal(), getContext().getString(R.string.sortByPriority), filter.getSortBy() == Job.SortBy.priority));
        items1.add(new FilterItem(Job.SortBy.progress.ordinal(), getContext().getString(R.string.sortByProgress), filter.getSortBy() == Job.SortBy.progress));
        groups.add(new FilterGroup(TYPE1, TITLE1, items1));

        final FilterType TYPE2 = FilterType.sortOrder;
        final String TITLE2 = r.getString(R.string.sortOrder);
        ArrayList<FilterItem> items2 = new ArrayList<>();
        items2.add(new FilterItem(Job.SortOrder.ascending.ordinal(), getContext().getString(R.string.Ascending), filter.getSortOrder() == Job.SortOrder.ascending));
        items2.add(new FilterItem(Job.SortOrder.descending.ordinal(), getContext().getString(R.string.Descending), filter.getSortOrder() == Job.SortOrder.descending));
        groups.add(new FilterGroup(TYPE2, TITLE2, items2));

        final FilterType TYPE3 = FilterType.update;
        final String TITLE3 = r.getString(R.string.update_progress);
        ArrayList<FilterItem> items3 = new ArrayList<>();
        // Multi-choice groups list every enum value in declaration order and check each one the
        // filter's matching collection contains; an empty collection leaves the whole group
        // unchecked.
        for (Job.Update v : Job.Update.values()) {
            boolean selected = filter.getUpdates().contains(v);
            FilterItem item = new FilterItem(v.ordinal(), BWJob.getUpdateString(getContext(), v), selected);
            items3.add(item);
        }
        groups.add(new FilterGroup(TYPE3, TITLE3, items3));

        final FilterType TYPE4 = FilterType.hierarchy;
        final String TITLE4 = r.getString(R.string.Parent) + " / " + r.getString(R.string.Child);
        ArrayList<FilterItem> items4 = new ArrayList<>();
        for (Job.Hierarchy v : Job.Hierarchy.values()) {
            boolean selected = filter.getHierarchies().contains(v);
            FilterItem item = new FilterItem(v.ordinal(), BWJob.getHierarchyString(getContext(), v), selected);
            items4.add(item);
        }
        groups.add(new FilterGroup(TYPE4, TITLE4, items4));

        final FilterType TYPE5 = FilterType.priority;
        final String TITLE5 = r.getString(R.string.priority);
        ArrayList<FilterItem> items5 = new ArrayList<>();
        for (Job.Priority v : Job.Priority.values()) {
            boolean selected = filter.getPriorities().contains(v);
            FilterItem item = new FilterItem(v.ordinal(), BWJob.getPriorityString(getContext(), v), selected);
            items5.add(item);
        }
        groups.add(new FilterGroup(TYPE5, TITLE5, items5));

        final FilterType TYPE6 = FilterType.progress;
        final String TITLE6 = r.getString(R.string.progress);
        ArrayList<FilterItem> items6 = new ArrayList<>();
        for (Job.Progress v : Job.Progress.values()) {
            boolean selected = filter.getProgresses().contains(v);
            FilterItem item = new FilterItem(v.ordinal(), BWJob.getProgressString(getContext(), v), selected);
            items6.add(item);
        }
        groups.add(new FilterGroup(TYPE6, TITLE6, items6));

        // With no cached templates, the template group is left out entirely rather than shown
        // empty.
        boolean haveTemplates = !filter.getCachedTemplates().isEmpty();
        if (haveTemplates) {
            final FilterType TYPE7 = FilterType.template;
            final String TITLE7 = r.getString(R.string.template);
            ArrayList<FilterItem> items7 = new ArrayList<>();
            for (BWJobTemplate v : filter.getCachedTemplates()) {
                boolean selected = false;
                // A template counts as selected when its id matches any template saved in the
                // filter; the match is by id, not by object identity.
                for (BWJobTemplate saved : filter.getTemplates()) {
                    if (v.getId() == saved.getId()) {
                        selected = true;
                        break;
                    }
                }
                // Template rows take the template's id as their item id, rather than an ordinal.
                FilterItem item = new FilterItem((int)v.getId(), v.getTitle(), selected);
                items7.add(item);
            }
            groups.add(new FilterGroup(TYPE7, TITLE7, items7));
        }

        adapter = new FilterAdapter(groups);
        listView.setAdapter(adapter);
        // Positions 0 to 5 always exist because those six groups are added unconditionally;
        // position 6 exists only when the template group was added.
        listView.expandGroup(0);
        listView.expandGroup(1);
        listView.expandGroup(2);
        listView.expandGroup(3);
        listView.expandGroup(4);
        listView.expandGroup(5);
        if(haveTemplates) listView.expandGroup(6);
        listView.setOnChildClickListener(new ExpandableChildClickListener(this));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_filter;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**** adapter *****/

    public final class FilterAdapter extends BaseExpandableListAdapter {
        public final LayoutInflater inflater;
        /**
         * The adapter keeps the very list it was given, so its positions follow the order
         * setupView built.
         */
        public final List<FilterGroup> groups;

        public FilterAdapter(ArrayList<FilterGroup> lst) {
            groups = lst;
            inflater = LayoutInflater.from(getActivity());
        }

        /**
         * Returns the first group of the given type, or null when there is none, as for template
         * when no templates were cached.
         */
        public FilterGroup findGroup(FilterType fType) {
            for (FilterGroup group : groups) {
                if (group.type == fType) return group;
            }
            return null;
        }

        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Ids are declared stable: a group's id comes from its FilterType rather than its
         * position, and a row's id comes from its value.
         */
        public boolean hasStableIds() {
            return true;
        }

        public View getGroupView(final int groupPosition, boolean defaultExpanded, View view, ViewGroup parent) {
            GroupViewHolder holder;
            // Headers are recycled: a new view is inflated and its holder stored as the view tag
            // only when no view is offered for reuse; otherwise the tag is read back.
            if (null == view) {
                view = inflater.inflate(R.layout.filter_list_header, parent, false);
                holder = new GroupViewHolder();
                holder.label = view.findViewById(R.id.filter_list_header_text_view);
                holder.indicator = view.findViewById(R.id.filter_list_header_image_view);
                // The typeface is set once at inflation, so recycled views keep it without another
                // lookup.
                holder.label.setTypeface(TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf"));
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }

            FilterGroup filterGroup = (FilterGroup) getGroup(groupPosition);
            holder.label.setText(filterGroup.title);

            // The second parameter is the framework's expanded flag; it sets the indicator to the
            // expanded or empty drawable state on every bind, since a recycled header may come
            // from a group in the other state.
            holder.indicator.setImageState(new int[]{defaultExpanded ? android.R.attr.state_expanded : android.R.attr.state_empty}, false);

            return view;
        }

        public View getChildView(int groupPosition, int childPosition, boolean defaultExpanded, View result, ViewGroup parent) {
            ChildViewHolder holder;
            if (null == result) {
                result = inflater.inflate(R.layout.filter_list_item, parent,false);
                holder = new ChildViewHolder();
                holder.text = result.findViewById(R.id.filter_list_item_text_view);
                holder.text.setTypeface(TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf"));
                holder.check = result.findViewById(R.id.selected_filter_item);
                result.setTag(holder);
            } else {
                holder = (ChildViewHolder) result.getTag();
            }

            FilterItem item = (FilterItem) getChild(groupPosition, childPosition);
            holder.text.setText(item.label);
            // INVISIBLE rather than GONE keeps the check mark's space, so row text stays aligned
            // whether or not the row is selected.
            holder.check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

            return result;
        }

        public int getChildrenCount(int groupPosition) {
            return ((FilterGroup) getGroup(groupPosition)).items.size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Example: sortBy sits at position 0 but returns id 1, its FilterType ordinal, while
         * sortOrder at position 1 returns id 0.
         */
        public long getGroupId(int groupPosition) {
            return ((FilterGroup) getGroup(groupPosition)).type.ordinal();
        }

        public Object getChild(int groupPosition, int childPosition) {
            return ((FilterGroup) getGroup(groupPosition)).items.get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Row ids are enum ordinals for the fixed groups and template ids for the template
            // group.
            return ((FilterItem) getChild(groupPosition, childPosition)).id;
        }

        public final class GroupViewHolder {
            public TextView label;
            public ImageView indicator;
        }

        public final class ChildViewHolder {
            public TextView text;
            public ImageView check;
        }
    }

    /**** adapter items *****/

    public final class FilterItem {
        public FilterItem(int c, String s, boolean sel) {
            id = c;
            label = s;
            selected = sel;
        }
        public final int id;
        public final String label;
        /**
         * The only mutable field; getChildView reads it each time a row is bound, so a change
         * shows once the row is redrawn.
         */
        public boolean selected;
    }

    public final class FilterGroup {
        public FilterGroup(FilterType ft, String s, ArrayList<FilterItem> lst) {
            type = ft;
            title = s;
            items = lst;
        }
        public final FilterType type;
        public final String title;
        public final List<FilterItem> items;
    }
}
