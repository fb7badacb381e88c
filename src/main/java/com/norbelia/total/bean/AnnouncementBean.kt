/*
 * Holds an announcement's text, image and link fields, a start and end time, and a show-once flag,
 * and turns them into and back from an Android Parcel. writeToParcel writes the fields in
 * constructor order, and Creator reads them back in that same order, so the two lists must change
 * together. A mismatch would shift every later value into the wrong property.
 */
package com.norbelia.total.bean

import android.os.Parcel
import android.os.Parcelable

data class AnnouncementBean(
    val id: Long = 0,
    val title: String,
    val content: String? = null,
    val imageUrl: String? = null,
    val linkUrl: String? = null,
    val showOnce: Boolean = false,
    val startTime: Long = 0,
    val endTime: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)
        parcel.writeString(linkUrl)
        // Parcel is given an int for the Boolean: 1 for true and 0 for false.
        parcel.writeInt(if (showOnce) 1 else 0)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<AnnouncementBean> {
        /**
         * title is read with !!, so a parcel holding null in that slot throws
         * NullPointerException; any nonzero int becomes showOnce = true.
         */
        override fun createFromParcel(parcel: Parcel): AnnouncementBean =
            AnnouncementBean(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong()
            )

        override fun newArray(size: Int): Array<AnnouncementBean?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnnouncementBean> = Creator()
    }
}
