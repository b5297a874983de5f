/*
 * Holds lookup arrays that turn FixQuality and SentenceKind constants, indexed by the constant
 * minus one, into the case numbers 1 to 3 that SettingsBlock.toBytes switches on; slots never
 * assigned stay 0 and fall to the default branch.
 */
package com.epson.gps.a.d.packet;

// Switch case indices for FixQuality and SentenceKind values used by SettingsBlock.
final class SettingsBlockSwitchMap {
    static final int[] fixQualities = new int[FixQuality.values().length];
    static final int[] sentenceKinds;

    static {
        // If a constant is missing, the NoSuchFieldError leaves its slot at 0 instead of failing
        // class initialization.
        try {
            fixQualities[FixQuality.MODEL_A430 - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            fixQualities[FixQuality.MODEL_A410 - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            fixQualities[FixQuality.MODEL_UNKNOWN - 1] = 3;
        } catch (NoSuchFieldError e) {}
        sentenceKinds = new int[SentenceKind.values().length];
        try {
            sentenceKinds[SentenceKind.SENTENCES_NMEA_0183_3_0 - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sentenceKinds[SentenceKind.SENTENCES_NMEA_0183_3_10 - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sentenceKinds[SentenceKind.SENTENCES_UNKNOWN - 1] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
