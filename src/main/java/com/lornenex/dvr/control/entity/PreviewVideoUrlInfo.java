/*
 * Holds two optional link strings that Simple XML fills from child elements of a root element
 * named LIST.
 */
package com.lornenex.dvr.control.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 用于返回视频预览链接的实体类
 */
@Root(name = "LIST")
public class PreviewVideoUrlInfo {
    /**
     * Each element name defaults to the field name, so renaming a field changes which element it
     * reads; because required is false, a missing element leaves the field null.
     */
    @Element(required = false)
    private String MovieLiveViewLink;
    @Element(required = false)
    private String PhotoLiveViewLink;

    public String getMovieLiveViewLink() {
        return MovieLiveViewLink;
    }

    public String getPhotoLiveViewLink() {
        return PhotoLiveViewLink;
    }

    public void setMovieLiveViewLink(String movieLiveViewLink) {
        MovieLiveViewLink = movieLiveViewLink;
    }

    public void setPhotoLiveViewLink(String photoLiveViewLink) {
        PhotoLiveViewLink = photoLiveViewLink;
    }


}
