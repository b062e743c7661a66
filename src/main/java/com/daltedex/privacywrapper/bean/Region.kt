/*
 * Says whether a region supports GDPR and which countries it covers, and parcels both, storing the
 * Boolean as an int.
 */
package com.daltedex.privacywrapper.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Region(
    @SerializedName("support_gdpr")
    val supportGdpr: Boolean,
    @SerializedName("country_list")
    val countryList: List<Country>?
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag goes in as 1 or 0, and createFromParcel treats any non-zero int as true.
        dest.writeInt(if (supportGdpr) 1 else 0)
        dest.writeTypedList(countryList)
    }

    companion object CREATOR : Parcelable.Creator<Region> {
        override fun createFromParcel(source: Parcel) = Region(source.readInt() != 0, source.createTypedArrayList(Country))

        override fun newArray(size: Int) = arrayOfNulls<Region>(size)
    }
}
