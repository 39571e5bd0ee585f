/*
 * Wraps one AMap location client: init builds it from the current activity's application context,
 * registers a listener and starts updates; getLocation then reads the newest successful fix, and
 * stopLocation halts updates. The client lives in a static field, so init must run before
 * getLocation or stopLocation, and a later init on any instance replaces the client that all
 * instances share.
 */
package base.util.helper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dorratix.common.GlobarVar;

// 定位：高德定位客户端，保存最新的定位结果
public class LocationHelper {
    public static AMapLocationClient locationClient;
    private AMapLocation lastLocation;

    public void init() {
        locationClient = new AMapLocationClient(GlobarVar.currentActivity.getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Failed fixes are dropped, so lastLocation keeps the last good result instead of
                // being overwritten by an error result.
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lastLocation = location;
                }
            }
        });
        locationClient.startLocation();
    }

    // 返回 {经度, 纬度}；没有定位结果时为 {0, 0}
    public double[] getLocation() {
        // Until the listener has stored a successful fix, this falls back to the client's cached
        // last known location; the array puts longitude before latitude.
        AMapLocation location = lastLocation != null ? lastLocation : locationClient.getLastKnownLocation();
        if (location == null) {
            return new double[]{0, 0};
        }
        return new double[]{location.getLongitude(), location.getLatitude()};
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }
}
