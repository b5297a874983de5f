/*
 * Opens the detail screen for the tapped settings-menu row. The ListView hands over the row id
 * from MenuAdapter.getItemId, which is the item's menuId. The switch maps that id to a new
 * fragment whose arguments carry the owner's measurement index plus a SCREEN_INDEX. The fragment
 * is then pushed through the owning MenuListFragment, and clicks arrive through
 * BlockUIItemClickListener, which is built from the owner's block-UI status.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

final class MenuItemClickListener extends BlockUIItemClickListener {
    public MenuItemClickListener(final MenuListFragment owner) {
        super(owner.getBlockUIStatus());
        this.owner = owner;
    }

    @Override
    public void onItemClicked(final View view, final int position, final long id) {
        final DetailArgsBuilder builder;
        // The menuIds are string resource ids and fit in an int, so narrowing the long id loses
        // nothing; an id that matches no case leaves the click without effect.
        switch ((int) id) {
            case R.string.key_dev_screeen_nomal1: {
                final DisplaySettingsFragment subMenu = new DisplaySettingsFragment();
                // owner.settings is filled in MenuListFragment.onReady, so that method must have
                // run before any click reaches here.
                builder = new DetailArgsBuilder().setMeasurementType(this.owner.settings.index);
                final Bundle args = builder.args;
                // The four normal screens share DisplaySettingsFragment and differ only in
                // SCREEN_INDEX, from 0 to 3; nomal1 gets 0 and nomal4 gets 3.
                args.putInt("SCREEN_INDEX", 0);
                subMenu.setArguments(args);
                this.owner.pushFragment(subMenu);
                break;
            }

            case R.string.key_dev_screeen_nomal2: {
                final DisplaySettingsFragment subMenu = new DisplaySettingsFragment();
                builder = new DetailArgsBuilder().setMeasurementType(this.owner.settings.index);
                final Bundle args = builder.args;
                args.putInt("SCREEN_INDEX", 1);
                subMenu.setArguments(args);
                this.owner.pushFragment(subMenu);
                break;
            }

            case R.string.key_dev_screeen_nomal3: {
                final DisplaySettingsFragment subMenu = new DisplaySettingsFragment();
                builder = new DetailArgsBuilder().setMeasurementType(this.owner.settings.index);
                final Bundle args = builder.args;
                args.putInt("SCREEN_INDEX", 2);
                subMenu.setArguments(args);
                this.owner.pushFragment(subMenu);
                break;
            }

            case R.string.key_dev_screeen_nomal4: {
                final DisplaySettingsFragment subMenu = new DisplaySettingsFragment();
                builder = new DetailArgsBuilder().setMeasurementType(this.owner.settings.index);
                final Bundle args = builder.args;
                args.putInt("SCREEN_INDEX", 3);
                subMenu.setArguments(args);
                this.owner.pushFragment(subMenu);
                break;
            }

            case R.string.key_dev_screeen_lap1: {
                // The lap screen opens a SecondaryDisplaySettingsFragment, and its SCREEN_INDEX
                // starts again at 0, so the index only has meaning together with the fragment
                // type.
                final SecondaryDisplaySettingsFragment subMenu = new SecondaryDisplaySettingsFragment();
                builder = new DetailArgsBuilder().setMeasurementType(this.owner.settings.index);
                final Bundle args = builder.args;
                args.putInt("SCREEN_INDEX", 0);
                subMenu.setArguments(args);
                this.owner.pushFragment(subMenu);
                break;
            }
        }
    }

    /**
     * The fragment whose settings and pushFragment are used on every click.
     */
    final MenuListFragment owner;
}
