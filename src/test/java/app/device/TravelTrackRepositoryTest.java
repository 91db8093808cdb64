package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.lordenor.lib.net.AbNetDelegate;
import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DeviceTrackInfo;
import com.lornenex.dvr.control.entity.DeviceTrackInfoDao;
import com.lornenex.dvr.control.entity.DeviceTravelInfo;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GPS file parse and the per-trip figures, on files made here, through the repository's own code. */
@RunWith(RobolectricTestRunner.class)
public class TravelTrackRepositoryTest {
  Context app;
  TravelTrackRepository repository;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    repository = new TravelTrackRepository(new AbNetDelegate.Builder(app));
  }

  /** A downloaded GPS file, as the refresh leaves it in the repository's folder. */
  void gpsFile(String name, String... lines) throws Exception {
    Files.write(new File(repository.getGpsDir(), name).toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.US_ASCII));
  }

  /** Points one second apart from start (hhmmss on 2024-03-01), due north from 48°08' N 11°34' E at this speed. */
  static String[] route(String hhmmss, int seconds, double knots, String ns, String ew) {
    String[] lines = new String[seconds + 1];
    int start = Integer.parseInt(hhmmss.substring(0, 2)) * 3600 + Integer.parseInt(hhmmss.substring(2, 4)) * 60 + Integer.parseInt(hhmmss.substring(4));
    for (int s = 0; s <= seconds; s++) {
      int t = start + s;
      lines[s] = String.format(Locale.US, "20240301%02d%02d%02d,%.4f,%s,%010.4f,%s,%.2f,%.1f",
          t / 3600, t / 60 % 60, t % 60, 4808 + knots * s / 3600, ns, 1134.0, ew, knots, 100.0 + s);
    }
    return lines;
  }

  static String[] join(String[]... parts) {
    return java.util.Arrays.stream(parts).flatMap(java.util.Arrays::stream).toArray(String[]::new);
  }

  /** Parses the folder's files as the refresh does, failing rather than hanging if the parse never ends. */
  void parse() throws Exception {
    Executors.newSingleThreadExecutor().submit(() -> {
      repository.parseTrackFiles();
      return null;
    }).get(30, TimeUnit.SECONDS);
  }

  List<DeviceTrackInfo> points(String travelId) {
    return new DaoMaster(new LibSQLiteOpenHelper(app, "device_info_db", null).getWritableDatabase()).newSession()
        .getDeviceTrackInfoDao().queryBuilder().where(DeviceTrackInfoDao.Properties.TravelId.eq(travelId))
        .orderAsc(DeviceTrackInfoDao.Properties.CreateTime).list();
  }

  @Test
  public void aFileSplitsIntoTripsAtHashLinesSkippingItsFirstLineAndBadLines() throws Exception {
    gpsFile("20240301100000.TXT",
        "20240301095959,4808.0000,N,01134.0000,E,10.00,90.0",  // the first line is never data
        "20240301100000,4808.0000,N,01134.0000,E,10.00,100.0",
        "20240301100001,4808.0028,N,01134.0000,E,10.00",       // no elevation
        "20240301100002,bad",
        "20240301100003,4808.0083,N,01134.0000,E,10.00,  ",
        "#",
        "20240301110000,3350.0000,S,15110.0000,W,0.50,5.0",
        "20240301110001,3350.0000,S,15110.0000,W,20.00,6.0");
    gpsFile("20240301120000.TXT", "header only");
    gpsFile("20240301130000.TXT", "header only");
    parse();
    List<DeviceTrackInfo> first = points("20240301100000");
    assertEquals(3, first.size());
    assertEquals(10 * 1.852, first.get(0).getSpeed(), 1e-9);  // knots to km/h
    assertEquals(100.0, first.get(0).getElevation(), 0);
    assertEquals(0.0, first.get(1).getElevation(), 0);
    assertEquals(0.0, first.get(2).getElevation(), 0);
    assertEquals("20240301100000.TXT", first.get(0).getTrackFileName());
    List<DeviceTrackInfo> second = points("20240301110000");
    assertEquals(2, second.size());
    assertEquals("S", second.get(0).getLatTag());
    assertEquals(0, points("20240301095959").size());
    // Both trips of the file are saved by the time the parse returns, newest first.
    List<DeviceTravelInfo> trips = repository.getTravelListAll().blockingFirst();
    assertEquals(List.of("20240301110000", "20240301100000"), trips.stream().map(DeviceTravelInfo::getTravelId).collect(java.util.stream.Collectors.toList()));
    // A south/west point lies at negative latitude and longitude on the map.
    LatLng southWest = repository.toBaiduLatLng(second.get(0));
    assertEquals(-(33 + 50 / 60.0), southWest.latitude, 1e-9);
    assertEquals(-(151 + 10 / 60.0), southWest.longitude, 1e-9);
    // The parsed copies are deleted; the same file downloaded again is not parsed twice.
    for (int i = 0; i < 50 && repository.getGpsDir().listFiles().length > 0; i++) {
      Thread.sleep(100);
    }
    assertEquals(0, repository.getGpsDir().listFiles().length);
    gpsFile("20240301100000.TXT",
        "20240301095959,4808.0000,N,01134.0000,E,10.00,90.0",
        "20240301100000,4808.0000,N,01134.0000,E,10.00,100.0",
        "20240301100001,4808.0028,N,01134.0000,E,10.00",
        "20240301100002,bad",
        "20240301100003,4808.0083,N,01134.0000,E,10.00,  ",
        "#",
        "20240301110000,3350.0000,S,15110.0000,W,0.50,5.0",
        "20240301110001,3350.0000,S,15110.0000,W,20.00,6.0");
    parse();
    assertEquals(3, points("20240301100000").size());
  }

  @Test
  public void eachTripsFiguresComeFromItsPoints() throws Exception {
    // Trip 1: 30 s standing, then 120 s at 20 knots. Trip 2: 600 s at 40 knots, the route of a known distance.
    String[] standing = route("080000", 29, 0, "N", "E");
    gpsFile("20240301080000.TXT", join(new String[] {"GPS"}, standing, route("080030", 120, 20, "N", "E"),
        new String[] {"#"}, route("090000", 600, 40, "N", "E")));
    parse();
    List<DeviceTravelInfo> trips = repository.getTravelListAll().blockingFirst();
    DeviceTravelInfo second = trips.get(0), first = trips.get(1);
    assertEquals("2024-03-01 08:00:00", first.getStartTime());
    assertEquals("2024-03-01 08:02:30", first.getEndTime());
    assertEquals("2024-03-01", first.getTravelStartTime());
    assertEquals("00:02:30", first.getTotalTime());
    assertEquals("0%1s2%2s", first.getItemTravelTime());
    assertEquals("00:00:30", first.getRestTime());    // points below 1 km/h, a second each
    assertEquals("00:02:01", first.getTravelTime());  // points above 1 km/h
    assertEquals(150000, first.getTravelTimeVal());
    // The average speed is over the moving points only.
    assertEquals(20 * 1.852, first.getAvgSpeedUnitKMH(), 0.005);
    assertEquals(20 * 1.852 / 1.609344, first.getAvgSpeedUnitMPH(), 0.005);
    assertEquals("37.04", first.getHighestSpeed());
    assertEquals("220.00", first.getHighestElevation());
    // Trip 2: 600 s at 40 knots is 40 nautical miles an hour for a sixth of an hour.
    double km = 40 * 1.852 / 6;
    assertEquals(km, second.getKilometerUnitKMH(), 0.005);
    assertEquals(km / 1.609344, second.getKilometerUnitMPH(), 0.005);
    assertEquals(km, second.getKilometerVal(), 1e-6);
    assertEquals(40 * 1.852, second.getAvgSpeedUnitKMH(), 0.005);
    // A trip that is not stored ends the detail stream in an error.
    assertNull(repository.getTravelInfo("20230101000000").onErrorReturnItem(new DeviceTravelInfo()).blockingFirst().getTravelId());
  }
}
