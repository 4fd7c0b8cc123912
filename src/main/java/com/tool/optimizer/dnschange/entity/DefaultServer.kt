/*
 * Describes one preset server, with Gson mapping its JSON keys and Parcelable carrying it between
 * Android components. writeToParcel emits five strings and then an int, and createFromParcel reads
 * them back in that same order. DefaultServerConfig reuses both methods to parcel its list of
 * servers.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DefaultServer(
    @SerializedName("serverName") var serverName: String = "",
    @SerializedName("address1Ipv4") var address1Ipv4: String = "",
    @SerializedName("address2Ipv4") var address2Ipv4: String = "",
    @SerializedName("country") var country: String = "",
    @SerializedName("dohAddress") var dohAddress: String = "",
    @SerializedName("encryption") var encryption: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DefaultServer> {
        /**
         * Reads fields in exactly the order writeToParcel writes them; reordering either side
         * shifts every later field, and each !! throws if a null string was read.
         */
        override fun createFromParcel(parcel: Parcel): DefaultServer {
            return DefaultServer(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DefaultServer?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serverName)
        parcel.writeString(address1Ipv4)
        parcel.writeString(address2Ipv4)
        parcel.writeString(country)
        parcel.writeString(dohAddress)
        // Parcel has no plain boolean write here, so the flag is stored as 1 or 0.
        parcel.writeInt(if (encryption) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
