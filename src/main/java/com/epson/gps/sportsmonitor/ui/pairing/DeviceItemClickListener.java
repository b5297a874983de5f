/*
 * Handles a tap on a discovered-device row by choosing that device as the pairing target; the
 * fragment's pairingState decides whether to connect now or to resume a pending pairing.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

/**
 * 計測器を選択する
 */
final class DeviceItemClickListener extends BlockUIItemClickListener {

    public DeviceItemClickListener(PairingFragment _fragment) {
        super(_fragment);
        fragment = _fragment;
    }

    final PairingFragment fragment;

    @Override
    public final void onItemClicked(View _view, int _adapterPosition, long _itemId) {
		// Adapter positions count header rows, so those are subtracted. For example, with one
		// header, position 3 maps to item 2, and taps on headers or footers fall outside the range
		// and are ignored.
		int listPosition = _adapterPosition - fragment.deviceList.getHeaderViewsCount();
		if(0 <= listPosition && listPosition < fragment.deviceAdapter.getCount())
        switch(fragment.pairingState) {
            case PairingState.IDLE:
                fragment.pairingState = PairingState.PAIRING;
                fragment.pairingTarget = fragment.deviceAdapter.itemAt(listPosition);

                fragment.connectSelectedDevice();
                break;
            // While pending, the target is recorded and the appState flag raised instead of
            // connecting here; states other than IDLE and PENDING ignore the tap.
            case PairingState.PENDING:
                fragment.pairingState = PairingState.PAIRING;
                fragment.pairingTarget = fragment.deviceAdapter.itemAt(listPosition);
                fragment.appState.setFlag(true);
                break;
        }
    }
}
