/*
 * Item row whose value starts as fixed placeholder text and whose type defaults to 1.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

data class TFInfo(
    var itemId: Int,
    var itemName: String,
    var itemValue: String = "正在获取",
    var type: Int = 1
)
