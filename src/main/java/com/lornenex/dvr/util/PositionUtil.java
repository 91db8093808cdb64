package com.lornenex.dvr.util;

/**
 * Turns GPS (WGS84) coordinates into the Chinese national datum GCJ02 used by maps inside China.
 * The offset is the Krasovsky-ellipsoid series of the published conversion; it is defined only
 * inside China's bounding box.
 */
public final class PositionUtil {

    /** Semi-major axis of the Krasovsky 1940 ellipsoid, in metres. */
    private static final double A = 6378245.0;
    /** First eccentricity squared of the same ellipsoid. */
    private static final double EE = 0.00669342162296594323;

    private PositionUtil() {
    }

    /**
     * A converted point.
     */
    public static final class Gps {
        private final double latitude;
        private final double longitude;

        public Gps(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return latitude + "," + longitude;
        }
    }

    public static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * @return the GCJ02 point, or null outside China, where the caller keeps the WGS84 values.
     */
    public static Gps wgs84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return null;
        }
        double dLat = offsetLat(lon - 105.0, lat - 35.0);
        double dLon = offsetLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double sinLat = Math.sin(radLat);
        double w = 1 - EE * sinLat * sinLat;
        double sqrtW = Math.sqrt(w);
        // The offsets come out in metres-like units; dividing by the meridian and parallel radii of
        // curvature at this latitude turns them into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (w * sqrtW) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtW * Math.cos(radLat) * Math.PI);
        return new Gps(lat + dLat, lon + dLon);
    }

    /** Periodic terms shared by both offsets. */
    private static double wave(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += wave(x);
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += wave(x);
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
