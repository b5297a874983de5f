/*
 * Coordinates the preset database with the per-preset settings files through static methods that
 * share one lazily created PresetDatabase on preset.db. save inserts the row first, so its id can
 * name the file, and then writes the file, deleting the row if the write fails. update rewrites
 * the row and then the file. deleteRecord removes the row and then its file. buildDevice reads a
 * file back and applies it to default settings chosen from the model encoded in the serial.
 */
package com.epson.gps.sportsmonitor.preset;

import android.content.Context;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.support.FileUtils2;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.sync.SettingsStore;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;

import java.io.File;
import java.util.List;

public final class PresetManager {
    /**
     * Created by the first getDatabase call, using that call's context, and reused by every later
     * call.
     */
    private static PresetDatabase database;

    /**
     * Returns the new id, or -1 or less when the insert failed, in which case no file is written.
     */
    public static long save(Context context, PresetBundle bundle) throws PresetException {
        PresetRecord record = bundle.record;
        SettingsStore device = bundle.device;

        long result = PresetManager.getDatabase(context).insert(record);
        if (result > 0) {
            PresetException failure = null;
            try {
                // Matches the name insert already stored in the row. For example, id 26 gives
                // preset_0000001a.bin.
                record.dataFile = PresetManager.fileNameFor(result);
                PresetFileCodec.save(device.derive(record.serial, record.firmwareVersion).export(), record.dataFile);
            } catch (PresetException exception) {
                failure = exception;
            } catch (Throwable exception) {
                failure = new PresetException(PresetException.ERROR_SAVE_FILE, exception);
            }
            if (failure != null) {
                // Roll back the inserted record; a failed rollback must not hide the original error
                try {
                    PresetManager.getDatabase(context).delete(result);
                } catch (Throwable ignored) {
                }
                throw failure;
            }
        }
        return result;
    }

    public static PresetDatabase getDatabase(Context context) {
        if (database == null) {
            database = new PresetDatabase(context, "preset.db");
        }
        return database;
    }

    /**
     * The file is deleted only if the row was deleted. The result of File.delete is ignored.
     */
    public static void deleteRecord(Context context, PresetRecord record) throws PresetException {
        if (PresetManager.getDatabase(context).delete(record.recordId)) {
            String dataFile = record.dataFile;
            File file = new File(FileUtils2.filesFilePath(dataFile));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static SettingsStore buildDevice(PresetRecord record, String language, String locale) throws PresetException {
        // Loads the file before looking at the model, so an empty or unreadable file throws
        // ERROR_READ_FILE first.
        List<DcWriteData> load = PresetFileCodec.load(record.dataFile);
        ProductCode out = new ProductCode(record.serial);
        SettingsStore settings = null;
        // MODEL_A660 starts from SettingsDefaults. Every other model starts from
        // IntervalFactory.
        switch (out.model) {
        case MODEL_A660:
            settings = SettingsDefaults.createSettings(language, locale);
            settings.apply(load);
            break;
        default:
            settings = IntervalFactory.create(language, locale);
            settings.apply(load);
            break;
        }
        return settings;
    }

    public static long update(Context context, PresetBundle bundle) throws PresetException {
        PresetRecord record = bundle.record;
        SettingsStore device = bundle.device;

        // Exports the settings before touching the database, so a failure in derive or export
        // leaves the row unchanged. If the later file save throws, the row update has already been
        // committed.
        List<DcWriteData> list = device.derive(record.serial, record.firmwareVersion).export();
        long result = PresetManager.getDatabase(context).update(record);
        if (result > 0) {
            PresetFileCodec.save(list, record.dataFile);
        }
        return result;
    }

    /**
     * Pads the id to at least 8 lowercase hex digits. A negative id such as -1 prints as 16 f
     * digits, because %x formats a negative long in two's complement.
     */
    public static String fileNameFor(long l) {
        return String.format("preset_%08x.bin", l);
    }
}
