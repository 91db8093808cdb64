package com.lornenex.dvr.control.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * greenDAO entity with a to-many list of VideoTrackInfo loaded by v_id through the attached
 * session.
 */
public class VideoParseStateInfo {
    //id,
    private Long v_id;
    //文件名
    private String v_name;
    //路径
    private String v_path;
    private List<VideoTrackInfo> mVideoTrackInfoList;
    //解析状态
    private int v_parse_state = -1;
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient VideoParseStateInfoDao myDao;

    public VideoParseStateInfo() {
    }

    public VideoParseStateInfo(Long v_id, String v_name, String v_path, int v_parse_state) {
        this.v_id = v_id;
        this.v_name = v_name;
        this.v_path = v_path;
        this.v_parse_state = v_parse_state;
    }

    public Long getV_id() {
        return v_id;
    }

    public String getV_name() {
        return v_name;
    }

    public String getV_path() {
        return v_path;
    }

    public int getV_parse_state() {
        return v_parse_state;
    }

    public void setV_id(Long v_id) {
        this.v_id = v_id;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public void setV_path(String v_path) {
        this.v_path = v_path;
    }

    public void setV_parse_state(int v_parse_state) {
        this.v_parse_state = v_parse_state;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<VideoTrackInfo> getMVideoTrackInfoList() {
        // Loads lazily on first access. The query runs outside the lock, then the list is assigned
        // under it only if still null. Concurrent first callers all get the same list, and any
        // extra query result is dropped.
        if (mVideoTrackInfoList == null) {
            final DaoSession daoSession = this.daoSession;
            // A detached entity cannot load its relation and throws instead of returning an empty
            // list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoTrackInfoDao targetDao = daoSession.getVideoTrackInfoDao();
            List<VideoTrackInfo> mVideoTrackInfoListNew = targetDao._queryVideoParseStateInfo_MVideoTrackInfoList(v_id);
            synchronized (this) {
                if (mVideoTrackInfoList == null) {
                    mVideoTrackInfoList = mVideoTrackInfoListNew;
                }
            }
        }
        return mVideoTrackInfoList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMVideoTrackInfoList() {
        // Synchronized on the same monitor as the assignment in the getter, so a reset cannot
        // interleave with it. The next get queries again.
        mVideoTrackInfoList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Only entities attached through __setDaoSession can delete, refresh or update themselves.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Passing null detaches the entity: both the session and myDao are cleared, and the active
     * calls above then throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVideoParseStateInfoDao() : null;
    }
}
