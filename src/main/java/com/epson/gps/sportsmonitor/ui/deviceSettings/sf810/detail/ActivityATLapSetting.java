/*
 * Edits the auto lap record stored at the index passed in the intent. Editing works on a buffer in
 * AppGlobals.logger, taken from record.copy() or made by IntervalFactory when the slot is empty.
 * The stored records change only when saveAndFinish puts the buffer back. lapGroup holds
 * ValuePreference rows whose positions match logger.entries. The static helpers called by the
 * listeners keep the two aligned by index when rows are expanded, collapsed, deleted or moved, and
 * then recompute row numbers, the lap count and the toolbar mode. On back, the buffer is compared
 * with the stored record, and a dialog asks before any difference is dropped.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.core.data.setting.KindConstants;
import com.epson.gps.setting.Parameter;
import com.epson.gps.core.data.setting.RateMode;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.ValuePreference;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsValidator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.UnitFactors;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Edits one lap setting in the buffer AppGlobals.logger. autoLapRecords is written only by
 * saveAndFinish.
 */
public final class ActivityATLapSetting
        extends DialogHost
{

	/**
	 * This is the key into autoLapRecords; isNameUsed skips this key so the record never clashes
	 * with its own name.
	 */
	int lapIndex;
	/**
	 * Taken from the watch display format; minus one, it indexes LapSettingSwitchMaps.modeCases,
	 * and it is also passed to IntervalFactory and SettingsValidator.
	 */
	int lapMode;


	private final LapSettingWatcher watcher = new LapSettingWatcher(this);

	private EditText lapNameEdit;
	boolean finishing;

	/**
	 * Shows exactly one decimal place without grouping; for example 12.3 shows as "12.3" and 5 as
	 * "5.0" in a locale that uses a dot.
	 */
	private DecimalFormat decimalFormat;
	private String format;

	CustomPreferenceGroup lapGroup;

	ViewToolbarListEdit toolbar;
	View saveButton;

	@Override
	public final CharSequence getTitleText()
	{
		return new ResourceText(R.string.STR_14_02_00);
	}
	
	@Override
	public final int getLayoutResId()
	{
		return R.layout.activity_atlap_setting;
	}

	@Override
	public final void onCreateCompleted(Bundle savedInstanceState)
	{
		super.onCreateCompleted(savedInstanceState);

		// This must run before any row is bound, because bindLapItem reads decimalFormat and
		// format.
		this.initFormat();

		this.lapIndex = this.getIntent().getIntExtra(
		        "INTENT_KEY_AT_LAP_INDEX",
		        0);
		this.lapMode = AppGlobals.settings.watchSettings.displayFormat;

		// A null record means the slot is unused, so a new record from IntervalFactory becomes the
		// buffer.
		Record record = AppGlobals.settings.autoLapRecords.get(this.lapIndex);

		boolean error = false;
		if (record == null)
		{
			AppGlobals.logger = IntervalFactory.createLapSettings(
			        AppGlobals.manager,
			        this.lapMode);
		}
		else
		{
			// The check runs on the stored record before the buffer is taken; its result only
			// decides whether the settings notice is shown at the end of this method.
			error = SettingsValidator
			        .clampHeartRateRange(record, this.lapMode);
			AppGlobals.logger = record.copy();
		}

		this.lapNameEdit = (EditText) this.findViewById(R.id.name_value);
		this.lapNameEdit.addTextChangedListener(new LapNameWatcher(this));
		// Typed names are cut at 31 characters and passed through AlphanumericFilter.
		this.lapNameEdit.setFilters(new InputFilter[] {
		        new InputFilter.LengthFilter(31),
		        new AlphanumericFilter() });

		SaveClickListener listener = new SaveClickListener(this);

		this.saveButton = this.findViewById(R.id.btn_save_pace);
		this.saveButton.setOnClickListener(listener);

		this.toolbar = (ViewToolbarListEdit) this.findViewById(R.id.bottom_bar);
		this.toolbar.setToolbarListener(new LapEditActions(this), this);

		// A writable record shows the name field and starts with save disabled when its name is
		// blank; for a record that is not writable the field is hidden and save is enabled at
		// once.
		if (AppGlobals.logger.isWritable())
		{
			if (StringUtils2.isBlank(AppGlobals.logger.name))
			{
				this.saveButton.setEnabled(false);
			}
			else
			{
				this.lapNameEdit.setText(AppGlobals.logger.name);
				this.saveButton.setEnabled(true);
			}
		}
		else
		{
			this.lapNameEdit.setVisibility(View.GONE);
			this.saveButton.setEnabled(true);
		}

		this.getFragmentManager().beginTransaction()
		        .replace(R.id.preferences_container, new LapSettingFragment(this))
		        .commit();

		// error can only be true for an existing record, because a new record from IntervalFactory
		// is never checked.
		if (error)
		{
			this.showMessage(R.string.MSG_NML_NOTIFY_SETTING_01, null);
		}
	}

	@Override
	public final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// A missing extra gives -1, and an index past the current rows is ignored, so only an
		// existing row is rebound from the entry at the same position, numbered position plus one.
		int nextIndex = intent.getIntExtra(
		        "INTENT_KEY_CHANGED_AT_LAP_ITEM_INDEX",
		        -1);
		if ((nextIndex >= 0) && (nextIndex < this.lapGroup.getPreferenceCount()))
		{
			Parameter parameter = AppGlobals.logger.entries.get(nextIndex);
			ValuePreference item = (ValuePreference) this.lapGroup
			        .getPreference(nextIndex);
			this.bindLapItem(parameter, item, nextIndex + 1);
		}
	}

	@Override
	public final void handleBackPress()
	{
		// finishing blocks repeated back presses while the discard dialog is open. ConfirmDiscardListener
		// clears it again.
		if (!this.finishing)
		{
			this.finishing = true;

			// The typed name goes into the buffer before the comparison, so an edited name alone
			// counts as a change.
			this.saveLapData();

			// For an empty slot the buffer is compared with a newly created default record instead
			// of null.
			Record record = AppGlobals.settings.autoLapRecords.get(this.lapIndex);
			if (record == null)
			{
				record = IntervalFactory.createLapSettings(
				        AppGlobals.manager,
				        this.lapMode);
			}

			if (SettingsComparator.isRecordDifferent(record, AppGlobals.logger))
			{
				ConfirmDiscardListener listener = new ConfirmDiscardListener(this);
				this.showConfirmDialog(
				        R.string.MSG_ALT_SETTING_DESTROY_00_01,
				        listener,
				        listener,
				        true);
			}
			else
			{
				this.finish();
			}
		}
	}

	void saveLapData()
	{
		AppGlobals.logger.setName(this.lapNameEdit.getText().toString());
		// kind is set to DEFAULT both before the back comparison and before the buffer is stored.
		AppGlobals.logger.kind = KindConstants.DEFAULT;
	}

	void initFormat()
	{
		this.decimalFormat = new DecimalFormat();
		this.decimalFormat.setMaximumFractionDigits(1);
		this.decimalFormat.setMinimumFractionDigits(1);
		this.decimalFormat.setGroupingUsed(false);

		// Builds the channel padded to two digits, then STR_00_03_01, a literal "00" and
		// STR_00_03_02; channel 7 gives "07", the first string, "00" and the second string.
		this.format = "%1$02d" + this.getString(R.string.STR_00_03_01) + "00"
		        + this.getString(R.string.STR_00_03_02);
	}

	/**
	 * Display numbers are one-based positions, so after a delete or a move the rows read 1, 2, 3
	 * again.
	 */
	void renumberItems()
	{
		int count = this.lapGroup.getPreferenceCount();
		for (int i = 0; i < count; i++)
		{
			ValuePreference item = (ValuePreference) this.lapGroup
			        .getPreference(i);
			item.setValue(i + 1);
		}
	}

	/**
	 * The buffer's count follows the row count; one row gets selection mode 0 and more rows get
	 * mode 1, and with zero rows only the count changes.
	 */
	void updateLapCount()
	{
		int count = this.lapGroup.getPreferenceCount();
		AppGlobals.logger.count = count;

		if (count == 1)
		{
			this.lapGroup.getPreference(0).setSelectionMode(0);
		}
		else if (count > 1)
		{
			this.lapGroup.getPreference(0).setSelectionMode(1);
		}
	}

	ValuePreference createLapItem(Parameter parameter, int value)
	{
		ValuePreference item = new ValuePreference(this);

		// The row is bound before its listeners are attached, and the open listener keeps a
		// reference to this row.
		this.bindLapItem(parameter, item, value);

		item.checkedListener = this.watcher;
		item.rightButtonClickListener = new LapItemOpenListener(this, item);
		return item;
	}

	void bindLapItem(Parameter parameter, ValuePreference item, int value)
	{
		// parameter.unit and lapMode must both be at least 1, because each minus one indexes a
		// switch table; other case numbers leave the prefix and unit as they were.
		item.setValue(value);

		// Case numbers are looked up in the switch tables for the unit and the lap mode.
		switch (LapSettingSwitchMaps.unitCases[parameter.unit - 1])
		{
			case 1 :
				// In unit case 1 the channel is shown through format, and the unit is set to -1.
				item.setPrefix(String.format(this.format, parameter.channel));

				item.setUnitResId(-1);
			break;
			case 2 :
				switch (LapSettingSwitchMaps.modeCases[this.lapMode - 1])
				{
					case 1 :
						{
							// The threshold is divided by UnitFactors.thousand() and truncated,
							// not rounded, to one place; a quotient of 12.38 shows as "12.3".
							BigDecimal time = new BigDecimal(
							        parameter.getThreshold(SettingKey.CHANNEL))
							        .divide(UnitFactors.thousand())
							        .setScale(1, RoundingMode.DOWN);
							item.setPrefix(this.decimalFormat.format(time));
						}

						item.setUnitResId(R.string.STR_00_03_01_00);
					break;
					case 2 :
						{
							// Mode case 2 reads the DISTANCE threshold instead, truncated the same
							// way, under a different unit string.
							BigDecimal time = new BigDecimal(
							        parameter.getThreshold(SettingKey.DISTANCE))
							        .divide(UnitFactors.thousand())
							        .setScale(1, RoundingMode.DOWN);
							item.setPrefix(this.decimalFormat.format(time));
						}

						item.setUnitResId(R.string.STR_00_03_01_01);
					break;
				}
			break;
		}
	}

	LapSettingFragment getLapFragment()
	{
		return (LapSettingFragment) this.getFragmentManager()
		        .findFragmentById(R.id.preferences_container);
	}


	/**
	 * With no checked rows the buffer's rate picks EDIT or BROWSE. With one, the row's position
	 * picks the mode, and a lone checked row at index 0 counts as FIRST because the first index is
	 * tested before the last. Two or more checked rows give MULTIPLE.
	 */
	void updateToolbarState()
	{
		LapSettingFragment fragment = this.getLapFragment();

		int selectionCount = fragment.getCheckedPreferences().size();

		if (selectionCount == 0)
		{
			// rate must be at least 1; a table case other than 1 or 2 keeps the previous mode.
			switch (LapSettingSwitchMaps.rateCases[AppGlobals.logger.rate - 1])
			{
				case 1 :
					this.toolbar.mode = ToolbarState.EDIT;
				break;
				case 2 :
					this.toolbar.mode = ToolbarState.BROWSE;
				break;
			}
		}
		else if (selectionCount == 1)
		{
			int index = this.lapGroup.indexOfPreference(fragment
			        .getCheckedPreference());

			if (index == 0)
			{
				this.toolbar.mode = ToolbarState.FIRST;
			}
			else if (index == this.lapGroup.getPreferenceCount() - 1)
			{
				this.toolbar.mode = ToolbarState.LAST;
			}
			else
			{
				this.toolbar.mode = ToolbarState.MIDDLE;
			}
		}
		else
		{
			this.toolbar.mode = ToolbarState.MULTIPLE;
		}

		this.toolbar.updateToolbar();
	}

	static ValuePreference createLapItemFor(ActivityATLapSetting setting,
	        Parameter parameter, int value)
	{
		return setting.createLapItem(parameter, value);
	}

	static void bindLapItemFor(ActivityATLapSetting setting,
	        Parameter parameter, ValuePreference item, int value)
	{
		setting.bindLapItem(parameter, item, value);
	}


	// Shows every lap item of the record, or keeps only the first one.
	static void setLapItemsExpanded(ActivityATLapSetting setting, boolean expanded)
	{
		// Expanding inserts entries from index 1 on at their own index, so row i matches
		// entries[i]; this expects only the first row to be present.
		if (expanded)
		{
			AppGlobals.logger.rate = RateMode.NOT_MODIFIED;
			setting.toolbar.mode = ToolbarState.BROWSE;

			ArrayList<Parameter> entries = AppGlobals.logger.entries;
			int size = AppGlobals.logger.entries.size();
			for (int i = 1; i < size; i++)
			{
				setting.lapGroup.addPreferenceAt(
				        setting.createLapItem(entries.get(i), i + 1),
				        i);
			}
		}
		else
		{
			// Collapsing removes rows from the end down to index 1, so the indexes not yet removed
			// stay valid. It leaves logger.entries intact, so a later expand can rebuild the rows.
			AppGlobals.logger.rate = RateMode.MODIFIED;
			setting.toolbar.mode = ToolbarState.EDIT;

			LapSettingFragment fragment = setting.getLapFragment();
			for (int i = setting.lapGroup.getPreferenceCount() - 1; i > 0; i--)
			{
				setting.lapGroup.removePreference(setting.lapGroup.getPreference(i));
			}
			fragment.clearCheckedPreferences();
		}

		// After collapsing a non-empty group the count becomes 1.
		setting.updateLapCount();
		setting.toolbar.updateToolbar();
	}

	static void saveAndFinish(ActivityATLapSetting setting)
	{
		// With save disabled this does nothing. Otherwise put stores the buffer object itself
		// under lapIndex.
		if (setting.saveButton.isEnabled())
		{
			setting.saveLapData();
			AppGlobals.settings.autoLapRecords.put(setting.lapIndex, AppGlobals.logger);
			setting.finish();
		}
	}

	static void deleteCheckedItems(ActivityATLapSetting setting)
	{
		LapSettingFragment fragment = setting.getLapFragment();
		// Each row's index is read before it is removed, so the entry removed at that index is the
		// one matching the row, and rows and entries shift together.
		for (CustomPreference preference : fragment.getCheckedPreferences())
		{
			preference.rightButtonClickListener = null;
			int index = setting.lapGroup.indexOfPreference(preference);
			setting.lapGroup.removePreference(preference);
			AppGlobals.logger.entries.remove(index);
		}
		fragment.clearCheckedPreferences();

		AppGlobals.logger.count = setting.lapGroup.getPreferenceCount();
		// BROWSE is forced because no row is checked once the checks are cleared.
		setting.toolbar.mode = ToolbarState.BROWSE;
		setting.renumberItems();
		setting.updateLapCount();
		setting.toolbar.updateToolbar();
	}

	static void moveItem(ActivityATLapSetting setting, CustomPreference preference,
	        int from, int to)
	{
		// The entries at from and to are swapped, then the row is moved to to and every row is
		// renumbered. updateToolbarState runs again because the moved row may now be first or
		// last.
		Parameter parameter = AppGlobals.logger.entries.get(from);
		AppGlobals.logger.entries.set(from, AppGlobals.logger.entries.get(to));
		AppGlobals.logger.entries.set(to, parameter);

		setting.lapGroup.movePreference(preference, to);
		setting.renumberItems();
		setting.updateToolbarState();
		setting.getLapFragment().scrollToPreference(preference);
	}

	// Tells whether another stored lap setting already uses the name.
	static boolean isNameUsed(ActivityATLapSetting setting, String name)
	{
		SparseArray<Record> records = AppGlobals.settings.autoLapRecords;
		int size = records.size();
		for (int i = 0; i < size; i++)
		{
			int key = records.keyAt(i);
			if (key != setting.lapIndex)
			{
				Record record = records.get(key);
				if ((record != null) && TextUtils.equals(name, record.name))
				{
					return true;
				}
			}
		}
		return false;
	}

}
