// Stand-in for the Baidu map SDK: keeps what it is given; draws nothing.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay turns it into the overlay it keeps. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
