/*
 * Holds a version, a matching flag and an optional set of nation strings, filled by Gson from JSON
 * keys and written into a Parcel as ints and strings. writeToParcel and the CREATOR must agree on
 * one layout: the version, the flag as 0 or 1, a null marker, then the count and each string.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.HashSet

import com.google.gson.annotations.SerializedName

data class AppLovinParamsConfig (
    @SerializedName("v")   var versionCode: Int = 0,
    @SerializedName("allowMatch")   var allowMatchAd: Boolean =true,
    @SerializedName("nation")   var nations: HashSet<String>? = null
) :Parcelable{

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.versionCode);
        dest.writeInt(if (this.allowMatchAd) 1 else 0);
        // A 0 marker with nothing after it stands for a null set, so the reader leaves nations
        // null and reads no count. An empty set writes 1 and then size 0, and it comes back as an
        // empty set.
        if (this.nations == null) {
            dest.writeInt(0);
            return;
        } else {
            dest.writeInt(1);
        }

        val nations = this.nations;
        if (nations != null) {
            dest.writeInt(nations.size);
            for (name in nations) {
                dest.writeString(name);
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AppLovinParamsConfig> {
        override fun createFromParcel(parcel: Parcel): AppLovinParamsConfig {
            val versionCode = parcel.readInt();
            val allowMatchAd = parcel.readInt()
            var nations:HashSet<String>? = null;
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                nations = HashSet<String>(size)
                for (i in 0 until size) {
                    nations.add(parcel.readString()!!);
                }
            }

          return  AppLovinParamsConfig(versionCode,allowMatchAd!=0,nations)

        }

        override fun newArray(size: Int): Array<AppLovinParamsConfig?> {
            return arrayOfNulls(size)
        }
    }

}
