/*
 * Adds a progress dialog to the connected-activity base and builds the list requests for a model's
 * settings. loadDeviceSettings picks a RequestPlan from the model and version, and buildRequest
 * expands that plan into parallel key and index lists. addListRequest then sends them with a
 * DeviceLoadListener for the result and a ChunkProgressListener for per-chunk progress.
 * progressDialog is shared state: ChunkProgressListener and ProgressCallback update it only while
 * it is non-null, and dismissProgressDialog clears it.
 */
package com.epson.gps.sportsmonitor.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.epson.gps.data.ProductCode;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.config.SettingsPacket;
import com.epson.gps.device.mode.ModeSetting;
import com.epson.gps.device.option.OptionSetting;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.config2.DeviceRecord;
import com.epson.gps.setting.Record;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.device.ProgressListener;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;

import java.util.ArrayList;

/**
 * Activity base that shows a progress dialog while loading device data.
 */
public abstract class ProgressActivityBase extends ConnectedActivityBase
{
    /**
     * Set by showProgressDialog and cleared by dismissProgressDialog; the progress listeners skip
     * their updates while it is null.
     */
    ProgressDialog progressDialog;

    /**
     * Displays a progress dialog box. The dialog box is cancelable only if
     * an event handler is given.
     *
     * @param messageId The string resource of the message to display.
     * @param onCancel The event handler to notify when cancellation has been requested.
     * May be <code>null</code> if not required.
     */
    public final void showProgressDialog
            ( int messageId, DialogInterface.OnClickListener onCancel )
    {
        // Each call overwrites the field, so the progress listeners update only the dialog created
        // last.
        progressDialog = createProgressDialog( messageId, onCancel != null, onCancel );
    }

    /**
     * Dismisses a progress dialog box.
     */
    public final void dismissProgressDialog()
    {
        // Clearing the field after the dismiss means progress callbacks that arrive later stop
        // touching the dialog.
        dismissDialog();
        progressDialog = null;
    }

    protected final void loadWithProgress
            (
                    ProgressListener callback,
                    PositionListener resultListener,
                    Looper looper,
                    ArrayList<DcWriteData> filter,
                    boolean fullLoad
            )
    {
        // The wrapper updates progressDialog first and then forwards each update to callback.
        final ProgressCallback handler = new ProgressCallback( this, callback );

        // The literal true is passed on every call; only fullLoad comes from the caller.
        appManager.postProgressRequest(
                handler,
                resultListener,
                looper,
                filter,
                true, fullLoad );
    }

