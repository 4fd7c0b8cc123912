/*
 * Describes one installed app by name, package, system flag and version, and can be filled from an
 * AppInfoItem or sent across components as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them: two strings, an int, a string, then two ints.
 */
package com.tool.optimizer.dnschange.entity

import android.os.Parcel
import android.os.Parcelable

import app.model.AppInfoItem

/**
 * @desc ：应用进程实体类2
 */


data class AppProcessInfo2(
    var appName: String?,
    var pkgName: String?,
    var system: Int = 0,
    var versionName: String?,
    var versionCode: Int = 0,
    var showTitle: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Copies five fields from the item into this object in place and leaves showTitle unchanged.
     */
    fun transformation(app: AppInfoItem) {
        appName = app.appName
        pkgName = app.pkgName
        versionCode = app.versionCode
        versionName = app.versionName
        system = app.system
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appName)
        parcel.writeString(pkgName)
        parcel.writeInt(system)
        parcel.writeString(versionName)
        parcel.writeInt(versionCode)
        parcel.writeInt(showTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppProcessInfo2> {
        override fun createFromParcel(parcel: Parcel): AppProcessInfo2 {
            return AppProcessInfo2(parcel)
        }

        override fun newArray(size: Int): Array<AppProcessInfo2?> {
            return arrayOfNulls(size)
        }
    }
}
