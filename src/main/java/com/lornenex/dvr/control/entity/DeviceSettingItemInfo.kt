/*
 * Holds one device setting row, whose equality and hash use only itemId.
 */
package com.lornenex.dvr.control.entity

import java.io.Serializable
import java.util.Objects

data class DeviceSettingItemInfo(
    var itemId: String,
    var itemName: String? = "",
    var itemContent: String? = "",
    var itemState: Boolean = false,
    var volume: Int = 0,
    var itemValue: String? = "",
    var type: ItemType
) : Serializable {
    /**
     * Items with the same itemId are equal whatever their other fields; an argument of another
     * type fails the cast and yields false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        return try {
            (other as DeviceSettingItemInfo).itemId == itemId
        } catch (e: Exception) {
            false
        }
    }

    override fun hashCode(): Int {
        return Objects.hashCode(itemId)
    }
}
