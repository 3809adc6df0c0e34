package com.welsatec.sweetfun.http.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A drainage popup. jumpType: 1 mini program, 3 browser, 4 a page of the app, 5 the in-app browser.
 */
data class HomePop(
    var jumpType: Int = 0,
    var jumpUrl: String = "",
    var miniproId: String? = null,
    var popupImage: String? = null,
    var guideImage: String? = null,
    var appPackageName: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomePop> {
            override fun createFromParcel(source: Parcel): HomePop {
                return HomePop(source.readInt(), source.readString() ?: "", source.readString(),
                    source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<HomePop?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(jumpType)
        dest.writeString(jumpUrl)
        dest.writeString(miniproId)
        dest.writeString(popupImage)
        dest.writeString(guideImage)
        dest.writeString(appPackageName)
    }
}
