package com.daltedex.privacywrapper.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * countryList is nullable, so callers must handle a missing list.
 */
@Parcelize
data class Region(
    @SerializedName("support_gdpr")
    val supportGdpr: Boolean,
    @SerializedName("country_list")
    val countryList: List<Country>?
): Parcelable {

}
