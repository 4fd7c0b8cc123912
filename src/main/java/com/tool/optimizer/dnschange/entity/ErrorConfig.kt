/*
 * Holds three ad error settings: the ad click count, the maximum ad error count and the delay
 * after a failure. Gson fills them from the snake_case keys, and the object passes between Android
 * components as a Parcelable.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ErrorConfig(

    /**
     * 点击广告次数
     */
    @field:SerializedName(value = "admob_click")
    var admobClick: Int = 5,

    /**
     * 最大失败次数
     */
    @field:SerializedName(value = "admob_error_max")
    var admobMaxErrorCount: Int = 10,

    /**
     * 失败后的延迟时间
     */
    @field:SerializedName(value = "error_delay")
    var errorDelay: Long = 5_000

) : Parcelable {

    /**
     * Reads two ints and then a long, the same order writeToParcel writes them, so reordering
     * either side corrupts the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(admobClick)
        parcel.writeInt(admobMaxErrorCount)
        parcel.writeLong(errorDelay)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels the object.
     */
    companion object CREATOR : Parcelable.Creator<ErrorConfig> {
        override fun createFromParcel(parcel: Parcel): ErrorConfig {
            return ErrorConfig(parcel)
        }

        override fun newArray(size: Int): Array<ErrorConfig?> {
            return arrayOfNulls(size)
        }
    }
}
