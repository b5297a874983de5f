/*
 * Holds an ordered list of child preferences and pushes group-wide work down to them: dependency
 * resolution, the parent-enabled flag, and saving and restoring hierarchy state. Children are
 * added and removed under the group's own lock, and each change ends with
 * notifyInternalDependencyChange so a listening adapter can rebuild its rows. The attached flag
 * records that resolveDependency has run, so children added afterwards resolve at once.
 * findPreferenceByKey searches the subtree depth first.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.epson.gps.sportsmonitor.ui.widget.preference.xml.ChildAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * 子のCustomPreferenceをまとめて保持するグループです。
 */
public abstract class CustomPreferenceGroup extends CustomPreference implements ChildAttacher {
    /**
     * True between resolveDependency and unresolveDependency; addPreferenceAt reads it to resolve
     * late children immediately.
     */
    private boolean attached;
    /**
     * Child order here is the display order the adapter flattens.
     */
    private List<CustomPreference> preferences;

    public CustomPreferenceGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attached = false;
        this.preferences = new ArrayList<>();
    }

    public CustomPreferenceGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final int getPreferenceCount() {
        return this.preferences.size();
    }

    public final CustomPreference getPreference(int index) {
        return this.preferences.get(index);
    }

    public final int indexOfPreference(CustomPreference preference) {
        return this.preferences.indexOf(preference);
    }

    /**
     * An existing child keeps its place and its current index is returned. A veto from
     * onPrepareAddPreference returns -1. The index is clamped: with 3 children, 7 becomes 3
     * (append) and -2 becomes 0. The child is then attached to this group's manager.
     */
    public final int addPreferenceAt(CustomPreference preference, int index) {
        if (this.preferences.contains(preference)) {
            return this.preferences.indexOf(preference);
        }
        if (!onPrepareAddPreference(preference)) {
            return -1;
        }
        synchronized (this) {
            if (index < 0) {
                index = 0;
            }
            if (index > this.preferences.size()) {
                index = this.preferences.size();
            }
            this.preferences.add(index, preference);
        }
        preference.onAttachedToManager(this.manager);
        if (this.attached) {
            preference.resolveDependency();
        }
        notifyInternalDependencyChange();
        return index;
    }

    public final int addPreference(CustomPreference preference) {
        return addPreferenceAt(preference, this.preferences.size());
    }

    public final boolean removePreference(CustomPreference preference) {
        // Returns false when the preference isn't a direct child, yet still notifies dependents.
        boolean success = removePreferenceInternal(preference);
        notifyInternalDependencyChange();
        return success;
    }

    /**
     * newIndex counts positions after removal: moving A to 2 in [A, B, C] gives [B, C] and then
     * [B, C, A]. This path notifies up to three times, and the adapter folds such bursts into one
     * rebuild.
     */
    public final int movePreference(CustomPreference preference, int newIndex) {
        removePreferenceInternal(preference);
        int addTarget = addPreferenceAt(preference, newIndex);
        notifyInternalDependencyChange();
        return addTarget;
    }

    private boolean removePreferenceInternal(CustomPreference preference) {
        boolean success;
        synchronized (this) {
            preference.unresolveDependency();
            success = this.preferences.remove(preference);
        }
        return success;
    }

    /**
     * Hands shouldDisableDependents() to the child's setParentEnabled; an override returning false
     * makes addPreferenceAt return -1.
     */
    protected boolean onPrepareAddPreference(CustomPreference preference) {
        preference.setParentEnabled(shouldDisableDependents());
        return true;
    }

    /**
     * Matches this group first, then each child's key in order, descending into subgroups, so the
     * first match in preorder wins. A child with a null key is skipped but still searched into if
     * it is a group.
     */
    public final CustomPreference findPreferenceByKey(CharSequence key) {
        if (TextUtils.equals(getKey(), key)) {
            return this;
        }
        int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            CustomPreference preference = getPreference(i);
            String curKey = preference.getKey();
            if (curKey != null && curKey.contentEquals(key)) {
                return preference;
            }
            if (preference instanceof CustomPreferenceGroup) {
                CustomPreference returnedPreference = ((CustomPreferenceGroup) preference).findPreferenceByKey(key);
                if (returnedPreference != null) {
                    return returnedPreference;
                }
            }
        }
        return null;
    }

    @Override
    protected final void resolveDependency() {
        super.resolveDependency();
        this.attached = true;
        int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).resolveDependency();
        }
    }

    @Override
    protected final void unresolveDependency() {
        super.unresolveDependency();
        this.attached = false;
    }

    @Override
    public final void notifyDependents(boolean disable) {
        super.notifyDependents(disable);
        int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).setParentEnabled(disable);
        }
    }

    @Override
    protected final void saveHierarchyState(Bundle outState) {
        super.saveHierarchyState(outState);
        int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).saveHierarchyState(outState);
        }
    }

    @Override
    protected final void restoreHierarchyState(Bundle outState) {
        super.restoreHierarchyState(outState);
        int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).restoreHierarchyState(outState);
        }
    }

    /**
     * True makes the adapter list this group's children inline on the same screen; false leaves
     * the group as a single row.
     */
    protected boolean isOnSameScreenAsChildren() {
        return true;
    }

    @Override
    public final void  addChild(Object child){
        addPreference((CustomPreference)child);
    }
}
