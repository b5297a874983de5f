/*
 * Integer identifiers for raw resources, one constant per resource name, used to refer to those
 * resources from code.
 */
package com.epson.gps.sportsmonitor;

public final class R$raw {
    public static final int help = 2131492864;
    public static final int la = 2131492865;
    public static final int neorun_popup = 2131492866;
    public static final int openlicense_run = 2131492867;
    public static final int preset_guide = 2131492868;
    public static final int preset_limitation_guide = 2131492869;
    public static final int upload_popup = 2131492870;
}
