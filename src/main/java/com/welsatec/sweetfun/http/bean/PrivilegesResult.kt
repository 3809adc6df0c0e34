package com.welsatec.sweetfun.http.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One privilege of the user. privilegeSubType 6 is the common membership; isEffective tells
 * whether it is in force now and endTime when it ends.
 */
data class PrivilegesResult(
    var privilegeSubType: Int = 0,
    var isEffective: Boolean = false,
    var endTime: String? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrivilegesResult> {
            override fun createFromParcel(source: Parcel): PrivilegesResult =
                PrivilegesResult(source.readInt(), source.readInt() != 0, source.readString())

            override fun newArray(size: Int): Array<PrivilegesResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(privilegeSubType)
        dest.writeInt(if (isEffective) 1 else 0)
        dest.writeString(endTime)
    }
}
