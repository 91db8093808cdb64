/*
 * Holds one trip's summary for a device, plus its map overlays, chart data and trip files, and
 * lets it cross Android process or component boundaries as a Parcelable. Values arrive either
 * through the full constructor or one setter at a time from the no-argument constructor.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, so the
 * two methods change together. Only the strings, numbers, the Google polyline and the Google
 * marker list go into the parcel. createTime, the Baidu overlays, chartInfo and fileList are null
 * in any copy that CREATOR rebuilds.
 */
package com.lornenex.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Device Travel Information.
 */
public class DeviceTravelInfo implements Parcelable {

	/**
	 * Not written by writeToParcel, so a parcelled copy has this null even when the sender set it.
	 */
	private Date createTime;
	/**
	 * The travel ID.
	 */
	private String travelId;
	/**
	 * The travel file.
	 */
	private String fileName;
	/**
	 * The journey start time.
	 */
	private String startTime;
	/**
	 * The journey end time.
	 */
	private String endTime;
	/**
	 * Time rest.
	 */
	private String restTime;
	/**
	 * travelling time.
	 */
	private String travelTime;
	/**
	 * total time.
	 */
	private String totalTime;
	/**
	 * Trip time value.
	 */
	private long travelTimeVal;

	/**
	 * Trip time.
	 */
	private String itemTravelTime;

	/**
	 * The start time of the tour.
	 */
	private String travelStartTime;

	/**
	 * total mileage (unit: km/h).
	 */
	private double kilometerUnitKMH;

	/**
	 * total mileage (unit: mile/h).
	 */
	private double kilometerUnitMPH;

	/**
	 * total mileage(Km).
	 */
	private double kilometerVal;

	/**
	 * The highest speed of the tour.
	 */
	private String highestSpeed;
	/**
	 * Total altitude change.
	 */
	private String totalElevation;
	/**
	 * Highest altitude.
	 */
	private String highestElevation;
	/**
	 * average speed (unit: km / h).
	 */
	private double avgSpeedUnitKMH;
	/**
	 * average speed (unit: mile / h).
	 */
	private double avgSpeedUnitMPH;
	/**
	 * average speed(KM/H).
	 */
	private double avgSpeedVal;

	/**
	 * Journey status
	 */
	private int travelState;

	/**
	 * Baidu map polyline.
	 */
	private PolylineOptions baiduPolylineOptions;

	/**
	 * Baidu map anchor point.
	 */
	private List<MarkerOptions> baiduMarkerOptionList;

	/**
	 * Google map polyline.
	 */
	private com.google.android.gms.maps.model.PolylineOptions polylineOptions;

	/**
	 * Google map anchor point.
	 */
	private List<com.google.android.gms.maps.model.MarkerOptions> googleMarkerOptionList;

	/**
	 * data statistics.
	 */
	private ChartInfo chartInfo;

	/**
	 * Files belonging to the trip.
	 */
	private ArrayList<File> fileList;

	/**
	 * Leaves every reference null and every number zero until setters fill them. The map overlays,
	 * chart and file list can only be set this way, since no constructor takes them.
	 */
	public DeviceTravelInfo() {

	}

