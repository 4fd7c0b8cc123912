package com.tool.optimizer.dnschange.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * dns 推荐配置
 * */
@Parcelize
data class RecommendationConfig(
    @SerializedName("v")
    var versionCode: Int = 0,
    @SerializedName("switch")
    var switch :Boolean = true,
    @SerializedName("recommendations")
    var recommendations: ArrayList<Recommendation> = ArrayList()
) :Parcelable
