/*
 * Holds one country entry parsed from JSON and flattens it into a Parcel; writeToParcel and
 * createFromParcel must keep the same field order: locale, name, country code, then the MCC list.
 */
package com.daltedex.privacywrapper.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @SerializedName fixes the JSON keys, so renaming a property keeps parsing intact.
 * Parcelable lets instances travel in a Bundle.
 */
data class Country(
    @SerializedName("locale")
    val locale: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("country_mcc")
    val countryMcc: List<String>
): Parcelable {
    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locale)
        dest.writeString(name)
        dest.writeString(countryCode)
        dest.writeStringList(countryMcc)
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        /**
         * Reads fields back in write order; each !! throws if a read returns null.
         */
        override fun createFromParcel(source: Parcel) = Country(source.readString()!!, source.readString()!!,
                source.readString()!!, source.createStringArrayList()!!)

        override fun newArray(size: Int) = arrayOfNulls<Country>(size)
    }
}
