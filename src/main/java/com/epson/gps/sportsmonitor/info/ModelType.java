/*
 * Turns a watch serial number or product code into the names shown for it. nameForCode maps the
 * model parsed from the serial to a fixed display name, and labelFor picks one of five variant
 * labels by index, only for the A660 model. Both return an empty string rather than null when
 * nothing matches.
 */
package com.epson.gps.sportsmonitor.info;

import com.epson.gps.data.Model;
import com.epson.gps.data.ProductCode;

/**
 * Model names shown for a paired watch. The labels name the SF-850 variants by the prefkey_pair_device_model_index
 * index (0 to 4), as DeviceModels picks their pictograms.
 */
public final class ModelType {
    public static final CharSequence labelZero = "A660";
    public static final CharSequence labelOne = "W660";
    public static final CharSequence labelTwo = "A661";
    public static final CharSequence labelThree = "FW661";
    public static final CharSequence labelFour = "FA661";
    /**
     * The array order fixes labelFor's index: modelNo 0 gives labelZero and 4 gives labelFour.
     */
    private static final CharSequence[] labels = {labelZero, labelOne, labelTwo, labelThree, labelFour};

    public static String nameForCode(String serialNumber) {
        // A null serial, or one shorter than 16 characters, is never parsed and yields the empty
        // name below.
        Model model = (serialNumber == null || serialNumber.length() < 16) ? null : new ProductCode(serialNumber).model;
        if (model == null) {
            return "";
        }
        switch (model) {
        case MODEL_A401: return "SF-110";
        case MODEL_A410: return "SF-310";
        case MODEL_A420: return "SF-510";
        case MODEL_A430: return "SF-710";
        case MODEL_A440: return "SF-810";
        case MODEL_A660: return "SF-850";
        default: return "";
        }
    }

    public static CharSequence labelFor(ProductCode productInfo, int modelNo) {
        // labels.length is 5, so modelNo must be 0 to 4; for example, -1, 5 or any other model
        // gives an empty label.
        if (productInfo != null && productInfo.model == Model.MODEL_A660 && modelNo >= 0 && modelNo < labels.length) {
            return labels[modelNo];
        }
        return "";
    }
}
