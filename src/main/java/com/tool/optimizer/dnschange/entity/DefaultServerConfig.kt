/*
 * Versioned configuration, loaded through Gson from keys "v", "switch" and "defaultServer",
 * holding an on/off switch and a list of preset servers. For parceling, it writes the version, the
 * switch and a count, followed by each server's own fields in turn. createFromParcel reads that
 * same sequence back, using the count to know how many servers follow.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DefaultServerConfig(@SerializedName("v") var versionCode: Int = 0,
                               @SerializedName("switch") var switch: Boolean = true,
                               @SerializedName("defaultServer") var defaultServers: ArrayList<DefaultServer> = ArrayList()): Parcelable {
    companion object CREATOR : Parcelable.Creator<DefaultServerConfig> {
        override fun createFromParcel(parcel: Parcel): DefaultServerConfig {
            // Order must mirror writeToParcel: version, switch, count, then servers.
            val versionCode = parcel.readInt()
            val switch = parcel.readInt() != 0
            //读取size
            val size = parcel.readInt()
            val servers = ArrayList<DefaultServer>(size)
            for(i in 0 until size){
                // Each call consumes one server's fields from the shared parcel position, so
                // entries come back in written order; a count of 0 yields an empty list.
                servers.add(DefaultServer.CREATOR.createFromParcel(parcel))
            }
            return DefaultServerConfig(versionCode, switch, servers)
        }

        override fun newArray(size: Int): Array<DefaultServerConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(versionCode)
        parcel.writeInt(if (switch) 1 else 0)
        // The count is written first so the reader knows how many server records follow, since the
        // entries carry no end marker.
        parcel.writeInt(defaultServers.size)
        defaultServers.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
