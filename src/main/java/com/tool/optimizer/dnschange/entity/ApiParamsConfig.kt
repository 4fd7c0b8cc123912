/*
 * Holds a version, an ad-allowed flag and two optional nested configs, filled by Gson from the
 * JSON keys named in SerializedName and passed between Android components as a Parcelable. The
 * Parcel constructor must read the four fields in the same order that writeToParcel writes them.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ApiParamsConfig(
    @SerializedName("v")   var versionCode: Int = 0,
    @SerializedName("canShowAd")   var canShowAd: Boolean = true,
    @SerializedName("priority")   var priority: Priority? = null, //优先级
    @SerializedName("errorConfig")   var errorConfig: ErrorConfig? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<ApiParamsConfig> {
        override fun createFromParcel(parcel: Parcel): ApiParamsConfig {
            return ApiParamsConfig(parcel)
        }

        override fun newArray(size: Int): Array<ApiParamsConfig?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Priority::class.java.classLoader),
        parcel.readParcelable(ErrorConfig::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(versionCode)
        parcel.writeByte(if (canShowAd) 1 else 0)
        parcel.writeParcelable(priority, flags)
        parcel.writeParcelable(errorConfig, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

}
