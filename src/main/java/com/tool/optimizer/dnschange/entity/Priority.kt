/*
 * Three integer priorities read by Gson from the keys admob, pangle and applovin. The object
 * passes between components as a Parcelable, with all three values written and read as ints in
 * declaration order.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Priority(

    @field:SerializedName("admob")
    var admobPriority: Int = 0,

    @field:SerializedName("pangle")
    var panglePriority: Int = 0,

    @field:SerializedName("applovin")
    var applovinPriority: Int = 0

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(admobPriority)
        parcel.writeInt(panglePriority)
        parcel.writeInt(applovinPriority)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Priority> {
        override fun createFromParcel(parcel: Parcel): Priority {
            // Kotlin evaluates the arguments left to right, so the three reads line up with the
            // write order in writeToParcel.
            return Priority(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Priority?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Priority> = Creator()
    }
}