    public final void loadDeviceSettings( SettingsResultCallback callback, PositionListener resultListener, String deviceCode, String deviceModel )
    {
        // The product code selects the case below, and deviceModel is the string that
        // isVersionAtLeast checks.
        ProductCode code = new ProductCode( deviceCode );
        // Stays null for models and versions that have no plan, and a null value ends the method
        // below without sending a request.
        IntPairList deviceRequest = null;
        switch ( code.model )
        {
            case MODEL_A410:
                // Each case builds a plan only when DeviceSettingTable.isVersionAtLeast accepts
                // deviceModel against the threshold shown; MODEL_A430 also has a second, lower
                // threshold.
                if ( DeviceSettingTable.isVersionAtLeast( deviceModel, "1.40" ) )
                {
                    RequestPlan plan = new RequestPlan();

                    // The first five counts are 1, so each of those record types is requested
                    // once; the remaining counts come from ModelLimits for this model.
                    plan.watchCount        = 1;
                    plan.deviceRecordCount = 1;
                    plan.settingsCount     = 1;
                    plan.modeCount         = 1;
                    plan.countFor10560     = 1;
                    // optionCount is the only count that also depends on deviceModel.
                    plan.optionCount = ModelLimits.maxEntriesForVersion( code, deviceModel );
                    plan.countFor28976 = ModelLimits.maxCount( code );
                    plan.recordCount = ModelLimits.maxChannels( code );
                    plan.profileCount = ModelLimits.maxLevels( code );
                    plan.countFor28944 = ModelLimits.offsetSupported( code );

                    deviceRequest = buildRequest( plan, code );
                }
                break;

            case MODEL_A420:
                if ( DeviceSettingTable.isVersionAtLeast( deviceModel, "1.40" ) )
                {
                    RequestPlan plan = new RequestPlan();

                    plan.deviceRecordCount = 1;
                    plan.watchCount = 1;
                    plan.settingsCount = 1;
                    plan.modeCount = 1;
                    plan.countFor10560 = 1;

                    plan.optionCount = ModelLimits.maxEntriesForVersion( code, deviceModel );
                    plan.countFor28976 = ModelLimits.maxCount( code );
                    plan.recordCount = ModelLimits.maxChannels( code );
                    plan.profileCount = ModelLimits.maxLevels( code );
                    plan.countFor28944 = ModelLimits.offsetSupported( code );

                    deviceRequest = buildRequest( plan, code );
                }
                break;

            case MODEL_A430:
                if ( DeviceSettingTable.isVersionAtLeast( deviceModel, "1.40" ) )
                {
                    RequestPlan plan = new RequestPlan();

                    plan.deviceRecordCount = 1;
                    plan.watchCount = 1;
                    plan.settingsCount = 1;
                    plan.modeCount = 1;
                    plan.countFor10560 = 1;

                    plan.optionCount = ModelLimits.maxEntriesForVersion( code, deviceModel );
                    plan.countFor28976 = ModelLimits.maxCount( code );
                    plan.recordCount = ModelLimits.maxChannels( code );
                    plan.profileCount = ModelLimits.maxLevels( code );
                    plan.countFor28944 = ModelLimits.offsetSupported( code );

                    deviceRequest = buildRequest( plan, code );
                }
                else if ( DeviceSettingTable.isVersionAtLeast( deviceModel, "1.30" ) )
                {
                    // When the "1.40" check fails but the "1.30" check passes, the five
                    // single-record counts are 0, so only the groups sized by ModelLimits are
                    // requested.
                    RequestPlan plan = new RequestPlan();

                    plan.deviceRecordCount = 0;
                    plan.watchCount = 0;
                    plan.settingsCount = 0;
                    plan.modeCount = 0;
                    plan.countFor10560 = 0;

                    plan.optionCount = ModelLimits.maxEntriesForVersion( code, deviceModel );
                    plan.countFor28976 = ModelLimits.maxCount( code );
                    plan.recordCount = ModelLimits.maxChannels( code );
                    plan.profileCount = ModelLimits.maxLevels( code );
                    plan.countFor28944 = ModelLimits.offsetSupported( code );

                    deviceRequest = buildRequest( plan, code );
                }
                break;

            case MODEL_A440:
                // MODEL_A440 uses the "1.00" threshold and the same full plan.
                if ( DeviceSettingTable.isVersionAtLeast( deviceModel, "1.00" ) )
                {
                    RequestPlan plan = new RequestPlan();

                    plan.deviceRecordCount = 1;
                    plan.watchCount = 1;
                    plan.settingsCount = 1;
                    plan.modeCount = 1;
                    plan.countFor10560 = 1;

                    plan.optionCount = ModelLimits.maxEntriesForVersion( code, deviceModel );
                    plan.countFor28976 = ModelLimits.maxCount( code );
                    plan.recordCount = ModelLimits.maxChannels( code );
                    plan.profileCount = ModelLimits.maxLevels( code );
                    plan.countFor28944 = ModelLimits.offsetSupported( code );

                    deviceRequest = buildRequest( plan, code );
                }
                break;

            case MODEL_A401:
            {
                // MODEL_A401 has no version check and always gets the full plan.
                RequestPlan plan = new RequestPlan();

                plan.deviceRecordCount = 1;
                plan.watchCount = 1;
                plan.settingsCount = 1;
                plan.modeCount = 1;
                plan.countFor10560 = 1;

                plan.optionCount = ModelLimits.maxEntriesForVersion( code, deviceModel );
                plan.countFor28976 = ModelLimits.maxCount( code );
                plan.recordCount = ModelLimits.maxChannels( code );
                plan.profileCount = ModelLimits.maxLevels( code );
                plan.countFor28944 = ModelLimits.offsetSupported( code );

                deviceRequest = buildRequest( plan, code );
            }
            break;

            default:
                // Any other model leaves deviceRequest null.
                break;
        }

        // No request is sent and neither callback nor resultListener is called, so the caller gets
        // no notice for an unsupported model or version.
        if ( deviceRequest == null )
        {
            return;
        }

        // The progress total is the number of keys, one per requested record, which is what
        // ChunkProgressListener counts against. Looper.myLooper() passes the calling thread's
        // looper, which is null on a thread without one.
        appManager.addListRequest(
                new DeviceLoadListener( this, callback, deviceCode, deviceModel ),
                new ChunkProgressListener( this, deviceRequest.keys.size() ),
                resultListener,
                Looper.myLooper(),
                ArrayUtils.toIntArray( deviceRequest.keys ),
                ArrayUtils.toIntArray( deviceRequest.values ),
                false );
    }

