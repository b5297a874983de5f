/*
 * Static map helpers. reverseGeocode turns a LatLng into one address string via Geocoder.
 * moveCamera and animateCamera point a GoogleMap at a target and zoom, and differ only in whether
 * the move is animated.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class MapUtil {
	
	/**
	 * リバースジオコーディングでアドレスを取得
	 */
	public static String reverseGeocode(Context context, LatLng sourcePoint) {
		// 有効な住所の文字列を作る
		StringBuffer address = new StringBuffer();
		// リバースジオコードを取得し、住所文字列を取得する
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		try {
			// Asks for at most one result; Geocoder's lookup can block on the network, which is
			// why ReverseGeocodeTask calls this on its background thread.
			List<Address> listAddress = geocoder.getFromLocation(sourcePoint.latitude, sourcePoint.longitude, 1);
			for (Address item : listAddress) {
				// 住所情報を取得する。
				int end = item.getMaxAddressLineIndex();

				// Address lines are joined with no separator, and an address whose max line index
				// is -1 adds nothing.
				for (int i = 0; i <= end; i++) {
					address.append(item.getAddressLine(i));
				}
			}
		} catch (IOException e) {
			// 住所が取得できないのは、イベントとして起こりえるため、処理とエラーとしない。
		}
		// Empty when no address is found or the lookup throws IOException, so callers get ""
		// instead of an error.
		return address.toString();
	}

	
	/**
	 * 中心座標、ズームを設定する。<br>
	 * 移動時アニメーションなし
	 */
	public static void moveCamera(GoogleMap map, LatLng latlng, int zoom){
		// Only zoom and target are set, so tilt and bearing keep the builder's defaults.
		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.zoom(zoom);
		builder.target(latlng);
		map.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
	}

	/**
	 * 中心座標、ズームを設定する。<br>
	 * 移動時アニメーションあり
	 */
	public static void animateCamera(GoogleMap map, LatLng latlng, int zoom){
		CameraPosition.Builder builder = new CameraPosition.Builder();
		builder.zoom(zoom);
		builder.target(latlng);
		map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
	}
}
