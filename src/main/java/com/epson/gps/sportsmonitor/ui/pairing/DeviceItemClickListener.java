package com.epson.gps.sportsmonitor.ui.pairing;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

/**
 * 計測器を選択する
 */
final class DeviceItemClickListener extends BlockUIItemClickListener {

    public DeviceItemClickListener(PairingFragment _fragment) {
        super(_fragment);
        param_self = _fragment;
    }

    final PairingFragment param_self;

    @Override
    public final void onItemClicked(View _view, int _adapterPosition, long _itemId) {
		// Adapter positions count list header views. Subtracting them gives the index into
		// deviceAdapter, and clicks on headers or past the last device are ignored.
		int listPosition = _adapterPosition - param_self.deviceList.getHeaderViewsCount();
		if(0 <= listPosition && listPosition < param_self.deviceAdapter.getCount())
        switch(param_self.pairingState) {
            case PairingState.IDLE:
                param_self.pairingState = PairingState.PAIRING;
                param_self.pairingTarget = param_self.deviceAdapter.itemAt(listPosition);

                param_self.connectSelectedDevice();
                break;
            case PairingState.PENDING:
                param_self.pairingState = PairingState.PAIRING;
                param_self.pairingTarget = param_self.deviceAdapter.itemAt(listPosition);
                param_self.appState.setFlag(true);
                break;
        }
    }
}
