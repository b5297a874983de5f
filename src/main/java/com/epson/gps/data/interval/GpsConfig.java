/*
 * Stores one configuration record: public fields for mode, interval, level, unit, channel, flags,
 * two states and two extras, plus four private values reached only through accessors. In this
 * class those accessors ignore their key and store or return the raw value. Subclasses override
 * them to convert units and check ranges, then call back here with the raw value. create and copy
 * choose the subclass from a type code.
 */
package com.epson.gps.data.interval;

import com.epson.gps.data.Packet;

public abstract class GpsConfig
            extends Packet<GpsConfig> {

    public int mode;
    public int interval;
    /**
     * Private, so subclass conversions must go through super.getPrimaryValue and
     * super.setPrimaryValue; the same holds for the other three private values.
     */
    private int primaryValue;
    public int level;
    public int unit;
    public int channel;
    private int secondaryValue;
    public int flags;
    public int firstState;
    public int secondState;
    private int tertiaryValue;
    private int quaternaryValue;
    public int extraA;
    public int extraB;

    @Override
    public Object clone() {

        return copy();
    }

    public GpsConfig(int type) {

        super(type);

        // Mode THIRD, unit THIRD and both states FOURTH are values the subclasses' toBytes reject,
        // so a new record serializes to null until they are set.
        mode = 0 + RepeatMode.THIRD;
        interval = 0;
        primaryValue = 0;
        level = 0;
        unit = 0 + ProgramMode.THIRD;
        channel = 0;
        secondaryValue = 0;
        flags = 0;
        firstState = 0 + FlagState.FOURTH;
        secondState = 0 + FlagState.FOURTH;
        tertiaryValue = 0;
        quaternaryValue = 0;
        extraA = 0;
        extraB = 0;
    }

    public static final GpsConfig create(int type) {

        GpsConfig createdObject;

        switch (type) {

            case ConfigFrame20.TYPE:
                createdObject = new ConfigFrame20();
                break;

            case ConfigFrame36.TYPE:
                createdObject = new ConfigFrame36();
                break;

            default:

                return null;
        }

        return createdObject;
    }

    public boolean supportsLevel() {

        return false;
    }

    public boolean supportsChannel() {

        return false;
    }

    public boolean supportsFlags() {

        return false;
    }

    public boolean supportsOffsets() {

        return false;
    }

    public boolean supportsInterval() {

        return false;
    }

    public boolean supportsSpeed() {

        return false;
    }

    /**
     * Ignores settingKey and returns the stored raw value; subclasses interpret the key.
     */
    public int getPrimaryValue(int settingKey) {

        return primaryValue;
    }

    public int getSecondaryValue(int settingKey) {

        return secondaryValue;
    }

    public int getTertiaryValue(int settingKey) {

        return tertiaryValue;
    }

    public int getQuaternaryValue(int settingKey) {

        return quaternaryValue;
    }

    /**
     * The base setters store without checks and always return true; the subclass overrides add the
     * bounds and the -1 sentinel.
     */
    public boolean setInterval(int interval) {

        this.interval = interval;

        return true;
    }

    public boolean setPrimaryValue(int settingKey,
                                   int value) {

        this.primaryValue = value;

        return true;
    }

    public boolean setLevel(int level) {

        this.level = level;

        return true;
    }

    public boolean setChannel(int channel) {

        this.channel = channel;

        return true;
    }

    public boolean setSecondaryValue(int settingKey,
                                     int value) {

        this.secondaryValue = value;

        return true;
    }

    public boolean setFlags(int flags) {

        this.flags = flags;

        return true;
    }

    public boolean setTertiaryValue(int settingKey,
                                    int value) {

        this.tertiaryValue = value;

        return true;
    }

    public boolean setQuaternaryValue(int settingKey,
                                      int value) {

        this.quaternaryValue = value;

        return true;
    }

    /**
     * Creates a new instance from the inherited size field and copies every field, including the
     * private values, which only this class can reach directly.
     */
    public final GpsConfig copy() {

        GpsConfig copy;

        copy = create(this.size);
        copyDataTo(copy);

        copy.mode = this.mode;
        copy.interval = this.interval;
        copy.primaryValue = this.primaryValue;
        copy.level = this.level;
        copy.unit = this.unit;
        copy.channel = this.channel;
        copy.secondaryValue = this.secondaryValue;
        copy.flags = this.flags;
        copy.firstState = this.firstState;
        copy.secondState = this.secondState;
        copy.tertiaryValue = this.tertiaryValue;
        copy.quaternaryValue = this.quaternaryValue;
        copy.extraA = this.extraA;
        copy.extraB = this.extraB;

        return copy;
    }
}
