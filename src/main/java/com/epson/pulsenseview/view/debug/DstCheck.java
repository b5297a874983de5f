/*
 * Runs the sleep-data and event-marker date helpers a fixed number of times for one of four
 * numeric location codes. check picks a branch by the code. Each branch alternates a call to
 * SleepDateParseHelper.parseSleepData with a call to EventMarkerDateParseHelper.getDateString on a
 * model that BinaryModelFactory builds. Every input is an empty byte array and every return value
 * is dropped, so a run's only effects are what the helpers do internally, plus any exception that
 * they or the cast throw. The class holds no state, so calls to check need no particular order.
 */
package com.epson.pulsenseview.view.debug;

import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.BinaryModelFactory;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.helper.EventMarkerDateParseHelper;
import com.epson.pulsenseview.helper.SleepDateParseHelper;

/**
 * Holds only constants and one static method, so nothing needs an instance.
 */
public class DstCheck {

    // テスト地点
    public static final int LONDON = 1;
    /**
     * The codes run from 0 to 3 with TOKYO as 0, so an int field left at its Java default of 0 and
     * passed to check selects the TOKYO branch.
     */
    public static final int BRUSSEL = 2;
    public static final int TOKYO = 0;
    /**
     * NEWYORK has the highest code, 3, and any larger value matches no case.
     */
    public static final int NEWYORK = 3;

    // 地点ごとに睡眠データとイベントマーカーの日付解析を繰り返し実行する
    public static void check(int id) {
        // The switch compares id with the four constants. Any other value, such as -1 or 4,
        // matches no case, and the method returns without calling either helper.
        switch (id) {
            // Nine sleep/event-marker pairs run here. Each pair calls the sleep-data helper first
            // and then the event-marker helper.
            case LONDON:
                // The parsed result is discarded, so only the helper's internal effects or a
                // thrown exception can be observed from here.
                SleepDateParseHelper.parseSleepData(new byte[]{});
                // The factory is keyed by the event-marker callback ID. The cast assumes it
                // returns an EventMarkerModel for that ID; otherwise Java throws
                // ClassCastException before getDateString is reached.
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                // This break keeps the LONDON run from falling through into the BRUSSEL calls.
                // Without it, code 1 would run eighteen pairs instead of nine.
                break;
            // These are the same nine pairs as LONDON, so the two branches differ only in the code
            // that selects them.
            case BRUSSEL:
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                // Without this break, code 2 would fall into the TOKYO pairs and add four more.
                break;
            // TOKYO runs the shortest sequence: four pairs, or eight helper calls in total.
            case TOKYO:
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                // This break stops code 0 from going on into the twelve NEWYORK pairs.
                break;
            // NEWYORK runs the longest sequence: twelve pairs, or twenty-four helper calls.
            case NEWYORK:
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                SleepDateParseHelper.parseSleepData(new byte[]{});
                // This is the last call for any code. An exception from an earlier pair leaves
                // check at that point, so the pairs after it never run.
                EventMarkerDateParseHelper.getDateString((EventMarkerModel) BinaryModelFactory.create(BleReader.EventMarkerCallback.ID, new byte[]{}));
                // No case follows, so this break changes nothing now, but it stops fall-through if
                // another case is added below it.
                break;
        }
    }
}
