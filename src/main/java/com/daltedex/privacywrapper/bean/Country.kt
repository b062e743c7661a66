package com.daltedex.privacywrapper.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The JSON keys differ from the property names, so renaming a property keeps parsing intact.
 * Parcelable lets instances travel in a Bundle.
 */
@Parcelize
data class Country(
    @SerializedName("locale")
    val locale: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("country_mcc")
    val countryMcc: List<String>
): Parcelable
