/*
 * Runs on the thread started by BaiduMapViewHolder.clearMapViews. When invoked, it removes any
 * child views from that holder's map container, so the holder's next bind builds a new map view.
 */
package com.lornenex.pro.dvr.sanxing.ui.find;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MapViewsClearer extends Lambda<Unit> implements Function0<Unit> {
    public final FindListAdapter.BaiduMapViewHolder holder;

    public MapViewsClearer(final FindListAdapter.BaiduMapViewHolder holder) {
        super(0);
        this.holder = holder;
    }

    public final void removeMapViews() {
        if (this.holder.mapContainer.getChildCount() > 0) {
            this.holder.mapContainer.removeAllViews();
        }
    }

    @Override
    public Unit invoke() {
        this.removeMapViews();
        return Unit.INSTANCE;
    }
}
