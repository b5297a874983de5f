/*
 * Flattens a preference tree into rows for a ListView. rebuildItems walks the root depth first,
 * inlining groups that report isOnSameScreenAsChildren, and collects a sorted set of distinct row
 * layouts whose positions serve as view types. Tree changes arrive through
 * OnPreferenceChangeInternalListener: a plain change only refreshes the rows, while a dependency
 * change schedules a single rebuild on the handler. Checked state lives in checkedItems, kept
 * current by InternalOnCheckableStateListener as preferences report changes, and in single-choice
 * mode a new check clears the previous one.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CustomPreferenceGroupの子を一覧として表示するListAdapterです。
 */
class CustomPreferenceGroupAdapter extends BaseAdapter implements CustomPreference.OnPreferenceChangeInternalListener {
    /**
     * Flattened preorder list; adapter positions index into it, and it is replaced wholesale by
     * each rebuild.
     */
    List<CustomPreference> items;
    CustomPreferenceGroup rootGroup;
    /**
     * Kept sorted without duplicates so binarySearch gives each layout a stable index, used as its
     * view type.
     */
    private ArrayList<CustomPreferenceGroupAdapter.PreferenceLayout> layouts;
    /**
     * Scratch key refilled by getView and getItemViewType, so lookups don't allocate.
     */
    private CustomPreferenceGroupAdapter.PreferenceLayout reusableLayout;
    boolean singleChoice;
    /**
     * Set on the first type query; after it, collectItems stops adding layouts, keeping the type
     * count fixed as ListView requires.
     */
    private boolean typesQueried;
    /**
     * Makes a rebuild started during another rebuild return at once instead of nesting.
     */
    private volatile boolean rebuilding;
    /**
     * The preference that last reported a change, checked or not; single-choice mode unchecks it
     * when another gets checked.
     */
    CustomPreference checkedPreference;
    /**
     * Checked preferences in the order they were checked.
     */
    final List<CustomPreference> checkedItems;
    private final CustomPreferenceGroupAdapter.InternalOnCheckableStateListener checkableListener;
    /**
     * Bound to the looper of the thread that builds the adapter; rebuilds posted here run on that
     * thread.
     */
    private Handler handler;
    private Runnable rebuildRunnable;

    public CustomPreferenceGroupAdapter(CustomPreferenceGroup root) {
        this.reusableLayout = new CustomPreferenceGroupAdapter.PreferenceLayout();
        this.typesQueried = false;
        this.rebuilding = false;
        this.checkedItems = new ArrayList<>();
        this.checkableListener = new CustomPreferenceGroupAdapter.InternalOnCheckableStateListener(this);
        this.handler = new Handler();
        this.rebuildRunnable = new Runnable() {
    final CustomPreferenceGroupAdapter adapter = CustomPreferenceGroupAdapter.this;

    @Override
    public void run() {
        this.adapter.rebuildItems();
    }
    };
        this.rootGroup = root;
        // Registers before the first rebuild so dependency changes in the root's direct children
        // reach this adapter.
        this.rootGroup.internalListener = this;
        this.items = new ArrayList<>();
        this.layouts = new ArrayList<>();
        rebuildItems();
    }

    /**
     * A call made while a rebuild is running returns without waiting. The new list is built apart
     * and swapped in whole, then the view is told to refresh.
     */
    final void rebuildItems() {
        synchronized (this) {
            if (this.rebuilding) {
                return;
            }
            this.rebuilding = true;
        }
        ArrayList<CustomPreference> previousItems = new ArrayList<>(this.items.size());
        collectItems(previousItems, this.rootGroup);
        this.items = previousItems;
        notifyDataSetChanged();
        synchronized (this) {
            this.rebuilding = false;
            notifyAll();
        }
    }

    /**
     * With reset true, all checks are cleared before the mode is applied.
     */
    final void updateChoiceMode(int choiceMode, boolean reset) {
        applyChoiceMode(this.rootGroup, choiceMode, reset);
    }

