/*
 * Names the supported board variants, each tied to a fixed integer code from 0 to 4 that getValue
 * returns.
 */
package com.lornenex.dvr.control.entity;

public enum DeviceBoard {
    /**
     * 单路82
     */
    SINGLE_82(0),
    /**
     * 双路82
     */
    DOUBLE_82(1),
    /**
     * 单路85
     */
    SINGLE_85(2),
    /**
     * 双路95
     */
    DOUBLE_95(3),
    /**
     * 双路98+82
     */
    DOUBLE_98_82(4);

    private final int value;

    DeviceBoard(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
