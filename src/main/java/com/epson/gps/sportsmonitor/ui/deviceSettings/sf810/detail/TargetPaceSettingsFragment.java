/*
 * Builds the target pace screen from preferences_detail and keeps each activity's pace list
 * preference in step with the ActivityTargetPaceTop data. When a preference is attached,
 * applyPaceMode runs in mode 0 and fills in text color, entries, summary and the dialog's default
 * value from the slot's OptionSetting. After a change, PaceChangeListener calls updatePaceMode to
 * write the choice back into the slot, then calls applyPaceMode in mode 1, which uses setValue
 * instead. Both paths read the activity's paceData, paceNames and singlePace.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;
import android.util.SparseArray;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.device.option.PaceMode;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;

/**
 * Preference screen for the target pace slots. Every leaf preference gets the shared change
 * listener and is collected into activity.preferences.
 */
public final class TargetPaceSettingsFragment extends
		BasePreferenceFragment {

	/**
	 * The owning activity. It supplies the pace data and receives the preferences list that this
	 * fragment fills.
	 */
	final ActivityTargetPaceTop activity;

	private final PaceChangeListener listener = new PaceChangeListener(this);

	public TargetPaceSettingsFragment(ActivityTargetPaceTop activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new list is created before inflation, so running onCreate again does not append
		// duplicates to an old list.
		activity.preferences = new ArrayList<>();
		setPreferencesFromResource(R.xml.preferences_detail);
		// Only top-level entries are visited here; attachListeners descends into categories.
		for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
			CustomPreference preference = preferenceManager.preferenceScreen.getPreference(i);
			attachListeners(preference);
		}
	}
	/**
	 * Categories get no listener and are not collected. Recursion is depth first, so the list
	 * holds the leaves in screen order.
	 */
	void attachListeners(CustomPreference preference) {
		if (preference instanceof CustomPreferenceCategory) {
			CustomPreferenceCategory category = (CustomPreferenceCategory) preference;
			for (int i = 0; i < category.getPreferenceCount(); i++) {
				attachListeners(category.getPreference(i));
			}
		} else {
			preference.changeListener = listener;
			activity.preferences.add(preference);
		}
	}

	@Override
	public boolean onPreferenceCheckedChanged(CustomPreference preference, boolean checked) {
		// Checking a preference shows a status toast and reports it as handled; unchecking falls
		// back to the base class.
		if (checked) {
			showStatusToast(preference, R.string.MSG_UIV2_SETEOO);
			return true;
		}
		return super.onPreferenceCheckedChanged(preference, checked);
	}

	@Override
	public void onPreferenceAttached(CustomPreference preference) {
		super.onPreferenceAttached(preference);
		// Mode 0 fills only the dialog's default value and never calls setValue.
		applyPreferenceAction(0, preference);
	}

	/**
	 * Key to slot mapping: bike is slot 2, run is slot 0, walk is slot 1. Any other key is left
	 * untouched.
	 */
	private void applyPreferenceAction(final int mode, final CustomPreference preference) {
		switch (preference.keyResId) {
		case R.string.key_dev_targetpace_activity_bike:
			applyPaceMode(mode, preference, 2);
			break;
		case R.string.key_dev_targetpace_activity_run:
			applyPaceMode(mode, preference, 0);
			break;
		case R.string.key_dev_targetpace_activity_walk:
			applyPaceMode(mode, preference, 1);
			break;
		}
	}

	/**
	 * Does nothing for unavailable preferences. With target paces present, the preference uses
	 * color mode 0 and shows the pace names. Without them, it uses color mode 1, and only mode 0
	 * sets the SETDIO summary.
	 */
	void applyPaceMode(final int mode, final CustomPreference preference, final int paceId) {
		if (!isAvailable(preference)) {
			return;
		}
		if (activity.paceData.targetPaces.hasValues()) {
			preference.setTextColorMode(0);
			final OptionSetting setting;
			// paceId selects the slot in workoutData. Its tertiaryMode decides between a named
			// pace (VALUE_1) and the free pace index.
			setting = activity.paceData.workoutData.get(paceId);
			final int tertiaryMode = setting.tertiaryMode;
			final CustomListDialogPreference dialogPreference;
			// Every pace preference is expected to be a CustomListDialogPreference; any other type
			// throws ClassCastException.
			dialogPreference = (CustomListDialogPreference) preference;
			dialogPreference.setEntries(activity.paceNames);
			if (tertiaryMode == PaceMode.VALUE_1) {
				// When singlePace is set, thirdValue is not looked up. The empty-pace message is
				// shown, and the index from getFirstPaceIndex is selected.
				if (activity.singlePace) {
					preference.setSummary(R.string.MSG_UIV2_PACEEMPTY);
					if (mode == 0) {
						dialogPreference.defaultValue = ActivityTargetPaceTop.getFirstPaceIndex();
					} else {
						dialogPreference.setValue(ActivityTargetPaceTop.getFirstPaceIndex());
					}
				} else {
					// thirdValue is a key into targetPaces. For example, with thirdValue 7 the
					// profile under key 7 is used; if its name is third in paceNames, the
					// selection is 2. Whatever indexOfText returns is passed on unchanged.
					final DeviceProfile dp = activity.paceData.targetPaces.get(setting.thirdValue);
					final String name = dp.name;
					preference.setSummaryText(name);
					final int selected = ArrayUtils.indexOfText(activity.paceNames, name);
					if (mode == 0) {
						dialogPreference.defaultValue = selected;
					} else {
						dialogPreference.setValue(selected);
					}
				}
			} else {
				preference.setSummary(R.string.MSG_UIV2_SETDIO);
				if (mode == 0) {
					dialogPreference.defaultValue = activity.getFreePaceIndex();
				} else {
					dialogPreference.setValue(activity.getFreePaceIndex());
				}
			}
		} else {
			// Without target paces, mode 1 leaves the existing summary untouched.
			preference.setTextColorMode(1);
			if (mode == 0) {
				preference.setSummary(R.string.MSG_UIV2_SETDIO);
			}
		}
	}

	/**
	 * Reads the dialog's default value, not its current value. If that value equals the free pace
	 * index, the slot becomes VALUE_0. Any other index makes it VALUE_1, and, unless singlePace is
	 * set, stores the key of the profile whose name matches paceNames at that index. Example: with
	 * default 3 and paceNames[3] matching the profile under key 12, the slot gets VALUE_1 and
	 * thirdValue 12.
	 */
	void updatePaceMode(final CustomPreference target, final int paceId) {
		final CustomListDialogPreference dialogPreference;
		dialogPreference = (CustomListDialogPreference) target;
		// The default value must be a non-null Integer for this unboxing cast.
		final int defaultValue = (Integer) dialogPreference.getDefaultValue();
		
		final OptionSetting setting;
		setting = activity.paceData.workoutData.get(paceId);
		
		if (activity.getFreePaceIndex() == defaultValue) {
			setting.tertiaryMode = PaceMode.VALUE_0;
		} else {
			setting.tertiaryMode = PaceMode.VALUE_1;
			if (!activity.singlePace) {
				final String paceName = activity.paceNames[defaultValue].toString();
				final SparseArray<DeviceProfile> profiles = activity.paceData.targetPaces;
				final int size = profiles.size();
				// SparseArray keys ascend with position, so the first match is the lowest key that
				// has that name. Null entries are skipped. If nothing matches, thirdValue keeps
				// its previous value.
				for (int i = 0; i < size; i++) {
					final int key = profiles.keyAt(i);
					final DeviceProfile deviceProfile = profiles.get(key);
					if (deviceProfile == null) {
						continue;
					}
					if (paceName.equals(deviceProfile.name)) {
						setting.setThirdValue(key);
						break;
					}
				}
			}
		}
	}

}
