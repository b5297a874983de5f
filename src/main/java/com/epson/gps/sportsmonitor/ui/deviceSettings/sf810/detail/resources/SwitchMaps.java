/*
 * Builds three case-number tables, like those in EnumMaps, for ItemKind, Mode and Model. The first
 * two are indexed by the constant minus one, and the Model table by ordinal(). Only MODEL_A401
 * gets a case in the Model table. Slots left unset stay 0, and a NoSuchFieldError while filling a
 * slot is ignored.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.data.Model;
import com.epson.gps.config.ItemKind;
import com.epson.gps.clock.format.Mode;

final class SwitchMaps {

    static final int[] $SwitchMap$com$epson$gps$device$data$items$ItemKind = new int[ItemKind.values().length];
    static final int[] $SwitchMap$com$epson$gps$device$data$modes$ModeKind;
    static final int[] $SwitchMap$com$epson$gps$device$data$DeviceModel;

    static {
        try {
            $SwitchMap$com$epson$gps$device$data$items$ItemKind[ItemKind.KIND_UNKNOWN - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$epson$gps$device$data$items$ItemKind[ItemKind.KIND_A - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        $SwitchMap$com$epson$gps$device$data$modes$ModeKind = new int[Mode.values().length];

        try {
            // In the Mode table SECOND gets case 1 and FIRST gets case 2.
            $SwitchMap$com$epson$gps$device$data$modes$ModeKind[Mode.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $SwitchMap$com$epson$gps$device$data$modes$ModeKind[Mode.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        $SwitchMap$com$epson$gps$device$data$DeviceModel = new int[Model.values().length];

        try {
            $SwitchMap$com$epson$gps$device$data$DeviceModel[Model.MODEL_A401.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

    }
}