    /**
     * Expands a plan into request entries in a fixed order: watch settings, device records,
     * settings, modes, 0x2940, options, 0x7130, records, profiles, 0x7110. Each key comes from a
     * model-specific helper or a constant and is added as many times as its count. For example,
     * with the five single counts at 1 and optionCount 3, the keys start w, d, s, m, 0x2940, o, o,
     * o and the values 0, 0, 0, 0, 0, 0, 1, 2.
     */
    private static final IntPairList buildRequest( RequestPlan plan, ProductCode code )
    {
        IntPairList deviceRequest = new IntPairList();

        // Watch settings
        int mirId = WatchSettings.typeForModel( code.model );
        addRepeatedValue( deviceRequest, mirId, plan.watchCount );

        // Device records
        int valueRecId;
        valueRecId = DeviceRecord.getSizeForModel( code.model );
        addRepeatedValue( deviceRequest, valueRecId, plan.deviceRecordCount );

        // Device settings
        valueRecId = SettingsPacket.payloadSize( code.model );
        addRepeatedValue( deviceRequest, valueRecId, plan.settingsCount );

        // Sports modes
        valueRecId = ModeSetting.codeOf( code.model );
        addRepeatedValue( deviceRequest, valueRecId, plan.modeCount );

        // 0x2940 is 10560, the key that plan.countFor10560 counts.
        valueRecId = 0x2940;
        addRepeatedValue( deviceRequest, valueRecId, plan.countFor10560 );

        // Options
        valueRecId = OptionSetting.codeOf( code.model );
        addRepeatedValue( deviceRequest, valueRecId, plan.optionCount );

        // 0x7130 is 28976, counted by plan.countFor28976.
        valueRecId = 0x7130;
        addRepeatedValue( deviceRequest, valueRecId, plan.countFor28976 );

        // Records
        valueRecId = Record.sizeForModel( code.model );
        addRepeatedValue( deviceRequest, valueRecId, plan.recordCount );

        // Profiles
        valueRecId = DeviceProfile.sizeOf( code.model );
        addRepeatedValue( deviceRequest, valueRecId, plan.profileCount );

        // 0x7110 is 28944, counted by plan.countFor28944.
        valueRecId = 0x7110;
        addRepeatedValue( deviceRequest, valueRecId, plan.countFor28944);

        return deviceRequest;
    }

    /**
     * Appends repetitions pairs of key, with values running from 0 to repetitions minus 1. For key
     * K and 3 the pairs are (K,0), (K,1) and (K,2); a count of 0 or less adds nothing.
     */
    private final static void addRepeatedValue( IntPairList box, int key, int repetitions )
    {
        for ( int i = 0; i < repetitions; i++ )
        {
            box.addPair( key, i );
        }
    }
}
