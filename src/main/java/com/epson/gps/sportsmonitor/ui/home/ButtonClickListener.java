package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class ButtonClickListener extends BlockUIViewClickListener {
    final HomeFragment controller;

    public ButtonClickListener(HomeFragment controller2) {
        super(controller2);
        this.controller = controller2;
    }

    @Override
    public final void onClicked(View view) {
        if (!HomeFragment.menuDisabled) {
            switch (view.getId()) {
                case 2131230789:
                    this.controller.openActivityData();
                    return;
                case 2131230790:
                    HomeFragment.access$8100(this.controller);
                    return;
                case 2131230793:
                    HomeFragment.access$8500(this.controller);
                    return;
                case 2131230798:
                    HomeFragment.access$8300(this.controller);
                    return;
                case 2131230799:
                    HomeFragment.access$8200(this.controller);
                    return;
                case 2131230802:
                    HomeFragment.access$8700(this.controller);
                    return;
                case 2131230813:
                    HomeFragment.access$8600(this.controller);
                    return;
                case 2131230828:
                    HomeFragment.access$8400(this.controller);
                    return;
                case 2131231325:
                    HomeFragment.access$8800(this.controller);
                    return;
                case 2131231326:
                    HomeFragment.access$8900(this.controller);
                    return;
                default:
                    return;
            }
        }
    }
}
