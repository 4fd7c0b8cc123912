package com.tool.optimizer.dnschange.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 问卷调查配置
 * */
@Parcelize
data class QuestionnaireConfig(
    @SerializedName("v")
    var versionCode :Int = 0,
    @SerializedName("switch")
    var switch :Boolean = true,
    @SerializedName("url")
    var url :String = ""
) : Parcelable
