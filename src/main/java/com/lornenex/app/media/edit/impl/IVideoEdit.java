package com.lornenex.app.media.edit.impl;

import com.lornenex.dvr.control.entity.LocalFileInfo;

import r3.f_2;

/**
 * Video editing operations; each call returns its result wrapped in f_2.
 */
public interface IVideoEdit {

    f_2<LocalFileInfo> saveToAlbum(LocalFileInfo fileInfo);

    f_2<String> getFileInfo(String dvrIp, String name);

    f_2<String> startTrimmer(String dvrIp, long mStartPosition, long mEndPosition);
}
