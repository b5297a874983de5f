/*
 * Base for screens that read a device's current settings to build a preset. syncSettings turns the
 * product code into a list of command and parameter pairs. It passes the keys and values as
 * parallel arrays to appManager.addListRequest, together with a load listener, a progress listener
 * sized to the pair count and the caller's callback. showProgress and dismissProgress manage the
 * dialog shown during that read.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.epson.gps.data.Model;
import com.epson.gps.data.ProductCode;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.ConnectedActivityBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A base activity for preset synchronization.
 * <p>
 * This class provides protected methods for connection to device.
 */
public abstract class PresetSyncBaseActivity extends ConnectedActivityBase {

  /**
   * Set by showProgress and cleared by dismissProgress.
   */
  ProgressDialog progressDialog;

  /**
   * Shows progress dialog.
   *
   * @param cancelListener dialog cancel listener.
   */
  protected final void showProgress(DialogInterface.OnClickListener cancelListener) {
    progressDialog =
        createProgressDialog(R.string.commWait, true, cancelListener);
  }

  /**
   * Dismisses the progress dialog.
   */
  protected final void dismissProgress() {
    dismissDialog();
    progressDialog = null;
  }

  /**
   * Synchronizes settings.
   *
   * @param resultListener callback for preset record result
   * @param callback Callback for connection result.
   * @param gpsSystem Product code string of the device
   * @param version Firmware version
   */
  protected final void syncSettings(PresetEditCallback resultListener,
      PositionListener callback, String gpsSystem, String version) {
    final ProductCode code = new ProductCode(gpsSystem);
    // Only MODEL_A660 fills the list, with 28 pairs in total, and that count goes to
    // DownloadProgressListener.
    IntPairList updates = null;
    switch (code.model) {
      case MODEL_A660: {
        final Model model = code.model;
        updates = new IntPairList();
        addCommand(updates, 9986);
        addCommand(updates, 10242);
        // Adds one pair for each listed parameter, using the command that depends on model and
        // version.
        addCommands(updates, GpsSettings.modelVersionCode(model, version),
            Arrays.asList(0, 1, 2, 4));
        addCommands(updates, 28977, buildIdList(new int[]{0}));
        addCommands(updates, 28960, buildIdList(new int[]{0, 1, 2, 4}));
        addCommands(updates, 28992, buildIdList(new int[]{0}));
        addCommand(updates, 28944);
        addCommand(updates, 10256);
        addCommand(updates, 10261);
        addCommand(updates, 24896);
        break;
      }
      default:
        break;
    }
    // Keys and values go as two int arrays of equal length, where index i of each forms one pair.
    appManager.addListRequest(new PresetDataLoadListener(this, resultListener, gpsSystem, version),
        new DownloadProgressListener(this, updates.keys.size()), callback,
        Looper.myLooper(), ArrayUtils.toIntArray(updates.keys),
        ArrayUtils.toIntArray(updates.values), false);
  }

  /**
   * Expands each id into three values (id << 8) + 0, 1, 2; for example, {0, 1, 2, 4} gives 0, 1,
   * 2, 256, 257, 258, 512, 513, 514, 1024, 1025, 1026.
   */
  private static List<Integer> buildIdList(int[] ids) {
    List<Integer> idList = new ArrayList<Integer>();
    for (int id : ids) {
      for( int count = 0; count < 3; ++count ) {
        idList.add((id << 8) + count);
      }
    }
    return idList;
  }

  /**
   * The loop body runs once and adds the command with parameter 0.
   */
  private static void addCommand(IntPairList updates, int command) {
    for( int count = 0; count <= 0; ++count ) {
      updates.addPair(command, 0);
    }
  }

  private static void addCommands(IntPairList updates, int command, List<? extends Integer> parameters) {
    for( Integer param : parameters ) {
      updates.addPair(command, param);
    }
  }
}
