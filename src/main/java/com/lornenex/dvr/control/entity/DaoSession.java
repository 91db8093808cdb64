package com.lornenex.dvr.control.entity;

import i6.c_2;

import java.util.Map;

import l6.d_2;

import m6.a_2;

/**
 * Holds one DAO per entity, each built from a config owned by this session alone.
 */
public class DaoSession extends c_2 {

    private final a_2 deviceInfoDaoConfig;
    private final a_2 deviceTrackInfoDaoConfig;
    private final a_2 deviceTravelInfoDaoConfig;
    private final a_2 dvrInfoCmdInfoDaoConfig;
    private final a_2 localFileInfoDaoConfig;
    private final a_2 videoParseStateInfoDaoConfig;
    private final a_2 videoTrackInfoDaoConfig;

    private final DeviceInfoDao deviceInfoDao;
    private final DeviceTrackInfoDao deviceTrackInfoDao;
    private final DeviceTravelInfoDao deviceTravelInfoDao;
    private final DvrInfoCmdInfoDao dvrInfoCmdInfoDao;
    private final LocalFileInfoDao localFileInfoDao;
    private final VideoParseStateInfoDao videoParseStateInfoDao;
    private final VideoTrackInfoDao videoTrackInfoDao;

    /**
     * daoConfigMap must hold all seven DAO classes, as DaoMaster's constructor registers them. If
     * a key is missing, get() returns null and clone() throws NullPointerException.
     */
    public DaoSession(k6.a_2 db, d_2 type, Map<Class<? extends i6.a_2<?, ?>>,
        a_2> daoConfigMap) {
        super(db);

        // The shared map entry is cloned first, and e(type) is applied to the clone, never to the
        // entry in daoConfigMap.
        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.e(type);

        deviceTrackInfoDaoConfig = daoConfigMap.get(DeviceTrackInfoDao.class).clone();
        deviceTrackInfoDaoConfig.e(type);

        deviceTravelInfoDaoConfig = daoConfigMap.get(DeviceTravelInfoDao.class).clone();
        deviceTravelInfoDaoConfig.e(type);

        dvrInfoCmdInfoDaoConfig = daoConfigMap.get(DvrInfoCmdInfoDao.class).clone();
        dvrInfoCmdInfoDaoConfig.e(type);

        localFileInfoDaoConfig = daoConfigMap.get(LocalFileInfoDao.class).clone();
        localFileInfoDaoConfig.e(type);

        videoParseStateInfoDaoConfig = daoConfigMap.get(VideoParseStateInfoDao.class).clone();
        videoParseStateInfoDaoConfig.e(type);

        videoTrackInfoDaoConfig = daoConfigMap.get(VideoTrackInfoDao.class).clone();
        videoTrackInfoDaoConfig.e(type);

        // DAOs are built only after every config is ready, and each one receives this session.
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        deviceTrackInfoDao = new DeviceTrackInfoDao(deviceTrackInfoDaoConfig, this);
        deviceTravelInfoDao = new DeviceTravelInfoDao(deviceTravelInfoDaoConfig, this);
        dvrInfoCmdInfoDao = new DvrInfoCmdInfoDao(dvrInfoCmdInfoDaoConfig, this);
        localFileInfoDao = new LocalFileInfoDao(localFileInfoDaoConfig, this);
        videoParseStateInfoDao = new VideoParseStateInfoDao(videoParseStateInfoDaoConfig, this);
        videoTrackInfoDao = new VideoTrackInfoDao(videoTrackInfoDaoConfig, this);

        // Entity classes and DAOs are paired one to one here. When adding an entity, keep this
        // list in step with the configs and the fields above.
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(DeviceTrackInfo.class, deviceTrackInfoDao);
        registerDao(DeviceTravelInfo.class, deviceTravelInfoDao);
        registerDao(DvrInfoCmdInfo.class, dvrInfoCmdInfoDao);
        registerDao(LocalFileInfo.class, localFileInfoDao);
        registerDao(VideoParseStateInfo.class, videoParseStateInfoDao);
        registerDao(VideoTrackInfo.class, videoTrackInfoDao);
    }

    /**
     * Calls a() only on this session's cloned configs. The entries in the map given to the
     * constructor are not touched here.
     */
    public void clear() {
        deviceInfoDaoConfig.a();
        deviceTrackInfoDaoConfig.a();
        deviceTravelInfoDaoConfig.a();
        dvrInfoCmdInfoDaoConfig.a();
        localFileInfoDaoConfig.a();
        videoParseStateInfoDaoConfig.a();
        videoTrackInfoDaoConfig.a();
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public DeviceTrackInfoDao getDeviceTrackInfoDao() {
        return deviceTrackInfoDao;
    }

    public DeviceTravelInfoDao getDeviceTravelInfoDao() {
        return deviceTravelInfoDao;
    }

    public DvrInfoCmdInfoDao getDvrInfoCmdInfoDao() {
        return dvrInfoCmdInfoDao;
    }

    public LocalFileInfoDao getLocalFileInfoDao() {
        return localFileInfoDao;
    }

    public VideoParseStateInfoDao getVideoParseStateInfoDao() {
        return videoParseStateInfoDao;
    }

    public VideoTrackInfoDao getVideoTrackInfoDao() {
        return videoTrackInfoDao;
    }

}
