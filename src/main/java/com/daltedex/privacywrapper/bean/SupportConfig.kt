/*
 * Groups the four per-region settings, keyed CHINA, US, EEA and OTHER in JSON, any of which may be
 * absent; each region is parceled as a nested Parcelable in that fixed order.
 */
package com.daltedex.privacywrapper.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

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
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(CHINA, flags)
        dest.writeParcelable(US, flags)
        dest.writeParcelable(EEA, flags)
        dest.writeParcelable(OTHER, flags)
    }

    companion object CREATOR : Parcelable.Creator<SupportConfig> {
        /**
         * Kotlin evaluates arguments left to right, so the four readRegion calls consume CHINA,
         * US, EEA and OTHER in the order writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel) = SupportConfig(readRegion(source), readRegion(source), readRegion(source), readRegion(source))

        private fun readRegion(source: Parcel) = source.readParcelable<Region>(Region::class.java.classLoader)

        override fun newArray(size: Int) = arrayOfNulls<SupportConfig>(size)
    }
}
