/*
 * Parcelable setting entry: writeToParcel stores three strings and then two booleans as ints, and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package com.lornenex.pro.dvr.sanxing.control.entity

import android.os.Parcel
import android.os.Parcelable

data class SettingInfo(
    var itemName: String,
    var key: String,
    var value: String,
    var isSelected: Boolean = false,
    var isClickEnable: Boolean = true
) : Parcelable {


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemName)
        out.writeString(key)
        out.writeString(value)
        // Booleans are written as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt((if (isSelected) 1 else 0))
        out.writeInt((if (isClickEnable) 1 else 0))
    }

    companion object CREATOR : Parcelable.Creator<SettingInfo> {
        override fun createFromParcel(parcel: Parcel): SettingInfo {
            return SettingInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SettingInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
