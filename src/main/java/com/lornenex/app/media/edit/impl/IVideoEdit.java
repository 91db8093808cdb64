package com.lornenex.app.media.edit.impl;

import com.lornenex.dvr.control.entity.LocalFileInfo;

import io.reactivex.Observable;

/**
 * Video editing operations; each call returns its result wrapped in an Observable.
 */
public interface IVideoEdit {

    Observable<LocalFileInfo> saveToAlbum(LocalFileInfo fileInfo);

    Observable<String> getFileInfo(String dvrIp, String name);

    Observable<String> startTrimmer(String dvrIp, long mStartPosition, long mEndPosition);
}
