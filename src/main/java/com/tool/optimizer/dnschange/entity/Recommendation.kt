package com.tool.optimizer.dnschange.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * dns 推荐实体类
 * */
@Parcelize
data class Recommendation(
    @SerializedName("serverName")
    var serverName: String = "",
    @SerializedName("address1Ipv4")
    var address1Ipv4: String = "",
    @SerializedName("address2Ipv4")
    var address2Ipv4: String = "",
    @SerializedName("linkUrl")
    var linkUrl: String = "",
    @SerializedName("describe")
    var describe: String = "",
    @SerializedName("dohAddress")
    var dohAddress: String = "",
) :Parcelable
