/*
 * Immutable holder for three totals already formatted as strings: travel time, distance and
 * average speed. The fields are public and final, set once in the constructor, and toString prints
 * them for logging.
 */
package com.lornenex.dvr.control.entity;

public class DeviceTravelStatInfo {
    public final String totalTravelTime;
    public final String totalKilometerVal;
    public final String totalAvgSpeedVal;

    public DeviceTravelStatInfo(String totalTravelTime, String totalKilometerVal, String totalAvgSpeedVal) {
        this.totalTravelTime = totalTravelTime;
        this.totalKilometerVal = totalKilometerVal;
        this.totalAvgSpeedVal = totalAvgSpeedVal;
    }

    @Override
    public String toString() {
        return "DeviceTravelStatInfo{" +
                "totalTravelTime='" + totalTravelTime + '\'' +
                ", totalKilometerVal='" + totalKilometerVal + '\'' +
                ", totalAvgSpeedVal='" + totalAvgSpeedVal + '\'' +
                '}';
    }
}
