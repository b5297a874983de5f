package com.epson.gps.data;

/** Lists the available SC models. */
public enum Model {
    MODEL_A430,
    MODEL_A420,
    MODEL_A410,
    MODEL_A405,
    MODEL_A440,
    MODEL_A401,
    MODEL_A660,
    /**
     * ProductCode assigns this when a product code matches no other constant.
     */
    MODEL_UNKNOWN
};
