// Stand-in for Google Maps' CameraUpdateFactory: camera changes for the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return position;
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return new CameraPosition.Builder().target(current.target).zoom(zoom).build();
            }
        };
    }

    /** Centres the bounds and takes the highest zoom at which they fit the viewport less the padding (given in pixels). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double paddingDp = padding / Resources.getSystem().getDisplayMetrics().density;
                // Fits a fixed 360×480 dp viewport, not the map's laid-out size; the real update
                // needs the map laid out first.
                double fitWidth = 360.0 * (GoogleMap.VIEW_WIDTH - 2 * paddingDp) / (256.0 * lngSpan);
                double fitHeight = 360.0 * (GoogleMap.VIEW_HEIGHT - 2 * paddingDp) / (256.0 * latSpan);
                float zoom = (float) (Math.log(Math.min(fitWidth, fitHeight)) / Math.log(2.0));
                return new CameraPosition.Builder().target(bounds.getCenter()).zoom(zoom).build();
            }
        };
    }
}
