/*
 * Holds a version, an on/off switch, a day count that defaults to 7 and an optional set of user
 * strings, filled by Gson from JSON keys and sent across components as a Parcelable. writeToParcel
 * and the CREATOR share one layout: the version, the switch as 0 or 1, the days, a null marker,
 * then the set's size and each string.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.HashSet

import com.google.gson.annotations.SerializedName

data class BlackUserAdConfig(
    @SerializedName("v")   var versionCode: Int = 0,
    @SerializedName("switch")   var switch: Boolean =true,
    @SerializedName("days")   var days: Int = 7,
    @SerializedName("users")   var userSet: HashSet<String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.versionCode);
        dest.writeInt(if (this.switch) 1 else 0);
        dest.writeInt(this.days);
        // A null set is written as marker 0 with nothing after it, which tells the reader that no
        // count follows. For example, a set of two users writes 1, then 2, then both strings.
        if (this.userSet == null) {
            dest.writeInt(0);
            return;
        } else {
            dest.writeInt(1);
        }

        val userSet = this.userSet;
        if (userSet != null) {
            dest.writeInt(userSet.size);
            for (name in userSet) {
                dest.writeString(name);
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<BlackUserAdConfig> {
        override fun createFromParcel(parcel: Parcel): BlackUserAdConfig {
            val versionCode = parcel.readInt();
            val switch = parcel.readInt()
           val days= parcel.readInt()
            var userSet:HashSet<String>? = null;
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                userSet = HashSet<String>(size)
                for (i in 0 until size) {
                    userSet.add(parcel.readString()!!);
                }
            }

            return  BlackUserAdConfig(versionCode,switch!=0,days,userSet)

        }

        override fun newArray(size: Int): Array<BlackUserAdConfig?> {
            return arrayOfNulls(size)
        }
    }

}