    /**
     * With reset, checks are cleared once in every group visited, before that group's children get
     * the new mode.
     */
    private void applyChoiceMode(CustomPreferenceGroup group, int choiceMode, boolean reset) {
        if (reset) {
            setCheckedPreferences(null);
        }
        int childrenCount = group.getPreferenceCount();
        for (int i = 0; i < childrenCount; i++) {
            CustomPreference preference = group.getPreference(i);
            preference.setSelectionMode(choiceMode);
            if (preference instanceof CustomPreferenceGroup) {
                applyChoiceMode((CustomPreferenceGroup) preference, choiceMode, reset);
            }
        }
    }

    /**
     * Each listed preference gets this adapter as its internal listener. A group on its own screen
     * becomes one row without its children. On a failed binarySearch the result -3 gives insertion
     * point (-3 * -1) - 1 = 2.
     */
    private void collectItems(List<CustomPreference> dest, CustomPreferenceGroup group) {
        int childrenCount = group.getPreferenceCount();
        for (int i = 0; i < childrenCount; i++) {
            CustomPreference preference = group.getPreference(i);
            dest.add(preference);
            if (!this.typesQueried && preference.fromLibrary) {
                CustomPreferenceGroupAdapter.PreferenceLayout layout = createLayout(preference, null);
                int searched = Collections.binarySearch(this.layouts, layout);
                if (searched < 0) {
                    this.layouts.add((searched * -1) - 1, layout);
                }
            }
            if (preference instanceof CustomPreferenceGroup) {
                CustomPreferenceGroup group2 = (CustomPreferenceGroup) preference;
                if (group2.isOnSameScreenAsChildren()) {
                    collectItems(dest, group2);
                }
            }
            preference.internalListener = this;
        }
    }

