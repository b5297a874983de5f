/*
 * Cycles a GoogleMap's type on each click: normal to satellite to hybrid and back to normal.
 */
package com.epson.gps.sportsmonitor.support;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class MapTypeToggleListener implements View.OnClickListener {
	
	private final GoogleMap map;
	
	public MapTypeToggleListener(GoogleMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View obj) {
		int mapType = map.getMapType();
		
		// Other map types, such as terrain or none, match no case and are left unchanged.
		switch (mapType) {
			case GoogleMap.MAP_TYPE_NORMAL:
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			
			case GoogleMap.MAP_TYPE_SATELLITE:
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
				
			case GoogleMap.MAP_TYPE_HYBRID:
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
		}
		
		return;
	}
}
