/*
 * Gives one unit of work access to the seven entity DAOs. The constructor copies each DAO's config
 * from the map that DaoMaster built, gives the copy an identity scope of the requested type,
 * builds the DAO on it, and registers the DAO under its entity class. clear empties those scopes,
 * and the getters return the DAOs built here.
 */
package com.lornenex.dvr.control.entity;

import org.greenrobot.greendao.AbstractDaoSession;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configs, so entity caches held in one session's identity
     * scope do not mix with another session's.
     */
    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig deviceTrackInfoDaoConfig;
    private final DaoConfig deviceTravelInfoDaoConfig;
    private final DaoConfig dvrInfoCmdInfoDaoConfig;
    private final DaoConfig localFileInfoDaoConfig;
    private final DaoConfig videoParseStateInfoDaoConfig;
    private final DaoConfig videoTrackInfoDaoConfig;

    private final DeviceInfoDao deviceInfoDao;
    private final DeviceTrackInfoDao deviceTrackInfoDao;
    private final DeviceTravelInfoDao deviceTravelInfoDao;
    private final DvrInfoCmdInfoDao dvrInfoCmdInfoDao;
    private final LocalFileInfoDao localFileInfoDao;
    private final VideoParseStateInfoDao videoParseStateInfoDao;
    private final VideoTrackInfoDao videoTrackInfoDao;

    /**
     * Every one of the seven DAO classes must be a key in daoConfigMap; a missing key makes get
     * return null and the clone call throw. DaoMaster's constructor registers all seven.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
        DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the master's config untouched, so each new
        // session starts with its own fresh scope.
        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        deviceTrackInfoDaoConfig = daoConfigMap.get(DeviceTrackInfoDao.class).clone();
        deviceTrackInfoDaoConfig.initIdentityScope(type);

        deviceTravelInfoDaoConfig = daoConfigMap.get(DeviceTravelInfoDao.class).clone();
        deviceTravelInfoDaoConfig.initIdentityScope(type);

        dvrInfoCmdInfoDaoConfig = daoConfigMap.get(DvrInfoCmdInfoDao.class).clone();
        dvrInfoCmdInfoDaoConfig.initIdentityScope(type);

        localFileInfoDaoConfig = daoConfigMap.get(LocalFileInfoDao.class).clone();
        localFileInfoDaoConfig.initIdentityScope(type);

        videoParseStateInfoDaoConfig = daoConfigMap.get(VideoParseStateInfoDao.class).clone();
        videoParseStateInfoDaoConfig.initIdentityScope(type);

        videoTrackInfoDaoConfig = daoConfigMap.get(VideoTrackInfoDao.class).clone();
        videoTrackInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have scopes, and each one gets this session as
        // its owner.
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        deviceTrackInfoDao = new DeviceTrackInfoDao(deviceTrackInfoDaoConfig, this);
        deviceTravelInfoDao = new DeviceTravelInfoDao(deviceTravelInfoDaoConfig, this);
        dvrInfoCmdInfoDao = new DvrInfoCmdInfoDao(dvrInfoCmdInfoDaoConfig, this);
        localFileInfoDao = new LocalFileInfoDao(localFileInfoDaoConfig, this);
        videoParseStateInfoDao = new VideoParseStateInfoDao(videoParseStateInfoDaoConfig, this);
        videoTrackInfoDao = new VideoTrackInfoDao(videoTrackInfoDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic calls, such as insert or load
        // by entity class, reach the right DAO.
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(DeviceTrackInfo.class, deviceTrackInfoDao);
        registerDao(DeviceTravelInfo.class, deviceTravelInfoDao);
        registerDao(DvrInfoCmdInfo.class, dvrInfoCmdInfoDao);
        registerDao(LocalFileInfo.class, localFileInfoDao);
        registerDao(VideoParseStateInfo.class, videoParseStateInfoDao);
        registerDao(VideoTrackInfo.class, videoTrackInfoDao);
    }

    /**
     * Drops the cached entity instances in every identity scope; rows in the database stay as they
     * are, and later loads read them again.
     */
    public void clear() {
        deviceInfoDaoConfig.clearIdentityScope();
        deviceTrackInfoDaoConfig.clearIdentityScope();
        deviceTravelInfoDaoConfig.clearIdentityScope();
        dvrInfoCmdInfoDaoConfig.clearIdentityScope();
        localFileInfoDaoConfig.clearIdentityScope();
        videoParseStateInfoDaoConfig.clearIdentityScope();
        videoTrackInfoDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the same DAO instances for the whole life of this session.
     */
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
