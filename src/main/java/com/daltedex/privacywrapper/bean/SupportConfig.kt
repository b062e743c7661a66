package com.daltedex.privacywrapper.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The JSON keys are the upper-case region names. Any region may be absent and then read as null.
 */
@Parcelize
data class SupportConfig(
    @SerializedName("CHINA")
    val CHINA: Region?,
    @SerializedName("US")
    val US: Region?,
    @SerializedName("EEA")
    val EEA: Region?,
    @SerializedName("OTHER")
    val OTHER: Region?
): Parcelable {

}
