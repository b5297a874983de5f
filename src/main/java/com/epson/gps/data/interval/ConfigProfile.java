/*
 * Abstract profile record holding a name, a list of GpsConfig entries, and format, count, scale,
 * offset and stride fields. Static factories pick the concrete subclass from a type code or a
 * Model constant. copy builds a deep copy by creating a new instance for the same code and copying
 * every entry in settings.
 */
package com.epson.gps.data.interval;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

import java.util.ArrayList;

public abstract class ConfigProfile
            extends Packet<ConfigProfile> {

    public String name;
    public int format;
    public int sampleCount;

    public int scale;
    public int offset;
    public int stride;

    public ArrayList<GpsConfig> settings;

    @Override
    public Object clone() {

        return copy();
    }

    public ConfigProfile(int type) {

        super(type);

        name = null;
        format = 0 + ValueType.FOURTH;
        sampleCount = 0;
        scale = 0 + SortOrder.THIRD;
        offset = 0 + LinkMode.THIRD;
        stride = 0;

        settings = new ArrayList<>();
    }

    /**
     * Codes 28976 and 28977 equal ConfigFrame20.TYPE (0x7130) and ConfigFrame36.TYPE (0x7131); any
     * other code gives null.
     */
    public static final ConfigProfile create(int type) {

        ConfigProfile createdObject;

        switch (type) {
            case 28976:
                createdObject = new RecordTable20();
                break;

            case 28977:
                createdObject = new RecordTable36();
                break;

            default:

                return null;
        }

        return createdObject;
    }

    /**
     * Returns 0 for models not listed, and create answers 0 with null.
     */
    public static final int typeCodeOf(Model flavor) {

        int type;

        switch (flavor) {

            case MODEL_A660:
                type = 28977;
                break;

            case MODEL_A430:
            case MODEL_A420:
            case MODEL_A410:
            case MODEL_A440:
                type = 28976;
                break;

            default:
                type = 0;
                break;
        }

        return type;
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

    public boolean setName(String name) {

        this.name = name;

        return true;
    }

    public boolean setStride(int stride) {

        this.stride = stride;

        return true;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this profile.
     */
    public boolean setSettings(ArrayList<GpsConfig> settings) {

        this.settings = settings;

        return true;
    }

    /**
     * Passes the inherited size field to create, so size must hold one of create's two type codes
     * for a copy to be made.
     */
    public final ConfigProfile copy() {

        ConfigProfile copy;

        copy = create(this.size);

        copyFields(copy);

        return copy;
    }

    private void copyFields(ConfigProfile copy) {

        copyDataTo(copy);

        copy.name = this.name;
        copy.format = this.format;
        copy.sampleCount = this.sampleCount;
        copy.scale = this.scale;
        copy.offset = this.offset;
        copy.stride = this.stride;

        // A fresh list of copied entries keeps edits to the copy's settings from reaching this
        // profile.
        copy.settings = new ArrayList<>();

        for (GpsConfig setting : settings) {

            copy.settings.add(setting.copy());
        }
    }
}
