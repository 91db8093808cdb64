/*
 * Serializable holder pairing an index and a name with a list of strings.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

import java.io.Serializable

data class FindInfo(
    var index: Int = 0,
    var itemName: String = "",
    var list: List<String> = arrayListOf()
) : Serializable
