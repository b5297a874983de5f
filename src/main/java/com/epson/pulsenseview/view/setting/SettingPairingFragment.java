/*
 * Inflates the pairing settings layout and binds an AQuery helper to it; onCreate and
 * onSaveInstanceState only hand off to the base class.
 */
package com.epson.pulsenseview.view.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.BaseFragment;

public class SettingPairingFragment extends BaseFragment {

	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.setting_pairing_layout, container, false);

		FragmentActivity fa = getActivity();

		// The helper is built from the host activity together with the inflated view, so its id
		// lookups search this fragment's layout.
		aq = new AQuery(fa, fragmentView);

		return fragmentView;
	}
}
