/*
 * Wraps a single string in data, with no defaults and no serialization.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

data class FindTotalInfo(
    var data: String
)
