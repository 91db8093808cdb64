package app.device;

import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.control.entity.DeviceTravelStatInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo;

import java.util.Date;
import java.util.List;

import r3.f_2;

/**
 * Every query returns its result wrapped in f_2 except getMapType, which returns a plain int
 * directly.
 */
public interface DeviceTravelService {
    f_2<Integer> countEvents(int event, int path);

    f_2<Integer> countPeriodEvents(int startTime, int endTime);

    f_2<Integer> countTravels(int type);

    f_2<DeviceTravelInfo> getTravelInfo(String destination);

    f_2<List<DeviceTravelInfo>> getTravelList();

    f_2<List<DeviceTravelInfo>> getTravelListAll();

    int getMapType();

    f_2<DeviceTravelStatInfo> getTravelStat();

    f_2<VideoTrackPackageInfo> getVideoTrackPackage(Date date, int type);
}
