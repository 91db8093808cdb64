// Stand-in for the Baidu map SDK: keeps what it is given; draws nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static String storagePath;
    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    /**
     * This only stores its arguments, whereas the real SDK loads its native engine at this point.
     */
    public static void initialize(String sdcardPath, Context context) {
        storagePath = sdcardPath;
        appContext = context;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static String getStoragePath() {
        return storagePath;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
