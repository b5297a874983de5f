package com.epson.gps.sportsmonitor.ui.widget;

import com.epson.gps.config.ItemKind;
import com.epson.gps.config.ItemLayoutKind;

// Maps the type constants to the case numbers used by CarouselView's switches.
final class ItemMapHolder {
    /**
     * Indexed by constant minus 1. Slots never assigned stay 0, which matches no case, so such
     * items are skipped.
     */
    static final int[] layoutKindMap = new int[ItemLayoutKind.values().length];
    static final int[] itemKindMap = new int[ItemKind.values().length];

    static {
        // A constant absent at run time raises NoSuchFieldError here. Catching it leaves that slot
        // at 0 instead of failing class initialisation.
        try { layoutKindMap[ItemLayoutKind.LAYOUT_1 - 1] = 1; } catch (NoSuchFieldError ignored) { }
        try { layoutKindMap[ItemLayoutKind.LAYOUT_2 - 1] = 2; } catch (NoSuchFieldError ignored) { }

        try { itemKindMap[ItemKind.KIND_1 - 1] = 1; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_2 - 1] = 2; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_3 - 1] = 3; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_4 - 1] = 4; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_5 - 1] = 5; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_6 - 1] = 6; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_7 - 1] = 7; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_8 - 1] = 8; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_9 - 1] = 9; } catch (NoSuchFieldError ignored) { }
        try { itemKindMap[ItemKind.KIND_10 - 1] = 10; } catch (NoSuchFieldError ignored) { }
    }

}
