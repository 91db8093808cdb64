/*
 * Holds fixed status codes: six String values prefixed FS_ and three int values prefixed CARD_.
 * The private constructor makes INSTANCE the only object of this class that is ever created.
 */
package com.lornenex.dvr.control.entity;

public final class SDStatus {
    private SDStatus() {
    }

    public static final String FS_DISK_ERROR = "3024";

    public static final String FS_UNKNOWN_FORMAT = "3025";

    public static final String FS_UNFORMATTED = "3026";

    public static final String FS_NOT_INIT = "3027";

    public static final String FS_INIT_OK = "3028";

    public static final String FS_NUM_FULL = "3029";

    public static final int CARD_INSERTED = 1;

    public static final int CARD_REMOVED = 0;

    public static final int CARD_LOCKED = 2;

    public static final SDStatus INSTANCE = new SDStatus();
}
