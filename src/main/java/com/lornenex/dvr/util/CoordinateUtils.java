package com.lornenex.dvr.util;

/**
 * Turns GPS (WGS84) coordinates into Baidu map (BD09) coordinates: first the Chinese national
 * offset (GCJ02, see PositionUtil), then Baidu's own rotation and shift on top of it.
 */
public final class CoordinateUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordinateUtils() {
    }

    /**
     * @return {longitude, latitude} in BD09, or null outside China, where no offset applies and
     * the caller keeps the WGS84 values.
     */
    public static double[] wgs84ToBd09(double lon, double lat) {
        PositionUtil.Gps gcj = PositionUtil.wgs84ToGcj02(lat, lon);
        if (gcj == null) {
            return null;
        }
        return gcj02ToBd09(gcj.getLongitude(), gcj.getLatitude());
    }

    /**
     * BD09 is GCJ02 in polar form with a small radius and angle wobble, then moved by a fixed
     * offset.
     */
    public static double[] gcj02ToBd09(double lon, double lat) {
        double radius = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double angle = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{radius * Math.cos(angle) + 0.0065, radius * Math.sin(angle) + 0.006};
    }
}
