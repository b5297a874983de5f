/*
 * An immutable pair holding a menu row's id, used as the list item id and click key, and its title
 * string resource.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

final class MenuItem2 {
    public MenuItem2(final int menuId, final int titleResId) {
        super();
        this.menuId = menuId;
        this.titleResId = titleResId;
    }

    public final int menuId;
    public final int titleResId;
}
