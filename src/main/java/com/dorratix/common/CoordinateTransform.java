/*
 * Converts the point to polar form, nudges radius and angle with small sine and cosine terms,
 * converts back and adds fixed offsets. The result is returned longitude first.
 */
package com.dorratix.common;

public class CoordinateTransform {

    // 返回 {经度, 纬度}
    public static double[] transform(double wgLon, double wgLat) {
        double lat,lng;
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(wgLon * wgLon + wgLat * wgLat) + 0.00002 * Math.sin(wgLat * x_pi);
        double theta = Math.atan2(wgLat, wgLon) + 0.000003 * Math.cos(wgLon * x_pi);
        lng = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;
        return new double[] { lng, lat };
    }
}
