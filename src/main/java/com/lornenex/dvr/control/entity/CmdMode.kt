package com.lornenex.dvr.control.entity

/**
 * Camera modes set with cmd 3001; value is sent as its par.
 */
enum class CmdMode(val value: String) {
    MODE_MOVIE("1"),
    MODE_PLAYBACK("2")
}