	/**
	 * The parameter order differs from the field order and from the parcel order; for example
	 * createTime comes second here but is not parcelled at all. Many neighbouring parameters share
	 * a type (String, double), so swapped arguments still compile and silently go into the wrong
	 * fields.
	 */
	public DeviceTravelInfo(String travelId, Date createTime, String fileName, String startTime, String endTime,
							String restTime, String travelTime, String totalTime, String itemTravelTime,
							String travelStartTime, double avgSpeedUnitKMH, double avgSpeedUnitMPH,
							double kilometerUnitKMH, double kilometerUnitMPH, String highestSpeed,
							String totalElevation, String highestElevation, long travelTimeVal,
							double kilometerVal, double avgSpeedVal, int travelState) {
		this.travelId = travelId;
		this.createTime = createTime;
		this.fileName = fileName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.restTime = restTime;
		this.travelTime = travelTime;
		this.totalTime = totalTime;
		this.itemTravelTime = itemTravelTime;
		this.travelStartTime = travelStartTime;
		this.avgSpeedUnitKMH = avgSpeedUnitKMH;
		this.avgSpeedUnitMPH = avgSpeedUnitMPH;
		this.kilometerUnitKMH = kilometerUnitKMH;
		this.kilometerUnitMPH = kilometerUnitMPH;
		this.highestSpeed = highestSpeed;
		this.totalElevation = totalElevation;
		this.highestElevation = highestElevation;
		this.travelTimeVal = travelTimeVal;
		this.kilometerVal = kilometerVal;
		this.avgSpeedVal = avgSpeedVal;
		this.travelState = travelState;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: nine strings, four doubles, three strings,
	 * a long, two doubles, an int, the polyline, then the marker list. Any added, removed or
	 * reordered field must change both methods, or every later read gets the wrong value. Fields
	 * outside this sequence keep their defaults.
	 */
	public DeviceTravelInfo(Parcel in) {
		travelId = in.readString();
		fileName = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		restTime = in.readString();
		travelTime = in.readString();
		totalTime = in.readString();
		itemTravelTime = in.readString();
		travelStartTime = in.readString();
		avgSpeedUnitKMH = in.readDouble();
		avgSpeedUnitMPH = in.readDouble();
		kilometerUnitKMH = in.readDouble();
		kilometerUnitMPH = in.readDouble();
		highestSpeed = in.readString();
		totalElevation = in.readString();
		highestElevation = in.readString();
		travelTimeVal = in.readLong();
		kilometerVal = in.readDouble();
		avgSpeedVal = in.readDouble();
		travelState = in.readInt();
		// The Google PolylineOptions class loader is passed so the parcel can find that class when
		// it rebuilds the object; a null written by writeParcelable comes back as null.
		polylineOptions = in.readParcelable(com.google.android.gms.maps.model.PolylineOptions.class.getClassLoader());
		// Rebuilds the list with MarkerOptions.CREATOR; if writeTypedList was given a null list,
		// this returns null rather than an empty list.
		googleMarkerOptionList = in.createTypedArrayList(com.google.android.gms.maps.model.MarkerOptions.CREATOR);
	}

	/**
	 * Android looks up this static field by name to rebuild instances; createFromParcel hands the
	 * parcel to the Parcel constructor.
	 */
	public static final Creator<DeviceTravelInfo> CREATOR = new Creator<DeviceTravelInfo>() {
		@Override
		public DeviceTravelInfo createFromParcel(Parcel in) {
			return new DeviceTravelInfo(in);
		}

		@Override
		public DeviceTravelInfo[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new DeviceTravelInfo[size];
		}
	};

	public double getAvgSpeedUnitKMH() {
		return avgSpeedUnitKMH;
	}

	public double getAvgSpeedUnitMPH() {
		return avgSpeedUnitMPH;
	}

	public double getAvgSpeedVal() {
		return avgSpeedVal;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object's list.
	 */
	public List<MarkerOptions> getBaiduMarkerOptionList() {
		return baiduMarkerOptionList;
	}

	public PolylineOptions getBaiduPolylineOptions() {
		return baiduPolylineOptions;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Returns the stored list itself, not a copy. Because the list is not parcelled, it is null on
	 * a copy rebuilt from a parcel.
	 */
	public ArrayList<File> getFileList() {
		return fileList;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the stored list itself; after a parcel round trip it is a new list built by
	 * createTypedArrayList.
	 */
	public List<com.google.android.gms.maps.model.MarkerOptions> getGoogleMarkerOptionList() {
		return googleMarkerOptionList;
	}

	public String getHighestElevation() {
		return highestElevation;
	}

	public String getHighestSpeed() {
		return highestSpeed;
	}

	public String getItemTravelTime() {
		return itemTravelTime;
	}

	public double getKilometerUnitKMH() {
		return kilometerUnitKMH;
	}

	public double getKilometerUnitMPH() {
		return kilometerUnitMPH;
	}

	public double getKilometerVal() {
		return kilometerVal;
	}

	public com.google.android.gms.maps.model.PolylineOptions getPolylineOptions() {
		return polylineOptions;
	}

	public String getRestTime() {
		return restTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTotalElevation() {
		return totalElevation;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public String getTravelId() {
		return travelId;
	}

	public String getTravelStartTime() {
		return travelStartTime;
	}

	public int getTravelState() {
		return travelState;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public long getTravelTimeVal() {
		return travelTimeVal;
	}

	public void setAvgSpeedUnitKMH(double avgSpeedUnitKMH) {
		this.avgSpeedUnitKMH = avgSpeedUnitKMH;
	}

	public void setAvgSpeedUnitMPH(double avgSpeedUnitMPH) {
		this.avgSpeedUnitMPH = avgSpeedUnitMPH;
	}

	public void setAvgSpeedVal(double avgSpeedVal) {
		this.avgSpeedVal = avgSpeedVal;
	}

	public void setBaiduMarkerOptionList(List<MarkerOptions> baiduMarkerOptionList) {
		this.baiduMarkerOptionList = baiduMarkerOptionList;
	}

	public void setBaiduPolylineOptions(PolylineOptions baiduPolylineOptions) {
		this.baiduPolylineOptions = baiduPolylineOptions;
	}

	public void setChartInfo(ChartInfo chartInfo) {
		this.chartInfo = chartInfo;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFileList(ArrayList<File> fileList) {
		this.fileList = fileList;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGoogleMarkerOptionList(List<com.google.android.gms.maps.model.MarkerOptions> googleMarkerOptionList) {
		this.googleMarkerOptionList = googleMarkerOptionList;
	}

	public void setHighestElevation(String highestElevation) {
		this.highestElevation = highestElevation;
	}

	public void setHighestSpeed(String highestSpeed) {
		this.highestSpeed = highestSpeed;
	}

	public void setItemTravelTime(String itemTravelTime) {
		this.itemTravelTime = itemTravelTime;
	}

	public void setKilometerUnitKMH(double kilometerUnitKMH) {
		this.kilometerUnitKMH = kilometerUnitKMH;
	}

	public void setKilometerUnitMPH(double kilometerUnitMPH) {
		this.kilometerUnitMPH = kilometerUnitMPH;
	}

	public void setKilometerVal(double kilometerVal) {
		this.kilometerVal = kilometerVal;
	}

	public void setPolylineOptions(com.google.android.gms.maps.model.PolylineOptions polylineOptions) {
		this.polylineOptions = polylineOptions;
	}

	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTotalElevation(String totalElevation) {
		this.totalElevation = totalElevation;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public void setTravelStartTime(String travelStartTime) {
		this.travelStartTime = travelStartTime;
	}

	public void setTravelState(int travelState) {
		this.travelState = travelState;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public void setTravelTimeVal(long travelTimeVal) {
		this.travelTimeVal = travelTimeVal;
	}

	/**
	 * Zero means the parcel holds no file descriptors; the File list is never written, only plain
	 * values and parcelables.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must write exactly the sequence the Parcel constructor reads. The flags value is passed on
	 * to the nested polyline only.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(travelId);
		dest.writeString(fileName);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(restTime);
		dest.writeString(travelTime);
		dest.writeString(totalTime);
		dest.writeString(itemTravelTime);
		dest.writeString(travelStartTime);
		// The four doubles go in the order avg KMH, avg MPH, km KMH, km MPH, which differs from
		// the field declaration order; the reader depends on this order.
		dest.writeDouble(avgSpeedUnitKMH);
		dest.writeDouble(avgSpeedUnitMPH);
		dest.writeDouble(kilometerUnitKMH);
		dest.writeDouble(kilometerUnitMPH);
		dest.writeString(highestSpeed);
		dest.writeString(totalElevation);
		dest.writeString(highestElevation);
		// travelTimeVal is the only long and travelState the only int, so the reader must use
		// readLong and readInt at exactly these two positions.
		dest.writeLong(travelTimeVal);
		dest.writeDouble(kilometerVal);
		dest.writeDouble(avgSpeedVal);
		dest.writeInt(travelState);
		// A null polyline is written as a null marker and read back as null, so a trip without a
		// Google track survives the round trip.
		dest.writeParcelable(polylineOptions, flags);
		// writeTypedList writes the element count and then each marker; a null list is written as
		// a count of -1, which the reader turns back into null.
		dest.writeTypedList(googleMarkerOptionList);
	}
}
