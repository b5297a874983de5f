/*
 * Builds a preference screen that edits one entry of an ActivityScreenLines, reading either a slot
 * (QuadConfig) or a block (TripleConfig) depending on requestCode. onCreate loads the XML, drops
 * the top entry for codes 1 and 3, then walks the tree so that each non-category preference gets
 * the shared ScreenLinesChangeListener and the summaries are filled in. onPreferenceAttached gives
 * each list its choices and sets its defaultValue to the resource id of the field's current value.
 * When the user picks a value, the listener writes it back into the same config object and
 * refreshes that one summary.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.config.ItemKind;
import com.epson.gps.config.ItemLayoutKind;
import com.epson.gps.config.QuadConfig;
import com.epson.gps.config.TripleConfig;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ResourceIdMapper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

/**
 * Edits the lines of one screen entry: screen.slots or screen.blocks at screen.screenIndex.
 * Which list is used depends on screen.requestCode (1 to 3).
 */
public final class LinesFragment extends BasePreferenceFragment {

    /**
     * Shared with ScreenLinesChangeListener through its owner field; requestCode, screenIndex,
     * slots and blocks are all read from it, so the entry at screenIndex must exist in the list
     * that requestCode selects.
     */
    final ActivityScreenLines screen;

    public LinesFragment(ActivityScreenLines screen) {
        this.screen = screen;
    }


