/*
 * Shows a preference hierarchy as rows of a list inside a fragment. onCreate builds a
 * CustomPreferenceManager that points back at this fragment and at a BlockUiStatus.
 * setPreferencesFromResource inflates a screen into that manager. The screen is bound to the list
 * view either in onActivityCreated or later, through a message with what 1 handled by HandlerImpl.
 * Lifecycle callbacks copy the manager's listener lists under the manager's lock before walking
 * them. Check state, choice mode and add or remove requests go through the screen's
 * CustomPreferenceGroupAdapter, so most methods need onCreate to have run and a screen to be set.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Message;
import java.lang.ref.WeakReference;
import android.view.KeyEvent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 設定内容の表示を行うFragmentです。
 */
public abstract class CustomPreferenceFragment extends BaseFragment2
    implements CustomPreferenceManager.OnPreferenceTreeClickListener {
    /**
     * Created in onCreate and null before it; ensureManager turns an early call into a
     * RuntimeException.
     */
    public CustomPreferenceManager preferenceManager;
    /**
     * Looked up lazily by ensureListView from R.id.list and cleared in onDestroyView, so a
     * recreated view gets looked up again.
     */
    ListView listView;
    /**
     * Set once a new non-null screen is installed; onActivityCreated binds at once only when it is
     * set.
     */
    private boolean hasPendingScreen;
    /**
     * Once true, setPreferenceScreen schedules binding through the handler instead of leaving it
     * to onActivityCreated.
     */
    private boolean isActivityCreated;
    /**
     * Choice mode given to both the list and the adapter: 0 until enableSingleChoice sets 1, which
     * ListView treats as single choice.
     */
    private int choiceMode;
    /**
     * A message with what 1 on this handler calls bindPreferenceScreen; HandlerImpl holds the
     * fragment only weakly.
     */
    private Handler handler = new CustomPreferenceFragment.HandlerImpl(this);
    /**
     * Posted when the list view is first resolved, so focus is offered after the current message
     * finishes.
     */
    private final Runnable focusRunnable = new Runnable() {
    final CustomPreferenceFragment fragment = CustomPreferenceFragment.this;

    @Override
    public void run() {
        this.fragment.listView.focusableViewAvailable(this.fragment.listView);
    }
    };
    /**
     * Returns false on every path, so key events always fall through to the list's own handling.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
    final CustomPreferenceFragment fragment = CustomPreferenceFragment.this;

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Object selectedItem = this.fragment.listView.getSelectedItem();
        if (!(selectedItem instanceof CustomPreference)) {
            return false;
        }
        this.fragment.listView.getSelectedView();
        return false;
    }
    };

    // Lets the handler reach the private binding method.
    static void bindPreferenceScreenOf(CustomPreferenceFragment fragment) {
        fragment.bindPreferenceScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlockUiStatus blockUiStatus;
        Activity activity = getActivity();
        if (activity instanceof DialogHost) {
            blockUiStatus = ((DialogHost) activity).getBlockUIStatus();
        } else {
            blockUiStatus = BlockUiStatus.getInstance(AppContext.getApplication());
        }
        this.preferenceManager = new CustomPreferenceManager(getActivity());
        CustomPreferenceManager preferenceManager = this.preferenceManager;
        preferenceManager.fragment = this;
        preferenceManager.activityHelper = blockUiStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must hold a ListView with id R.id.list, which ensureListView
        // requires.
        return inflater.inflate(R.layout.custom_preference_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds a screen that was set before the activity existed; screens set after this point
        // are bound through handler message 1.
        if (this.hasPendingScreen) {
            bindPreferenceScreen();
        }
        this.isActivityCreated = true;
        // Per-preference state saved by onSaveInstanceState under "android:preferences" is
        // restored here; nothing is restored if no screen has been set by now.
        if (savedInstanceState != null) {
            Bundle container = savedInstanceState.getBundle("android:preferences");
            if (container != null) {
                CustomPreferenceScreen screen = this.preferenceManager.preferenceScreen;
                if (screen != null) {
                    screen.restoreHierarchyState(container);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tree clicks reach onPreferenceTreeClick only between onStart and onStop.
        this.preferenceManager.preferenceTreeClickListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        CustomPreferenceManager customPreferenceManager = this.preferenceManager;
        List listeners = null;
        // The list is copied under the manager's lock, so the walk below runs on a snapshot that
        // later changes to the manager's list don't affect.
        synchronized (customPreferenceManager) {
            if (customPreferenceManager.activityStopListeners != null) {
                listeners = new ArrayList(customPreferenceManager.activityStopListeners);
            }
        }
        if (listeners != null) {
            // The stop listeners are only walked through; none of them is notified.
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                listeners.get(i);
            }
        }
        this.preferenceManager.preferenceTreeClickListener = null;
    }

    @Override
    public void onDestroyView() {
        this.listView = null;
        // Drops queued focus and bind work so neither touches the released list view; the next
        // bind looks up the new one.
        this.handler.removeCallbacks(this.focusRunnable);
        this.handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        List<CustomPreferenceManager.OnActivityDestroyListener> list;
        CustomPreferenceManager customPreferenceManager = this.preferenceManager;
        // Snapshot under the manager's lock, then every destroy listener is called before the
        // manager dismisses its dialogs.
        synchronized (customPreferenceManager) {
            if (customPreferenceManager.activityDestroyListeners != null) {
                list = new ArrayList<>(customPreferenceManager.activityDestroyListeners);
            } else {
                list = null;
            }
        }
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                list.get(i).onActivityDestroy();
            }
        }
        customPreferenceManager.dismissDialogs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State goes into a nested bundle under the same key that onActivityCreated reads back.
        super.onSaveInstanceState(outState);
        CustomPreferenceScreen screen = this.preferenceManager.preferenceScreen;
        if (screen != null) {
            Bundle container = new Bundle();
            screen.saveHierarchyState(container);
            outState.putBundle("android:preferences", container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<CustomPreferenceManager.OnActivityResultListener> list;
        CustomPreferenceManager customPreferenceManager = this.preferenceManager;
        synchronized (customPreferenceManager) {
            List<CustomPreferenceManager.OnActivityResultListener> list2 = customPreferenceManager.activityResultListeners;
            if (list2 == null) {
                return;
            }
            list = new ArrayList<>(list2);
        }
        int N = list.size();
        // The loop body is empty; the condition calls listeners in order and stops at the first
        // that returns true, so later listeners never see that result.
        for (int i = 0; i < N && !list.get(i).onActivityResult(requestCode, resultCode, data); i++) {
        }
    }

    protected void onPreferenceScreenBound(CustomPreferenceScreen preferenceScreen) {
    }

    protected void onPreferenceAttached(CustomPreference preference) {
    }

    /**
     * Installs the screen in the manager. Only a changed, non-null screen is marked pending. After
     * activity creation it sends message 1 unless one is already queued, so several calls in a row
     * produce one bind. onPreferenceScreenBound runs on every call, even when the screen is
     * unchanged or null.
     */
    private void setPreferenceScreen(CustomPreferenceScreen preferenceScreen) {
        boolean changed = false;
        CustomPreferenceManager customPreferenceManager = this.preferenceManager;
        if (preferenceScreen != customPreferenceManager.preferenceScreen) {
            customPreferenceManager.preferenceScreen = preferenceScreen;
            changed = true;
        }
        if (changed && preferenceScreen != null) {
            this.hasPendingScreen = true;
            if (this.isActivityCreated && !this.handler.hasMessages(1)) {
                this.handler.obtainMessage(1).sendToTarget();
            }
        }
        onPreferenceScreenBound(this.preferenceManager.preferenceScreen);
    }

    public final void setPreferencesFromResource(int resourceId) {
        // Throws if called before super.onCreate has created the manager.
        ensureManager();
        setPreferenceScreen(this.preferenceManager.inflateFromResource(getActivity(), resourceId, this.preferenceManager.preferenceScreen));
    }

    @Override
    public final boolean onPreferenceTreeClick(CustomPreference preference) {
        // Handled only when the preference names a fragment and the host activity implements the
        // callback; the callback's return value decides whether the click counts as consumed.
        if (preference.fragmentName != null && (getActivity() instanceof CustomPreferenceFragment.OnPreferenceStartFragmentCallback)) {
            return ((CustomPreferenceFragment.OnPreferenceStartFragmentCallback) getActivity()).onPreferenceStartFragment();
        }
        return false;
    }

    private CustomPreference findPreference(CharSequence key) {
        CustomPreferenceManager customPreferenceManager = this.preferenceManager;
        // Returns null before onCreate instead of throwing, unlike most other methods here.
        if (customPreferenceManager == null) {
            return null;
        }
        return customPreferenceManager.findPreference(key);
    }

    public final CustomPreference findPreferenceByResId(int resId) {
        // Keys are matched against the text of the string resource, so resId must point to a
        // string whose value is the preference's key.
        return findPreference(getActivity().getString(resId));
    }

    private void ensureManager() {
        if (this.preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
    }

    /**
     * Does nothing without a screen, so an early bind message is harmless.
     */
    private void bindPreferenceScreen() {
        CustomPreferenceScreen preferenceScreen = this.preferenceManager.preferenceScreen;
        if (preferenceScreen != null) {
            preferenceScreen.bindListView(getListView());
        }
    }

    private ListView getListView() {
        ensureListView();
        return this.listView;
    }

    /**
     * Runs its setup once per view. It throws IllegalStateException while the fragment has no
     * view. It then applies the choice mode to the list and to the adapter without clearing
     * checks, installs the key listener and posts the focus runnable.
     */
    private void ensureListView() {
        if (this.listView != null) {
            return;
        }
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        View rawListView = root.findViewById(R.id.list);
        if (!(rawListView instanceof ListView)) {
            throw new RuntimeException("Content has view with id attribute 'R.id.list' that is not a ListView class");
        }
        this.listView = (ListView) rawListView;
        if (this.listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'R.id.list'");
        }
        this.listView.setChoiceMode(this.choiceMode);
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        // reset false keeps the current checked items when the list is bound again.
        adapter.updateChoiceMode(this.choiceMode, false);
        adapter.notifyDataSetChanged();
        this.listView.setOnKeyListener(this.keyListener);
        this.handler.post(this.focusRunnable);
    }

    protected final void enableSingleChoice() {
        // Acts only on the first switch to single choice. If the list isn't resolved yet,
        // ensureListView applies the mode later. With reset true, the adapter clears all existing
        // checks.
        if (this.choiceMode != 1) {
            this.choiceMode = 1;
            if (this.listView != null) {
                this.listView.setChoiceMode(this.choiceMode);
                CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
                adapter.updateChoiceMode(this.choiceMode, true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected void onPreferenceConfigurationChanged(CustomPreference preference, Configuration newConfig) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Walks the whole tree recursively, calling each preference's onConfigurationChanged.
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        adapter.applyConfiguration(adapter.rootGroup, newConfig);
    }

    protected void onPreferenceViewCreated(CustomPreference pref, View view) {
    }

    /**
     * Appends at the end of parent. The group returns the new index, the existing index if the
     * preference is already a child, or -1 if the group refuses it.
     */
    public int addPreferenceToGroup(CustomPreference preference, CustomPreferenceGroup parent) {
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        return CustomPreferenceGroupAdapter.addPreferenceAt(preference, parent, parent.getPreferenceCount());
    }

    /**
     * Removes only from the root group's direct children; a preference nested in a subgroup isn't
     * found there, so the call returns false.
     */
    protected final boolean removePreferenceByResId(int resId) {
        CustomPreference preference = findPreferenceByResId(resId);
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        return CustomPreferenceGroupAdapter.removePreference(adapter.rootGroup, preference);
    }

    protected boolean onPreferenceCheckedChanged(CustomPreference preference, boolean checked) {
        return false;
    }

    public List<CustomPreference> getCheckedPreferences() {
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        // Returns a copy, so a caller changing the list does not touch the adapter's state.
        return new ArrayList<>(adapter.checkedItems);
    }

    /**
     * Passes a one-element list, so every other checked preference is unchecked.
     */
    protected final void setCheckedPreferenceByResId(int prefResId) {
        CustomPreference preference = findPreferenceByResId(prefResId);
        List<CustomPreference> list = new ArrayList<>(1);
        list.add(preference);
        setCheckedPreferences(list);
    }

    public final void setCheckedPreferences(List<CustomPreference> preferences) {
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        adapter.setCheckedPreferences(preferences);
    }

    public CustomPreference getCheckedPreference() {
        CustomPreferenceGroupAdapter adapter = this.preferenceManager.preferenceScreen.getAdapter();
        if (!adapter.checkedItems.isEmpty()) {
            // Returns the entry that has been in checkedItems longest, which in single-choice mode
            // is the only one.
            return adapter.checkedItems.get(0);
        }
        return null;
    }

    public void scrollToPreference(final CustomPreference preference) {
        final ListView listView = getListView();
        // Posted so the lookup runs after pending layout. An index of -1 is passed on when the
        // preference isn't in the flattened list, and offset 0 puts the row at the top edge.
        listView.post(new Runnable() {
            final int position = 0;

            @Override
            public void run() {
                CustomPreferenceGroupAdapter adapter = preferenceManager.preferenceScreen.getAdapter();
                int index = adapter.items.indexOf(preference);
                listView.setSelectionFromTop(index, this.position);
            }
        });
    }

    /**
     * Implemented by a host activity that opens preferences naming a fragment; its boolean tells
     * onPreferenceTreeClick whether the click was handled.
     */
    public interface OnPreferenceStartFragmentCallback
    {
    	abstract boolean onPreferenceStartFragment();
    }

    final static class HandlerImpl extends Handler {
        /**
         * Weak, so a queued bind message doesn't keep a destroyed fragment alive; the message is
         * dropped once the fragment is collected.
         */
        private WeakReference<CustomPreferenceFragment> fragmentRef;

        public HandlerImpl(CustomPreferenceFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                CustomPreferenceFragment fragment = this.fragmentRef.get();
                if (fragment != null)
                    CustomPreferenceFragment.bindPreferenceScreenOf(fragment);
            }
        }
    }
}
