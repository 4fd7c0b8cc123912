/*
 * Configuration read by Gson from the keys v, allowMatch and nation: a version number, a match
 * flag that defaults to true, and an optional set of nation strings. It passes between components
 * as a Parcelable. writeToParcel and createFromParcel share one field layout, so a new field must
 * be added at the same position in both.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PangleParamsConfig(

    //控制版本
    @field:SerializedName("v")
    var versionCode: Int = 0,

    //控制是否使用匹配媒体
    @field:SerializedName("allowMatch")
    var allowMatchAd: Boolean = true,

    //对应国家
    @field:SerializedName("nation")
    var nations: HashSet<String>? = null

) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(versionCode)
        // The boolean is stored as the int 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (allowMatchAd) 1 else 0)
        // A leading 0 marks a null set, 1 is followed by the size and the entries
        val nations = this.nations
        if (nations == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        // The size goes first so the reader knows how many strings follow; for example, a set of
        // two writes 1, then 2, then the two strings.
        dest.writeInt(nations.size)
        for (nation in nations) {
            dest.writeString(nation)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PangleParamsConfig> {
        override fun createFromParcel(parcel: Parcel): PangleParamsConfig {
            val versionCode = parcel.readInt()
            val allowMatchAd = parcel.readInt() != 0
            // A 0 marker rebuilds null rather than an empty set, so a null set and an empty set
            // stay distinct after the round trip.
            val nations: HashSet<String>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val set = HashSet<String?>(size)
                var i = 0
                // The loop runs exactly size times; when size is 0 it leaves the set empty.
                while (i != size) {
                    set.add(parcel.readString())
                    i++
                }
                @Suppress("UNCHECKED_CAST")
                set as HashSet<String>
            }
            return PangleParamsConfig(versionCode, allowMatchAd, nations)
        }

        override fun newArray(size: Int): Array<PangleParamsConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PangleParamsConfig> = Creator()
    }
}
