/*
 * Builds two lookup tables, indexed by type minus one, that translate item and layout kind
 * constants into the small case numbers that CarouselView switches on.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import com.epson.gps.config.ItemKind;
import com.epson.gps.config.ItemLayoutKind;

// Maps the type constants to the case numbers used by CarouselView's switches.
final class ItemMapHolder {
    /**
     * Both tables are sized by the number of kind values. Entries not assigned below stay 0, which
     * CarouselView treats as its default case and skips.
     */
    static final int[] layoutKindMap = new int[ItemLayoutKind.values().length];
    static final int[] itemKindMap = new int[ItemKind.values().length];

    static {
        try { layoutKindMap[ItemLayoutKind.a - 1] = 1; } catch (NoSuchFieldError ignored) { }
        try { layoutKindMap[ItemLayoutKind.b - 1] = 2; } catch (NoSuchFieldError ignored) { }

        try { itemKindMap[ItemKind.a - 1] = 1; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.b - 1] = 2; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.c - 1] = 3; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.d - 1] = 4; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.e - 1] = 5; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.f - 1] = 6; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.values()[6] - 1] = 7; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.h - 1] = 8; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.i - 1] = 9; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.values()[9] - 1] = 10; } catch (NoSuchFieldError ignored) { }
    }

}
