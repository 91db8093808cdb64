package app.device;

import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo;

import java.util.Date;
import java.util.List;

import io.reactivex.Observable;

/**
 * Every query returns its result wrapped in f_2 except getMapType, which returns a plain int
 * directly.
 */
public interface DeviceTravelService {
    Observable<Integer> countEvents(int event, int path);

    Observable<Integer> countPeriodEvents(int startTime, int endTime);

    Observable<Integer> countTravels(int type);

    Observable<DeviceTravelInfo> getTravelInfo(String destination);

    Observable<List<DeviceTravelInfo>> getTravelList();

    Observable<List<DeviceTravelInfo>> getTravelListAll();

    int getMapType();

    Observable<DeviceTravelStatInfo> getTravelStat();

    Observable<VideoTrackPackageInfo> getVideoTrackPackage(Date date, int type);
}
