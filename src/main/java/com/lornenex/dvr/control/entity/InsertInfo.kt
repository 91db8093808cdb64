/*
 * Describes a list insertion: start position and item count, -1 by default.
 */
package com.lornenex.dvr.control.entity

data class InsertInfo(
    var position: Int = 0,
    var itemCount: Int = -1
)