    /**
     * A layout key is the preference's class name plus its two layout resource ids.
     */
    private static CustomPreferenceGroupAdapter.PreferenceLayout createLayout(CustomPreference preference,
            CustomPreferenceGroupAdapter.PreferenceLayout reusableLayout) {
        if (reusableLayout == null) {
            reusableLayout = new CustomPreferenceGroupAdapter.PreferenceLayout();
        }
        reusableLayout.className = preference.getClass().getName();
        reusableLayout.widgetLayoutRes = preference.layoutResId;
        reusableLayout.secondaryLayoutRes = preference.widgetLayoutResId;
        return reusableLayout;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public final CustomPreference getPreference(int position) {
        // Returns null for positions outside 0..getCount()-1.
        if (position >= 0 && position < getCount()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getPreference(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions get Long.MIN_VALUE; hasStableIds returning true depends on each
        // preference's itemId staying fixed.
        if (position < 0 || position >= getCount()) {
            return Long.MIN_VALUE;
        }
        return getPreference(position).itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomPreference preference = getPreference(position);
        this.reusableLayout = createLayout(preference, this.reusableLayout);
        // A row whose layout isn't in the known set gets no recycled view, so it can't reuse a
        // view built for another layout.
        if (Collections.binarySearch(this.layouts, this.reusableLayout) < 0) {
            convertView = null;
        }
        CustomPreferenceFragment fragment = preference.manager.fragment;
        View view = preference.createView(convertView, parent);
        if (parent instanceof ListView) {
            // singleChoice is refreshed from the list each time a row is built, so the checkable
            // listener uses the current mode.
            this.singleChoice = ((ListView) parent).getChoiceMode() == 1;
            preference.checkableListener = this.checkableListener;
        }
        preference.bindView(view);
        fragment.onPreferenceViewCreated(preference, view);
        // Check state is applied from checkedItems on every bind, since a recycled view may carry
        // an old state.
        preference.setChecked(this.checkedItems.contains(preference));
        return view;
    }

    final void applyConfiguration(CustomPreferenceGroup group, Configuration config) {
        int childrenCount = group.getPreferenceCount();
        for (int i = 0; i < childrenCount; i++) {
            CustomPreference preference = group.getPreference(i);
            preference.onConfigurationChanged(config);
            if (preference instanceof CustomPreferenceGroup) {
                applyConfiguration((CustomPreferenceGroup) preference, config);
            }
        }
    }

    public static int addPreferenceAt(CustomPreference preference, CustomPreferenceGroup parent, int index) {
        return parent.addPreferenceAt(preference, index);
    }

    public static boolean removePreference(CustomPreferenceGroup parent, CustomPreference preference) {
        return parent.removePreference(preference);
    }

    @Override
    public boolean isEnabled(int position) {
        // Out-of-range positions report enabled; areAllItemsEnabled returning false makes the list
        // ask per position.
        if (position < 0 || position >= getCount()) {
            return true;
        }
        return getPreference(position).selectable;
    }

    @Override
    public final void onInternalChange() {
        notifyDataSetChanged();
    }

    @Override
    public final void onInternalDependencyChange() {
        // Removing, then posting, folds a burst of changes, such as movePreference's three, into
        // one rebuild on a later loop turn.
        this.handler.removeCallbacks(this.rebuildRunnable);
        this.handler.post(this.rebuildRunnable);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        if (!this.typesQueried) {
            // The first type query freezes the layout set for later rebuilds.
            this.typesQueried = true;
        }
        CustomPreference preference = getPreference(position);
        if (!preference.fromLibrary) {
            // -1 is the ListView value for rows that aren't recycled; it is used for preferences
            // not flagged fromLibrary and for layouts missing from the set.
            return -1;
        }
        this.reusableLayout = createLayout(preference, this.reusableLayout);
        int type = Collections.binarySearch(this.layouts, this.reusableLayout);
        if (type < 0) {
            return -1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        if (!this.typesQueried) {
            this.typesQueried = true;
        }
        // At least 1 even when no library layouts are known, since a ListView needs one or more
        // view types.
        return Math.max(1, this.layouts.size());
    }

    /**
     * Walks backwards so unvisited indices stay in place if unchecking removes entries from
     * checkedItems. A null target list unchecks everything; every target is then checked.
     */
    public final void setCheckedPreferences(List<CustomPreference> targets) {
        for (int i = this.checkedItems.size() - 1; i >= 0; i--) {
            CustomPreference preference = this.checkedItems.get(i);
            if (targets == null || !targets.contains(preference)) {
                preference.setChecked(false);
            }
        }
        if (targets != null) {
            for (CustomPreference checkedItem : targets) {
                checkedItem.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    final static class PreferenceLayout implements Comparable<PreferenceLayout> {
        String className;
        int secondaryLayoutRes;
        int widgetLayoutRes;

        private PreferenceLayout() {
        }

        @Override
        public final int compareTo(PreferenceLayout o) {
            PreferenceLayout other = o;
            int result = this.className.compareTo(other.className);
            if (result == 0) {
                if (this.widgetLayoutRes != other.widgetLayoutRes) {
                    result = this.widgetLayoutRes - other.widgetLayoutRes;
                } else if (this.secondaryLayoutRes != other.secondaryLayoutRes) {
                    result = this.secondaryLayoutRes - other.secondaryLayoutRes;
                }
            }
            return result;
        }
    }

    final static class InternalOnCheckableStateListener implements CustomPreference.OnCheckableStateListener {
        final CustomPreferenceGroupAdapter adapter;

        private InternalOnCheckableStateListener(CustomPreferenceGroupAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onCheckableStateChanged(CustomPreference preference, boolean checked) {
            if (checked) {
                if ((this.adapter.checkedPreference != null) && (this.adapter.checkedPreference != preference) && (this.adapter.singleChoice))
                    this.adapter.checkedPreference.setChecked(false);
            }
            this.adapter.checkedPreference = preference;
            if ((checked) && (!this.adapter.checkedItems.contains(preference)))
                this.adapter.checkedItems.add(preference);
            if (!checked)
                this.adapter.checkedItems.remove(preference);
        }
    }
}
