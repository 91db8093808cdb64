/*
 * Declares travel-record operations: loading polylines over an index range for Baidu or Google
 * maps, hiding an entry by index, looking up one travel by id, listing travels in two variants,
 * reading statistics, and fetching a video track package from a start time and a maxPoints value.
 */
package app.device;

import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo;

import java.util.Date;
import java.util.List;

import io.reactivex.Observable;

/**
 * Every query returns its result wrapped in an Observable except getMapType, which returns a plain int
 * directly.
 */
public interface DeviceTravelService {
    Observable<Integer> loadBaiduPolylines(int firstIndex, int lastIndex);

    Observable<Integer> loadGooglePolylines(int firstIndex, int lastIndex);

    Observable<Integer> hideTravel(int itemIndex);

    Observable<DeviceTravelInfo> getTravelInfo(String travelId);

    Observable<List<DeviceTravelInfo>> getTravelList();

    Observable<List<DeviceTravelInfo>> getTravelListAll();

    int getMapType();

    Observable<DeviceTravelStatInfo> getTravelStat();

    Observable<VideoTrackPackageInfo> getVideoTrackPackage(Date startTime, int maxPoints);
}