    /**
     * Field initializers run before the constructor body, so this is built while screen is still
     * null; the listener only keeps the reference and reads owner.screen when a change arrives,
     * after construction has finished.
     */
    private final ScreenLinesChangeListener changeListener = new ScreenLinesChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences_screen_lines);

        // The top entry is only used by layout type 2.
        if (screen.requestCode == 1 || screen.requestCode == 3) {
            // Removing the entry before the walk below means it never gets a listener, and
            // updateSummaries never looks it up for codes 1 and 3.
            removePreferenceByResId(R.string.KEY_INTERVAL_TOP);
        }

        // Only the top level is iterated here; nested categories are reached through the recursion
        // in attachChangeListener.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); ++i) {
            CustomPreference preference = preferenceManager.preferenceScreen.getPreference(i);
            attachChangeListener(preference);
        }
    }

    /**
     * Depth-first walk: a category gets no listener itself, only its leaves do, at any nesting
     * depth.
     */
    private void attachChangeListener(CustomPreference preference) {
        if (preference instanceof CustomPreferenceCategory) {
            CustomPreferenceCategory category = (CustomPreferenceCategory) preference;

            // Recurse into nested categories.
            for (int i = 0; i < category.getPreferenceCount(); ++i) {
                CustomPreference inner = category.getPreference(i);
                attachChangeListener(inner);
            }
        } else {
            // Runs once for every leaf visited; each call rewrites all summaries from the config
            // rather than from the preference, so repeated calls give the same result.
            updateSummaries();
            preference.changeListener = changeListener;
        }
    }

    /**
     * Copies the current config fields into the summaries. Codes 1 and 2 map slot fields second
     * and third to ENTRY_ONE and ENTRY_THREE, and code 2 also maps first to TOP. Code 3 maps block
     * fields first and second to ENTRY_ONE and ENTRY_THREE through getLabelId. Any other code
     * leaves every summary unchanged.
     */
    private void updateSummaries() {
        switch (screen.requestCode) {
        case 1:
        {
            QuadConfig config = screen.slots.get(screen.screenIndex);
            CustomListDialogPreference firstPref = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_ENTRY_ONE);
            CustomListDialogPreference thirdPref = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_ENTRY_THREE);
            firstPref.setSummary(ResourceIdMapper.getTitleId(config.second));
            thirdPref.setSummary(ResourceIdMapper.getTitleId(config.third));
            break;
        }
        case 2:
        {
            QuadConfig config = screen.slots.get(screen.screenIndex);
            CustomListDialogPreference top       = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_TOP);
            CustomListDialogPreference firstPref = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_ENTRY_ONE);
            CustomListDialogPreference thirdPref = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_ENTRY_THREE);
            top      .setSummary(ResourceIdMapper.getTitleId(config.first));
            firstPref.setSummary(ResourceIdMapper.getTitleId(config.second));
            thirdPref.setSummary(ResourceIdMapper.getTitleId(config.third));
            break;
        }
        case 3:
        {
            TripleConfig config = screen.blocks.get(screen.screenIndex);
            CustomListDialogPreference firstPref = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_ENTRY_ONE);
            CustomListDialogPreference thirdPref = (CustomListDialogPreference) findPreferenceByResId(R.string.KEY_INTERVAL_ENTRY_THREE);
            // For example, with requestCode 3 and screenIndex 1, ENTRY_THREE shows the label for
            // blocks.get(1).second, not for a third field, because TripleConfig is edited only
            // through first and second here.
            firstPref.setSummary(ResourceIdMapper.getLabelId(config.first));
            thirdPref.setSummary(ResourceIdMapper.getLabelId(config.second));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Gives each list its choices and stores the resource id of the current value in defaultValue;
     * ScreenLinesChangeListener later casts that value to Integer and maps it back to a config
     * key. Keys that don't match a case for the current requestCode are left as the XML defined
     * them.
     */
    @Override
    public void onPreferenceAttached(CustomPreference preference) {
        super.onPreferenceAttached(preference);

        switch (screen.requestCode) {
        case 1:
            switch (preference.keyResId) {
            case R.string.KEY_INTERVAL_ENTRY_ONE: {
                // Code 1 asks for KIND_C choices at position 1 for ENTRY_ONE and position 2 for
                // ENTRY_THREE; code 2 uses KIND_D at positions 0, 1 and 2 for TOP, ENTRY_ONE and
                // ENTRY_THREE.
                int[] itemIds = ResourceIdMapper.getItemIds(AppGlobals.manager, ItemKind.KIND_C, 1);
                ((CustomListDialogPreference) preference).setEntriesResIds(itemIds);
                preference.defaultValue = ResourceIdMapper.getTitleId(screen.slots.get(screen.screenIndex).second);
                break;
            }
            case R.string.KEY_INTERVAL_ENTRY_THREE: {
                int[] itemIds = ResourceIdMapper.getItemIds(AppGlobals.manager, ItemKind.KIND_C, 2);
                ((CustomListDialogPreference)preference).setEntriesResIds(itemIds);
                preference.defaultValue = ResourceIdMapper.getTitleId(screen.slots.get(screen.screenIndex).third);
                break;
            }
            }
            break;
        case 2:
            switch (preference.keyResId) {
            case R.string.KEY_INTERVAL_TOP: {
                int[] itemIds = ResourceIdMapper.getItemIds(AppGlobals.manager, ItemKind.KIND_D, 0);
                ((CustomListDialogPreference)preference).setEntriesResIds(itemIds);
                preference.defaultValue = ResourceIdMapper.getTitleId(screen.slots.get(screen.screenIndex).first);
                break;
            }
            case R.string.KEY_INTERVAL_ENTRY_ONE: {
                int[] itemIds = ResourceIdMapper.getItemIds(AppGlobals.manager, ItemKind.KIND_D, 1);
                ((CustomListDialogPreference)preference).setEntriesResIds(itemIds);
                preference.defaultValue = ResourceIdMapper.getTitleId(screen.slots.get(screen.screenIndex).second);
                break;
            }
            case R.string.KEY_INTERVAL_ENTRY_THREE: {
                int[] itemIds = ResourceIdMapper.getItemIds(AppGlobals.manager, ItemKind.KIND_D, 2);
                ((CustomListDialogPreference)preference).setEntriesResIds(itemIds);
                preference.defaultValue = ResourceIdMapper.getTitleId(screen.slots.get(screen.screenIndex).third);
                break;
            }
            }
            break;
        case 3:
            switch (preference.keyResId) {
            case R.string.KEY_INTERVAL_ENTRY_ONE: {
                // Code 3 takes its choices from getValueIds with layout kind b at positions 0 and
                // 2, while the values are stored in block fields first and second, so ENTRY_THREE
                // (position 2) edits field second.
                int[] valueIds = ResourceIdMapper.getValueIds(AppGlobals.manager, ItemLayoutKind.b, 0);
                ((CustomListDialogPreference)preference).setEntriesResIds(valueIds);
                preference.defaultValue = ResourceIdMapper.getLabelId(screen.blocks.get(screen.screenIndex).first);
                break;
            }
            case R.string.KEY_INTERVAL_ENTRY_THREE: {
                int[] valueIds = ResourceIdMapper.getValueIds(AppGlobals.manager, ItemLayoutKind.b, 2);
                ((CustomListDialogPreference)preference).setEntriesResIds(valueIds);
                preference.defaultValue = ResourceIdMapper.getLabelId(screen.blocks.get(screen.screenIndex).second);
                break;
            }
            }
            break;
        default:
            break;
        }
    }
}
