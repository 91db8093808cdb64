/*
 * Holds a list of local files, null by default, and a position in it.
 */
package com.lornenex.dvr.control.entity

import java.util.ArrayList

data class PreviewEntity(
    var position: Int = 0,
    var list: ArrayList<LocalFileInfo>? = null
)
