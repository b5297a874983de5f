/*
 * Map screen for editing one waypoint stored in the shared DeviceSettings at waypointIndex.
 * onReady loads the entry, wires the name, altitude limit and drawer widgets to helper listeners,
 * requests the map asynchronously and starts a 10 s timer that shows a wait dialog unless the map
 * loads first. The listeners share this fragment's package-visible fields such as googleMap,
 * destMarker, nameValid and mapReady. Saving builds a fresh Waypoint via dispatchResult, stores it
 * at the same key and finishes; onDestroyView turns resultCode2 into the result code and intent.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.SpeedUnit;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.support.GeocodeRequest;
import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.widget.MySlidingDrawer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.Timer;

/**
 * A map used for editing waypoint goal.
 */
public final class WaypointEditFragment extends DetailFragmentBase {

    private static final String CONFIRM_DISCARD_CHANGES_DIALOG_TAG = "CONFIRM_DISCARD_CHANGES";
    static final String DEFAULT_DIALOG_TAG = "DEFAULT_DIALOG_TAG";

    /**
     * Key into waypointStore.waypoints; it is read from the "WAYPOINT_INDEX" argument and defaults
     * to 0.
     */
    int waypointIndex = 0;

    GoogleMap googleMap;

    private MapFragment mapFragment;

    private EditText nameInput;

    View saveButton;

    /**
     * Created in onReady; cancelled by MapLoadedListener once tiles load and again in
     * onDestroyView.
     */
    Timer timer;

    View mapOverlay;

    MySlidingDrawer drawer;

    private CheckBox limitCheckBox;
    EditText valueInput;
    TextView valueLabel;

    // output value
    int resultCode2 = Activity.RESULT_CANCELED;

    /**
     * Shared settings taken from AppGlobals.gpsState; its waypoints SparseArray is keyed by index,
     * and get returns null for an absent key, which marks a new waypoint.
     */
    DeviceSettings waypointStore;
    /**
     * The entry as loaded in onReady, or null when the key has no waypoint yet.
     */
    Waypoint waypoint;

    /**
     * Destination pin; saving requires it, and its position becomes the saved coordinates.
     */
    Marker destMarker;
    Marker myLocationMarker;

    /**
     * mapReady gates long-press editing; nameValid is written by NameTextWatcher; dirty is set
     * while the discard confirmation is pending and cleared on its negative answer.
     */
    boolean mapReady = false;
    boolean nameValid = false;
    boolean dirty = false;

    @Override
    public CharSequence getTitle() {
        return new ResourceText(R.string.wpedit_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.edit_waypoint, container, false);
    }

