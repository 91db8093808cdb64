/*
 * Serializable pair of an integer tab id and its display name.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

import java.io.Serializable

data class MediaControlInfo(
    var tabId: Int,
    var tabName: String
) : Serializable
