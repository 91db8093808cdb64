/*
 * Plain pair of strings that binds a target name to its value.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

data class PathInfo(
    var targetName: String,
    var targetValue: String
)
