package com.epson.pulsenseview.constant;

/**
 * Emoji of the Unicode emoji blocks, one code point sequence per entry.
 */
public interface UnicodeEmojiTable {

    int[][] UNICODE_EMOJI_TABLE = Blocks.expand(new int[][] {
            { 0x2600, 0x27BF },   // Miscellaneous Symbols, Dingbats
            { 0x1F300, 0x1F5FF }, // Miscellaneous Symbols and Pictographs
            { 0x1F600, 0x1F64F }, // Emoticons
            { 0x1F680, 0x1F6FF }, // Transport and Map Symbols
            { 0x1F900, 0x1F9FF }, // Supplemental Symbols and Pictographs
    });

    /** Turns the first..last ranges into one entry per code point. */
    class Blocks {
        static int[][] expand(int[][] ranges) {
            int count = 0;
            for (int[] range : ranges) {
                count += range[1] - range[0] + 1;
            }
            int[][] table = new int[count][];
            int i = 0;
            for (int[] range : ranges) {
                for (int code = range[0]; code <= range[1]; code++) {
                    table[i++] = new int[] { code };
                }
            }
            return table;
        }
    }
}