    @Override
    public void onReady(Bundle savedInstanceState) {
        super.onReady(savedInstanceState);

        Bundle bundle = getArguments();

        // A missing argument falls back to key 0.
        waypointIndex = bundle.getInt("WAYPOINT_INDEX", 0);

        waypointStore = AppGlobals.gpsState;
        waypoint = waypointStore.waypoints.get(waypointIndex);

        // The fields above are loaded even when the view is gone; all widget wiring below is then
        // skipped.
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        nameInput = (EditText) rootView.findViewById(R.id.name);
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        // Names are capped at 31 characters and passed through AlphanumericFilter.
        nameInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(31),
                new AlphanumericFilter()
        });

        saveButton = rootView.findViewById(R.id.button_save);
        saveButton.setOnClickListener(new SaveClickListener(this));

        // A new waypoint starts with an empty name, so saving stays disabled until one is typed.
        if (waypoint != null) {
            final String name = WaypointListFragment.formatWaypointName(waypoint);
            nameInput.setText(name);
            nameValid = true;
        } else {
            nameValid = false;
        }

        drawer = (MySlidingDrawer)rootView.findViewById(R.id.drawer);
        limitCheckBox = (CheckBox)rootView.findViewById(R.id.limit_toggle);
        valueInput = (EditText)rootView.findViewById(R.id.value);
        valueLabel = (TextView)rootView.findViewById(R.id.m_label);

        // drawerListener and toggleListener are field initialisers, so they already exist when
        // this method runs.
        drawer.setOnChangePositionListener(drawerListener);
        limitCheckBox.setOnCheckedChangeListener(toggleListener);
        valueInput.addTextChangedListener(new ValueClampWatcher(this));

        // The count is shown only when the altitude limit is on; otherwise the field shows 0.
        if (waypoint != null) {
            if (waypoint.altitudeUnit == AltitudeMode.ON) {
                limitCheckBox.setChecked(true);
                valueInput.setText(Integer.toString(waypoint.count));
            } else {
                limitCheckBox.setChecked(false);
                valueInput.setText(Integer.toString(0));
            }
        } else {
            limitCheckBox.setChecked(false);
            valueInput.setText(Integer.toString(0));
        }

        // setChecked fires the listener only when the state changes, so an unchanged false would
        // leave the fields as the layout set them; calling it directly syncs them either way.
        toggleListener.onCheckedChanged(limitCheckBox, limitCheckBox.isChecked());

        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        MapsInitializer.initialize(getActivity());

        mapOverlay = rootView.findViewById(R.id.map_overlay_container);

        mapFragment.getMapAsync(new MapReadyListener(this));

        // handling timer
        timer = new Timer();
        // 10000 ms is 10 s; the task posts the wait dialog through a Handler created on this
        // thread.
        timer.schedule(new DelayedDialogTask2(this, this), 10000);

        dirty = false;

        // Map listeners run later; mapReady turns true only in MapLoadedListener.
        mapReady = false;
    }

    /**
     * Both markers' titles are resolved again through refreshAddress after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (destMarker != null) {
            refreshAddress(destMarker);
        }

        if (myLocationMarker != null) {
            refreshAddress(myLocationMarker);
        }
    }

    /**
     * Starts an asynchronous reverse geocode of the marker's position, passing the calling
     * thread's looper; MarkerAddressCallback later writes the address into the marker title.
     */
    void refreshAddress(Marker marker) {
        ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask();
        GeocodeRequest request = new GeocodeRequest(getActivity(), marker.getPosition(),
                new MarkerAddressCallback(marker), Looper.myLooper());
        geocodeTask.execute(request);
    }

    /**
     * Builds the current form with dispatchResult and compares it with the stored entry, or with a
     * default setup when the key is empty. When SettingsComparator.sameSportsConfig returns true,
     * a discard confirmation is shown, dirty is set and dismissal is blocked; otherwise dismissal
     * proceeds.
     */
    @Override
    public boolean isDismissBlocked() {
        final Waypoint oldConf = dispatchResult();
        Waypoint base = waypointStore.waypoints.get(waypointIndex);
        if (base == null) {
            base = SettingsDefaults.createDefaultSetup();
        } else {
            // The stored entry's name is normalised in place so both sides carry the formatted
            // name.
            base.setName(WaypointListFragment.formatWaypointName(base));
        }
        if (SettingsComparator.sameSportsConfig(base, oldConf)) {
            DialogHelper.showConfirmDialog(this, CONFIRM_DISCARD_CHANGES_DIALOG_TAG, R.string.confirm_discard_changes);
            dirty = true;
            return true;
        }
        // no change
        return false;
    }

    // collect result
    Waypoint dispatchResult() {
        // set default
        Waypoint waypoint = SettingsDefaults.createDefaultSetup();
        // set name
        waypoint.setName(nameInput.getText().toString());
        // set current date
        Calendar c = Calendar.getInstance();
        // Calendar gives a four-digit year; % 100 keeps only its last two digits.
        waypoint.setYear(c.get(Calendar.YEAR) % 100); // two-digit year
        waypoint.setMonth(c.get(Calendar.MONTH) + 1); // zero-origin
        waypoint.setDay(c.get(Calendar.DAY_OF_MONTH));
        waypoint.setHour(c.get(Calendar.HOUR_OF_DAY));
        waypoint.setMinute(c.get(Calendar.MINUTE));
        waypoint.setSecond(c.get(Calendar.SECOND));
        // pace and distance
        waypoint.speedUnit = SpeedUnit.DEFAULT;
        waypoint.distanceUnit = DistanceUnit.DEFAULT;
        // altitude
        if (limitCheckBox.isChecked()) {
            waypoint.altitudeUnit = AltitudeMode.ON;
            // Empty or non-numeric text falls back to 0; numbers pass through clampValue, so 12000
            // is saved as 9999.
            try {
                int value = Integer.valueOf(valueInput.getText().toString());
                value = clampValue(value);
                waypoint.count = value;
            } catch (NumberFormatException e) {
                waypoint.count = 0;
            }
        } else {
            waypoint.altitudeUnit = AltitudeMode.OFF;
            waypoint.count = 0;
        }
        // position
        if (destMarker != null) {
            // Without a destination marker, the coordinates stay as the default setup gives them.
            waypoint.setLatitude(destMarker.getPosition().latitude);
            waypoint.setLongitude(destMarker.getPosition().longitude);
        }

        return waypoint;
    }


    /**
     * Only the discard confirmation finishes the screen; other dialogs, such as the wait-for-map
     * alert, get just the base handling.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {
        final String tag = dialog.getTag();
        switch (tag) {
            case CONFIRM_DISCARD_CHANGES_DIALOG_TAG:
                super.onPositiveClick(dialog);
                finishWithResult();
                break;
            default:
                super.onPositiveClick(dialog);
                break;
        }
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
        // Declining the discard keeps the screen open and clears the pending flag.
        super.onNegativeClick(dialog);
        dirty = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // stop handling timer
        if (timer != null) {
            timer.cancel();
        }

        // The result intent carries only the key, since saveAndFinish has already stored the
        // waypoint in waypointStore.
        Intent data = null;
        if (resultCode2 == Activity.RESULT_OK) {
            // compose result intent
            data = new Intent();
            data.putExtra("WAYPOINT_INDEX", waypointIndex);
        }
        // resultCode and resultData are written together under this fragment's lock.
        synchronized (this) {
            resultCode = resultCode2;
            resultData = data;
        }

        // remove MapFragment from FragmentManager
        if (mapFragment != null) {
            getFragmentManager().beginTransaction().remove(mapFragment).commit();
        }
    }

    // store the edited waypoint and close with a positive result
    void saveAndFinish() {
        // Overwrites or creates the entry at waypointIndex; resultCode2 is set so that
        // onDestroyView reports RESULT_OK with the index.
        waypointStore.waypoints.put(waypointIndex, dispatchResult());
        resultCode2 = Activity.RESULT_OK;
        finishWithResult();
    }

    /**
     * Replaces any existing destination pin with one at pos and starts its address lookup;
     * googleMap must already be set.
     */
    void placeDestMarker(LatLng pos) {
        if (destMarker != null) {
            destMarker.remove();
            destMarker = null;
        }

        final MarkerOptions options = new MarkerOptions().position(pos);
        destMarker = googleMap.addMarker(options);
        refreshAddress(destMarker);
    }

    void updateSaveButton() {
        // Saving needs both a destination marker and a valid name.
        saveButton.setEnabled(destMarker != null && nameValid);
    }


    /**
     * Exact, case-sensitive match against every other stored waypoint; the entry being edited and
     * null slots are skipped, so keeping the current name is allowed.
     */
    boolean isNameTaken(String name) {
        final SparseArray<Waypoint> records = waypointStore.waypoints;
        for (int index = 0; index < records.size(); ++index) {
            int id = records.keyAt(index);
            if (id == waypointIndex) {
                continue;
            }

            Waypoint waypoint = records.get(id);
            if (waypoint == null) {
                continue;
            }

            if (name.equals(waypoint.name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Limits the altitude value to the range -500 to 9999: -700 gives -500, 12000 gives 9999, and
     * 250 is unchanged.
     */
    static int clampValue(int value) {
        if (value < -500) {
            value = -500;
        } else if (value > 9999) {
            value = 9999;
        }

        return value;
    }

    /**
     * Listener instances are created at construction; drawerListener is package-visible so
     * MapReadyListener can reapply the padding.
     */
    private final LimitToggleListener toggleListener = new LimitToggleListener(this);

    final DrawerPositionListener drawerListener = new DrawerPositionListener(this);
}
